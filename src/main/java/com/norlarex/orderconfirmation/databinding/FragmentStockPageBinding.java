/*
 * Gives typed access to the fragment_stock_page layout: two spinners, a linear progress indicator
 * and a RecyclerView under a RelativeLayout root. inflate creates the tree and forwards it to
 * bind. bind looks up the four views in declaration order and builds the binding only when all are
 * found. At the first missing ID it stops and throws a NullPointerException carrying that ID's
 * resource name.
 */
package com.norlarex.orderconfirmation.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.Spinner;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.progressindicator.LinearProgressIndicator;
import com.norlarex.orderconfirmation.R;

public final class FragmentStockPageBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final Spinner branchSpinner;

  @NonNull
  public final Spinner menuSpinner;

  @NonNull
  public final LinearProgressIndicator progress;

  @NonNull
  public final RecyclerView recyclerView;

  /**
   * branchSpinner and menuSpinner share a type. Swapping them in bind's call would compile, yet
   * bind each field to the other spinner.
   */
  private FragmentStockPageBinding(@NonNull RelativeLayout rootView,
      @NonNull Spinner branchSpinner, @NonNull Spinner menuSpinner,
      @NonNull LinearProgressIndicator progress, @NonNull RecyclerView recyclerView) {
    this.rootView = rootView;
    this.branchSpinner = branchSpinner;
    this.menuSpinner = menuSpinner;
    this.progress = progress;
    this.recyclerView = recyclerView;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentStockPageBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentStockPageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach stays false so the layout root, not parent, is returned and bound. parent must be
    // non-null when attachToParent is true.
    View root = inflater.inflate(R.layout.fragment_stock_page, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentStockPageBinding bind(@NonNull View rootView) {
    int id;
    // A break jumps to the throw with id still set to the failed lookup. For example, if
    // menuSpinner is missing, branchSpinner is found first, then the break fires with id equal to
    // R.id.menuSpinner.
    missingId: {
      id = R.id.branchSpinner;
      Spinner branchSpinner = rootView.findViewById(id);
      if (branchSpinner == null) {
        break missingId;
      }

      id = R.id.menuSpinner;
      Spinner menuSpinner = rootView.findViewById(id);
      if (menuSpinner == null) {
        break missingId;
      }

      id = R.id.progress;
      LinearProgressIndicator progress = rootView.findViewById(id);
      if (progress == null) {
        break missingId;
      }

      id = R.id.recyclerView;
      RecyclerView recyclerView = rootView.findViewById(id);
      if (recyclerView == null) {
        break missingId;
      }

      return new FragmentStockPageBinding((RelativeLayout) rootView, branchSpinner, menuSpinner,
          progress, recyclerView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
