/*
 * Gives typed, non-null references to every view in the dialog_order_details layout, so callers
 * reach each view through a field instead of repeated findViewById calls. An instance comes from
 * inflate, which inflates the layout resource and passes the new root to bind, or from bind called
 * on a tree that is already inflated. bind looks up each required id under the root in a fixed
 * order and stops at the first id it cannot find, throwing a NullPointerException that names it.
 * As a result an instance exists only when every view was found. The root must be a LinearLayout,
 * and it also serves as detailDialogContainer.
 */
package com.norlarex.orderconfirmation.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.norlarex.orderconfirmation.R;

public final class DialogOrderDetailsBinding implements ViewBinding {
  /**
   * Root of the inflated layout and the same object as detailDialogContainer; getRoot exposes it,
   * while the public fields expose the views below it.
   */
  @NonNull
  private final LinearLayout rootView;

  /**
   * Every public field is final and is set once by the constructor. bind checks each one before
   * constructing, so once an instance exists none of them is null and callers may use them without
   * null checks.
   */
  @NonNull
  public final LinearLayout bottomButtonsContainer;

  /**
   * The button fields are typed by the lookups in bind, so each view with these ids must be a
   * Button or a subclass; any other type fails with ClassCastException when it is assigned.
   */
  @NonNull
  public final Button btnAccept;

  @NonNull
  public final Button btnCompleted;

  @NonNull
  public final Button btnDecline;

  @NonNull
  public final Button btnOnItsWay;

  @NonNull
  public final Button btnReadyToPickUp;

  /**
   * This field is not looked up by id: bind assigns the root view itself here, so it and getRoot
   * refer to one LinearLayout.
   */
  @NonNull
  public final LinearLayout detailDialogContainer;

  @NonNull
  public final ImageView imgBack;

  @NonNull
  public final ImageView imgPrinter;

  @NonNull
  public final LinearLayout laOrderServiceMessage;

  @NonNull
  public final LinearLayout lnContainer;

  @NonNull
  public final LinearLayout lnContainerParent;

  @NonNull
  public final LinearLayout lnDeliveryCharge;

  @NonNull
  public final LinearLayout lnDriverTip;

  @NonNull
  public final LinearLayout lnOrderDiscount;

  @NonNull
  public final LinearLayout lnPending;

  @NonNull
  public final LinearLayout lnPreInprogess;

  @NonNull
  public final LinearLayout lnPrint;

  @NonNull
  public final LinearLayout lnPromoCodeDiscount;

  @NonNull
  public final LinearLayout lnReason;

  @NonNull
  public final LinearLayout lnSurCharge;

  @NonNull
  public final LinearLayout lnVipDiscount;

  @NonNull
  public final TextView textView;

  @NonNull
  public final TextView textView2;

  @NonNull
  public final TextView tvAddress;

  @NonNull
  public final TextView tvDiliveryCharge;

  @NonNull
  public final TextView tvDriverTip;

  @NonNull
  public final TextView tvName;

  @NonNull
  public final TextView tvOrderDate;

  @NonNull
  public final TextView tvOrderDiscount;

  @NonNull
  public final TextView tvOrderServiceMessage;

  @NonNull
  public final TextView tvPaymentMethod;

  @NonNull
  public final TextView tvPaymentType;

  @NonNull
  public final TextView tvPhone;

  @NonNull
  public final TextView tvPromoCodeDiscount;

  @NonNull
  public final TextView tvReason;

  @NonNull
  public final TextView tvSpecialInstuction;

  @NonNull
  public final TextView tvStatus;

  @NonNull
  public final TextView tvSubTotal;

  @NonNull
  public final TextView tvSurCharge;

  @NonNull
  public final TextView tvTimeOrder;

  @NonNull
  public final TextView tvTitle;

  @NonNull
  public final TextView tvTotal;

  @NonNull
  public final TextView tvVipDiscount;

