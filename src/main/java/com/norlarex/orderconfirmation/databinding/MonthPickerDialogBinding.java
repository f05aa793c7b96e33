/*
 * Inflates the month_picker_dialog layout, or wraps a view already inflated from it, and holds
 * typed references to its root LinearLayout, four Button views, an inner LinearLayout and two
 * TextView views. Both inflate overloads end in bind, which is the only place instances are built,
 * so a caller never gets an object with an unfilled field.
 */
package com.norlarex.orderconfirmation.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.norlarex.orderconfirmation.R;

public final class MonthPickerDialogBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button cancelBtn;

  @NonNull
  public final Button confirmBtn;

  @NonNull
  public final Button nextBtn;

  @NonNull
  public final Button prevBtn;

  @NonNull
  public final LinearLayout rowsContainer;

  @NonNull
  public final TextView selectedTv;

  @NonNull
  public final TextView today;

  private MonthPickerDialogBinding(@NonNull LinearLayout rootView, @NonNull Button cancelBtn,
      @NonNull Button confirmBtn, @NonNull Button nextBtn, @NonNull Button prevBtn,
      @NonNull LinearLayout rowsContainer, @NonNull TextView selectedTv, @NonNull TextView today) {
    this.rootView = rootView;
    this.cancelBtn = cancelBtn;
    this.confirmBtn = confirmBtn;
    this.nextBtn = nextBtn;
    this.prevBtn = prevBtn;
    this.rowsContainer = rowsContainer;
    this.selectedTv = selectedTv;
    this.today = today;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Same as inflate(inflater, null, false): the view is left unattached and gets no layout params
   * from a parent.
   */
  @NonNull
  public static MonthPickerDialogBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MonthPickerDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here, so LayoutInflater returns the layout's own root, which
    // bind needs; parent only supplies layout params. With attachToParent true, parent must not be
    // null, or addView throws.
    View root = inflater.inflate(R.layout.month_picker_dialog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MonthPickerDialogBinding bind(@NonNull View rootView) {
    // id holds the last ID tried, so after a break it names the child that came back null. Checks
    // run top to bottom, and only the first missing child is reported.
    int id;
    missingId: {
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

      id = R.id.nextBtn;
      Button nextBtn = rootView.findViewById(id);
      if (nextBtn == null) {
        break missingId;
      }

      id = R.id.prevBtn;
      Button prevBtn = rootView.findViewById(id);
      if (prevBtn == null) {
        break missingId;
      }

      id = R.id.rowsContainer;
      LinearLayout rowsContainer = rootView.findViewById(id);
      if (rowsContainer == null) {
        break missingId;
      }

      id = R.id.selectedTv;
      TextView selectedTv = rootView.findViewById(id);
      if (selectedTv == null) {
        break missingId;
      }

      id = R.id.today;
      TextView today = rootView.findViewById(id);
      if (today == null) {
        break missingId;
      }

      // Reached only when all seven lookups succeed; the cast throws ClassCastException if the
      // root is not a LinearLayout.
      return new MonthPickerDialogBinding((LinearLayout) rootView, cancelBtn, confirmBtn, nextBtn,
          prevBtn, rowsContainer, selectedTv, today);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
