/*
 * Inflates or binds the spinner_dropdown_item layout, a RelativeLayout root holding one TextView.
 * The field text1 is the root itself cast to RelativeLayout, not a child, and text is the
 * looked-up TextView.
 */
package com.norlarex.orderconfirmation.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.norlarex.orderconfirmation.R;

public final class SpinnerDropdownItemBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextView text;

  @NonNull
  public final RelativeLayout text1;

  private SpinnerDropdownItemBinding(@NonNull RelativeLayout rootView, @NonNull TextView text,
      @NonNull RelativeLayout text1) {
    this.rootView = rootView;
    this.text = text;
    this.text1 = text1;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SpinnerDropdownItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SpinnerDropdownItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is done with addView after inflation, so the returned root is always the item view
    // and never parent.
    View root = inflater.inflate(R.layout.spinner_dropdown_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SpinnerDropdownItemBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // text is the only child required; if it is null, the block exits and the exception names
      // R.id.text.
      id = R.id.text;
      TextView text = rootView.findViewById(id);
      if (text == null) {
        break missingId;
      }

      // This cast runs only after text is found, so a missing text is reported before a wrong root
      // type.
      RelativeLayout text1 = (RelativeLayout) rootView;

      return new SpinnerDropdownItemBinding((RelativeLayout) rootView, text, text1);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
