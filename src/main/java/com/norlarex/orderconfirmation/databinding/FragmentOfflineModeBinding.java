/*
 * Holds typed references to the views of the offline-mode layout, so callers do not repeat
 * lookups. A caller gets an instance from inflate, which builds the layout and passes its root to
 * bind, or calls bind on a root inflated elsewhere. bind resolves each required child by id and
 * throws a NullPointerException naming the first one it cannot find. Only when every child is
 * found does it call the private constructor, which stores them in public final fields. The root
 * also serves as lnContainer, so both fields refer to the same LinearLayout.
 */
package com.norlarex.orderconfirmation.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;
import androidx.viewbinding.ViewBinding;

import com.norlarex.orderconfirmation.R;

/**
 * Instances do not change after construction: every view field is final and is set once in the
 * constructor.
 */
public final class FragmentOfflineModeBinding implements ViewBinding {
  /**
   * Kept private and exposed only through getRoot, which is what the ViewBinding interface
   * requires.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Spinner branchSpinner;

  @NonNull
  public final LinearLayout collectionLayout;

  @NonNull
  public final Spinner collectionSpinner;

  @NonNull
  public final SwitchCompat collectionSwitchASAP;

  @NonNull
  public final SwitchCompat collectionSwitchCompat;

  @NonNull
  public final LinearLayout deliveryLayout;

  @NonNull
  public final Spinner deliverySpinner;

  @NonNull
  public final SwitchCompat deliverySwitchASAP;

  @NonNull
  public final SwitchCompat deliverySwitchCompat;

  /**
   * Not looked up by id: bind casts the root view itself into this field, so it is the object
   * getRoot returns.
   */
  @NonNull
  public final LinearLayout lnContainer;

  @NonNull
  public final TextView noServicesTextView;

  @NonNull
  public final Button saveButton;

  @NonNull
  public final TextView tvOrderCollection;

  @NonNull
  public final TextView tvOrderDelivery;

  @NonNull
  public final TextView tvOrderTime;

  @NonNull
  public final View vSeparator;

