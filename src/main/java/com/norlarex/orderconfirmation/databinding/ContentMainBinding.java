/*
 * Binds the main content layout: the root ConstraintLayout is exposed as appContainer, and a
 * LinearLayout crouton container is looked up inside it. A missing container makes bind throw with
 * its resource name.
 */
package com.norlarex.orderconfirmation.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.norlarex.orderconfirmation.R;

public final class ContentMainBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Same object as the root view.
   */
  @NonNull
  public final ConstraintLayout appContainer;

  @NonNull
  public final LinearLayout croutonContainer;

  private ContentMainBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout appContainer, @NonNull LinearLayout croutonContainer) {
    this.rootView = rootView;
    this.appContainer = appContainer;
    this.croutonContainer = croutonContainer;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ContentMainBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ContentMainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.content_main, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ContentMainBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing view
    int id;
    missingId: {
      ConstraintLayout appContainer = (ConstraintLayout) rootView;

      // The only lookup; if it fails, id still holds crouton_container for the message.
      id = R.id.crouton_container;
      LinearLayout croutonContainer = rootView.findViewById(id);
      if (croutonContainer == null) {
        break missingId;
      }

      return new ContentMainBinding((ConstraintLayout) rootView, appContainer, croutonContainer);
    }
    // The resource name turns the numeric id into a readable package:id/name for the exception.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
