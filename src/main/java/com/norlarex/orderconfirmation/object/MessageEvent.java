package com.norlarex.orderconfirmation.object;

import android.content.Intent;

/**
 * EventBus payload between the activity results (device picker 1001, Bluetooth enable 1002), the
 * accept dialogs and the printer subscribers. Exactly one flag is expected to be set per event.
 */
public class MessageEvent {

    /**
     * The activity result data. Carries the "DeviceAddress" and "DeviceDisplayName" extras after a
     * device was picked; null for an accepted order.
     */
    public Intent intent;

    /**
     * A Bluetooth device was picked in DeviceListActivity.
     */
    public boolean isDeviceConnected;

    /**
     * The user turned Bluetooth on.
     */
    public boolean isBluetoothEnabled;

    /**
     * An order was accepted, so its receipt can be printed.
     */
    public boolean isOrderAccepted;

    public MessageEvent(Intent intent) {
        this.intent = intent;
    }
}
