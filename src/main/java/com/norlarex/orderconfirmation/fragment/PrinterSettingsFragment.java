/*
 * Settings screen for receipt printing: Bluetooth printer choice and receipt size (not on Sunmi
 * devices), receipt languages, and font sizes (only on Sunmi). Printer data lives in the default
 * SharedPreferences under the keys DeviceAddress, DeviceDisplayName and ReceiptSize, while
 * language and font settings go through App.getPrefs(). Picking a printer starts activities for
 * result on the host activity, and the outcome arrives as a MessageEvent over EventBus. The
 * fragment is registered for those events only between onStart and onStop.
 */
package com.norlarex.orderconfirmation.fragment;

import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.material.slider.Slider;
import com.norlarex.orderconfirmation.App;
import com.norlarex.orderconfirmation.R;
import com.norlarex.orderconfirmation.activity.DeviceListActivity;
import com.norlarex.orderconfirmation.data.local.Prefs;
import com.norlarex.orderconfirmation.databinding.FragmentPrinterSettingsBinding;
import com.norlarex.orderconfirmation.object.MessageEvent;
import com.norlarex.orderconfirmation.print.Printer;

import java.util.ArrayList;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import timber.log.Timber;

public class PrinterSettingsFragment extends BaseFragment {

    private SharedPreferences mPrefs;
    private ArrayList<String> menuLanguages;
    private FragmentPrinterSettingsBinding binding;

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        binding = FragmentPrinterSettingsBinding.inflate(inflater, container, false);

        mPrefs = PreferenceManager.getDefaultSharedPreferences(getActivity());

        // Sunmi devices skip printer selection and receipt size entirely; both containers are
        // hidden.
        if (!App.onSunmi) {
            // Printer settings
            initPrinterSettings();
        } else {
            // Hide printer settings for Sunmi
            binding.selectPrinterContainer.setVisibility(View.GONE);
            binding.lnReceiptSize.setVisibility(View.GONE);
        }

        // Receipt language settings
        initLanguageSettings();

