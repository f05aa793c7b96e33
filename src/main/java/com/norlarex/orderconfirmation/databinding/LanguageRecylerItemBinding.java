/*
 * Binds the language_recyler_item layout: an ImageView check, a plain View divider and a TextView
 * label under a RelativeLayout root. The inflate overloads create the tree and delegate to bind.
 * bind finds the three views in that order and builds the binding only when all are present.
 * Otherwise it throws a NullPointerException naming the first missing ID.
 */
package com.norlarex.orderconfirmation.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.norlarex.orderconfirmation.R;

public final class LanguageRecylerItemBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView check;

  /**
   * Typed as plain View, so any view class under R.id.divider passes the lookup. Only its presence
   * is checked.
   */
  @NonNull
  public final View divider;

  @NonNull
  public final TextView label;

  private LanguageRecylerItemBinding(@NonNull RelativeLayout rootView, @NonNull ImageView check,
      @NonNull View divider, @NonNull TextView label) {
    this.rootView = rootView;
    this.check = check;
    this.divider = divider;
    this.label = label;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LanguageRecylerItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LanguageRecylerItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is false, so the item's own root is returned. parent must be non-null when
    // attachToParent is true.
    View root = inflater.inflate(R.layout.language_recyler_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LanguageRecylerItemBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.check;
      ImageView check = rootView.findViewById(id);
      if (check == null) {
        break missingId;
      }

      id = R.id.divider;
      View divider = rootView.findViewById(id);
      if (divider == null) {
        break missingId;
      }

      id = R.id.label;
      TextView label = rootView.findViewById(id);
      if (label == null) {
        break missingId;
      }

      // The cast requires a RelativeLayout root. Any other root class throws ClassCastException
      // even when all three views were found.
      return new LanguageRecylerItemBinding((RelativeLayout) rootView, check, divider, label);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