  /**
   * Private, so every instance comes from bind, which has already checked each argument for null.
   */
  private FragmentOfflineModeBinding(@NonNull LinearLayout rootView, @NonNull Spinner branchSpinner,
      @NonNull LinearLayout collectionLayout, @NonNull Spinner collectionSpinner,
      @NonNull SwitchCompat collectionSwitchASAP, @NonNull SwitchCompat collectionSwitchCompat,
      @NonNull LinearLayout deliveryLayout, @NonNull Spinner deliverySpinner,
      @NonNull SwitchCompat deliverySwitchASAP, @NonNull SwitchCompat deliverySwitchCompat,
      @NonNull LinearLayout lnContainer, @NonNull TextView noServicesTextView,
      @NonNull Button saveButton, @NonNull TextView tvOrderCollection,
      @NonNull TextView tvOrderDelivery, @NonNull TextView tvOrderTime, @NonNull View vSeparator) {
    this.rootView = rootView;
    this.branchSpinner = branchSpinner;
    this.collectionLayout = collectionLayout;
    this.collectionSpinner = collectionSpinner;
    this.collectionSwitchASAP = collectionSwitchASAP;
    this.collectionSwitchCompat = collectionSwitchCompat;
    this.deliveryLayout = deliveryLayout;
    this.deliverySpinner = deliverySpinner;
    this.deliverySwitchASAP = deliverySwitchASAP;
    this.deliverySwitchCompat = deliverySwitchCompat;
    this.lnContainer = lnContainer;
    this.noServicesTextView = noServicesTextView;
    this.saveButton = saveButton;
    this.tvOrderCollection = tvOrderCollection;
    this.tvOrderDelivery = tvOrderDelivery;
    this.tvOrderTime = tvOrderTime;
    this.vSeparator = vSeparator;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent, so the root gets no layout params from a container and is not
   * attached to anything.
   */
  @NonNull
  public static FragmentOfflineModeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentOfflineModeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attachToRoot false lets the inflater build layout params that suit the
    // parent without adding the view yet. The add is then done by hand below.
    View root = inflater.inflate(R.layout.fragment_offline_mode, parent, false);
    // When attachToParent is true, parent must be non-null, because addView is called on it
    // directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * The root must be a LinearLayout; the cast for lnContainer and the one in the constructor call
   * throw ClassCastException otherwise.
   */
  @NonNull
  public static FragmentOfflineModeBinding bind(@NonNull View rootView) {
    // Holds the id of the lookup in progress, so that after a break it still names the view that
    // was not found.
    int id;
    // A labelled block gives failures one exit: each null result breaks out to the error path
    // after the block and skips the constructor call.
    missingId: {
      id = R.id.branchSpinner;
      // findViewById searches the root and its descendants. Its generic result is cast to Spinner
      // at this assignment, so a view with this id but of another class fails here with
      // ClassCastException instead of returning null.
      Spinner branchSpinner = rootView.findViewById(id);
      if (branchSpinner == null) {
        break missingId;
      }

      id = R.id.collectionLayout;
      LinearLayout collectionLayout = rootView.findViewById(id);
      if (collectionLayout == null) {
        break missingId;
      }

      id = R.id.collectionSpinner;
      Spinner collectionSpinner = rootView.findViewById(id);
      if (collectionSpinner == null) {
        break missingId;
      }

      id = R.id.collectionSwitchASAP;
      SwitchCompat collectionSwitchASAP = rootView.findViewById(id);
      if (collectionSwitchASAP == null) {
        break missingId;
      }

      id = R.id.collectionSwitchCompat;
      SwitchCompat collectionSwitchCompat = rootView.findViewById(id);
      if (collectionSwitchCompat == null) {
        break missingId;
      }

      id = R.id.deliveryLayout;
      LinearLayout deliveryLayout = rootView.findViewById(id);
      if (deliveryLayout == null) {
        break missingId;
      }

      id = R.id.deliverySpinner;
      Spinner deliverySpinner = rootView.findViewById(id);
      if (deliverySpinner == null) {
        break missingId;
      }

      id = R.id.deliverySwitchASAP;
      SwitchCompat deliverySwitchASAP = rootView.findViewById(id);
      if (deliverySwitchASAP == null) {
        break missingId;
      }

      id = R.id.deliverySwitchCompat;
      SwitchCompat deliverySwitchCompat = rootView.findViewById(id);
      if (deliverySwitchCompat == null) {
        break missingId;
      }

      // No id is assigned here, and none is needed, because nothing breaks before the next id
      // assignment.
      LinearLayout lnContainer = (LinearLayout) rootView;

      id = R.id.noServicesTextView;
      TextView noServicesTextView = rootView.findViewById(id);
      if (noServicesTextView == null) {
        break missingId;
      }

      id = R.id.saveButton;
      Button saveButton = rootView.findViewById(id);
      if (saveButton == null) {
        break missingId;
      }

      id = R.id.tv_order_collection;
      TextView tvOrderCollection = rootView.findViewById(id);
      if (tvOrderCollection == null) {
        break missingId;
      }

      id = R.id.tv_order_delivery;
      TextView tvOrderDelivery = rootView.findViewById(id);
      if (tvOrderDelivery == null) {
        break missingId;
      }

      id = R.id.tv_order_time;
      TextView tvOrderTime = rootView.findViewById(id);
      if (tvOrderTime == null) {
        break missingId;
      }

      id = R.id.v_separator;
      View vSeparator = rootView.findViewById(id);
      if (vSeparator == null) {
        break missingId;
      }

      // Reached only when every lookup has succeeded; the cast of rootView to LinearLayout here
      // matches the earlier one for lnContainer.
      return new FragmentOfflineModeBinding((LinearLayout) rootView, branchSpinner,
          collectionLayout, collectionSpinner, collectionSwitchASAP, collectionSwitchCompat,
          deliveryLayout, deliverySpinner, deliverySwitchASAP, deliverySwitchCompat, lnContainer,
          noServicesTextView, saveButton, tvOrderCollection, tvOrderDelivery, tvOrderTime,
          vSeparator);
    }
    // Example: if the layout lacks deliverySpinner, the lookups through deliveryLayout succeed and
    // id still equals R.id.deliverySpinner at the break. The message then ends with that view's
    // full resource name, of the form package:id/deliverySpinner.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
