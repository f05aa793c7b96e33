package com.norlarex.orderconfirmation.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.norlarex.orderconfirmation.R;

/**
 * Holds the views of stock_recycler_item, one row of the stock list: a section title, or a
 * category or option group whose products or options are added to container. Every field is
 * non-null once bind succeeds.
 */
public final class StockRecyclerItemBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final RelativeLayout clickLayout;

  @NonNull
  public final LinearLayout container;

  @NonNull
  public final TextView count;

  @NonNull
  public final View divider;

  @NonNull
  public final ImageView icon;

  @NonNull
  public final TextView name;

  @NonNull
  public final TextView sectionTitle;

  private StockRecyclerItemBinding(@NonNull LinearLayout rootView,
      @NonNull RelativeLayout clickLayout, @NonNull LinearLayout container, @NonNull TextView count,
      @NonNull View divider, @NonNull ImageView icon, @NonNull TextView name,
      @NonNull TextView sectionTitle) {
    this.rootView = rootView;
    this.clickLayout = clickLayout;
    this.container = container;
    this.count = count;
    this.divider = divider;
    this.icon = icon;
    this.name = name;
    this.sectionTitle = sectionTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static StockRecyclerItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static StockRecyclerItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params; attaching happens below, and only when asked, which
    // then needs a non-null parent.
    View root = inflater.inflate(R.layout.stock_recycler_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static StockRecyclerItemBinding bind(@NonNull View rootView) {
    // id holds the lookup in progress, so after a break it names the first view that was not
    // found. A found view of another type fails its cast with ClassCastException.
    int id;
    missingId: {
      id = R.id.clickLayout;
      RelativeLayout clickLayout = rootView.findViewById(id);
      if (clickLayout == null) {
        break missingId;
      }

      id = R.id.container;
      LinearLayout container = rootView.findViewById(id);
      if (container == null) {
        break missingId;
      }

      id = R.id.count;
      TextView count = rootView.findViewById(id);
      if (count == null) {
        break missingId;
      }

      id = R.id.divider;
      View divider = rootView.findViewById(id);
      if (divider == null) {
        break missingId;
      }

      id = R.id.icon;
      ImageView icon = rootView.findViewById(id);
      if (icon == null) {
        break missingId;
      }

      id = R.id.name;
      TextView name = rootView.findViewById(id);
      if (name == null) {
        break missingId;
      }

      id = R.id.sectionTitle;
      TextView sectionTitle = rootView.findViewById(id);
      if (sectionTitle == null) {
        break missingId;
      }

      return new StockRecyclerItemBinding((LinearLayout) rootView, clickLayout, container, count,
          divider, icon, name, sectionTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
