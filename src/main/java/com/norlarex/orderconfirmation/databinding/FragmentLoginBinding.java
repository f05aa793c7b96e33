/*
 * Gives typed, non-null references to the eleven views of the fragment_login layout below its
 * LinearLayout root. inflate builds the view tree from the layout resource and passes it to bind,
 * or a caller can use bind on a tree it already has. bind looks up each id in a fixed order,
 * starting with forgotPassword and ending with usernameWarning, and throws a NullPointerException
 * naming the first one that is absent. An instance therefore exists only when every view was
 * found.
 */
package com.norlarex.orderconfirmation.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.progressindicator.CircularProgressIndicator;
import com.norlarex.orderconfirmation.R;

public final class FragmentLoginBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView forgotPassword;

  @NonNull
  public final ImageView imgLogo;

  /**
   * Typed as EditText by the lookup, so the password view in the layout must be an EditText or a
   * subclass, as must username.
   */
  @NonNull
  public final EditText password;

  @NonNull
  public final ImageView passwordToggle;

  @NonNull
  public final TextView passwordWarning;

  /**
   * A CircularProgressIndicator from the Material Components library, so binding needs that class
   * available and the progress view must be of that type or a subclass.
   */
  @NonNull
  public final CircularProgressIndicator progress;

  /**
   * Found by id below the root, which is a LinearLayout, so this scroll view is a descendant of
   * the root rather than the root itself.
   */
  @NonNull
  public final ScrollView scrollView;

  @NonNull
  public final TextView signUp;

  @NonNull
  public final Button signin;

  @NonNull
  public final EditText username;

  @NonNull
  public final TextView usernameWarning;

  /**
   * Private so that instances come only from bind, after all eleven views have been found. The
   * constructor stores the references and checks nothing itself.
   */
  private FragmentLoginBinding(@NonNull LinearLayout rootView, @NonNull TextView forgotPassword,
      @NonNull ImageView imgLogo, @NonNull EditText password, @NonNull ImageView passwordToggle,
      @NonNull TextView passwordWarning, @NonNull CircularProgressIndicator progress,
      @NonNull ScrollView scrollView, @NonNull TextView signUp, @NonNull Button signin,
      @NonNull EditText username, @NonNull TextView usernameWarning) {
    this.rootView = rootView;
    this.forgotPassword = forgotPassword;
    this.imgLogo = imgLogo;
    this.password = password;
    this.passwordToggle = passwordToggle;
    this.passwordWarning = passwordWarning;
    this.progress = progress;
    this.scrollView = scrollView;
    this.signUp = signUp;
    this.signin = signin;
    this.username = username;
    this.usernameWarning = usernameWarning;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentLoginBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentLoginBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is passed as false so the inflater returns the layout root instead of the parent. Any
    // attaching is done afterwards, so bind always receives the root.
    View root = inflater.inflate(R.layout.fragment_login, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentLoginBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first view that is missing.
    int id;
    missingId: {
      // Each id is stored in id before its lookup, so if a lookup fails the throw below names that
      // same view. With both signin and username missing, for example, only signin is reported.
      id = R.id.forgotPassword;
      TextView forgotPassword = rootView.findViewById(id);
      if (forgotPassword == null) {
        break missingId;
      }

      id = R.id.img_logo;
      ImageView imgLogo = rootView.findViewById(id);
      if (imgLogo == null) {
        break missingId;
      }

      id = R.id.password;
      EditText password = rootView.findViewById(id);
      if (password == null) {
        break missingId;
      }

      id = R.id.passwordToggle;
      ImageView passwordToggle = rootView.findViewById(id);
      if (passwordToggle == null) {
        break missingId;
      }

      id = R.id.passwordWarning;
      TextView passwordWarning = rootView.findViewById(id);
      if (passwordWarning == null) {
        break missingId;
      }

      id = R.id.progress;
      CircularProgressIndicator progress = rootView.findViewById(id);
      if (progress == null) {
        break missingId;
      }

      id = R.id.scrollView;
      ScrollView scrollView = rootView.findViewById(id);
      if (scrollView == null) {
        break missingId;
      }

      id = R.id.signUp;
      TextView signUp = rootView.findViewById(id);
      if (signUp == null) {
        break missingId;
      }

      id = R.id.signin;
      Button signin = rootView.findViewById(id);
      if (signin == null) {
        break missingId;
      }

      id = R.id.username;
      EditText username = rootView.findViewById(id);
      if (username == null) {
        break missingId;
      }

      id = R.id.usernameWarning;
      TextView usernameWarning = rootView.findViewById(id);
      if (usernameWarning == null) {
        break missingId;
      }

      // The root is cast only after every lookup passes; a root that is not a LinearLayout throws
      // ClassCastException rather than the missing-view exception.
      return new FragmentLoginBinding((LinearLayout) rootView, forgotPassword, imgLogo, password,
          passwordToggle, passwordWarning, progress, scrollView, signUp, signin, username,
          usernameWarning);
    }
    // Reached only through a break. getResourceName gives the full package:type/entry name for the
    // missing id, so the message identifies the view without a numeric lookup.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
