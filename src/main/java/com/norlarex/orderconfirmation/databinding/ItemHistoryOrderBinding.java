/*
 * Holds typed references to the nine child views of the item_history_order layout: three images
 * and six text views under a LinearLayout root. inflate builds the tree and passes it to bind.
 * bind looks up each ID in order and stops at the first one not found, throwing a
 * NullPointerException that names it. When every lookup succeeds, bind hands the views to the
 * private constructor, so every public field is non-null.
 */
package com.norlarex.orderconfirmation.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.norlarex.orderconfirmation.R;

public final class ItemHistoryOrderBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView imgBike;

  @NonNull
  public final ImageView imgOrderType;

  @NonNull
  public final ImageView imgStatus;

  @NonNull
  public final TextView tvAddress;

  @NonNull
  public final TextView tvDateOrder;

  @NonNull
  public final TextView tvOrderType;

  @NonNull
  public final TextView tvPrice;

  @NonNull
  public final TextView tvStatus;

  @NonNull
  public final TextView tvTimeOrder;

  /**
   * The six TextView parameters share a type, so their order must match the call in bind exactly.
   * A mismatch compiles but puts, for example, the tv_price view into the tvStatus field.
   */
  private ItemHistoryOrderBinding(@NonNull LinearLayout rootView, @NonNull ImageView imgBike,
      @NonNull ImageView imgOrderType, @NonNull ImageView imgStatus, @NonNull TextView tvAddress,
      @NonNull TextView tvDateOrder, @NonNull TextView tvOrderType, @NonNull TextView tvPrice,
      @NonNull TextView tvStatus, @NonNull TextView tvTimeOrder) {
    this.rootView = rootView;
    this.imgBike = imgBike;
    this.imgOrderType = imgOrderType;
    this.imgStatus = imgStatus;
    this.tvAddress = tvAddress;
    this.tvDateOrder = tvDateOrder;
    this.tvOrderType = tvOrderType;
    this.tvPrice = tvPrice;
    this.tvStatus = tvStatus;
    this.tvTimeOrder = tvTimeOrder;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemHistoryOrderBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Passing parent with attach false lets it supply layout parameters while the returned view
   * stays the layout's root. parent must be non-null when attachToParent is true.
   */
  @NonNull
  public static ItemHistoryOrderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_history_order, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemHistoryOrderBinding bind(@NonNull View rootView) {
    int id;
    // IDs here are in snake case (img_bike, tv_price) while fields are in camel case, so
    // R.id.tv_date_order is stored in tvDateOrder.
    missingId: {
      id = R.id.img_bike;
      ImageView imgBike = rootView.findViewById(id);
      if (imgBike == null) {
        break missingId;
      }

      id = R.id.img_order_type;
      ImageView imgOrderType = rootView.findViewById(id);
      if (imgOrderType == null) {
        break missingId;
      }

      id = R.id.img_status;
      ImageView imgStatus = rootView.findViewById(id);
      if (imgStatus == null) {
        break missingId;
      }

      id = R.id.tv_address;
      TextView tvAddress = rootView.findViewById(id);
      if (tvAddress == null) {
        break missingId;
      }

      id = R.id.tv_date_order;
      TextView tvDateOrder = rootView.findViewById(id);
      if (tvDateOrder == null) {
        break missingId;
      }

      id = R.id.tv_order_type;
      TextView tvOrderType = rootView.findViewById(id);
      if (tvOrderType == null) {
        break missingId;
      }

      id = R.id.tv_price;
      TextView tvPrice = rootView.findViewById(id);
      if (tvPrice == null) {
        break missingId;
      }

      id = R.id.tv_status;
      TextView tvStatus = rootView.findViewById(id);
      if (tvStatus == null) {
        break missingId;
      }

      id = R.id.tv_time_order;
      TextView tvTimeOrder = rootView.findViewById(id);
      if (tvTimeOrder == null) {
        break missingId;
      }

      return new ItemHistoryOrderBinding((LinearLayout) rootView, imgBike, imgOrderType, imgStatus,
          tvAddress, tvDateOrder, tvOrderType, tvPrice, tvStatus, tvTimeOrder);
    }
    // Example: if tv_price is absent, the six earlier lookups succeed and id is left as
    // R.id.tv_price. The message then ends with that resource's full name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
