package com.norlarex.orderconfirmation.activity;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.norlarex.orderconfirmation.R;
import com.norlarex.orderconfirmation.databinding.DeviceListBinding;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import timber.log.Timber;

/**
 * Lists the paired Bluetooth devices to pick a receipt printer from. Picking one finishes with
 * RESULT_OK and the extras EXTRA_DEVICE_ADDRESS and EXTRA_DEVICE_DISPLAY_NAME; back finishes with
 * RESULT_CANCELED. Started for result (1001) by the printer settings and by Printer.
 */
public class DeviceListActivity extends BaseActivity {

    /**
     * Same keys as Printer.DEVICE_ADDRESS and Printer.DEVICE_DISPLAY_NAME, which MainActivity
     * forwards to the printer subscribers.
     */
    public static final String EXTRA_DEVICE_ADDRESS = "DeviceAddress";
    public static final String EXTRA_DEVICE_DISPLAY_NAME = "DeviceDisplayName";

    private static final int REQUEST_BLUETOOTH_CONNECT = 1;

    private DeviceListBinding binding;
    private final List<BluetoothDevice> devices = new ArrayList<>();
    private ArrayAdapter<String> adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = DeviceListBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());

        // Leaving without a pick counts as cancelled.
        setResult(RESULT_CANCELED);

        adapter = new ArrayAdapter<>(this, R.layout.device_name);
        binding.pairedDevices.setAdapter(adapter);
        binding.pairedDevices.setOnItemClickListener((parent, view, position, id) -> {
            if (position >= 0 && position < devices.size()) {
                returnDevice(devices.get(position));
            }
        });

        // From Android 12 on, reading the paired devices needs the BLUETOOTH_CONNECT grant.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S
                && ContextCompat.checkSelfPermission(this, Manifest.permission.BLUETOOTH_CONNECT) != PackageManager.PERMISSION_GRANTED) {
            showDevices();
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.BLUETOOTH_CONNECT}, REQUEST_BLUETOOTH_CONNECT);
        } else {
            loadPairedDevices();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == REQUEST_BLUETOOTH_CONNECT) {
            loadPairedDevices();
        }
    }

    private void loadPairedDevices() {
        devices.clear();
        BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        if (bluetoothAdapter != null) {
            try {
                Set<BluetoothDevice> bondedDevices = bluetoothAdapter.getBondedDevices();
                if (bondedDevices != null) {
                    devices.addAll(bondedDevices);
                }
            } catch (SecurityException e) {
                Timber.e(e, "No permission to read the paired devices");
            }
        }
        showDevices();
    }

    private void showDevices() {
        adapter.clear();
        for (BluetoothDevice device : devices) {
            // Name over address; a device without a name shows its address once.
            String name = getDisplayName(device);
            adapter.add(name.equals(device.getAddress()) ? name : name + "\n" + device.getAddress());
        }
        adapter.notifyDataSetChanged();

        boolean hasDevices = !devices.isEmpty();
        binding.titlePairedDevices.setVisibility(hasDevices ? View.VISIBLE : View.GONE);
        binding.pairedDevices.setVisibility(hasDevices ? View.VISIBLE : View.GONE);
        binding.noDeviceTv.setVisibility(hasDevices ? View.GONE : View.VISIBLE);
    }

    private void returnDevice(BluetoothDevice device) {
        Intent data = new Intent();
        data.putExtra(EXTRA_DEVICE_ADDRESS, device.getAddress());
        data.putExtra(EXTRA_DEVICE_DISPLAY_NAME, getDisplayName(device));
        setResult(RESULT_OK, data);
        finish();
    }

    /**
     * The device's name, or its address when the name is unknown or cannot be read.
     */
    private String getDisplayName(BluetoothDevice device) {
        String name = null;
        try {
            name = device.getName();
        } catch (SecurityException e) {
            Timber.e(e, "No permission to read the device name");
        }
        return name != null && !name.trim().isEmpty() ? name : device.getAddress();
    }
}
