/*
 * Holds typed references to the views of the fragment_sales_reports layout, so callers can reach
 * them without repeated lookups. Callers either use one of the inflate overloads, which build the
 * view tree and hand it to bind, or call bind directly on a tree that is already inflated. bind
 * looks up each of the twenty-eight required child views by resource ID, in a fixed order. Only
 * when every lookup succeeds does it pass them, with the root, to the private constructor. If any
 * lookup returns null, bind throws a NullPointerException naming the first missing ID, so a
 * binding never holds a null view.
 */
package com.norlarex.orderconfirmation.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.progressindicator.LinearProgressIndicator;
import com.google.android.material.tabs.TabLayout;
import com.norlarex.orderconfirmation.R;

/**
 * Instances can only come from bind, since the constructor is private. Every public field is final
 * and set once, so a binding describes one inflated tree for its whole life.
 */
public final class FragmentSalesReportsBinding implements ViewBinding {
  /**
   * The layout's top-level RelativeLayout, reached through getRoot rather than a public field.
   * bind casts the given root to this type, so a layout whose root is another class fails with a
   * ClassCastException.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final Spinner branchSpinner;

  @NonNull
  public final RecyclerView breakdownRecycler;

  @NonNull
  public final TextView dateSelect;

  @NonNull
  public final NestedScrollView nestedScrollView;

  @NonNull
  public final TextView noOrdersMessage;

  @NonNull
  public final LinearLayout orderHistoryContainer;

  @NonNull
  public final TextView orderHistoryDate;

  @NonNull
  public final RecyclerView orderHistoryRecycler;

  @NonNull
  public final TextView orderTypeBtn;

  @NonNull
  public final LinearLayout ordersContainer;

  /**
   * Looked up under R.id.orders_icon. The ID is in snake case while the field is in camel case, so
   * search for the ID spelling when editing the layout.
   */
  @NonNull
  public final ImageView ordersIcon;

  @NonNull
  public final TabLayout ordersTabLayout;

  @NonNull
  public final TextView paymentTypeBtn;

  @NonNull
  public final TextView platformTypeBtn;

  /**
   * progress and progressBottom are separate indicators with separate IDs, R.id.progress and
   * R.id.progressBottom. Each must exist, or bind fails.
   */
  @NonNull
  public final LinearProgressIndicator progress;

  @NonNull
  public final LinearProgressIndicator progressBottom;

  @NonNull
  public final LinearLayout salesBreakdownBtnContainer;

  @NonNull
  public final ImageView salesIcon;

  @NonNull
  public final TextView totalOrdersCompared;

  @NonNull
  public final TextView totalOrdersCount;

  /**
   * Looked up under R.id.total_orders_label, not a camel-case ID. The same split holds for
   * salesIcon (sales_icon) and totalSalesLabel (total_sales_label).
   */
  @NonNull
  public final TextView totalOrdersLabel;

  @NonNull
  public final TextView totalOrdersPercent;

  @NonNull
  public final ImageView totalOrdersPercentIcon;

  @NonNull
  public final TextView totalSalesAmount;

  @NonNull
  public final TextView totalSalesCompared;

  @NonNull
  public final TextView totalSalesLabel;

  @NonNull
  public final TextView totalSalesPercent;

  @NonNull
  public final ImageView totalSalesPercentIcon;

