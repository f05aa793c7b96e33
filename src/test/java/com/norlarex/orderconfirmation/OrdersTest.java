/*
 * Robolectric tests of the orders list with its tabs and paging, the order detail dialog, the
 * accept, prep-time, collection and decline dialogs, the new-order alert and the driver-on-the-way
 * dialog. Tests open the main screen with MainScreenTest.openMain and act on views inside dialog
 * fragments. They then read the order back through CustomerOrderService to check what was stored.
 * Dialogs are found by tag across nested fragment managers, because they may be shown from a child
 * fragment. Each click idles the main looper, so the dialog's posted work has run before the next
 * step.
 */
package com.norlarex.orderconfirmation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.google.android.material.tabs.TabLayout;
import com.norlarex.orderconfirmation.activity.MainActivity;
import com.norlarex.orderconfirmation.ui.dialog.OrderDetailDialog;
import com.norlarex.orderconfirmation.ui.dialog.OrderHistoryAcceptCollectionDialog;
import com.norlarex.orderconfirmation.ui.dialog.OrderHistoryAcceptDialog;
import com.norlarex.orderconfirmation.ui.dialog.OrderHistoryAcceptPrepTimeDialog;
import com.norlarex.orderconfirmation.ui.dialog.OrderHistoryDeclineDialog;
import com.selnenix.core.model.CustomerOrder;
import com.selnenix.core.model.Service;
import com.selnenix.core.service.CustomerOrderService;
import com.selnenix.core.service.ServiceService;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.concurrent.atomic.AtomicReference;

/**
 * The orders screen, an order's details, accepting and declining, and the new-order and driver
 * alerts, against the back-end stand-in.
 */
public class OrdersTest extends BackendTest {

    /**
     * Fetches the stored order afresh, so each call sees the latest status.
     */
    private static CustomerOrder order(int id) {
        return await(l -> CustomerOrderService.findById(l, id));
    }

    /**
     * The dialog with that tag, wherever in the screen's fragments it was shown.
     */
    private static Fragment find(FragmentManager fm, String tag) {
        // The manager's own tag is checked first; otherwise each added fragment's child manager is
        // searched in turn, and once a match is found the remaining fragments are skipped.
        Fragment found = fm.findFragmentByTag(tag);
        for (Fragment fragment : fm.getFragments()) {
            if (found == null && fragment.isAdded()) {
                found = find(fragment.getChildFragmentManager(), tag);
            }
        }
        return found;
    }

    private static <T extends DialogFragment> T shown(MainActivity main, String tag) {
        FragmentManager fm = main.getSupportFragmentManager();
        // A found fragment without a view yet cannot take clicks, so the wait also needs getView.
        waitUntil(() -> find(fm, tag) != null && find(fm, tag).getView() != null);
        // The caller picks T; a wrong type surfaces only as a ClassCastException where the result
        // is used.
        @SuppressWarnings("unchecked") T dialog = (T) find(fm, tag);
        return dialog;
    }

    private static void click(DialogFragment dialog, int id) {
        dialog.requireView().findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Waits for an exact row count, so it also waits for a list to shrink after an accept or a
     * decline.
     */
    private static ListView list(MainActivity main, int rows) {
        ListView list = main.findViewById(R.id.listView);
        waitUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == rows);
        return list;
    }

    private static boolean selected(View slot) {
        // A slot counts as selected when its background was inflated from border_box_enable.
        return shadowOf(slot.getBackground()).getCreatedFromResId() == R.drawable.border_box_enable;
    }

    @Test
    public void listShowsTheBranchsOrdersByStatusTab() {
        MainActivity main = MainScreenTest.openMain();
        // Tab 0 has two orders and tab 1 has four; tab 2 has none and shows the empty message.
        list(main, 2);
        assertNotNull(main.ordersFragment);
        TabLayout tabs = main.findViewById(R.id.tab_layout);
        assertEquals(4, tabs.getTabCount());

        tabs.getTabAt(1).select();
        list(main, 4);
        tabs.getTabAt(2).select();
        list(main, 0);
        waitUntil(() -> main.findViewById(R.id.tvNoPendingOrders).getVisibility() == View.VISIBLE);

        // reset must return to the first tab and its two rows.
        main.ordersFragment.reset();
        list(main, 2);
        assertTrue(tabs.getTabAt(0).isSelected());
    }

