/*
 * Wraps the dialog_change_language layout so callers can reach its RecyclerView and title TextView
 * as typed, final fields instead of calling findViewById themselves. Both inflate overloads end in
 * bind. bind looks up each required child by id and either builds the binding or throws, naming
 * the first id it could not find. A caller therefore gets either a fully populated binding or an
 * exception, never one with null fields.
 */
package com.norlarex.orderconfirmation.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.norlarex.orderconfirmation.R;

public final class DialogChangeLanguageBinding implements ViewBinding {
    @NonNull
    private final RelativeLayout rootView;

    @NonNull
    public final RecyclerView recyclerView;

    @NonNull
    public final TextView title;

    /**
     * Private, so an instance exists only after bind has found every required child; the fields
     * are never null.
     */
    private DialogChangeLanguageBinding(@NonNull RelativeLayout rootView,
                                        @NonNull RecyclerView recyclerView, @NonNull TextView title) {
        this.rootView = rootView;
        this.recyclerView = recyclerView;
        this.title = title;
    }

    @Override
    @NonNull
    public RelativeLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static DialogChangeLanguageBinding inflate(@NonNull LayoutInflater inflater) {
        // With no parent, LayoutInflater has no parent to resolve the root's layout_width and
        // layout_height against, and nothing is attached.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static DialogChangeLanguageBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // The inflater is always told not to attach, so the parent only supplies layout parameters
        // for the root; attaching, if asked for, happens by hand below.
        View root = inflater.inflate(R.layout.dialog_change_language, parent, false);
        if (attachToParent) {
            // Needs a non-null parent whenever attachToParent is true.
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static DialogChangeLanguageBinding bind(@NonNull View rootView) {
        int id;
        // id is reassigned just before each lookup, so a break leaves it holding the id that
        // failed. For example, if recyclerView is found but title is not, id is R.id.title when
        // the throw below runs.
        missingId:
        {
            id = R.id.recyclerView;
            RecyclerView recyclerView = rootView.findViewById(id);
            if (recyclerView == null) {
                break missingId;
            }

            id = R.id.title;
            TextView title = rootView.findViewById(id);
            if (title == null) {
                break missingId;
            }

            // The cast throws ClassCastException if the view passed to bind is not a
            // RelativeLayout.
            return new DialogChangeLanguageBinding((RelativeLayout) rootView, recyclerView, title);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
