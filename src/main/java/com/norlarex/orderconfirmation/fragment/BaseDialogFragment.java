package com.norlarex.orderconfirmation.fragment;

import android.content.Context;
import android.widget.Toast;

import androidx.annotation.StringRes;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import com.norlarex.orderconfirmation.App;

/**
 * Common base of the app's dialogs: showing without a state-loss crash, and toasts.
 */
public class BaseDialogFragment extends DialogFragment {

    public BaseDialogFragment() {
        // Required public no-arg constructor
    }

    /**
     * Like show(), but also works after the host saved its state (e.g. a dialog raised by a
     * network reply or the polling loop while the app is in the background). An already added
     * dialog is not added twice.
     */
    public void showAllowingStateLoss(FragmentManager manager, String tag) {
        if (manager == null || isAdded()) {
            return;
        }
        if (!manager.isStateSaved()) {
            show(manager, tag);
        } else {
            manager.beginTransaction()
                    .add(this, tag)
                    .commitAllowingStateLoss();
        }
    }

    protected void toast(@StringRes int resId) {
        showToast(resId, Toast.LENGTH_SHORT);
    }

    protected void toastLong(@StringRes int resId) {
        showToast(resId, Toast.LENGTH_LONG);
    }

    private void showToast(@StringRes int resId, int duration) {
        // Replies can arrive after the dialog went away; the application context still shows the
        // message then.
        Context context = getContext();
        if (context == null) {
            context = App.getInstance();
        }
        if (context != null) {
            Toast.makeText(context, resId, duration).show();
        }
    }
}
