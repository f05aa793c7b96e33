package com.norlarex.orderconfirmation.listener;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * App-wide signal that the user asked to see the new orders (the "see" button of the new-order
 * alert). Whoever shows the orders registers a callback; with nobody registered, newOrders() does
 * nothing.
 */
public class NewOrdersListener {

    public interface Callback {
        void onNewOrders();
    }

    private static NewOrdersListener instance;

    // Copy-on-write, so a callback may unregister itself while the list is being walked.
    private final List<Callback> callbacks = new CopyOnWriteArrayList<>();

    private NewOrdersListener() {
    }

    public static synchronized NewOrdersListener getIntance() {
        if (instance == null) {
            instance = new NewOrdersListener();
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
     * Tells every registered callback, in registration order.
     */
    public void newOrders() {
        for (Callback callback : callbacks) {
            callback.onNewOrders();
        }
    }
}
