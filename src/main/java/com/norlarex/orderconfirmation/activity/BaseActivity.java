package com.norlarex.orderconfirmation.activity;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.IdRes;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.navigation.NavigationView;
import com.norlarex.orderconfirmation.ui.auth.AuthActivity;

/**
 * Common base of the app's activities: moving between the login and the main screen, and the
 * drawer footer.
 */
public class BaseActivity extends AppCompatActivity {

    /**
     * Opens the main screen as the only activity of a fresh task and closes this one.
     */
    public void startMainActivity() {
        Intent intent = new Intent(this, MainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        finish();
    }

    /**
     * Opens the login screen as the only activity of a fresh task and closes this one, so back
     * cannot return to a signed-out main screen.
     */
    public void startAuthActivity() {
        Intent intent = new Intent(this, AuthActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        finish();
    }

    /**
     * Gives the drawer's menu list a top margin and a bottom margin as tall as the footer view
     * (e.g. the version label pinned to the drawer's bottom), so the last menu items can scroll
     * above the footer instead of under it. The bottom margin follows the footer's height whenever
     * it is laid out again.
     *
     * @param navigationView the drawer
     * @param topMargin      top margin of the menu list, in pixels
     * @param footerViewId   id of the footer view; without such a view only the top margin is set
     */
    public void setNavRecyclerMargins(NavigationView navigationView, int topMargin, @IdRes int footerViewId) {
        if (navigationView == null) {
            return;
        }

        // The menu list is NavigationView's internal RecyclerView (the header scrolls inside it).
        RecyclerView menuView = null;
        for (int i = 0; i < navigationView.getChildCount(); i++) {
            View child = navigationView.getChildAt(i);
            if (child instanceof RecyclerView) {
                menuView = (RecyclerView) child;
                break;
            }
        }
        if (menuView == null) {
            return;
        }

        View footer = navigationView.findViewById(footerViewId);
        if (footer == null) {
            footer = findViewById(footerViewId);
        }

        RecyclerView finalMenuView = menuView;
        applyMargins(finalMenuView, topMargin, footer != null ? footer.getHeight() : 0);
        if (footer != null) {
            footer.addOnLayoutChangeListener((v, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom) -> {
                if (bottom - top != oldBottom - oldTop) {
                    // Posted, since changing layout params while a layout pass runs is deferred
                    // unreliably.
                    int height = bottom - top;
                    finalMenuView.post(() -> applyMargins(finalMenuView, topMargin, height));
                }
            });
        }
    }

    private void applyMargins(View view, int topMargin, int bottomMargin) {
        ViewGroup.LayoutParams params = view.getLayoutParams();
        if (!(params instanceof ViewGroup.MarginLayoutParams)) {
            return;
        }
        ViewGroup.MarginLayoutParams marginParams = (ViewGroup.MarginLayoutParams) params;
        if (marginParams.topMargin == topMargin && marginParams.bottomMargin == bottomMargin) {
            return;
        }
        marginParams.topMargin = topMargin;
        marginParams.bottomMargin = bottomMargin;
        view.setLayoutParams(marginParams);
    }
}
