/*
 * Binds the dialog_on_the_way layout, a LinearLayout root holding nested LinearLayout groups, many
 * TextViews and one Button, to typed final fields. inflate creates the tree from the layout
 * resource and passes its root to bind. bind looks up sixteen children one at a time. If all are
 * present it hands them to the private constructor. If any is missing, it stops at the first gap
 * and throws NullPointerException with that id's resource name, so a binding object always has
 * every field set.
 */
package com.norlarex.orderconfirmation.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.norlarex.orderconfirmation.R;

public final class DialogOnTheWayBinding implements ViewBinding {
    /**
     * The view bind was given, returned by getRoot; the other fields are all descendants of it or
     * the view itself.
     */
    @NonNull
    private final LinearLayout rootView;

    /**
     * Bound from ln_container; like every field here it is final and set once, so any child views
     * added or removed later are managed on the layout itself.
     */
    @NonNull
    public final LinearLayout lnContainer;

    @NonNull
    public final LinearLayout lnContainerParent;

    /**
     * ln_delivery_charge, ln_order_discount and ln_sur_charge are separate LinearLayout groups, so
     * each can be shown or hidden as a whole apart from the TextView it contains.
     */
    @NonNull
    public final LinearLayout lnDeliveryCharge;

    @NonNull
    public final LinearLayout lnOrderDiscount;

    @NonNull
    public final LinearLayout lnSurCharge;

    /**
     * Bound from the id named textView, kept as it stands in the layout.
     */
    @NonNull
    public final TextView textView;

    @NonNull
    public final TextView tvAddress;

    /**
     * Bound from tv_dilivery_charge; the field name follows that id's spelling, so renaming one
     * without the other breaks the lookup.
     */
    @NonNull
    public final TextView tvDiliveryCharge;

    @NonNull
    public final TextView tvName;

    /**
     * Declared as a Button, so the view with id tv_ok must be a Button or subclass even though its
     * name starts with tv.
     */
    @NonNull
    public final Button tvOk;

    @NonNull
    public final TextView tvOrderDiscount;

    @NonNull
    public final TextView tvOrderId;

    @NonNull
    public final TextView tvPhone;

    @NonNull
    public final TextView tvSubTotal;

    @NonNull
    public final TextView tvSurCharge;

    @NonNull
    public final TextView tvTotal;

    /**
     * Private: callers go through bind, which guarantees every argument is non-null before this
     * runs.
     */
    private DialogOnTheWayBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout lnContainer,
                                  @NonNull LinearLayout lnContainerParent, @NonNull LinearLayout lnDeliveryCharge,
                                  @NonNull LinearLayout lnOrderDiscount, @NonNull LinearLayout lnSurCharge,
                                  @NonNull TextView textView, @NonNull TextView tvAddress,
                                  @NonNull TextView tvDiliveryCharge, @NonNull TextView tvName, @NonNull Button tvOk,
                                  @NonNull TextView tvOrderDiscount, @NonNull TextView tvOrderId,
                                  @NonNull TextView tvPhone, @NonNull TextView tvSubTotal,
                                  @NonNull TextView tvSurCharge, @NonNull TextView tvTotal) {
        this.rootView = rootView;
        this.lnContainer = lnContainer;
        this.lnContainerParent = lnContainerParent;
        this.lnDeliveryCharge = lnDeliveryCharge;
        this.lnOrderDiscount = lnOrderDiscount;
        this.lnSurCharge = lnSurCharge;
        this.textView = textView;
        this.tvAddress = tvAddress;
        this.tvDiliveryCharge = tvDiliveryCharge;
        this.tvName = tvName;
        this.tvOk = tvOk;
        this.tvOrderDiscount = tvOrderDiscount;
        this.tvOrderId = tvOrderId;
        this.tvPhone = tvPhone;
        this.tvSubTotal = tvSubTotal;
        this.tvSurCharge = tvSurCharge;
        this.tvTotal = tvTotal;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static DialogOnTheWayBinding inflate(@NonNull LayoutInflater inflater) {
        // No parent is given, so the root's XML layout parameters are not resolved against a
        // container.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static DialogOnTheWayBinding inflate(@NonNull LayoutInflater inflater,
                                                @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflation never attaches here, so the returned view is the layout root that bind
        // expects; attaching is done separately below.
        View root = inflater.inflate(R.layout.dialog_on_the_way, parent, false);
        if (attachToParent) {
            // Requires parent to be non-null when attachToParent is true.
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static DialogOnTheWayBinding bind(@NonNull View rootView) {
        int id;
        // Each step sets id before findViewById, so leaving this block by break means id names the
        // view that was not found. If ln_container is present but ln_container_parent is not, the
        // message names ln_container_parent and no later ids are tried.
        missingId:
        {
            id = R.id.ln_container;
            // The assignment casts the result to the declared type, so a view with this id of
            // another type throws ClassCastException rather than reaching the null check.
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

            id = R.id.ln_order_discount;
            LinearLayout lnOrderDiscount = rootView.findViewById(id);
            if (lnOrderDiscount == null) {
                break missingId;
            }

            id = R.id.ln_sur_charge;
            LinearLayout lnSurCharge = rootView.findViewById(id);
            if (lnSurCharge == null) {
                break missingId;
            }

            id = R.id.textView;
            TextView textView = rootView.findViewById(id);
            if (textView == null) {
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

            id = R.id.tv_name;
            TextView tvName = rootView.findViewById(id);
            if (tvName == null) {
                break missingId;
            }

            id = R.id.tv_ok;
            // The null check only covers absence; a non-Button view under tv_ok fails on the cast
            // in this assignment.
            Button tvOk = rootView.findViewById(id);
            if (tvOk == null) {
                break missingId;
            }

            id = R.id.tv_order_discount;
            TextView tvOrderDiscount = rootView.findViewById(id);
            if (tvOrderDiscount == null) {
                break missingId;
            }

            id = R.id.tv_order_id;
            TextView tvOrderId = rootView.findViewById(id);
            if (tvOrderId == null) {
                break missingId;
            }

            id = R.id.tv_phone;
            TextView tvPhone = rootView.findViewById(id);
            if (tvPhone == null) {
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

            id = R.id.tv_total;
            TextView tvTotal = rootView.findViewById(id);
            if (tvTotal == null) {
                break missingId;
            }

            // The root is cast to LinearLayout, so binding a view of another type throws
            // ClassCastException even when every child was found.
            return new DialogOnTheWayBinding((LinearLayout) rootView, lnContainer, lnContainerParent,
                    lnDeliveryCharge, lnOrderDiscount, lnSurCharge, textView, tvAddress,
                    tvDiliveryCharge, tvName, tvOk, tvOrderDiscount, tvOrderId, tvPhone, tvSubTotal,
                    tvSurCharge, tvTotal);
        }
        // Reached only through a break; getResourceName gives a package:id/entry style name for
        // the message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
