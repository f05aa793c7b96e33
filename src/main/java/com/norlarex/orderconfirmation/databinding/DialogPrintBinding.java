/*
 * Gives typed references to the four views of the dialog_print layout, and is created through
 * inflate or bind. bind looks up fr_title, img_back, tv_print and tv_title in that order and
 * throws a NullPointerException naming the first one it cannot find.
 */
package com.norlarex.orderconfirmation.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.norlarex.orderconfirmation.R;

public final class DialogPrintBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final FrameLayout frTitle;

  @NonNull
  public final ImageView imgBack;

  /**
   * Typed as Button by this field, so the view with id tv_print must be a Button or a subclass;
   * any other type fails with ClassCastException inside bind.
   */
  @NonNull
  public final Button tvPrint;

  @NonNull
  public final TextView tvTitle;

  private DialogPrintBinding(@NonNull LinearLayout rootView, @NonNull FrameLayout frTitle,
      @NonNull ImageView imgBack, @NonNull Button tvPrint, @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.frTitle = frTitle;
    this.imgBack = imgBack;
    this.tvPrint = tvPrint;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogPrintBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogPrintBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With attach set to false the inflater returns the layout root rather than the parent, which
    // is what bind needs. Attaching is done separately afterwards.
    View root = inflater.inflate(R.layout.dialog_print, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogPrintBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first view that is missing.
    int id;
    missingId: {
      id = R.id.fr_title;
      FrameLayout frTitle = rootView.findViewById(id);
      if (frTitle == null) {
        break missingId;
      }

      id = R.id.img_back;
      ImageView imgBack = rootView.findViewById(id);
      if (imgBack == null) {
        break missingId;
      }

      id = R.id.tv_print;
      Button tvPrint = rootView.findViewById(id);
      if (tvPrint == null) {
        break missingId;
      }

      id = R.id.tv_title;
      TextView tvTitle = rootView.findViewById(id);
      if (tvTitle == null) {
        break missingId;
      }

      // The root is cast to LinearLayout only after all four lookups pass, so a missing view is
      // reported before a wrong root type would be.
      return new DialogPrintBinding((LinearLayout) rootView, frTitle, imgBack, tvPrint, tvTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
