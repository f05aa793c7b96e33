/*
 * Wraps the dialog_order_accept_collection layout. It uses the same sixteen ids, in the same
 * lookup order and with the same view types, as DialogOrderAcceptBinding, but inflates a different
 * layout resource. inflate creates the view tree and passes its RelativeLayout root to bind. bind
 * finds each required child and builds the binding, or throws NullPointerException naming the
 * first id it cannot find. Because the two bindings share ids, a change to an id or view type in
 * one layout must be matched in this class's lookups for this layout.
 */
package com.norlarex.orderconfirmation.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.norlarex.orderconfirmation.R;

public final class DialogOrderAcceptCollectionBinding implements ViewBinding {
    /**
     * The view given to bind, returned unchanged by getRoot; every other field is a descendant
     * found by id beneath it.
     */
    @NonNull
    private final RelativeLayout rootView;

    /**
     * Must be an EditText or subclass in this layout, matching the type under the same id in
     * dialog_order_accept.
     */
    @NonNull
    public final EditText edtOrdertime;

    @NonNull
    public final FrameLayout frTitle;

    @NonNull
    public final ImageView imgBack;

    @NonNull
    public final TextView orderTimeTv;

    /**
     * Bound from the id named scrollView, as it stands in the layout.
     */
    @NonNull
    public final ScrollView scrollView;

    /**
     * Two separate LinearLayout groups, time_slots_ly_1 and time_slots_ly_2, each checked for null
     * on its own.
     */
    @NonNull
    public final LinearLayout timeSlotsLy1;

    @NonNull
    public final LinearLayout timeSlotsLy2;

    @NonNull
    public final TextView titleDialogTv;

    /**
     * The view with id tv_accept must be a Button here, although its name starts with tv.
     */
    @NonNull
    public final Button tvAccept;

    /**
     * tv_min1 through tv_min5 are five independent required TextViews; the absence of any one
     * makes bind throw and report that id.
     */
    @NonNull
    public final TextView tvMin1;

    @NonNull
    public final TextView tvMin2;

    @NonNull
    public final TextView tvMin3;

    @NonNull
    public final TextView tvMin4;

    @NonNull
    public final TextView tvMin5;

    /**
     * Bound from tv_other, which is looked up after the five tv_min views and before tv_title.
     */
    @NonNull
    public final TextView tvOther;

    @NonNull
    public final TextView tvTitle;

    /**
     * Private, so a binding is made only by bind, after all sixteen children have been found.
     */
    private DialogOrderAcceptCollectionBinding(@NonNull RelativeLayout rootView,
                                               @NonNull EditText edtOrdertime, @NonNull FrameLayout frTitle,
                                               @NonNull ImageView imgBack, @NonNull TextView orderTimeTv,
                                               @NonNull ScrollView scrollView,
                                               @NonNull LinearLayout timeSlotsLy1,
                                               @NonNull LinearLayout timeSlotsLy2,
                                               @NonNull TextView titleDialogTv, @NonNull Button tvAccept,
                                               @NonNull TextView tvMin1, @NonNull TextView tvMin2,
                                               @NonNull TextView tvMin3, @NonNull TextView tvMin4,
                                               @NonNull TextView tvMin5, @NonNull TextView tvOther,
                                               @NonNull TextView tvTitle) {
        this.rootView = rootView;
        this.edtOrdertime = edtOrdertime;
        this.frTitle = frTitle;
        this.imgBack = imgBack;
        this.orderTimeTv = orderTimeTv;
        this.scrollView = scrollView;
        this.timeSlotsLy1 = timeSlotsLy1;
        this.timeSlotsLy2 = timeSlotsLy2;
        this.titleDialogTv = titleDialogTv;
        this.tvAccept = tvAccept;
        this.tvMin1 = tvMin1;
        this.tvMin2 = tvMin2;
        this.tvMin3 = tvMin3;
        this.tvMin4 = tvMin4;
        this.tvMin5 = tvMin5;
        this.tvOther = tvOther;
        this.tvTitle = tvTitle;
    }

