/*
 * Binds the splash layout, whose root RelativeLayout is itself the only exposed view, so bind
 * needs no child lookups.
 */
package com.norlarex.orderconfirmation.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.norlarex.orderconfirmation.R;

public final class ActivitySplashBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  /**
   * lnSplash refers to the root itself.
   */
  @NonNull
  public final RelativeLayout lnSplash;

  private ActivitySplashBinding(@NonNull RelativeLayout rootView,
      @NonNull RelativeLayout lnSplash) {
    this.rootView = rootView;
    this.lnSplash = lnSplash;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivitySplashBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivitySplashBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is left to addView so the inflater only borrows the parent's layout params;
    // attachToParent true needs a non-null parent.
    View root = inflater.inflate(R.layout.activity_splash, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivitySplashBinding bind(@NonNull View rootView) {
    // Explicit null check, since the @NonNull annotation does not stop Java callers passing null.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    RelativeLayout lnSplash = (RelativeLayout) rootView;

    return new ActivitySplashBinding((RelativeLayout) rootView, lnSplash);
  }
}