        if (App.onSunmi) {
            // Font size settings
            initFontSettings();
        }
        return binding.getRoot();
    }

    private void initPrinterSettings() {
        String deviceAddress = mPrefs.getString("DeviceAddress", null);
        String deviceDisplayName = mPrefs.getString("DeviceDisplayName", null);
        // A missing ReceiptSize defaults to "58mm"; a stored value other than the two known
        // strings leaves both radio buttons unchecked.
        String receiptSize = mPrefs.getString("ReceiptSize", "58mm");
        binding.rb58mm.setChecked(receiptSize.equals("58mm"));
        binding.rb80mm.setChecked(receiptSize.equals("80mm"));

        if (deviceAddress != null) {
            setSelectedPrinter(deviceDisplayName + " - " + deviceAddress);
        } else {
            setSelectedPrinter(getString(R.string.selected_printer_none));
        }
        binding.selectPrinterBtn.setOnClickListener(v -> onSelectedPrinterTextClicked());

        View.OnClickListener rbClickListener = v -> {
            // Any clicked button other than rb58mm is saved as "80mm".
            boolean rb58Checked = v == binding.rb58mm;
            mPrefs.edit().putString("ReceiptSize", rb58Checked ? "58mm" : "80mm").apply();
        };

        binding.rb58mm.setOnClickListener(rbClickListener);
        binding.rb80mm.setOnClickListener(rbClickListener);
        // The receipt-size row is shown only once a printer address is stored.
        binding.lnReceiptSize.setVisibility(deviceAddress != null ? View.VISIBLE : View.GONE);

        // Clearing removes all three printer keys, and checking rb58mm matches the "58mm" default
        // that initPrinterSettings falls back to.
        binding.btnClearSettings.setOnClickListener(view -> {
            setSelectedPrinter(getString(R.string.selected_printer_none));
            binding.lnReceiptSize.setVisibility(View.GONE);
            binding.rb58mm.setChecked(true);
            mPrefs.edit()
                    .remove("DeviceAddress")
                    .remove("DeviceDisplayName")
                    .remove("ReceiptSize")
                    .apply();
        });
    }

    private void initLanguageSettings() {
        Prefs prefs = App.getPrefs();
        menuLanguages = prefs.getMenuLanguages();

        // Language options appear only when the menu has at least two languages. The view tags
        // hold indices into menuLanguages, and the closing saveLanguageSettings call both renders
        // the labels and writes the current values back at once.
        if (menuLanguages.size() < 2) {
            binding.languagesContainer.setVisibility(View.GONE);

        } else {
            binding.languagesContainer.setVisibility(View.VISIBLE);
            binding.langTv1.setTag(prefs.getReceiptLang1());
            binding.langTv2.setTag(prefs.getReceiptLang2());
            binding.langSwitch2.setChecked(prefs.getIsReceiptLanguage2Checked());

            binding.langSwitch2.setOnCheckedChangeListener((buttonView, isChecked) -> saveLanguageSettings());

            binding.langSwapBtn.setOnClickListener(view -> {
                // Swaps the two indices, e.g. tags 0 and 1 become 1 and 0, then relabels and
                // saves. Tags are stored as ints, so the casts depend on the prefs returning ints.
                int lang1 = (int) binding.langTv1.getTag();
                binding.langTv1.setTag(binding.langTv2.getTag());
                binding.langTv2.setTag(lang1);
                saveLanguageSettings();
            });

            saveLanguageSettings();
        }
    }

    /**
     * Labels read "1 <language>" and "2 <language>"; each stored index must lie within
     * menuLanguages or get throws.
     */
    private void saveLanguageSettings() {
        int lang1 = (int) binding.langTv1.getTag();
        int lang2 = (int) binding.langTv2.getTag();

        binding.langTv1.setText(String.format("1 %s", getDisplayLanguage(menuLanguages.get(lang1))));
        binding.langTv2.setText(String.format("2 %s", getDisplayLanguage(menuLanguages.get(lang2))));

        App.getPrefs().setReceiptLang1(lang1);
        App.getPrefs().setReceiptLang2(lang2);
        App.getPrefs().setIsReceiptLanguage2Checked(binding.langSwitch2.isChecked());
    }

    /**
     * The stored sizes are applied before the listeners are attached, and the closing
     * saveFontSettings(false) only refreshes the labels. This way, restoring values does not write
     * them straight back to prefs.
     */
    private void initFontSettings() {
        binding.fontSettingsContainer.setVisibility(View.VISIBLE);
        Slider.OnChangeListener sliderChangeListener = (slider, value, fromUser) -> {
            Timber.tag("Slider").d("%s", value);
            saveFontSettings(true);
        };

        binding.slider1.setValue(App.getPrefs().getSmallFontSize());
        binding.slider2.setValue(App.getPrefs().getMediumFontSize());
        binding.slider3.setValue(App.getPrefs().getBigFontSize());

        binding.slider1.addOnChangeListener(sliderChangeListener);
        binding.slider2.addOnChangeListener(sliderChangeListener);
        binding.slider3.addOnChangeListener(sliderChangeListener);

        binding.resetFontSizeBtn.setOnClickListener(view -> {
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setTitle(R.string.reset_font_settings);

            builder.setPositiveButton(android.R.string.yes, (dialog, which) -> {
                // Reset writes 20, 26 and 30 to the three sliders and then saves them explicitly.
                binding.slider1.setValue(20f);
                binding.slider2.setValue(26f);
                binding.slider3.setValue(30f);
                saveFontSettings(true);
            });

            builder.setNegativeButton(android.R.string.cancel, null);
            builder.show();
        });

        saveFontSettings(false);
    }

    private void saveFontSettings(boolean updatePrefs) {
        // Labels show each slider value truncated to an int, while prefs receive the raw float.
        binding.fontValueTv1.setText(String.valueOf((int) binding.slider1.getValue()));
        binding.fontValueTv2.setText(String.valueOf((int) binding.slider2.getValue()));
        binding.fontValueTv3.setText(String.valueOf((int) binding.slider3.getValue()));

        if (updatePrefs) {
            App.getPrefs().setSmallFontSize(binding.slider1.getValue());
            App.getPrefs().setMediumFontSize(binding.slider2.getValue());
            App.getPrefs().setBigFontSize(binding.slider3.getValue());
        }
    }

    /**
     * Uses only the part before the first underscore, so "de_AT" becomes "de", named in the
     * device's default locale, e.g. "German" on an English device.
     */
    private String getDisplayLanguage(String lang) {
        String[] parts = lang.split("_");
        Locale locale = new Locale(parts[0]);
        return locale.getDisplayLanguage();
    }

    /**
     * Stops with a toast if there is no Bluetooth adapter, and asks to enable Bluetooth if it is
     * off; the device list opens directly only when Bluetooth is already on.
     */
    private void onSelectedPrinterTextClicked() {
        BluetoothAdapter mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();

        // Device does not support Bluetooth
        if (mBluetoothAdapter == null) {
            toast(R.string.device_not_supported);
            return;
        }

        // When Bluetooth is disabled ask the user to enable it
        if (!mBluetoothAdapter.isEnabled()) {
            Intent enableIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
            // Started on the activity rather than the fragment, so the result is delivered to the
            // activity.
            requireActivity().startActivityForResult(enableIntent, Printer.REQUEST_ENABLE_BT);
            return;
        }

        // Bluetooth is enabled so open devices list
        openDevicesList();
    }

    private void openDevicesList() {
        Intent intent = new Intent(getActivity(), DeviceListActivity.class);
        requireActivity().startActivityForResult(intent, Printer.REQUEST_CONNECT_DEVICE);
    }

    /**
     * Delivered on the main thread, so the views can be updated directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(MessageEvent event) {

        if (event.isDeviceConnected) {
            Bundle extras = event.intent.getExtras();
            String deviceAddress = extras.getString("DeviceAddress");

            // The address format is validated before anything is stored, so a malformed address
            // never replaces the saved printer.
            if (!BluetoothAdapter.checkBluetoothAddress(deviceAddress)) {
                toast("Invalid device address: " + deviceAddress);
                return;
            }

            String deviceDisplayName = extras.getString("DeviceDisplayName");

            setSelectedPrinter(deviceDisplayName + " - " + deviceAddress);
            binding.lnReceiptSize.setVisibility(View.VISIBLE);
            // Saves the device together with the currently checked receipt size, which is 58mm
            // unless the user chose 80mm.
            mPrefs.edit()
                    .putString("DeviceAddress", deviceAddress)
                    .putString("DeviceDisplayName", deviceDisplayName)
                    .putString("ReceiptSize", binding.rb58mm.isChecked() ? "58mm" : "80mm")
                    .apply();

        } else if (event.isBluetoothEnabled) {
            // User has enabled Bluetooth so open devices list
            openDevicesList();
        }
    }

    private void setSelectedPrinter(String text) {
        binding.selectedPrinterTv.setText(String.format(getString(R.string.selected_printer), text));
    }

    /**
     * Unregistering here pairs with the register call in onStart, so events are not delivered
     * while the fragment is stopped.
     */
    @Override
    public void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onStart() {
        super.onStart();
        EventBus.getDefault().register(this);
    }
}