  /**
   * Only stores references and does no lookups or checks, so the non-null guarantee comes entirely
   * from bind. Parameter order must match the argument order in bind's return statement. Many
   * parameters share a type, such as the fifteen TextViews, so a swap would compile but wire the
   * wrong view to a field.
   */
  private FragmentSalesReportsBinding(@NonNull RelativeLayout rootView,
      @NonNull Spinner branchSpinner, @NonNull RecyclerView breakdownRecycler,
      @NonNull TextView dateSelect, @NonNull NestedScrollView nestedScrollView,
      @NonNull TextView noOrdersMessage, @NonNull LinearLayout orderHistoryContainer,
      @NonNull TextView orderHistoryDate, @NonNull RecyclerView orderHistoryRecycler,
      @NonNull TextView orderTypeBtn, @NonNull LinearLayout ordersContainer,
      @NonNull ImageView ordersIcon, @NonNull TabLayout ordersTabLayout,
      @NonNull TextView paymentTypeBtn, @NonNull TextView platformTypeBtn,
      @NonNull LinearProgressIndicator progress, @NonNull LinearProgressIndicator progressBottom,
      @NonNull LinearLayout salesBreakdownBtnContainer, @NonNull ImageView salesIcon,
      @NonNull TextView totalOrdersCompared, @NonNull TextView totalOrdersCount,
      @NonNull TextView totalOrdersLabel, @NonNull TextView totalOrdersPercent,
      @NonNull ImageView totalOrdersPercentIcon, @NonNull TextView totalSalesAmount,
      @NonNull TextView totalSalesCompared, @NonNull TextView totalSalesLabel,
      @NonNull TextView totalSalesPercent, @NonNull ImageView totalSalesPercentIcon) {
    this.rootView = rootView;
    this.branchSpinner = branchSpinner;
    this.breakdownRecycler = breakdownRecycler;
    this.dateSelect = dateSelect;
    this.nestedScrollView = nestedScrollView;
    this.noOrdersMessage = noOrdersMessage;
    this.orderHistoryContainer = orderHistoryContainer;
    this.orderHistoryDate = orderHistoryDate;
    this.orderHistoryRecycler = orderHistoryRecycler;
    this.orderTypeBtn = orderTypeBtn;
    this.ordersContainer = ordersContainer;
    this.ordersIcon = ordersIcon;
    this.ordersTabLayout = ordersTabLayout;
    this.paymentTypeBtn = paymentTypeBtn;
    this.platformTypeBtn = platformTypeBtn;
    this.progress = progress;
    this.progressBottom = progressBottom;
    this.salesBreakdownBtnContainer = salesBreakdownBtnContainer;
    this.salesIcon = salesIcon;
    this.totalOrdersCompared = totalOrdersCompared;
    this.totalOrdersCount = totalOrdersCount;
    this.totalOrdersLabel = totalOrdersLabel;
    this.totalOrdersPercent = totalOrdersPercent;
    this.totalOrdersPercentIcon = totalOrdersPercentIcon;
    this.totalSalesAmount = totalSalesAmount;
    this.totalSalesCompared = totalSalesCompared;
    this.totalSalesLabel = totalSalesLabel;
    this.totalSalesPercent = totalSalesPercent;
    this.totalSalesPercentIcon = totalSalesPercentIcon;
  }