    @Test
    public void theNextPageLoadsAtTheEndOfTheList() {
        MainActivity main = MainScreenTest.openMain("kiosk", "secret4");
        ((TabLayout) main.findViewById(R.id.tab_layout)).getTabAt(1).select();
        // Scrolling to row 19, the last of a 20-row page, must load one more row.
        list(main, 20).setSelection(19);
        list(main, 21);
    }

    @Test
    public void acceptingFromTheDetailsSendsTheChosenTime() {
        MainActivity main = MainScreenTest.openMain();
        // Row 0 is order 6, as the stored status below shows.
        shadowOf(list(main, 2)).performItemClick(0);
        OrderDetailDialog detail = shown(main, OrderDetailDialog.TAG);
        assertEquals("4 Parkway, London, NW1 7AA", ((TextView) detail.requireView().findViewById(R.id.tv_address)).getText().toString());

        click(detail, R.id.btn_accept);
        OrderHistoryAcceptDialog accept = shown(main, OrderHistoryAcceptDialog.TAG);
        // preselected from the branch's delivery service time, 45 minutes
        assertTrue(selected(accept.requireView().findViewById(R.id.tv_min3)));
        // tv_min1 is stored as 25 Mins, and the accepted order leaves the list with one row.
        click(accept, R.id.tv_min1);
        click(accept, R.id.tv_accept);

        waitUntil(() -> "ACCEPTED".equals(order(6).getOrderConfirmationStatus()));
        assertEquals("25 Mins", order(6).getOrderTime());
        list(main, 1);
    }

    @Test
    public void declineNeedsAReason() {
        MainActivity main = MainScreenTest.openMain();
        // Row 1 is order 7.
        shadowOf(list(main, 2)).performItemClick(1);
        click(shown(main, OrderDetailDialog.TAG), R.id.btn_decline);
        OrderHistoryDeclineDialog decline = shown(main, OrderHistoryDeclineDialog.class.getName());

        // Declining needs a chosen reason, and Other needs text as well; both failures leave the
        // order PENDING.
        click(decline, R.id.tv_decline);
        assertEquals(decline.getString(R.string.toast_please_select_reason), ShadowToast.getTextOfLatestToast());
        click(decline, R.id.tv_other);
        click(decline, R.id.tv_decline);
        assertEquals(decline.getString(R.string.toast_please_enter_reason), ShadowToast.getTextOfLatestToast());
        assertEquals("PENDING", order(7).getOrderConfirmationStatus());

        ((EditText) decline.requireView().findViewById(R.id.edt_reason)).setText("Oven broken");
        click(decline, R.id.tv_decline);
        waitUntil(() -> "REJECTED".equals(order(7).getOrderConfirmationStatus()));
        assertEquals("Oven broken", order(7).getOrderConfirmationStatusMessage());

        // a dialog that the system recreates keeps its order
        FragmentManager fm = main.getSupportFragmentManager();
        // The dialog's state is saved and restored into one built without an order, and it must
        // still decline order 6, so the order travels in the saved state.
        OrderHistoryDeclineDialog first = new OrderHistoryDeclineDialog(order(6));
        first.showNow(fm, "first");
        Fragment.SavedState state = fm.saveFragmentInstanceState(first);
        first.dismiss();
        fm.executePendingTransactions();
        OrderHistoryDeclineDialog recreated = new OrderHistoryDeclineDialog();
        recreated.setInitialSavedState(state);
        recreated.showNow(fm, "recreated");
        click(recreated, R.id.tv_too_busy);
        click(recreated, R.id.tv_decline);
        waitUntil(() -> "REJECTED".equals(order(6).getOrderConfirmationStatus()));
    }

    @Test
    public void thePhoneNumberCallsTheCustomer() {
        MainActivity main = MainScreenTest.openMain();
        // CALL_PHONE is granted, so tapping the number starts an ACTION_CALL with a tel URI.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        shadowOf(list(main, 2)).performItemClick(0);
        click(shown(main, OrderDetailDialog.TAG), R.id.tv_phone);
        Intent call = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel", call.getData().getScheme());
    }

