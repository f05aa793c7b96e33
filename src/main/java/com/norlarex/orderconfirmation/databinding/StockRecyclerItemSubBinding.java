package com.norlarex.orderconfirmation.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;
import androidx.viewbinding.ViewBinding;

import com.norlarex.orderconfirmation.R;

/**
 * Holds the views of stock_recycler_item_sub, one product or option under an expanded stock row.
 * Every field is non-null once bind succeeds.
 */
public final class StockRecyclerItemSubBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView name;

  @NonNull
  public final TextView price;

  @NonNull
  public final SwitchCompat switch1;

  private StockRecyclerItemSubBinding(@NonNull LinearLayout rootView, @NonNull TextView name,
      @NonNull TextView price, @NonNull SwitchCompat switch1) {
    this.rootView = rootView;
    this.name = name;
    this.price = price;
    this.switch1 = switch1;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static StockRecyclerItemSubBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static StockRecyclerItemSubBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params; attaching happens below, and only when asked, which
    // then needs a non-null parent.
    View root = inflater.inflate(R.layout.stock_recycler_item_sub, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static StockRecyclerItemSubBinding bind(@NonNull View rootView) {
    // id holds the lookup in progress, so after a break it names the first view that was not
    // found. A found view of another type fails its cast with ClassCastException.
    int id;
    missingId: {
      id = R.id.name;
      TextView name = rootView.findViewById(id);
      if (name == null) {
        break missingId;
      }

      id = R.id.price;
      TextView price = rootView.findViewById(id);
      if (price == null) {
        break missingId;
      }

      id = R.id.switch1;
      SwitchCompat switch1 = rootView.findViewById(id);
      if (switch1 == null) {
        break missingId;
      }

      return new StockRecyclerItemSubBinding((LinearLayout) rootView, name, price, switch1);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
