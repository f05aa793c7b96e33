/*
 * Inflates or wraps the month_picker_dialog_row layout, whose root is a ConstraintLayout holding
 * three TextView children, and exposes them as typed fields. The root appears twice: as the
 * private rootView returned by getRoot and as the public rowLayout, which are the same object.
 */
package com.norlarex.orderconfirmation.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.norlarex.orderconfirmation.R;

public final class MonthPickerDialogRowBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout rowLayout;

  @NonNull
  public final TextView textView0;

  @NonNull
  public final TextView textView1;

  @NonNull
  public final TextView textView2;

  private MonthPickerDialogRowBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout rowLayout, @NonNull TextView textView0, @NonNull TextView textView1,
      @NonNull TextView textView2) {
    this.rootView = rootView;
    this.rowLayout = rowLayout;
    this.textView0 = textView0;
    this.textView1 = textView1;
    this.textView2 = textView2;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MonthPickerDialogRowBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MonthPickerDialogRowBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Parent is passed only for layout params, so the returned view is the row's own root. That
    // root is added by hand when attachToParent is true and then bound.
    View root = inflater.inflate(R.layout.month_picker_dialog_row, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MonthPickerDialogRowBinding bind(@NonNull View rootView) {
    // This cast runs before any lookup, so a root of the wrong type throws ClassCastException even
    // when a child ID is also missing.
    ConstraintLayout rowLayout = (ConstraintLayout) rootView;

    int id;
    // Each null lookup breaks out with id still set to that child's ID. The code after the block
    // resolves that ID to a resource name for the NullPointerException message.
    missingId: {
      id = R.id.textView0;
      TextView textView0 = rootView.findViewById(id);
      if (textView0 == null) {
        break missingId;
      }

      id = R.id.textView1;
      TextView textView1 = rootView.findViewById(id);
      if (textView1 == null) {
        break missingId;
      }

      id = R.id.textView2;
      TextView textView2 = rootView.findViewById(id);
      if (textView2 == null) {
        break missingId;
      }

      return new MonthPickerDialogRowBinding((ConstraintLayout) rootView, rowLayout, textView0,
          textView1, textView2);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