  /**
   * Private so that instances come only from bind, which has already checked every argument for
   * null. The constructor only stores the references; it does no lookup or validation of its own.
   */
  private DialogOrderDetailsBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout bottomButtonsContainer, @NonNull Button btnAccept,
      @NonNull Button btnCompleted, @NonNull Button btnDecline, @NonNull Button btnOnItsWay,
      @NonNull Button btnReadyToPickUp, @NonNull LinearLayout detailDialogContainer,
      @NonNull ImageView imgBack, @NonNull ImageView imgPrinter,
      @NonNull LinearLayout laOrderServiceMessage, @NonNull LinearLayout lnContainer,
      @NonNull LinearLayout lnContainerParent, @NonNull LinearLayout lnDeliveryCharge,
      @NonNull LinearLayout lnDriverTip, @NonNull LinearLayout lnOrderDiscount,
      @NonNull LinearLayout lnPending, @NonNull LinearLayout lnPreInprogess,
      @NonNull LinearLayout lnPrint, @NonNull LinearLayout lnPromoCodeDiscount,
      @NonNull LinearLayout lnReason, @NonNull LinearLayout lnSurCharge,
      @NonNull LinearLayout lnVipDiscount, @NonNull TextView textView, @NonNull TextView textView2,
      @NonNull TextView tvAddress, @NonNull TextView tvDiliveryCharge,
      @NonNull TextView tvDriverTip, @NonNull TextView tvName, @NonNull TextView tvOrderDate,
      @NonNull TextView tvOrderDiscount, @NonNull TextView tvOrderServiceMessage,
      @NonNull TextView tvPaymentMethod, @NonNull TextView tvPaymentType, @NonNull TextView tvPhone,
      @NonNull TextView tvPromoCodeDiscount, @NonNull TextView tvReason,
      @NonNull TextView tvSpecialInstuction, @NonNull TextView tvStatus, @NonNull TextView tvSubTotal,
      @NonNull TextView tvSurCharge, @NonNull TextView tvTimeOrder, @NonNull TextView tvTitle,
      @NonNull TextView tvTotal, @NonNull TextView tvVipDiscount) {
    this.rootView = rootView;
    this.bottomButtonsContainer = bottomButtonsContainer;
    this.btnAccept = btnAccept;
    this.btnCompleted = btnCompleted;
    this.btnDecline = btnDecline;
    this.btnOnItsWay = btnOnItsWay;
    this.btnReadyToPickUp = btnReadyToPickUp;
    this.detailDialogContainer = detailDialogContainer;
    this.imgBack = imgBack;
    this.imgPrinter = imgPrinter;
    this.laOrderServiceMessage = laOrderServiceMessage;
    this.lnContainer = lnContainer;
    this.lnContainerParent = lnContainerParent;
    this.lnDeliveryCharge = lnDeliveryCharge;
    this.lnDriverTip = lnDriverTip;
    this.lnOrderDiscount = lnOrderDiscount;
    this.lnPending = lnPending;
    this.lnPreInprogess = lnPreInprogess;
    this.lnPrint = lnPrint;
    this.lnPromoCodeDiscount = lnPromoCodeDiscount;
    this.lnReason = lnReason;
    this.lnSurCharge = lnSurCharge;
    this.lnVipDiscount = lnVipDiscount;
    this.textView = textView;
    this.textView2 = textView2;
    this.tvAddress = tvAddress;
    this.tvDiliveryCharge = tvDiliveryCharge;
    this.tvDriverTip = tvDriverTip;
    this.tvName = tvName;
    this.tvOrderDate = tvOrderDate;
    this.tvOrderDiscount = tvOrderDiscount;
    this.tvOrderServiceMessage = tvOrderServiceMessage;
    this.tvPaymentMethod = tvPaymentMethod;
    this.tvPaymentType = tvPaymentType;
    this.tvPhone = tvPhone;
    this.tvPromoCodeDiscount = tvPromoCodeDiscount;
    this.tvReason = tvReason;
    this.tvSpecialInstuction = tvSpecialInstuction;
    this.tvStatus = tvStatus;
    this.tvSubTotal = tvSubTotal;
    this.tvSurCharge = tvSurCharge;
    this.tvTimeOrder = tvTimeOrder;
    this.tvTitle = tvTitle;
    this.tvTotal = tvTotal;
    this.tvVipDiscount = tvVipDiscount;
  }

  /**
   * Narrows the View return type of ViewBinding.getRoot to LinearLayout. This is valid because
   * bind has already cast the root to that type before constructing.
   */
  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Overload with no parent. The root is neither attached nor given layout parameters from a
   * container until the caller adds it to one.
   */
  @NonNull
  public static DialogOrderDetailsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Inflates the layout and binds it in one step. When attachToParent is true, parent must be
   * non-null, because the root is then added to it with addView.
   */
  @NonNull
  public static DialogOrderDetailsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed with attach set to false so the inflater can build layout parameters
    // that suit the parent without attaching. Inflating with attach set to true would return the
    // parent instead of the layout root, and bind would then receive the wrong view.
    View root = inflater.inflate(R.layout.dialog_order_details, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs after any attach, so if a view is missing the exception is thrown after the root
    // has already been added to the parent.
    return bind(root);
  }

  /**
   * Works on any tree whose root is this layout's root, including one inflated elsewhere.
   * findViewById searches the root and all of its descendants.
   */
  @NonNull
  public static DialogOrderDetailsBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first view that is missing.
    int id;
    // Each lookup stores its id in id before searching, so a break leaves id naming exactly the
    // view that failed. The return at the end of the block is reached only when every lookup
    // succeeds; otherwise control falls through to the throw that follows the block.
    missingId: {
      // Lookups run in the same order as the constructor parameters. If several views are missing,
      // only the first in this order is reported: for example, if both img_back and tv_total are
      // absent, the exception names img_back.
      id = R.id.bottomButtonsContainer;
      LinearLayout bottomButtonsContainer = rootView.findViewById(id);
      if (bottomButtonsContainer == null) {
        break missingId;
      }

      id = R.id.btn_accept;
      Button btnAccept = rootView.findViewById(id);
      if (btnAccept == null) {
        break missingId;
      }

      id = R.id.btn_completed;
      Button btnCompleted = rootView.findViewById(id);
      if (btnCompleted == null) {
        break missingId;
      }

      id = R.id.btn_decline;
      Button btnDecline = rootView.findViewById(id);
      if (btnDecline == null) {
        break missingId;
      }

      id = R.id.btn_on_its_way;
      Button btnOnItsWay = rootView.findViewById(id);
      if (btnOnItsWay == null) {
        break missingId;
      }

      id = R.id.btn_ready_to_pick_up;
      Button btnReadyToPickUp = rootView.findViewById(id);
      if (btnReadyToPickUp == null) {
        break missingId;
      }

      // The root is cast here rather than looked up. A root that is not a LinearLayout therefore
      // fails with ClassCastException instead of the missing-view exception, and only after the
      // six lookups above have passed.
      LinearLayout detailDialogContainer = (LinearLayout) rootView;

      id = R.id.img_back;
      ImageView imgBack = rootView.findViewById(id);
      if (imgBack == null) {
        break missingId;
      }

      id = R.id.img_printer;
      ImageView imgPrinter = rootView.findViewById(id);
      if (imgPrinter == null) {
        break missingId;
      }

      id = R.id.la_order_service_message;
      LinearLayout laOrderServiceMessage = rootView.findViewById(id);
      if (laOrderServiceMessage == null) {
        break missingId;
      }

      id = R.id.ln_container;
      LinearLayout lnContainer = rootView.findViewById(id);
      if (lnContainer == null) {
        break missingId;
      }

      id = R.id.ln_container_parent;
      LinearLayout lnContainerParent = rootView.findViewById(id);
      if (lnContainerParent == null) {
        break missingId;
      }

      id = R.id.ln_delivery_charge;
      LinearLayout lnDeliveryCharge = rootView.findViewById(id);
      if (lnDeliveryCharge == null) {
        break missingId;
      }

      id = R.id.ln_driver_tip;
      LinearLayout lnDriverTip = rootView.findViewById(id);
      if (lnDriverTip == null) {
        break missingId;
      }

      id = R.id.ln_order_discount;
      LinearLayout lnOrderDiscount = rootView.findViewById(id);
      if (lnOrderDiscount == null) {
        break missingId;
      }

      id = R.id.ln_pending;
      LinearLayout lnPending = rootView.findViewById(id);
      if (lnPending == null) {
        break missingId;
      }

      id = R.id.ln_pre_inprogess;
      LinearLayout lnPreInprogess = rootView.findViewById(id);
      if (lnPreInprogess == null) {
        break missingId;
      }

      id = R.id.ln_print;
      LinearLayout lnPrint = rootView.findViewById(id);
      if (lnPrint == null) {
        break missingId;
      }

      id = R.id.ln_promo_code_discount;
      LinearLayout lnPromoCodeDiscount = rootView.findViewById(id);
      if (lnPromoCodeDiscount == null) {
        break missingId;
      }

      id = R.id.ln_reason;
      LinearLayout lnReason = rootView.findViewById(id);
      if (lnReason == null) {
        break missingId;
      }

      id = R.id.ln_sur_charge;
      LinearLayout lnSurCharge = rootView.findViewById(id);
      if (lnSurCharge == null) {
        break missingId;
      }

      id = R.id.ln_vip_discount;
      LinearLayout lnVipDiscount = rootView.findViewById(id);
      if (lnVipDiscount == null) {
        break missingId;
      }

      id = R.id.textView;
      TextView textView = rootView.findViewById(id);
      if (textView == null) {
        break missingId;
      }

      id = R.id.textView2;
      TextView textView2 = rootView.findViewById(id);
      if (textView2 == null) {
        break missingId;
      }

      id = R.id.tv_address;
      TextView tvAddress = rootView.findViewById(id);
      if (tvAddress == null) {
        break missingId;
      }

      id = R.id.tv_dilivery_charge;
      TextView tvDiliveryCharge = rootView.findViewById(id);
      if (tvDiliveryCharge == null) {
        break missingId;
      }

      id = R.id.tv_driver_tip;
      TextView tvDriverTip = rootView.findViewById(id);
      if (tvDriverTip == null) {
        break missingId;
      }

      id = R.id.tv_name;
      TextView tvName = rootView.findViewById(id);
      if (tvName == null) {
        break missingId;
      }

      id = R.id.tv_order_date;
      TextView tvOrderDate = rootView.findViewById(id);
      if (tvOrderDate == null) {
        break missingId;
      }

      id = R.id.tv_order_discount;
      TextView tvOrderDiscount = rootView.findViewById(id);
      if (tvOrderDiscount == null) {
        break missingId;
      }

      id = R.id.tv_order_service_message;
      TextView tvOrderServiceMessage = rootView.findViewById(id);
      if (tvOrderServiceMessage == null) {
        break missingId;
      }

      id = R.id.tv_payment_method;
      TextView tvPaymentMethod = rootView.findViewById(id);
      if (tvPaymentMethod == null) {
        break missingId;
      }

      id = R.id.tv_payment_type;
      TextView tvPaymentType = rootView.findViewById(id);
      if (tvPaymentType == null) {
        break missingId;
      }

      id = R.id.tv_phone;
      TextView tvPhone = rootView.findViewById(id);
      if (tvPhone == null) {
        break missingId;
      }

      id = R.id.tv_promo_code_discount;
      TextView tvPromoCodeDiscount = rootView.findViewById(id);
      if (tvPromoCodeDiscount == null) {
        break missingId;
      }

      id = R.id.tv_reason;
      TextView tvReason = rootView.findViewById(id);
      if (tvReason == null) {
        break missingId;
      }

      id = R.id.tv_special_instuction;
      TextView tvSpecialInstuction = rootView.findViewById(id);
      if (tvSpecialInstuction == null) {
        break missingId;
      }

      id = R.id.tv_status;
      TextView tvStatus = rootView.findViewById(id);
      if (tvStatus == null) {
        break missingId;
      }

      id = R.id.tv_sub_total;
      TextView tvSubTotal = rootView.findViewById(id);
      if (tvSubTotal == null) {
        break missingId;
      }

      id = R.id.tv_sur_charge;
      TextView tvSurCharge = rootView.findViewById(id);
      if (tvSurCharge == null) {
        break missingId;
      }

      id = R.id.tv_time_order;
      TextView tvTimeOrder = rootView.findViewById(id);
      if (tvTimeOrder == null) {
        break missingId;
      }

      id = R.id.tv_title;
      TextView tvTitle = rootView.findViewById(id);
      if (tvTitle == null) {
        break missingId;
      }

      id = R.id.tv_total;
      TextView tvTotal = rootView.findViewById(id);
      if (tvTotal == null) {
        break missingId;
      }

      // Last lookup. Only when it also passes does control reach the return, so a single missing
      // id anywhere in the layout prevents any binding from being built.
      id = R.id.tv_vip_discount;
      TextView tvVipDiscount = rootView.findViewById(id);
      if (tvVipDiscount == null) {
        break missingId;
      }

      // The root is passed twice, once as rootView and once as detailDialogContainer. Arguments
      // must stay in the exact constructor order, because many parameters share a type and a
      // swapped pair would still compile while wiring the wrong views to fields.
      return new DialogOrderDetailsBinding((LinearLayout) rootView, bottomButtonsContainer,
          btnAccept, btnCompleted, btnDecline, btnOnItsWay, btnReadyToPickUp, detailDialogContainer,
          imgBack, imgPrinter, laOrderServiceMessage, lnContainer, lnContainerParent,
          lnDeliveryCharge, lnDriverTip, lnOrderDiscount, lnPending, lnPreInprogess, lnPrint,
          lnPromoCodeDiscount, lnReason, lnSurCharge, lnVipDiscount, textView, textView2, tvAddress,
          tvDiliveryCharge, tvDriverTip, tvName, tvOrderDate, tvOrderDiscount, tvOrderServiceMessage,
          tvPaymentMethod, tvPaymentType, tvPhone, tvPromoCodeDiscount, tvReason, tvSpecialInstuction,
          tvStatus, tvSubTotal, tvSurCharge, tvTimeOrder, tvTitle, tvTotal, tvVipDiscount);
    }
    // Reached only through a break. getResourceName turns the numeric id into its
    // package:type/entry name, so the message names the view as the layout does, for example one
    // ending in id/tv_title.
    String missingId = rootView.getResources().getResourceName(id);
    // No partial binding is ever returned: the caller either gets every view or this exception,
    // and must catch it to recover.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
