/*
 * Wraps the drop_down_layout row: inflate or bind finds the single textRow view under a
 * LinearLayout root. If textRow is not found, bind throws a NullPointerException naming its id.
 */
package com.norlarex.orderconfirmation.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.norlarex.orderconfirmation.R;

public final class DropDownLayoutBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView textRow;

  private DropDownLayoutBinding(@NonNull LinearLayout rootView, @NonNull TextView textRow) {
    this.rootView = rootView;
    this.textRow = textRow;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DropDownLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DropDownLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is used only for layout parameters here. The root is added to it below, and only
    // when attachToParent is true, which requires a non-null parent.
    View root = inflater.inflate(R.layout.drop_down_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DropDownLayoutBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first view that is missing.
    int id;
    missingId: {
      id = R.id.textRow;
      TextView textRow = rootView.findViewById(id);
      if (textRow == null) {
        break missingId;
      }

      // The root is cast after the single lookup, so a root that is not a LinearLayout throws
      // ClassCastException rather than the missing-view exception.
      return new DropDownLayoutBinding((LinearLayout) rootView, textRow);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