    @Override
    @NonNull
    public RelativeLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static DialogOrderAcceptCollectionBinding inflate(@NonNull LayoutInflater inflater) {
        // No parent and no attaching; the root's XML layout parameters are then not applied
        // against any container.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static DialogOrderAcceptCollectionBinding inflate(@NonNull LayoutInflater inflater,
                                                             @Nullable ViewGroup parent, boolean attachToParent) {
        // The only difference from DialogOrderAcceptBinding's inflate is the layout resource;
        // attaching is still left to the code below.
        View root = inflater.inflate(R.layout.dialog_order_accept_collection, parent, false);
        if (attachToParent) {
            // Throws NullPointerException if attachToParent is true and parent is null.
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static DialogOrderAcceptCollectionBinding bind(@NonNull View rootView) {
        int id;
        // Each lookup first stores its id, so on a break id holds the failed one. For example, if
        // the first eight children are found but tv_accept is not, the message names tv_accept and
        // tv_min1 onward are not searched.
        missingId:
        {
            id = R.id.edt_ordertime;
            // The assignment casts findViewById's result to the declared type, so a view of the
            // wrong type throws ClassCastException before the null check.
            EditText edtOrdertime = rootView.findViewById(id);
            if (edtOrdertime == null) {
                break missingId;
            }

            id = R.id.fr_title;
            FrameLayout frTitle = rootView.findViewById(id);
            if (frTitle == null) {
                break missingId;
            }

            id = R.id.img_back;
            ImageView imgBack = rootView.findViewById(id);
            if (imgBack == null) {
                break missingId;
            }

            id = R.id.order_time_tv;
            TextView orderTimeTv = rootView.findViewById(id);
            if (orderTimeTv == null) {
                break missingId;
            }

            id = R.id.scrollView;
            ScrollView scrollView = rootView.findViewById(id);
            if (scrollView == null) {
                break missingId;
            }

            id = R.id.time_slots_ly_1;
            LinearLayout timeSlotsLy1 = rootView.findViewById(id);
            if (timeSlotsLy1 == null) {
                break missingId;
            }

            id = R.id.time_slots_ly_2;
            LinearLayout timeSlotsLy2 = rootView.findViewById(id);
            if (timeSlotsLy2 == null) {
                break missingId;
            }

            id = R.id.title_dialog_tv;
            TextView titleDialogTv = rootView.findViewById(id);
            if (titleDialogTv == null) {
                break missingId;
            }

            id = R.id.tv_accept;
            Button tvAccept = rootView.findViewById(id);
            if (tvAccept == null) {
                break missingId;
            }

            id = R.id.tv_min1;
            TextView tvMin1 = rootView.findViewById(id);
            if (tvMin1 == null) {
                break missingId;
            }

            id = R.id.tv_min2;
            TextView tvMin2 = rootView.findViewById(id);
            if (tvMin2 == null) {
                break missingId;
            }

            id = R.id.tv_min3;
            TextView tvMin3 = rootView.findViewById(id);
            if (tvMin3 == null) {
                break missingId;
            }

            id = R.id.tv_min4;
            TextView tvMin4 = rootView.findViewById(id);
            if (tvMin4 == null) {
                break missingId;
            }

            id = R.id.tv_min5;
            TextView tvMin5 = rootView.findViewById(id);
            if (tvMin5 == null) {
                break missingId;
            }

            id = R.id.tv_other;
            TextView tvOther = rootView.findViewById(id);
            if (tvOther == null) {
                break missingId;
            }

            id = R.id.tv_title;
            TextView tvTitle = rootView.findViewById(id);
            if (tvTitle == null) {
                break missingId;
            }

            // The cast requires the view passed to bind to be a RelativeLayout; any other root
            // fails here even with all children present.
            return new DialogOrderAcceptCollectionBinding((RelativeLayout) rootView, edtOrdertime,
                    frTitle, imgBack, orderTimeTv, scrollView, timeSlotsLy1, timeSlotsLy2,
                    titleDialogTv, tvAccept, tvMin1, tvMin2, tvMin3, tvMin4, tvMin5, tvOther,
                    tvTitle);
        }
        // Reached only by a break; getResourceName gives a package:id/entry style name for the
        // exception message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