    @Test
    public void collectionSlotsFollowTheServiceTimeAndPreOrdersKeepTheirs() {
        signIn("manager", "secret1");
        // Index 1 is the collection service; a time of 10 makes tv_min2 the preselected slot for
        // the ASAP order 2.
        Service collection = BackendTest.<java.util.List<Service>>await(l -> ServiceService.findServices(l, 1)).get(1);
        collection.setOrderTime(10);
        BackendTest.<Service>await(l -> ServiceService.updateService(l, collection));
        MainActivity main = MainScreenTest.openMain();

        new OrderHistoryAcceptCollectionDialog(order(2)).showAllowingStateLoss(main.getSupportFragmentManager(), "asap");
        assertTrue(selected(shown(main, "asap").requireView().findViewById(R.id.tv_min2)));

        // without an order time the order is taken as fixed-time
        CustomerOrder noTime = order(2);
        noTime.setOrderTime(null);
        new OrderHistoryAcceptCollectionDialog(noTime).showAllowingStateLoss(main.getSupportFragmentManager(), "no time");
        assertEquals(View.VISIBLE, shown(main, "no time").requireView().findViewById(R.id.order_time_tv).getVisibility());

        OrderHistoryAcceptCollectionDialog preOrder = new OrderHistoryAcceptCollectionDialog(order(7));
        preOrder.showAllowingStateLoss(main.getSupportFragmentManager(), "pre");
        // Accepting pre-order 7 stores its own date and time followed by Mins, not a chosen slot.
        click(shown(main, "pre"), R.id.tv_accept);
        waitUntil(() -> "ACCEPTED".equals(order(7).getOrderConfirmationStatus()));
        assertEquals("2024-05-22 19:30 Mins", order(7).getOrderTime());
    }

    @Test
    public void prepTimeSlotsStartFromTheOrdersPrepTime() {
        MainActivity main = MainScreenTest.openMain();
        new OrderHistoryAcceptPrepTimeDialog(order(9)).showAllowingStateLoss(main.getSupportFragmentManager(), "set");
        // Order 9's prep time preselects tv_min4.
        assertTrue(selected(shown(main, "set").requireView().findViewById(R.id.tv_min4)));

        OrderHistoryAcceptPrepTimeDialog none = new OrderHistoryAcceptPrepTimeDialog(order(6));
        none.showAllowingStateLoss(main.getSupportFragmentManager(), "none");
        // Order 6 has no prep time; choosing tv_min2 stores 10.
        click(shown(main, "none"), R.id.tv_min2);
        click(none, R.id.tv_accept);
        waitUntil(() -> "10".equals(order(6).getPrepTime()));

        new OrderHistoryAcceptPrepTimeDialog(order(7)).showAllowingStateLoss(main.getSupportFragmentManager(), "pre");
        // Pre-order 7 is accepted directly from the prep-time dialog.
        click(shown(main, "pre"), R.id.tv_accept);
        waitUntil(() -> "ACCEPTED".equals(order(7).getOrderConfirmationStatus()));
    }

    @Test
    public void aNewPendingOrderIsAnnouncedOnce() {
        MainActivity main = MainScreenTest.openMain();
        // Five seconds of polling raise the new-order alert, and tab 3 lists the one new order.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        DialogFragment alert = shown(main, "new_order");
        ((TabLayout) main.findViewById(R.id.tab_layout)).getTabAt(3).select();
        list(main, 1);

        // See leaves a two-row list and records order 7 as the last announced; 40 more seconds
        // must not raise the alert again.
        click(alert, R.id.btn_see);
        list(main, 2);
        assertEquals(7, main.lastCustomerOrderId);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(40));
        assertNull(find(main.getSupportFragmentManager(), "new_order"));
    }

    @Test
    public void aDriverOnTheWayIsShownOnceAndAcknowledged() {
        MainActivity main = MainScreenTest.openMain();
        // After 25 seconds, the driver dialog is the one shown dialog that has a tv_ok view.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(25));
        AtomicReference<Dialog> shown = new AtomicReference<>();
        waitUntil(() -> {
            ShadowDialog.getShownDialogs().stream().filter(d -> d.findViewById(R.id.tv_ok) != null).findFirst().ifPresent(shown::set);
            return shown.get() != null;
        });
        Dialog driver = shown.get();
        assertEquals("Order #1", ((TextView) driver.findViewById(R.id.tv_order_id)).getText().toString());
        // one tax row, however many items
        assertEquals(1, ((LinearLayout) driver.findViewById(R.id.ln_container)).getChildCount());

        // OK marks order 1's driver notification as completed, and the activity stays the current
        // instance.
        driver.findViewById(R.id.tv_ok).performClick();
        waitUntil(() -> "DRIVER_NOTIFICATION_COMPLETED".equals(order(1).getDriverToStoreNotificationStatus()));
        assertSame(main, MainActivity.getInstance());
    }
}
