/*
 * Gives typed access to the required children of the dialog_new_order layout, whose root is a
 * LinearLayout. inflate builds the view tree from the layout resource and hands it to bind. bind
 * checks the children in a fixed order and throws NullPointerException with the resource name of
 * the first one it cannot find. getRoot returns the same view that bind was given, so adding
 * getRoot() to a window or dialog shows exactly the views these fields point to.
 */
package com.norlarex.orderconfirmation.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.norlarex.orderconfirmation.R;

public final class DialogNewOrderBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final Button btnSee;

    @NonNull
    public final FrameLayout frTitle;

    @NonNull
    public final ImageView imgBack;

    @NonNull
    public final TextView tvTitle;

    /**
     * Private, so instances come only from bind, after all four lookups have returned non-null
     * views.
     */
    private DialogNewOrderBinding(@NonNull LinearLayout rootView, @NonNull Button btnSee,
                                  @NonNull FrameLayout frTitle, @NonNull ImageView imgBack, @NonNull TextView tvTitle) {
        this.rootView = rootView;
        this.btnSee = btnSee;
        this.frTitle = frTitle;
        this.imgBack = imgBack;
        this.tvTitle = tvTitle;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static DialogNewOrderBinding inflate(@NonNull LayoutInflater inflater) {
        // Shorthand for no parent and no attaching; the root's own layout parameters from the XML
        // are then not applied against any parent.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static DialogNewOrderBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // attachToParent is not passed to the inflater, so the returned view is always the layout
        // root rather than the parent, which bind needs.
        View root = inflater.inflate(R.layout.dialog_new_order, parent, false);
        if (attachToParent) {
            // Throws NullPointerException if attachToParent is true but parent is null.
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static DialogNewOrderBinding bind(@NonNull View rootView) {
        int id;
        // The lookups run in the order btn_see, fr_title, img_back, tv_title, and id always holds
        // the one most recently tried. A break therefore reports the first absent view in that
        // order.
        missingId:
        {
            id = R.id.btn_see;
            // findViewById searches the root and its descendants. The declared type is enforced by
            // a cast, so a view with this id that is not a Button throws ClassCastException here
            // instead of returning null.
            Button btnSee = rootView.findViewById(id);
            if (btnSee == null) {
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

            id = R.id.tv_title;
            TextView tvTitle = rootView.findViewById(id);
            if (tvTitle == null) {
                break missingId;
            }

            // The cast requires the root to be a LinearLayout.
            return new DialogNewOrderBinding((LinearLayout) rootView, btnSee, frTitle, imgBack,
                    tvTitle);
        }
        // getResourceName turns the numeric id into a readable name of the form package:id/entry,
        // so the exception message shows which layout id is absent.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
