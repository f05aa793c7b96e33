/*
 * Binds the order report layout: its root LinearLayout, kept again as lnContainer, plus seven
 * TextViews found by id. inflate builds the layout and passes the root to bind. bind either
 * returns an instance with every field filled or throws a NullPointerException naming the first
 * view it could not find.
 */
package com.norlarex.orderconfirmation.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.norlarex.orderconfirmation.R;

public final class FragmentOrderReportBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * The same object as rootView; bind fills it by casting the root rather than by looking up an
   * id.
   */
  @NonNull
  public final LinearLayout lnContainer;

  @NonNull
  public final TextView orderReportTitle;

  @NonNull
  public final TextView textView;

  @NonNull
  public final TextView tvOrderTotalCard;

  @NonNull
  public final TextView tvOrderTotalCash;

  @NonNull
  public final TextView tvOrderTotalCollection;

  @NonNull
  public final TextView tvOrderTotalDelivery;

  @NonNull
  public final TextView tvTotal;

  /**
   * Only bind calls this, after every lookup has returned non-null.
   */
  private FragmentOrderReportBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout lnContainer, @NonNull TextView orderReportTitle,
      @NonNull TextView textView, @NonNull TextView tvOrderTotalCard,
      @NonNull TextView tvOrderTotalCash, @NonNull TextView tvOrderTotalCollection,
      @NonNull TextView tvOrderTotalDelivery, @NonNull TextView tvTotal) {
    this.rootView = rootView;
    this.lnContainer = lnContainer;
    this.orderReportTitle = orderReportTitle;
    this.textView = textView;
    this.tvOrderTotalCard = tvOrderTotalCard;
    this.tvOrderTotalCash = tvOrderTotalCash;
    this.tvOrderTotalCollection = tvOrderTotalCollection;
    this.tvOrderTotalDelivery = tvOrderTotalDelivery;
    this.tvTotal = tvTotal;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentOrderReportBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentOrderReportBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent supplies layout params, but attaching waits for the explicit addView below. With
    // attachToParent true, parent must not be null.
    View root = inflater.inflate(R.layout.fragment_order_report, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * rootView must be a LinearLayout; otherwise the cast on the first statement throws
   * ClassCastException before any id is looked up.
   */
  @NonNull
  public static FragmentOrderReportBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // Runs before id has a value. This compiles because no break can happen until id is assigned
      // below.
      LinearLayout lnContainer = (LinearLayout) rootView;

      id = R.id.order_report_title;
      // A view found under this id that is not a TextView throws ClassCastException at this
      // assignment instead of reaching the missing-view error.
      TextView orderReportTitle = rootView.findViewById(id);
      if (orderReportTitle == null) {
        break missingId;
      }

      id = R.id.textView;
      TextView textView = rootView.findViewById(id);
      if (textView == null) {
        break missingId;
      }

      id = R.id.tv_order_total_card;
      TextView tvOrderTotalCard = rootView.findViewById(id);
      if (tvOrderTotalCard == null) {
        break missingId;
      }

      id = R.id.tv_order_total_cash;
      TextView tvOrderTotalCash = rootView.findViewById(id);
      if (tvOrderTotalCash == null) {
        break missingId;
      }

      id = R.id.tv_order_total_collection;
      TextView tvOrderTotalCollection = rootView.findViewById(id);
      if (tvOrderTotalCollection == null) {
        break missingId;
      }

      id = R.id.tv_order_total_delivery;
      TextView tvOrderTotalDelivery = rootView.findViewById(id);
      if (tvOrderTotalDelivery == null) {
        break missingId;
      }

      id = R.id.tv_total;
      TextView tvTotal = rootView.findViewById(id);
      if (tvTotal == null) {
        break missingId;
      }

      return new FragmentOrderReportBinding((LinearLayout) rootView, lnContainer, orderReportTitle,
          textView, tvOrderTotalCard, tvOrderTotalCash, tvOrderTotalCollection,
          tvOrderTotalDelivery, tvTotal);
    }
    // id holds the last id tried, which is the one whose lookup returned null. For a layout
    // without tv_total, the message names tv_total's full resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
