package com.norlarex.orderconfirmation.listener;

import com.selnenix.core.model.CustomerOrder;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * App-wide signal that an order was changed on the server (accepted, declined, status moved on).
 * The dialogs that change an order call update() with the order fetched again; the orders list and
 * the open order detail register callbacks to refresh themselves. With nobody registered, update()
 * does nothing.
 */
public class UpdateCustomerOrderListener {

    public interface Callback {
        void onCustomerOrderUpdated(CustomerOrder customerOrder);
    }

    private static UpdateCustomerOrderListener instance;

    // Copy-on-write, so a callback may unregister itself while the list is being walked.
    private final List<Callback> callbacks = new CopyOnWriteArrayList<>();

    private UpdateCustomerOrderListener() {
    }

    public static synchronized UpdateCustomerOrderListener getIntance() {
        if (instance == null) {
            instance = new UpdateCustomerOrderListener();
        }
        return instance;
    }

    /**
     * Registers the callback once; registering the same callback again has no effect.
     */
    public void addListener(Callback callback) {
        if (callback != null && !callbacks.contains(callback)) {
            callbacks.add(callback);
        }
    }

    public void removeListener(Callback callback) {
        callbacks.remove(callback);
    }

    /**
     * Hands the updated order to every registered callback, in registration order.
     */
    public void update(CustomerOrder customerOrder) {
        for (Callback callback : callbacks) {
            callback.onCustomerOrderUpdated(customerOrder);
        }
    }
}