  /**
   * Returns the RelativeLayout given to bind. The covariant return type narrows ViewBinding's
   * View, so callers can use RelativeLayout methods without a cast.
   */
  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  /**
   * Shortcut for the three-argument overload with no parent. Without a parent the inflater has no
   * container to build layout parameters from, so layout parameters declared on the root element
   * are not applied.
   */
  @NonNull
  public static FragmentSalesReportsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Passes parent to the inflater but always with attach false. The parent then supplies layout
   * parameters for the root, and the inflater still returns the layout's own root rather than the
   * parent. Attaching is done by hand below, so bind always receives that root. When
   * attachToParent is true, parent must be non-null, because addView is called on it.
   */
  @NonNull
  public static FragmentSalesReportsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_sales_reports, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Works on any tree whose root is a RelativeLayout with these IDs among itself and its
   * descendants, not only one built by inflate.
   */
  @NonNull
  public static FragmentSalesReportsBinding bind(@NonNull View rootView) {
    // id always holds the ID of the most recent lookup, so after a break it names the view that
    // was not found.
    int id;
    // Labeled block used as a forward jump. Any break skips the return and lands at the throw
    // after the block, so the method either returns a full binding or throws.
    missingId: {
      id = R.id.branchSpinner;
      // findViewById is generic and infers the local variable's type. A view of a different class
      // under this ID throws ClassCastException here instead of returning null.
      Spinner branchSpinner = rootView.findViewById(id);
      if (branchSpinner == null) {
        break missingId;
      }

      id = R.id.breakdownRecycler;
      RecyclerView breakdownRecycler = rootView.findViewById(id);
      if (breakdownRecycler == null) {
        break missingId;
      }

      id = R.id.dateSelect;
      TextView dateSelect = rootView.findViewById(id);
      if (dateSelect == null) {
        break missingId;
      }

      id = R.id.nestedScrollView;
      NestedScrollView nestedScrollView = rootView.findViewById(id);
      if (nestedScrollView == null) {
        break missingId;
      }

      // Example: if the layout lacks noOrdersMessage but has the four views checked before it,
      // those four are found and this lookup returns null. The break fires with id still equal to
      // R.id.noOrdersMessage, and later views are never looked up.
      id = R.id.noOrdersMessage;
      TextView noOrdersMessage = rootView.findViewById(id);
      if (noOrdersMessage == null) {
        break missingId;
      }

      id = R.id.orderHistoryContainer;
      LinearLayout orderHistoryContainer = rootView.findViewById(id);
      if (orderHistoryContainer == null) {
        break missingId;
      }

      id = R.id.orderHistoryDate;
      TextView orderHistoryDate = rootView.findViewById(id);
      if (orderHistoryDate == null) {
        break missingId;
      }

      id = R.id.orderHistoryRecycler;
      RecyclerView orderHistoryRecycler = rootView.findViewById(id);
      if (orderHistoryRecycler == null) {
        break missingId;
      }

      id = R.id.orderTypeBtn;
      TextView orderTypeBtn = rootView.findViewById(id);
      if (orderTypeBtn == null) {
        break missingId;
      }

      id = R.id.ordersContainer;
      LinearLayout ordersContainer = rootView.findViewById(id);
      if (ordersContainer == null) {
        break missingId;
      }

      // IDs such as orders_icon are spelled differently from their fields. Keep this lookup's ID
      // in step with the layout, not with the field name.
      id = R.id.orders_icon;
      ImageView ordersIcon = rootView.findViewById(id);
      if (ordersIcon == null) {
        break missingId;
      }

      id = R.id.ordersTabLayout;
      TabLayout ordersTabLayout = rootView.findViewById(id);
      if (ordersTabLayout == null) {
        break missingId;
      }

      id = R.id.paymentTypeBtn;
      TextView paymentTypeBtn = rootView.findViewById(id);
      if (paymentTypeBtn == null) {
        break missingId;
      }

      id = R.id.platformTypeBtn;
      TextView platformTypeBtn = rootView.findViewById(id);
      if (platformTypeBtn == null) {
        break missingId;
      }

      id = R.id.progress;
      LinearProgressIndicator progress = rootView.findViewById(id);
      if (progress == null) {
        break missingId;
      }

      id = R.id.progressBottom;
      LinearProgressIndicator progressBottom = rootView.findViewById(id);
      if (progressBottom == null) {
        break missingId;
      }

      id = R.id.salesBreakdownBtnContainer;
      LinearLayout salesBreakdownBtnContainer = rootView.findViewById(id);
      if (salesBreakdownBtnContainer == null) {
        break missingId;
      }

      id = R.id.sales_icon;
      ImageView salesIcon = rootView.findViewById(id);
      if (salesIcon == null) {
        break missingId;
      }

      id = R.id.totalOrdersCompared;
      TextView totalOrdersCompared = rootView.findViewById(id);
      if (totalOrdersCompared == null) {
        break missingId;
      }

      id = R.id.totalOrdersCount;
      TextView totalOrdersCount = rootView.findViewById(id);
      if (totalOrdersCount == null) {
        break missingId;
      }

      id = R.id.total_orders_label;
      TextView totalOrdersLabel = rootView.findViewById(id);
      if (totalOrdersLabel == null) {
        break missingId;
      }

      id = R.id.totalOrdersPercent;
      TextView totalOrdersPercent = rootView.findViewById(id);
      if (totalOrdersPercent == null) {
        break missingId;
      }

      id = R.id.totalOrdersPercentIcon;
      ImageView totalOrdersPercentIcon = rootView.findViewById(id);
      if (totalOrdersPercentIcon == null) {
        break missingId;
      }

      id = R.id.totalSalesAmount;
      TextView totalSalesAmount = rootView.findViewById(id);
      if (totalSalesAmount == null) {
        break missingId;
      }

      id = R.id.totalSalesCompared;
      TextView totalSalesCompared = rootView.findViewById(id);
      if (totalSalesCompared == null) {
        break missingId;
      }

      id = R.id.total_sales_label;
      TextView totalSalesLabel = rootView.findViewById(id);
      if (totalSalesLabel == null) {
        break missingId;
      }

      id = R.id.totalSalesPercent;
      TextView totalSalesPercent = rootView.findViewById(id);
      if (totalSalesPercent == null) {
        break missingId;
      }

      id = R.id.totalSalesPercentIcon;
      ImageView totalSalesPercentIcon = rootView.findViewById(id);
      if (totalSalesPercentIcon == null) {
        break missingId;
      }

      // Reached only when all twenty-eight lookups returned non-null. The cast assumes the root
      // passed in is a RelativeLayout.
      return new FragmentSalesReportsBinding((RelativeLayout) rootView, branchSpinner,
          breakdownRecycler, dateSelect, nestedScrollView, noOrdersMessage, orderHistoryContainer,
          orderHistoryDate, orderHistoryRecycler, orderTypeBtn, ordersContainer, ordersIcon,
          ordersTabLayout, paymentTypeBtn, platformTypeBtn, progress, progressBottom,
          salesBreakdownBtnContainer, salesIcon, totalOrdersCompared, totalOrdersCount,
          totalOrdersLabel, totalOrdersPercent, totalOrdersPercentIcon, totalSalesAmount,
          totalSalesCompared, totalSalesLabel, totalSalesPercent, totalSalesPercentIcon);
    }
    // getResourceName returns the full package:type/entry form of the ID, for example
    // com.norlarex.orderconfirmation:id/noOrdersMessage in the case traced above.
    String missingId = rootView.getResources().getResourceName(id);
    // Reports a missing view at bind time as a NullPointerException, rather than leaving a null
    // field to fail later at first use.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
