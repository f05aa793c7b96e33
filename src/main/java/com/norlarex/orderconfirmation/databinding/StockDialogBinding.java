/*
 * Inflates or binds the stock_dialog layout and holds typed references to its thirteen required
 * children under a RelativeLayout root. The children are an AppBarLayout, a Toolbar, a
 * NestedScrollView, a LinearProgressIndicator, two Button, two RadioButton, three LinearLayout and
 * two TextView views. Callers use the public fields directly after inflate or bind. bind checks
 * all thirteen in the order the fields are declared before the private constructor runs, and
 * throws naming the first absent one.
 */
package com.norlarex.orderconfirmation.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.progressindicator.LinearProgressIndicator;
import com.norlarex.orderconfirmation.R;

public final class StockDialogBinding implements ViewBinding {
  /**
   * Private root, the same view given to bind, exposed only through getRoot.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final AppBarLayout appbarLayout;

  @NonNull
  public final Button cancelBtn;

  @NonNull
  public final Button confirmBtn;

  @NonNull
  public final LinearLayout content;

  @NonNull
  public final LinearLayout inContainer;

  @NonNull
  public final RadioButton inRadio;

  @NonNull
  public final TextView name;

  @NonNull
  public final LinearLayout outContainer;

  @NonNull
  public final RadioButton outRadio;

  @NonNull
  public final TextView price;

  @NonNull
  public final LinearProgressIndicator progress;

  @NonNull
  public final NestedScrollView scrollView;

  @NonNull
  public final Toolbar toolbar;

  /**
   * Private constructor. bind calls it only after every lookup has returned non-null, so no field
   * is ever null.
   */
  private StockDialogBinding(@NonNull RelativeLayout rootView, @NonNull AppBarLayout appbarLayout,
      @NonNull Button cancelBtn, @NonNull Button confirmBtn, @NonNull LinearLayout content,
      @NonNull LinearLayout inContainer, @NonNull RadioButton inRadio, @NonNull TextView name,
      @NonNull LinearLayout outContainer, @NonNull RadioButton outRadio, @NonNull TextView price,
      @NonNull LinearProgressIndicator progress, @NonNull NestedScrollView scrollView,
      @NonNull Toolbar toolbar) {
    this.rootView = rootView;
    this.appbarLayout = appbarLayout;
    this.cancelBtn = cancelBtn;
    this.confirmBtn = confirmBtn;
    this.content = content;
    this.inContainer = inContainer;
    this.inRadio = inRadio;
    this.name = name;
    this.outContainer = outContainer;
    this.outRadio = outRadio;
    this.price = price;
    this.progress = progress;
    this.scrollView = scrollView;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static StockDialogBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the resulting root has no layout params until it is added to a
    // container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static StockDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToRoot false returns the RelativeLayout root itself, which the cast in
    // bind requires; passing true would return parent instead. parent must be non-null when
    // attachToParent is true.
    View root = inflater.inflate(R.layout.stock_dialog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static StockDialogBinding bind(@NonNull View rootView) {
    // id is reassigned before each lookup, so on a break it still holds the ID that failed. For
    // example, if inRadio is missing, appbar_layout through inContainer succeed and the message
    // names inRadio.
    int id;
    missingId: {
      id = R.id.appbar_layout;
      AppBarLayout appbarLayout = rootView.findViewById(id);
      if (appbarLayout == null) {
        break missingId;
      }

      id = R.id.cancelBtn;
      Button cancelBtn = rootView.findViewById(id);
      if (cancelBtn == null) {
        break missingId;
      }

      id = R.id.confirmBtn;
      Button confirmBtn = rootView.findViewById(id);
      if (confirmBtn == null) {
        break missingId;
      }

      id = R.id.content;
      LinearLayout content = rootView.findViewById(id);
      if (content == null) {
        break missingId;
      }

      id = R.id.inContainer;
      LinearLayout inContainer = rootView.findViewById(id);
      if (inContainer == null) {
        break missingId;
      }

      id = R.id.inRadio;
      RadioButton inRadio = rootView.findViewById(id);
      if (inRadio == null) {
        break missingId;
      }

      id = R.id.name;
      TextView name = rootView.findViewById(id);
      if (name == null) {
        break missingId;
      }

      id = R.id.outContainer;
      LinearLayout outContainer = rootView.findViewById(id);
      if (outContainer == null) {
        break missingId;
      }

      id = R.id.outRadio;
      RadioButton outRadio = rootView.findViewById(id);
      if (outRadio == null) {
        break missingId;
      }

      // findViewById searches the whole subtree, so these children may sit at any depth under the
      // root.
      id = R.id.price;
      TextView price = rootView.findViewById(id);
      if (price == null) {
        break missingId;
      }

      id = R.id.progress;
      LinearProgressIndicator progress = rootView.findViewById(id);
      if (progress == null) {
        break missingId;
      }

      id = R.id.scrollView;
      NestedScrollView scrollView = rootView.findViewById(id);
      if (scrollView == null) {
        break missingId;
      }

      id = R.id.toolbar;
      Toolbar toolbar = rootView.findViewById(id);
      if (toolbar == null) {
        break missingId;
      }

      // The root cast happens only after all thirteen lookups succeed; a root that is not a
      // RelativeLayout throws ClassCastException here.
      return new StockDialogBinding((RelativeLayout) rootView, appbarLayout, cancelBtn, confirmBtn,
          content, inContainer, inRadio, name, outContainer, outRadio, price, progress, scrollView,
          toolbar);
    }
    // Only reached through a break; getResourceName gives the readable name of the missing child's
    // ID for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
