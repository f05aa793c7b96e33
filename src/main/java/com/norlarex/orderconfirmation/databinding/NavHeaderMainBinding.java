/*
 * Binds the nav_header_main layout, a LinearLayout root with two TextView children, which are
 * reachable through typed fields after inflate or bind. The root is exposed publicly as lnHeader
 * and privately as rootView through getRoot.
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

public final class NavHeaderMainBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout lnHeader;

  @NonNull
  public final TextView tvBranch;

  @NonNull
  public final TextView tvName;

  private NavHeaderMainBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout lnHeader,
      @NonNull TextView tvBranch, @NonNull TextView tvName) {
    this.rootView = rootView;
    this.lnHeader = lnHeader;
    this.tvBranch = tvBranch;
    this.tvName = tvName;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static NavHeaderMainBinding inflate(@NonNull LayoutInflater inflater) {
    // Unattached inflate with no parent, equivalent to passing null and false to the
    // three-argument form.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static NavHeaderMainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.nav_header_main, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static NavHeaderMainBinding bind(@NonNull View rootView) {
    // Cast up front, so a root that is not a LinearLayout fails with ClassCastException before
    // tv_branch or tv_name is looked up.
    LinearLayout lnHeader = (LinearLayout) rootView;

    int id;
    // tv_branch is checked before tv_name, so if both are absent the message names tv_branch only.
    missingId: {
      id = R.id.tv_branch;
      TextView tvBranch = rootView.findViewById(id);
      if (tvBranch == null) {
        break missingId;
      }

      id = R.id.tv_name;
      TextView tvName = rootView.findViewById(id);
      if (tvName == null) {
        break missingId;
      }

      return new NavHeaderMainBinding((LinearLayout) rootView, lnHeader, tvBranch, tvName);
    }
    // Only reached through a break, when id is the resource of the child that was not found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
