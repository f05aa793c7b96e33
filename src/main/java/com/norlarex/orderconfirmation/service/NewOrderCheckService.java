/*
 * Polls the backend for new pending orders and for driver-started tasks, and hands the results to
 * a `MainActivity`. A caller binds, gets the instance through `Binder.getService()`, sets
 * `branch`, `isMultiBranch`, `userId`, `mainActivity` and `appInForeground`, and then calls
 * `startCheck`. The order poll first runs after 5 s and the driver poll after 25 s. Each poll then
 * reposts itself every 40 s on the same `Handler` until `stopCheck` clears the queue.
 * `oldCustomerOrderID` and `mainActivity.lastCustomerOrderId` together decide whether an order
 * counts as new.
 */
package com.norlarex.orderconfirmation.service;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import com.selnenix.core.model.Branch;
import com.selnenix.core.model.CustomerOrder;
import com.selnenix.core.service.CustomerOrderService;
import com.selnenix.core.service.ServiceListener;
import com.norlarex.orderconfirmation.activity.MainActivity;

import java.util.List;

import timber.log.Timber;

public class NewOrderCheckService extends Service {

    /**
     * Set true only in `onStartCommand` and false in `onDestroy`, so a service that is only bound
     * leaves it unchanged.
     */
    public static boolean isRunning;
    private final IBinder mBinder = new Binder();
    private Handler handler;
    /**
     * Starts at -1 so the first order with a non-negative id passes the newer-than check.
     */
    private int oldCustomerOrderID = -1;

    /**
     * When false, a new order updates the stored id and is only logged, with no dialog.
     */
    public boolean appInForeground = true;
    public MainActivity mainActivity;
    public Branch branch;
    public boolean isMultiBranch;
    public Integer userId;

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Timber.d("onStartCommand");
        isRunning = true;
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        isRunning = false;
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        Timber.d("onBind");

        return mBinder;
    }

    /**
     * Each poll reposts itself, so a second call without `stopCheck` in between starts a second
     * pair of polling chains on the same handler.
     */
    public void startCheck() {
        Timber.d("startCheck");
        if (handler == null) {
            handler = new Handler(Looper.myLooper());
        }

        handler.postDelayed(() -> loadCustomerOrders(), 5000);
        handler.postDelayed(() -> loadDriverToStoreNotification(), 25000);
    }

    /**
     * A `null` token removes every pending post, which stops both chains. `oldCustomerOrderID` is
     * kept, so a later `startCheck` does not re-announce orders already seen.
     */
    public void stopCheck() {
        Timber.d("stopCheck");
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
    }

    private void loadCustomerOrders() {
        Integer offset = 0;
        Timber.d("loadCustomerOrders()");
        ServiceListener<List<CustomerOrder>> onLoad = customerOders -> {
            if (customerOders == null) return;

            Timber.d("loadCustomerOrders customerOders: %s", customerOders.size());

            if (!customerOders.isEmpty()) {

                CustomerOrder[] array = new CustomerOrder[customerOders.size()];
                customerOders.toArray(array);

                // Only the last (newest) order is compared. The notice fires only when its id is
                // strictly greater than any seen before, here or by the activity's own check, so an
                // order is announced once.
                int newCustomerOrderID = array[customerOders.size() - 1].getId();

                Timber.d("oldId: %d, newId: %d", oldCustomerOrderID, newCustomerOrderID);

                // Example: if old is -1 and the activity's last id is 12, a newest id of 12 fails
                // the second test and nothing changes. An id of 13 passes both tests, updates both
                // stored ids, and shows the dialog.
                if (newCustomerOrderID > oldCustomerOrderID && (mainActivity == null || newCustomerOrderID > mainActivity.lastCustomerOrderId)) {
                    oldCustomerOrderID = newCustomerOrderID;

                    if (appInForeground) {
                        if (mainActivity != null) {
                            mainActivity.lastCustomerOrderId = newCustomerOrderID;
                            mainActivity.showNewOrderDialog();
                        }
                        Timber.d("Dialog -newCustomerOrderID: %d", newCustomerOrderID);
                    } else {
                        Timber.d("Push Notification -newCustomerOrderID: %d", newCustomerOrderID);
                    }
                }
            }
        };

        String status = "PENDING";
        Timber.d("loadCustomerOrders offset: %d, status:%s", offset, status);
        // In multi-branch mode the query filters by `userId`; otherwise it filters by branch id,
        // so `branch` must be set first. It asks for offset 0, up to 100 orders, with status
        // `PENDING`.
        CustomerOrderService.findCustomerOrders(onLoad, offset, 100, isMultiBranch ? null : branch.getId(), isMultiBranch ? userId : null, null, status, null, null, null, "orderitems");

        // The next poll is posted as soon as the request is issued, whatever the result turns out
        // to be.
        handler.postDelayed(() -> loadCustomerOrders(), 40000);
    }

    private void loadDriverToStoreNotification() {
        // With no branch, or the flag off, no query is made, but the chain still reposts below.
        if (branch != null && branch.getHasDriverToStoreNotificationStatus()) {

            CustomerOrderService.findCustomerOrders(customerOrders -> {
                if (customerOrders != null && !customerOrders.isEmpty()) {

                    CustomerOrder[] array = new CustomerOrder[customerOrders.size()];
                    customerOrders.toArray(array);
                    // Unlike the order poll, this one uses the first element of a one-item page.
                    CustomerOrder customerOrder = array[0];

                    if (mainActivity != null) {
                        mainActivity.showMessagesDriverOnTheWay(customerOrder);
                    }
                }

            }, 0, 1, isMultiBranch ? null : branch.getId(), isMultiBranch ? userId : null, null, null, "DRIVER_STARTED_TASK", null, null, null);
        }

        handler.postDelayed(() -> loadDriverToStoreNotification(), 40000);
    }

    /**
     * Returns the outer instance, so the binding side can set its public fields and call
     * `startCheck` and `stopCheck` directly.
     */
    public class Binder extends android.os.Binder {
        public NewOrderCheckService getService() {
            return NewOrderCheckService.this;
        }
    }
}
