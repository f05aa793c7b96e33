/*
 * Inflates or binds the sales_order_history_item layout and holds its RelativeLayout root, three
 * TextView children and one ImageView as typed fields. A binding is either fully populated or
 * never created, because bind throws on the first child it cannot find.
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

public final class SalesOrderHistoryItemBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextView amount;

  @NonNull
  public final ImageView arrow;

  @NonNull
  public final TextView name;

  @NonNull
  public final TextView time;

  private SalesOrderHistoryItemBinding(@NonNull RelativeLayout rootView, @NonNull TextView amount,
      @NonNull ImageView arrow, @NonNull TextView name, @NonNull TextView time) {
    this.rootView = rootView;
    this.amount = amount;
    this.arrow = arrow;
    this.name = name;
    this.time = time;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SalesOrderHistoryItemBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is given, so the root gets no layout params from a container until something adds
    // it to one.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SalesOrderHistoryItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates without attaching, then attaches manually when asked; parent must be non-null in
    // that case.
    View root = inflater.inflate(R.layout.sales_order_history_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SalesOrderHistoryItemBinding bind(@NonNull View rootView) {
    // If, for example, arrow is absent: amount passes, the lookup for arrow returns null, the
    // block exits with id still holding R.id.arrow, and the message names arrow.
    int id;
    missingId: {
      id = R.id.amount;
      TextView amount = rootView.findViewById(id);
      if (amount == null) {
        break missingId;
      }

      id = R.id.arrow;
      ImageView arrow = rootView.findViewById(id);
      if (arrow == null) {
        break missingId;
      }

      id = R.id.name;
      TextView name = rootView.findViewById(id);
      if (name == null) {
        break missingId;
      }

      id = R.id.time;
      TextView time = rootView.findViewById(id);
      if (time == null) {
        break missingId;
      }

      return new SalesOrderHistoryItemBinding((RelativeLayout) rootView, amount, arrow, name, time);
    }
    // getResourceName converts the numeric ID into a readable resource name for the exception
    // text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
