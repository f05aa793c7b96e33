/*
 * Binds the device list layout: a LinearLayout root holding a title frame, a no-device text, a
 * ListView of paired devices and its title. inflate loads the layout and passes the root to bind.
 * bind looks each child up in turn and keeps them as final fields, or throws naming the first one
 * missing.
 */
package com.norlarex.orderconfirmation.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.norlarex.orderconfirmation.R;

public final class DeviceListBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final FrameLayout frTitle;

  @NonNull
  public final TextView noDeviceTv;

  @NonNull
  public final ListView pairedDevices;

  @NonNull
  public final TextView titlePairedDevices;

  private DeviceListBinding(@NonNull LinearLayout rootView, @NonNull FrameLayout frTitle,
      @NonNull TextView noDeviceTv, @NonNull ListView pairedDevices,
      @NonNull TextView titlePairedDevices) {
    this.rootView = rootView;
    this.frTitle = frTitle;
    this.noDeviceTv = noDeviceTv;
    this.pairedDevices = pairedDevices;
    this.titlePairedDevices = titlePairedDevices;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DeviceListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DeviceListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated without attaching; addView attaches only on request, which then needs a non-null
    // parent.
    View root = inflater.inflate(R.layout.device_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DeviceListBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing view
    int id;
    missingId: {
      // Order is fr_title, no_deviceTv, paired_devices, title_paired_devices; the first absent
      // view ends the search and is the only one named.
      id = R.id.fr_title;
      FrameLayout frTitle = rootView.findViewById(id);
      if (frTitle == null) {
        break missingId;
      }

      id = R.id.no_deviceTv;
      TextView noDeviceTv = rootView.findViewById(id);
      if (noDeviceTv == null) {
        break missingId;
      }

      id = R.id.paired_devices;
      ListView pairedDevices = rootView.findViewById(id);
      if (pairedDevices == null) {
        break missingId;
      }

      id = R.id.title_paired_devices;
      TextView titlePairedDevices = rootView.findViewById(id);
      if (titlePairedDevices == null) {
        break missingId;
      }

      // The root is cast to LinearLayout only after all four lookups succeed.
      return new DeviceListBinding((LinearLayout) rootView, frTitle, noDeviceTv, pairedDevices,
          titlePairedDevices);
    }
    // id holds whichever lookup failed last, turned into its package:id/name form.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
