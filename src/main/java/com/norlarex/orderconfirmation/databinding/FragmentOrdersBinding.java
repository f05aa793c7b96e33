/*
 * Binds the orders screen layout, whose root is a RelativeLayout, to a list view, two linear
 * progress indicators, a swipe-to-refresh container and a text view. Instances come from inflate
 * and then bind. bind looks up the five children by id in a fixed order and throws a
 * NullPointerException for the first one that is absent. Unlike the other bindings here, no field
 * refers to the root a second time.
 */
package com.norlarex.orderconfirmation.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.progressindicator.LinearProgressIndicator;
import com.norlarex.orderconfirmation.R;

public final class FragmentOrdersBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ListView listView;

  @NonNull
  public final LinearProgressIndicator progressBottom;

  @NonNull
  public final LinearProgressIndicator progressTop;

  @NonNull
  public final SwipeRefreshLayout swipeRefreshLayout;

  @NonNull
  public final TextView tvNoPendingOrders;

  /**
   * Stores the five children that were found; private, so only bind can create instances, and only
   * after its null checks.
   */
  private FragmentOrdersBinding(@NonNull RelativeLayout rootView, @NonNull ListView listView,
      @NonNull LinearProgressIndicator progressBottom,
      @NonNull LinearProgressIndicator progressTop,
      @NonNull SwipeRefreshLayout swipeRefreshLayout, @NonNull TextView tvNoPendingOrders) {
    this.rootView = rootView;
    this.listView = listView;
    this.progressBottom = progressBottom;
    this.progressTop = progressTop;
    this.swipeRefreshLayout = swipeRefreshLayout;
    this.tvNoPendingOrders = tvNoPendingOrders;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentOrdersBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentOrdersBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only shapes the layout params; attaching happens through the addView below, which
    // needs a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.fragment_orders, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Requires a RelativeLayout root, checked only by the cast in the return statement. That cast
   * runs after all five lookups, so a missing view is reported before a wrong root type.
   */
  @NonNull
  public static FragmentOrdersBinding bind(@NonNull View rootView) {
    // Set before each lookup so the error path can report which id failed.
    int id;
    missingId: {
      id = R.id.listView;
      ListView listView = rootView.findViewById(id);
      if (listView == null) {
        break missingId;
      }

      id = R.id.progressBottom;
      LinearProgressIndicator progressBottom = rootView.findViewById(id);
      if (progressBottom == null) {
        break missingId;
      }

      id = R.id.progressTop;
      LinearProgressIndicator progressTop = rootView.findViewById(id);
      if (progressTop == null) {
        break missingId;
      }

      id = R.id.swipeRefreshLayout;
      // Searched from the same root as the others, so each child is found anywhere in the tree,
      // whether or not it sits inside this container.
      SwipeRefreshLayout swipeRefreshLayout = rootView.findViewById(id);
      if (swipeRefreshLayout == null) {
        break missingId;
      }

      id = R.id.tvNoPendingOrders;
      TextView tvNoPendingOrders = rootView.findViewById(id);
      if (tvNoPendingOrders == null) {
        break missingId;
      }

      return new FragmentOrdersBinding((RelativeLayout) rootView, listView, progressBottom,
          progressTop, swipeRefreshLayout, tvNoPendingOrders);
    }
    // Example: if progressTop is absent, listView and progressBottom resolve, id is
    // R.id.progressTop at the break, and the exception message names that resource.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
