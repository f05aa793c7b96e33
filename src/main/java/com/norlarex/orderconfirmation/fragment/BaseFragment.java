package com.norlarex.orderconfirmation.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.fragment.app.Fragment;

/**
 * Common base of the app's fragments: toasts, hiding the keyboard and the onLayout() hook.
 */
public class BaseFragment extends Fragment {

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // onLayout() runs once, on the first layout pass of this view. By then the activity has
        // finished its own setup and the navigation listener (which clears the shared tab bar) has
        // run, so screens can safely take over the activity's tab bar there.
        view.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                view.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                // The view may already be gone (or replaced) when the pass comes.
                if (isAdded() && getView() == view) {
                    onLayout();
                }
            }
        });
    }

    /**
     * Called once per created view, after its first layout pass. Empty by default.
     */
    protected void onLayout() {
        // Nothing to do here
    }

    protected void toast(@StringRes int resId) {
        Context context = getContext();
        if (context != null) {
            Toast.makeText(context, resId, Toast.LENGTH_SHORT).show();
        }
    }

    protected void toast(String message) {
        Context context = getContext();
        if (context != null && message != null) {
            Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Hides the soft keyboard, whichever view of the screen holds it.
     */
    protected void hideKeyboard() {
        Activity activity = getActivity();
        if (activity == null) {
            return;
        }
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm == null) {
            return;
        }
        View focused = activity.getCurrentFocus();
        View target = focused != null ? focused : getView();
        if (target != null) {
            imm.hideSoftInputFromWindow(target.getWindowToken(), 0);
        }
    }
}
