/*
 * Prints a receipt for one CustomerOrder. print() chooses between two printing paths, or shows a
 * toast when neither is available. When AidlUtil reports a connection, print_60_Sunmi builds a
 * list of TableItem rows and passes it to AidlUtil.printTable. Otherwise, if a Bluetooth address
 * is saved in shared preferences, print_60 (receipt size "58mm") or print_80 (any other size)
 * writes CP850 text and font byte sequences to a connected RFCOMM socket. Connecting happens in
 * run() on a worker thread, and mHandler resumes printing on the main thread afterwards. print()
 * must set the lang1/lang2 fields before any layout reads them, and the socket, device and adapter
 * fields are shared between the main thread and the worker threads.
 */
package com.norlarex.orderconfirmation.print;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.widget.Toast;

import com.selnenix.core.model.Branch;
import com.selnenix.core.model.Category;
import com.selnenix.core.model.CustomerOrder;
import com.selnenix.core.model.CustomerOrderAddress;
import com.selnenix.core.model.CustomerOrderAddressField;
import com.selnenix.core.model.CustomerOrderTax;
import com.selnenix.core.model.OrderItem;
import com.selnenix.core.model.OrderItemOption;
import com.selnenix.core.model.Product;
import com.selnenix.core.service.CategoryService;
import com.norlarex.orderconfirmation.App;
import com.norlarex.orderconfirmation.R;
import com.norlarex.orderconfirmation.activity.DeviceListActivity;
import com.norlarex.orderconfirmation.object.MessageEvent;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedList;
import java.util.List;
import java.util.UUID;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import timber.log.Timber;

import static com.norlarex.orderconfirmation.print.TableItem.ALIGN_LEFT;
import static com.norlarex.orderconfirmation.print.TableItem.ALIGN_RIGHT;

/**
 * Implements Runnable so connectToBluetoothDevice can hand this same object to a new Thread. run()
 * then opens the socket that print_60 and print_80 later write to, so connection and printing
 * share one instance's fields.
 */
public class Printer implements Runnable {

    /**
     * Service record UUID passed to createRfcommSocketToServiceRecord in run(). The printer must
     * expose a matching service for connect() to succeed.
     */
    public static final UUID applicationUUID = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");

    /**
     * Request codes for startActivityForResult: one for the device picker, one for the system
     * prompt to enable Bluetooth. This class defines no onActivityResult, so whatever receives
     * those results must use these same values.
     */
    public static final int REQUEST_CONNECT_DEVICE = 1001;
    public static final int REQUEST_ENABLE_BT = 1002;

    /**
     * Public and reassignable, so a caller can change the order before calling print(). Each print
     * method checks it for null only just before starting its thread; the thread bodies use it
     * without checking again.
     */
    public CustomerOrder customerOrder;

    /**
     * Preference keys. DEVICE_ADDRESS holds the last used printer's hardware address and is what
     * isConfigured() tests. DEVICE_DISPLAY_NAME is saved next to it. RECEIPT_SIZE selects print_60
     * only when it equals "58mm", which is also the default when nothing is stored.
     */
    public static final String DEVICE_ADDRESS = "DeviceAddress";
    public static final String DEVICE_DISPLAY_NAME = "DeviceDisplayName";
    public static final String RECEIPT_SIZE = "ReceiptSize";

    /**
     * The activity supplies string resources, toasts, dialogs and activity launches. The branch
     * supplies the receipt heading and a tax number that overrides the company one.
     */
    private final Activity activity;
    private final Branch branch;
    /**
     * Connection state. connectToBluetoothDevice sets mBluetoothDevice, run() creates and connects
     * mBluetoothSocket on a worker thread, and print_60/print_80 write to that socket from another
     * thread. saveBluetoothDeviceInfo reads mBluetoothDevice.
     */
    private BluetoothDevice mBluetoothDevice;
    private BluetoothSocket mBluetoothSocket;
    /**
     * Assigned only in scanAndPrintOrder. connectToBluetoothDevice and run() dereference it, so a
     * connection started from onMessageEvent needs scanAndPrintOrder to have run first on this
     * instance.
     */
    private BluetoothAdapter mBluetoothAdapter;
    /**
     * Shown while a connection is attempted. mHandler dismisses it on success; run() dismisses it
     * on failure.
     */
    private ProgressDialog mBluetoothConnectProgressDialog;
    /**
     * Default shared preferences. scanAndPrintOrder loads them again before reading the saved
     * address, and mHandler reads RECEIPT_SIZE from them.
     */
    private SharedPreferences mPrefs;

    /**
     * Language indexes for product and option names. print() sets lang1 from the receipt-language
     * preference and leaves lang2 at -1 unless a second receipt language is checked. Each layout
     * adds a second-language line only when lang2 > -1.
     */
    private int lang1, lang2;

    private final String newLine = "\n";

    /**
     * Stores the context objects and loads preferences. It also initialises the AidlUtil
     * singleton's printer now, before any print() call asks AidlUtil whether it is connected.
     */
    public Printer(Activity activity, Branch branch, CustomerOrder customerOrder) {
        this.activity = activity;
        this.branch = branch;
        this.customerOrder = customerOrder;
        mPrefs = PreferenceManager.getDefaultSharedPreferences(activity);
        AidlUtil.getInstance().initPrinter();
    }

    /**
     * True only when an address has been saved and App.onSunmi is false. In that mode a stored
     * Bluetooth address is ignored and print() falls through to the "not configured" toast unless
     * AidlUtil is connected.
     */
    public boolean isConfigured() {
        return mPrefs.getString(DEVICE_ADDRESS, null) != null && !App.onSunmi;
    }

    /**
     * Delegates to AidlUtil.isConnect(). print() tests this first, so whenever it is true the
     * Bluetooth path is not taken at all.
     */
    public boolean isBuiltIn() {
        return AidlUtil.getInstance().isConnect();
    }

    /**
     * Runs on the main thread for each MessageEvent. The flags are tested in order, so an event
     * with several flags set takes only the first matching branch. A picked device connects to the
     * address in the event's intent, Bluetooth being enabled reconnects to the saved printer or
     * opens the picker, and an accepted order starts print().
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(MessageEvent msgEvent) {

        if (msgEvent.isDeviceConnected) {

            Intent data = msgEvent.intent;

            // The address arrives as the DEVICE_ADDRESS extra of the event's intent; getExtras()
            // must be non-null for this chain to reach getString.
            String incomingAddress = data.getExtras()
                    .getString(DEVICE_ADDRESS);

            Timber.tag("Printer").v("Coming incoming address %s", incomingAddress);

            // Get the BluetoothDevice object
            connectToBluetoothDevice(incomingAddress);

        } else if (msgEvent.isBluetoothEnabled) {

            // Reuses the saved printer when there is one. Without it the user has to choose a
            // device first, and that choice comes back as an event with isDeviceConnected set.
            String deviceAddress = mPrefs.getString(DEVICE_ADDRESS, null);
            if (deviceAddress != null) {
                connectToBluetoothDevice(deviceAddress);
            } else {
                // Launch the DeviceListActivity to see devices and do scan
                scanDevicesList();
            }

        } else if (msgEvent.isOrderAccepted) {

            // An accepted order prints right away through the same selection as any other print()
            // call.
            print();
        }
    }

    /**
     * Opens DeviceListActivity for a result under REQUEST_CONNECT_DEVICE. It is used when no
     * address is saved and from the OK button of the connection-failure alert.
     */
    private void scanDevicesList() {
        // Launch the DeviceListActivity to see devices and do scan
        Intent serverIntent = new Intent(activity, DeviceListActivity.class);
        activity.startActivityForResult(serverIntent, REQUEST_CONNECT_DEVICE);
    }

    /**
     * Used after a failed connect. An IOException from close() is only logged, so cleanup never
     * interrupts the failure dialog already posted.
     */
    private void closeSocket(BluetoothSocket nOpenSocket) {
        try {
            nOpenSocket.close();
            Timber.d("SocketClosed");
        } catch (IOException ex) {
            Timber.d(ex, "CouldNotCloseSocket");
        }

    }

    /**
     * Prints at once if a socket from an earlier connection still reports isConnected(). Otherwise
     * it fetches the adapter: with no adapter it toasts; with Bluetooth off it asks the user to
     * enable it and prints nothing now; with Bluetooth on and an address saved it starts a
     * connection, and mHandler prints when that succeeds.
     */
    private void scanAndPrintOrder() {

        if (mBluetoothSocket != null && mBluetoothSocket.isConnected()) {

            // Any stored value other than exactly "58mm" selects print_80, so "80mm" and any
            // unexpected text both get the wide layout.
            String receiptSize = mPrefs.getString(RECEIPT_SIZE, "58mm");

            // save the bluetooth device info
            saveBluetoothDeviceInfo();

            if (receiptSize.equals("58mm")) {
                // On this reuse path the device info is saved twice, here and again inside
                // print_60/print_80. Both writes store the same values, so the order does not
                // matter.
                print_60();
            } else {
                print_80();
            }

        } else {

            // Fetches the default adapter and keeps it in the field that connectToBluetoothDevice
            // and run() rely on.
            mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
            // If the adapter is null, then Bluetooth is not supported
            if (mBluetoothAdapter == null) {
                // Without an adapter nothing more happens. The order is not printed and no dialog
                // is opened.
                toast(R.string.device_not_supported);
            }
            else {
                if (!mBluetoothAdapter.isEnabled()) {
                    // Only asks the user to turn Bluetooth on. The connection afterwards comes
                    // from the isBluetoothEnabled branch of onMessageEvent, not from this method.
                    Intent enableIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                    activity.startActivityForResult(enableIntent, REQUEST_ENABLE_BT);
                } else {

                    // Reloads preferences before reading the address. print() only reaches here
                    // when isConfigured() found an address, so the null case is just a guard.
                    mPrefs = PreferenceManager.getDefaultSharedPreferences(activity);
                    String deviceAddress = mPrefs.getString(DEVICE_ADDRESS, null);
                    if (deviceAddress != null) {
                        connectToBluetoothDevice(deviceAddress);
                    }
                }
            }
        }
    }

    /**
     * Entry point for printing. It sets the language indexes, prefers the AidlUtil path, then the
     * Bluetooth path, and toasts when neither applies. The actual printing runs on worker threads,
     * so this returns before any paper comes out.
     */
    public void print() {

        lang1 = App.getPrefs().getReceiptLang1();
        // -1 means "no second language". Leaving lang2 at -1 when the second-language option is
        // unchecked is what makes the lang2 > -1 tests in the layouts skip the extra lines.
        lang2 = -1;
        if (App.getPrefs().getIsReceiptLanguage2Checked()) {
            lang2 = App.getPrefs().getReceiptLang2();
        }

        // AidlUtil wins whenever it reports a connection, even if a Bluetooth printer is also
        // configured.
        if (isBuiltIn()) {
            print_60_Sunmi();
        } else if (isConfigured()) {
            scanAndPrintOrder();
        } else {
            toast("Printer not configured");
        }
    }

    /**
     * Builds the whole receipt as an ordered list of TableItem rows and passes it to
     * AidlUtil.printTable once, at the end. Some rows are a text block with a font size; others
     * are table rows with parallel arrays of cell texts, column widths and alignments. Column
     * widths come from getLineLength at the row's font size, so changing a font preference changes
     * the wrapping width too.
     */
    private void print_60_Sunmi() {
        final float smallFontSize = App.getPrefs().getSmallFontSize();
        final float customerInfoFontSize = App.getPrefs().getMediumFontSize();
        final float orderInfoFontSize = App.getPrefs().getMediumFontSize();
        final float paymentDetailsFontSize = App.getPrefs().getMediumFontSize();

        // Three preference sizes are used: small for labels, medium for customer, order and
        // payment details, and big for item lines and the total.
        final float orderItemFontSize = App.getPrefs().getBigFontSize();
        final float orderItemOptionFontSize = App.getPrefs().getBigFontSize();
        final float paymentTotalFontSize = App.getPrefs().getBigFontSize();

        // All layout work runs on a new thread. Any exception, such as a null field in the order,
        // a short date string or a missing product, is logged and its message toasted, and in that
        // case the table is never sent.
        Thread t = new Thread() {
            public void run() {
                try {

                    LinkedList<TableItem> tableItems = new LinkedList<>();
                    // The branch name and a blank line head the receipt. Each text block carries
                    // its own trailing newlines because TableItem text is printed as given.
                    tableItems.add(new TableItem(new StringBuilder(branch.getName() + "\n" + "\n"), customerInfoFontSize));

                    final String placed_at = activity.getString(R.string.placed_at);
                    // Labels use the small size and their values the medium size on the next line,
                    // indented one space.
                    tableItems.add(new TableItem(new StringBuilder(placed_at + "\n"), smallFontSize));
                    // rearrangeOrderDate puts the time of day before the date. It throws if the
                    // order date string is shorter than 16 characters.
                    tableItems.add(new TableItem(new StringBuilder(" " + rearrangeOrderDate(customerOrder.getOrderDate()) + "\n"), orderInfoFontSize));

                    final String order_type = activity.getString(R.string.order_type_detail);
                    tableItems.add(new TableItem(new StringBuilder(order_type + "\n"), smallFontSize));
                    // Order type and time are localised by plain text replacement of fixed English
                    // tokens. Any other wording in those strings prints unchanged.
                    final String collection = activity.getString(R.string.collection).toUpperCase();
                    final String delivery = activity.getString(R.string.delivery).toUpperCase();
                    tableItems.add(new TableItem(new StringBuilder(" " + customerOrder.getOrderType()
                            .replace("COLLECTION", collection)
                            .replace("DELIVERY", delivery) + "\n"), orderInfoFontSize));

                    final String accepted_for = activity.getString(R.string.accepted_for);
                    tableItems.add(new TableItem(new StringBuilder(accepted_for + "\n"), smallFontSize));
                    final String asap = activity.getString(R.string.asap);
                    final String minutes = activity.getString(R.string.minutes);
                    final String around = activity.getString(R.string.around);
                    final String or_earlier = activity.getString(R.string.or_earlier);
                    // Only the first "Minutes" is replaced, in any letter case. ASAP, AROUND and
                    // "or earlier" are replaced wherever they occur, but only in exactly that
                    // case.
                    tableItems.add(new TableItem(new StringBuilder(" " + customerOrder.getOrderTime()
                            .replace("ASAP", asap)
                            .replaceFirst("(?i)Minutes", minutes)
                            .replace("AROUND", around)
                            .replace("or earlier", or_earlier) + "\n"), orderInfoFontSize));
                    // Separator rows use a fixed size of 26 and the constructor taking a trailing
                    // false. getLineLength(26) is 29, so the dash line is meant to span one full
                    // line at that size.
                    tableItems.add(new TableItem(new StringBuilder("-----------------------------" + "\n"), 26, false));


                    // The name is upper-cased as returned by getCustomerFullName(true). A null
                    // name would throw here and end the job through the catch.
                    tableItems.add(new TableItem(new StringBuilder(customerOrder.getCustomerFullName(true).toUpperCase() + "\n"), customerInfoFontSize));
                    // Any order type other than "collection" (ignoring case) prints the address.
                    // getAddressSunmi has already cut it into lines that fit customerInfoFontSize,
                    // each ending with a newline.
                    if (!customerOrder.getOrderType().equalsIgnoreCase("collection")) {
                        tableItems.add(new TableItem(new StringBuilder(getAddressSunmi(customerOrder.getCustomerOrderAddress(), customerInfoFontSize).toUpperCase()), customerInfoFontSize));
                    }


                    final String phone = activity.getString(R.string.phone);
                    // The phone row is left out when getCustomerPhone(true) is empty. A null phone
                    // would throw from isEmpty() and abort the print.
                    if (!(customerOrder.getCustomerPhone(true).isEmpty())) {
                        tableItems.add(new TableItem(new StringBuilder(phone + " " + customerOrder.getCustomerPhone(true) + "\n"), customerInfoFontSize));
                    }

                    if (customerOrder.hasSpecialInstructions()) {
                        tableItems.add(new TableItem(new StringBuilder("-----------------------------" + "\n"), 26, false));
                        // The order note gets its own separator above it. It is prefixed with the
                        // note label and upper-cased by getCustomerNoteString.
                        tableItems.add(new TableItem(new StringBuilder(getCustomerNoteString(customerOrder, 15) + "\n"), customerInfoFontSize));
                    }


                    // order items
                    Collection<OrderItem> rearrangedOrderItems = getRearrangedOrderItems(customerOrder);
                    // Items come grouped by category position when that ordering succeeds,
                    // otherwise in the order's own sequence. With a null or empty item list the
                    // whole block is skipped, but the closing asterisk row and the payment rows
                    // below are still printed.
                    if (rearrangedOrderItems != null && !rearrangedOrderItems.isEmpty()) {

                        tableItems.add(new TableItem(new StringBuilder("*****************************" + "\n"), 26, false));

                        // first suppresses the dash separator before the first item, so dashes
                        // appear only between items.
                        boolean first = true;
                        for (OrderItem orderItem : rearrangedOrderItems) {
                            if (!first) {
                                tableItems.add(new TableItem(new StringBuilder("-----------------------------" + "\n"), 26, false));
                            }

                            // Each item row has three cells: the quantity with an x, e.g. "2x", in
                            // a 3-wide column, then the name, then the purchase subtotal
                            // right-aligned in a 6-wide column.
                            String quantity = orderItem.getQuantity() + "x";

                            StringBuilder name_sb = new StringBuilder();
                            Product product = orderItem.getProduct();
                            // The product code and a dot go before the name only when the code is
                            // non-blank, e.g. "14.Chips".
                            if (notEmpty(product.getCode())) {
                                name_sb.append(product.getCode());
                                name_sb.append(".");
                            }
                            // The lang1 name is used when getName(lang1) is non-null; otherwise
                            // the lang2 name is used.
                            name_sb.append(product.getName(product.getName(lang1) != null ? lang1 : lang2));
                            // shrink trims the name and removes the space after dots and commas,
                            // so more of it fits in the narrow column.
                            String itemName = shrink(name_sb.toString());

                            String total = orderItem.getPurchaseSubTotal().toString();

                            // The name column gets the characters per line at orderItemFontSize
                            // minus 9 for the other two columns (3 + 6). With a big size of 32,
                            // getLineLength gives 23, leaving 23 - 9 = 14 characters for the name.
                            int maxLineLength = getLineLength(orderItemFontSize) - 9;
                            tableItems.add(new TableItem(new String[]{quantity, itemName, total},
                                    new int[]{3, maxLineLength, 6}, new int[]{ALIGN_LEFT, ALIGN_LEFT, ALIGN_RIGHT}).setFontSize(orderItemFontSize));

                            // A second-language row is added only when lang2 is set, its name is
                            // non-blank and a lang1 name exists. So it is skipped when the main
                            // row already fell back to lang2, and the same name is never printed
                            // twice.
                            if (lang2 > -1) {
                                if (notEmpty(product.getName(lang2)) && product.getName(lang1) != null) {
                                    String productName2 = shrink(product.getName(lang2));
                                    // Empty first and last cells keep the second-language name
                                    // aligned under the first name, with no quantity or price
                                    // repeated.
                                    tableItems.add(new TableItem(new String[]{"", productName2, ""},
                                            new int[]{3, maxLineLength, 6}, new int[]{ALIGN_LEFT, ALIGN_LEFT, ALIGN_RIGHT}).setFontSize(orderItemFontSize));
                                }
                            }

                            first = false;

                            Collection<OrderItemOption> orderItemOptions = orderItem.getOrderItemOptions();

                            // Options form one flat collection. Top-level options have no parent
                            // option, and member options point to theirs through
                            // getParentOption(). Each top-level option is printed, then the whole
                            // collection is scanned again for its members, so members appear under
                            // their parent in collection order.
                            if (orderItemOptions != null && !orderItemOptions.isEmpty()) {

                                // Top-level rows use a 3-wide marker column plus the rest of the
                                // line. Member rows use a 4-wide prefix column and a name column
                                // one narrower, so both kinds of row have the same total width.
                                int itemOptionMaxLineLength = getLineLength(orderItemFontSize) - 3;
                                for (OrderItemOption orderItemOption : orderItemOptions) {
                                    if (orderItemOption.getParentOption() == null) {

                                        // Option names use lang1 only, with no lang2 fallback, so
                                        // a missing lang1 name becomes "" through shrink.
                                        String option = shrink(orderItemOption.getOption().getName(lang1));
                                        tableItems.add(new TableItem(new String[]{" >", option},
                                                new int[]{3, itemOptionMaxLineLength}, new int[]{ALIGN_LEFT, ALIGN_LEFT}).setFontSize(orderItemFontSize));

                                        if (lang2 > -1 && notEmpty(orderItemOption.getOption().getName(lang2))) {
                                            String option2 = shrink(orderItemOption.getOption().getName(lang2));
                                            tableItems.add(new TableItem(new String[]{"", option2},
                                                    new int[]{3, itemOptionMaxLineLength}, new int[]{ALIGN_LEFT, ALIGN_LEFT}).setFontSize(orderItemFontSize));
                                        }

                                        // member options
                                        for (OrderItemOption memberOption : orderItemOptions) {
                                            if (memberOption.getParentOption() != null) {
                                                // A member is printed only when its parent's id
                                                // equals this top-level option's option id (compared
                                                // with equals). A member whose parent is not among
                                                // the top-level options in this collection is never
                                                // printed.
                                                if (memberOption.getParentOption().getId().equals(orderItemOption.getOption().getId())) {

                                                    String optionPrefix = "  +";
                                                    // Members of a group that requires exactly one
                                                    // choice (min 1 and max 1) are marked with *, and
                                                    // all other members with +.
                                                    if (memberOption.getParentOptionGroup().getMaxChoice() == 1 && memberOption.getParentOptionGroup().getMinChoice() == 1) {
                                                        optionPrefix = "  *";
                                                    }
                                                    String prodName = shrink(memberOption.getOption().getName(lang1));
                                                    tableItems.add(new TableItem(new String[]{optionPrefix, prodName},
                                                            new int[]{4, itemOptionMaxLineLength - 1}, new int[]{ALIGN_LEFT, ALIGN_LEFT}).setFontSize(orderItemFontSize));

                                                    if (lang2 > -1 && notEmpty(memberOption.getOption().getName(lang2))) {
                                                        String prodName2 = shrink(memberOption.getOption().getName(lang2));
                                                        tableItems.add(new TableItem(new String[]{"", prodName2},
                                                                new int[]{4, itemOptionMaxLineLength - 1}, new int[]{ALIGN_LEFT, ALIGN_LEFT}).setFontSize(orderItemFontSize));
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }

                            if (notEmpty(orderItem.getInstructions())) {
                                String itemInstructionsString = getItemInstructionsString(orderItem, 25);
                                // The instructions string starts with a newline and a # marker.
                                // The newline added here ends it, so the next row starts on a
                                // fresh line.
                                tableItems.add(new TableItem(new StringBuilder(itemInstructionsString + "\n"), orderItemOptionFontSize));
                            }
                        }
                    }

                    tableItems.add(new TableItem(new StringBuilder("*****************************" + "\n"), 26, false));

                    // Payment rows split into an 18-wide label and a 7-wide right-aligned value.
                    // An amount longer than 7 characters depends on how TableItem handles
                    // overflow.
                    final String subtotal = activity.getString(R.string.subtotal_detail);
                    final String subtotalValue = customerOrder.getAmount().toString();
                    tableItems.add(new TableItem(new String[]{subtotal, subtotalValue}, new int[]{18, 7}, new int[]{ALIGN_LEFT, ALIGN_RIGHT}).setFontSize(paymentDetailsFontSize));

                    // Each optional charge row appears only when notZero passes, so both null and
                    // zero amounts (any scale, such as 0.00) are left out.
                    if (notZero(customerOrder.getDeliveryCharge())) {
                        final String delivery_charge = activity.getString(R.string.delivery_charge_detail);
                        final String deliveryChargeValue = customerOrder.getDeliveryCharge().toString();
                        tableItems.add(new TableItem(new String[]{delivery_charge, deliveryChargeValue}, new int[]{18, 7}, new int[]{ALIGN_LEFT, ALIGN_RIGHT}).setFontSize(paymentDetailsFontSize));
                    }
                    if (notZero(customerOrder.getDriverTip())) {
                        final String driver_tip = activity.getString(R.string.driver_tip);
                        final String driverTipValue = customerOrder.getDriverTip().toString();
                        tableItems.add(new TableItem(new String[]{driver_tip, driverTipValue}, new int[]{18, 7}, new int[]{ALIGN_LEFT, ALIGN_RIGHT}).setFontSize(paymentDetailsFontSize));

                    }
                    if (notZero(customerOrder.getSurCharge())) {
                        final String surCharge = activity.getString(R.string.surcharge);
                        final String surChargeValue = customerOrder.getSurCharge().toString();
                        tableItems.add(new TableItem(new String[]{surCharge, surChargeValue}, new int[]{18, 7}, new int[]{ALIGN_LEFT, ALIGN_RIGHT}).setFontSize(paymentDetailsFontSize));
                    }
                    // One row is added per tax with a non-zero amount. A null tax collection skips
                    // the block.
                    if (customerOrder.getCustomerOrderTaxes() != null) {
                        for (CustomerOrderTax customerOrderTax : customerOrder.getCustomerOrderTaxes()) {
                            if (notZero(customerOrderTax.getTaxAmount())) {

                                StringBuilder taxBuilder = new StringBuilder();
                                taxBuilder.append(customerOrderTax.getTaxLabel());
                                // Charge mode 2 adds the rate as a rounded percentage. A rate of
                                // 0.125 becomes 0.125 * 100 = 12.5, which Math.round turns into
                                // 13, so the label reads "label (13%):". Other modes show just
                                // "label:".
                                if (customerOrderTax.getChargeMode() == 2) {
                                    taxBuilder.append(" (");
                                    taxBuilder.append(Math.round(customerOrderTax.getRate().floatValue() * 100.0F));
                                    taxBuilder.append("%):");
                                } else {
                                    taxBuilder.append(":");
                                }

                                String taxLabel = taxBuilder.toString();
                                String taxAmount = customerOrderTax.getTaxAmount().toString();
                                tableItems.add(new TableItem(new String[]{taxLabel, taxAmount}, new int[]{18, 7}, new int[]{ALIGN_LEFT, ALIGN_RIGHT}).setFontSize(paymentDetailsFontSize));
                            }
                        }
                    }
                    if (notZero(customerOrder.getOrderDiscount())) {
                        final String discount = activity.getString(R.string.discount);
                        // Discounts print as a minus sign plus the absolute value, so a stored
                        // -2.50 and a stored 2.50 both show as -2.50.
                        final String discountValue = String.format("-%s", customerOrder.getOrderDiscount().abs().toString());
                        tableItems.add(new TableItem(new String[]{discount, discountValue}, new int[]{18, 7}, new int[]{ALIGN_LEFT, ALIGN_RIGHT}).setFontSize(paymentDetailsFontSize));
                    }
                    if (notZero(customerOrder.getPromoCodeDiscount())) {
                        final String pcDiscountText = activity.getString(R.string.pc_discount);
                        final String pcDiscountValue = String.format("-%s", customerOrder.getPromoCodeDiscount().abs().toString());
                        tableItems.add(new TableItem(new String[]{pcDiscountText, pcDiscountValue}, new int[]{18, 7}, new int[]{ALIGN_LEFT, ALIGN_RIGHT}).setFontSize(paymentDetailsFontSize));
                    }
                    if (notZero(customerOrder.getVipDiscount())) {
                        final String vipDiscountText = activity.getString(R.string.vip_discount);
                        final String vipDiscountValue = String.format("-%s", customerOrder.getVipDiscount().abs().toString());
                        tableItems.add(new TableItem(new String[]{vipDiscountText, vipDiscountValue}, new int[]{18, 7}, new int[]{ALIGN_LEFT, ALIGN_RIGHT}).setFontSize(paymentDetailsFontSize));
                    }

                    // Any items block is closed by the asterisk row above; this dash row then
                    // separates the charges from the total.
                    tableItems.add(new TableItem(new StringBuilder("-----------------------------" + "\n"), 26, false));

                    final String total = activity.getString(R.string.total);
                    // The total shows getSubTotal() followed by the payment type in brackets, with
                    // CASH and CARD replaced by localised words. Other payment types show as
                    // stored.
                    String totalValue = customerOrder.getSubTotal() + " (" +
                            customerOrder.getPaymentType()
                                    .replace("CASH", activity.getString(R.string.cash))
                                    .replace("CARD", activity.getString(R.string.card))
                            + ")";
                    tableItems.add(new TableItem(new String[]{total, totalValue}, new int[]{10, 20}, new int[]{ALIGN_LEFT, ALIGN_RIGHT}).setFontSize(paymentTotalFontSize).setInvertColor(true));

                    // A non-blank branch tax number overrides the company tax number from
                    // preferences. The line is left out when both are blank.
                    String taxNumber = App.getPrefs().getCompany().getTaxNumber();
                    if (notEmpty(branch.getTaxNumber())) {
                        taxNumber = branch.getTaxNumber();
                    }
                    if (notEmpty(taxNumber)) {
                        tableItems.add(new TableItem(new StringBuilder("\n" + activity.getString(R.string.tax_number) + " " + taxNumber + "\n" + "\n"), customerInfoFontSize));
                    }

                    tableItems.add(new TableItem(new StringBuilder("-----------------------------" + "\n"), 26, false));

                    String orderId = activity.getString(R.string.order_id);
                    String orderIdValue = String.valueOf(customerOrder.getId());

                    // The order id value gets an 8-wide column and the label takes the rest of the
                    // line at the total's font size. At size 32 the label column is 23 - 8 = 15
                    // characters.
                    int maxLineLength = getLineLength(paymentTotalFontSize) - 8;
                    tableItems.add(new TableItem(new String[]{orderId, orderIdValue}, new int[]{maxLineLength, 8}, new int[]{ALIGN_LEFT, ALIGN_RIGHT}).setFontSize(paymentTotalFontSize));

                    // This code runs on a worker thread with no Looper of its own, so the Handler
                    // is tied to the main looper explicitly rather than created with new
                    // Handler().
                    Handler handler = new Handler(Looper.getMainLooper());
                    AidlUtil.getInstance().printTable(tableItems, handler);

                } catch (Exception e) {
                    Timber.e(e);
                    toast(e.getMessage());
                }
            }
        };

        // The null check runs on the calling thread before the worker starts. The thread body
        // reads customerOrder again when it runs, without checking.
        if (customerOrder != null) {

            // The "printing" toast is shown before any work is done, so it appears even if the
            // thread later fails and toasts the error.
            toast(R.string.toast_printing);
            t.start();

        } else {
            toast("customerOrder null");
        }
    }

    /**
     * Writes the 58mm receipt straight to the connected socket as CP850 text, each chunk written
     * right after the font byte sequences chosen for it, so the order of writes decides how each
     * line looks. It follows the same content order as print_60_Sunmi but uses fixed padding and
     * no column table. The socket must already be connected, which scanAndPrintOrder and mHandler
     * check before calling.
     */
    private void print_60() {

        // save the bluetooth device info
        saveBluetoothDeviceInfo();

        Thread t = new Thread() {
            public void run() {
                try {

                    // Font sequences are sent as raw bytes before text chunks. Large lines send
                    // fontBold and then fontlrgNormal. Labels use fontNormal_1, and separators use
                    // fontNormal.
                    byte[] fontNormal = new byte[]{27, 33, 0x00};
                    byte[] fontBold = new byte[]{27, 33, 0x08};

                    byte[] fontlrgNormal = new byte[]{0x1d, 0x21, 0x01};

                    byte[] fontNormal_1 = new byte[]{27, 33, 0x05};

                    // Uses the shared socket field. If close() or a failed reconnect has closed
                    // the socket since the check, the writes throw IOException and go to the catch
                    // below.
                    OutputStream os = mBluetoothSocket
                            .getOutputStream();

                    // HEADER
                    StringBuilder header = new StringBuilder();
                    header.append(branch.getName());
                    header.append("\n");
                    header.append("\n");
                    // The heading is the branch name followed by a blank line, written with the
                    // bold and large sequences.
                    os.write(fontBold);
                    os.write(fontlrgNormal);
                    os.write(getBytes(header));
                    // END HEADER

                    StringBuilder order_placed_line_1 = new StringBuilder();
                    order_placed_line_1.append(activity.getString(R.string.placed_at));
                    order_placed_line_1.append("\n");

                    // Labels are written with fontNormal_1 on their own line, and each value
                    // follows on the next line, indented one space, in bold and large.
                    os.write(fontNormal_1);
                    os.write(getBytes(order_placed_line_1));

                    // HEADER
                    StringBuilder orderDateBuilder = new StringBuilder();
                    orderDateBuilder.append(" ");
                    orderDateBuilder.append(rearrangeOrderDate(customerOrder.getOrderDate()));
                    orderDateBuilder.append("\n");
                    os.write(fontBold);
                    os.write(fontlrgNormal);
                    os.write(getBytes(orderDateBuilder));
                    // END HEADER

                    final String order_type = activity.getString(R.string.order_type_detail);
                    StringBuilder order_type_line_1 = new StringBuilder();
                    order_type_line_1.append(order_type);
                    order_type_line_1.append("\n");

                    os.write(fontNormal_1);
                    os.write(getBytes(order_type_line_1));

                    final String collection = activity.getString(R.string.collection).toUpperCase();
                    final String delivery = activity.getString(R.string.delivery).toUpperCase();

                    StringBuilder orderTypeBuilder = new StringBuilder();
                    orderTypeBuilder.append(" ");
                    orderTypeBuilder.append(customerOrder.getOrderType()
                            .replace("COLLECTION", collection)
                            .replace("DELIVERY", delivery));
                    orderTypeBuilder.append("\n");

                    os.write(fontBold);
                    os.write(fontlrgNormal);
                    os.write(getBytes(orderTypeBuilder));

                    final String accepted_for = activity.getString(R.string.accepted_for);
                    StringBuilder acceptedForBuilder = new StringBuilder();
                    acceptedForBuilder.append(accepted_for);
                    acceptedForBuilder.append("\n");

                    os.write(fontNormal_1);
                    os.write(getBytes(acceptedForBuilder));

                    final String asap = activity.getString(R.string.asap);
                    final String minutes = activity.getString(R.string.minutes);
                    final String around = activity.getString(R.string.around);
                    final String or_earlier = activity.getString(R.string.or_earlier);
                    StringBuilder orderTimeBuilder = new StringBuilder();
                    orderTimeBuilder.append(" ");
                    orderTimeBuilder.append(customerOrder.getOrderTime()
                            .replace("ASAP", asap)
                            .replaceFirst("(?i)Minutes", minutes)
                            .replace("AROUND", around)
                            .replace("or earlier", or_earlier));
                    orderTimeBuilder.append("\n");

                    os.write(fontBold);
                    os.write(fontlrgNormal);
                    os.write(getBytes(orderTimeBuilder));

                    // END HEADER
                    StringBuilder separator = new StringBuilder();
                    separator.append("--------------------------------");
                    separator.append("\n");

                    os.write(fontNormal);
                    os.write(getBytes(separator));

                    StringBuilder customerNameBuilder = new StringBuilder();

                    customerNameBuilder.append(customerOrder.getCustomerFullName(true).toUpperCase());
                    customerNameBuilder.append("\n");

                    os.write(fontBold);
                    os.write(fontlrgNormal);
                    os.write(getBytes(customerNameBuilder));

                    // customer address
                    if (customerOrder.getOrderType().equalsIgnoreCase("collection")) {

                    } else {
                        // The collection branch above is empty, so only other order types print
                        // the address. Unlike print_60_Sunmi the address is not wrapped here; it
                        // goes out as one upper-cased string and wraps wherever the printer breaks
                        // it.
                        StringBuilder customerAddressBuilder = new StringBuilder();
                        customerAddressBuilder.append(getAddress(customerOrder.getCustomerOrderAddress()).toUpperCase());
                        customerAddressBuilder.append("\n");

                        os.write(fontlrgNormal);
                        os.write(getBytes(customerAddressBuilder));
                    }

                    // The phone label is always written. A non-empty number follows seven spaces
                    // later in bold and large, and an empty number leaves only the label.
                    StringBuilder phoneBuilder = new StringBuilder();
                    phoneBuilder.append(activity.getString(R.string.phone));
                    phoneBuilder.append(" ");

                    os.write(fontNormal_1);
                    os.write(getBytes(phoneBuilder));

                    if (!(customerOrder.getCustomerPhone(true).isEmpty())) {
                        StringBuilder phoneBuilder2 = new StringBuilder();
                        phoneBuilder2.append("       ");
                        phoneBuilder2.append(customerOrder.getCustomerPhone(true));
                        phoneBuilder2.append("\n");

                        os.write(fontBold);
                        os.write(fontlrgNormal);
                        os.write(getBytes(phoneBuilder2));

                    }

                    if (customerOrder.hasSpecialInstructions()) {
                        StringBuilder separator1 = new StringBuilder();
                        separator1.append("--------------------------------");

                        os.write(fontNormal);
                        os.write(getBytes(separator1));

                        // NOTES LINE 1

                        String customerNoteString = getCustomerNoteString(customerOrder, 20);

                        os.write(fontBold);
                        // The note comes from getCustomerNoteString and is written in bold only,
                        // without the large sequence.
                        os.write(getBytes(customerNoteString + "\n"));
                    }

                    // order items
                    Collection<OrderItem> rearrangedOrderItems = getRearrangedOrderItems(customerOrder);
                    // Everything from here to the order id, including subtotal, charges, total and
                    // tax number, is inside this check. An order with no items, or with a null
                    // item list, prints only the heading block, the customer block and the final
                    // feed.
                    if (rearrangedOrderItems != null && !rearrangedOrderItems.isEmpty()) {

                        StringBuilder separator2 = new StringBuilder();
                        separator2.append("\n");
                        separator2.append("********************************");
                        separator2.append("\n");

                        os.write(fontNormal);
                        os.write(getBytes(separator2));

                        boolean first = true;
                        // As in print_60_Sunmi, first stops a dash separator from being written
                        // before the first item.
                        for (OrderItem orderItem : rearrangedOrderItems) {
                            if (!first) {
                                StringBuilder separator3 = new StringBuilder();
                                separator3.append("\n");
                                separator3.append("--------------------------------");
                                separator3.append("\n");

                                os.write(fontNormal);
                                os.write(getBytes(separator3));
                            }

                            StringBuilder item = new StringBuilder();
                            item.append(orderItem.getQuantity());
                            item.append("x ");
                            Product product = orderItem.getProduct();
                            if (notEmpty(product.getCode())) {
                                item.append(product.getCode());
                                item.append(".");
                            }
                            // The item line is the quantity, "x ", the optional code and dot, then
                            // the lang1 name, e.g. "2x 14.Chips". There is no lang2 fallback here,
                            // so a null lang1 name prints as the text "null".
                            item.append(product.getName(lang1));

                            os.write(fontBold);
                            os.write(fontlrgNormal);
                            os.write(getBytes(item));

                            // The second-language name goes on its own line, indented three spaces
                            // when a code was printed, so it sits roughly under the name.
                            if (lang2 > -1 && notEmpty(product.getName(lang2))) {

                                StringBuilder item2 = new StringBuilder();
                                if (notEmpty(product.getCode())) {
                                    item2.append("\n");
                                    item2.append("   ");
                                } else {
                                    item2.append("\n");
                                }
                                item2.append(product.getName(lang2));

                                os.write(fontBold);
                                os.write(fontlrgNormal);
                                os.write(getBytes(item2));
                            }

                            // The item subtotal goes on a new line, pushed right by a fixed run of
                            // spaces rather than by padding worked out from the amount's length.
                            StringBuilder totalPrice = new StringBuilder();
                            totalPrice.append("\n");
                            totalPrice.append("                         ");
                            totalPrice.append(orderItem.getPurchaseSubTotal());

                            os.write(fontBold);
                            os.write(getBytes(totalPrice));

                            Collection<OrderItemOption> orderItemOptions = orderItem.getOrderItemOptions();

                            if (orderItemOptions != null && !orderItemOptions.isEmpty()) {

                                // Each top-level option starts on a new line with " > ". Its
                                // second-language name follows on another line with "  > ".
                                // Members use the same * / + rule as print_60_Sunmi, and a
                                // second-language member name repeats the prefix on its own line.
                                for (OrderItemOption orderItemOption : orderItemOptions) {
                                    if (orderItemOption.getParentOption() == null) {

                                        StringBuilder option = new StringBuilder();
                                        option.append("\n");
                                        option.append(" > ");
                                        option.append(orderItemOption.getOption().getName(lang1));

                                        if (lang2 > -1 && notEmpty(orderItemOption.getOption().getName(lang2))) {
                                            option.append("\n");
                                            option.append("  > ");
                                            option.append(orderItemOption.getOption().getName(lang2));
                                        }
                                        os.write(fontlrgNormal);
                                        os.write(getBytes(option));

                                        // member options
                                        for (OrderItemOption memberOption : orderItemOptions) {
                                            if (memberOption.getParentOption() != null) {
                                                if (memberOption.getParentOption().getId().equals(orderItemOption.getOption().getId())) {

                                                    String optionPrefix = "\n  + ";
                                                    if (memberOption.getParentOptionGroup().getMaxChoice() == 1 && memberOption.getParentOptionGroup().getMinChoice() == 1) {
                                                        optionPrefix = "\n  * ";
                                                    }

                                                    StringBuilder option2 = new StringBuilder();
                                                    option2.append(optionPrefix);
                                                    option2.append(memberOption.getOption().getName(lang1));
                                                    if (lang2 > -1 && notEmpty(memberOption.getOption().getName(lang2))) {
                                                        option2.append(optionPrefix);
                                                        option2.append(memberOption.getOption().getName(lang2));
                                                    }

                                                    os.write(fontlrgNormal);
                                                    os.write(getBytes(option2));

                                                }
                                            }
                                        }
                                    }
                                }
                            }

                            // The instructions string starts with its own newline, so it begins
                            // below the last option line. The next separator also starts with a
                            // newline, which ends it.
                            if (notEmpty(orderItem.getInstructions())) {
                                String itemInstructionsString = getItemInstructionsString(orderItem, 25);
                                os.write(fontlrgNormal);
                                os.write(getBytes("" + itemInstructionsString));
                            }

                            first = false;
                        }

                        StringBuilder separator4 = new StringBuilder();
                        separator4.append("\n");
                        separator4.append("********************************");
                        separator4.append("\n");

                        os.write(fontNormal);
                        os.write(getBytes(separator4));

                        // Payment lines on this path are simply label, space, value, newline, in
                        // bold, with no column alignment.
                        final String subtotal = activity.getString(R.string.subtotal_detail);
                        final String subtotalValue = String.valueOf(customerOrder.getAmount());
                        StringBuilder amountBuilder = new StringBuilder();
                        amountBuilder.append(subtotal);
                        amountBuilder.append(" ");
                        amountBuilder.append(subtotalValue);
                        amountBuilder.append("\n");

                        os.write(fontBold);
                        os.write(getBytes(amountBuilder));

                        if (notZero(customerOrder.getDeliveryCharge())) {
                            final String delivery_charge = activity.getString(R.string.delivery_charge_detail);
                            final String deliveryChargeValue = customerOrder.getDeliveryCharge().toString();
                            StringBuilder deliveryChargeBuilder = new StringBuilder();
                            deliveryChargeBuilder.append(delivery_charge);
                            deliveryChargeBuilder.append(" ");
                            deliveryChargeBuilder.append(deliveryChargeValue);
                            deliveryChargeBuilder.append("\n");

                            os.write(fontBold);
                            os.write(getBytes(deliveryChargeBuilder));

                        }
                        if (notZero(customerOrder.getDriverTip())) {
                            final String driver_tip = activity.getString(R.string.driver_tip);
                            final String driverTipValue = customerOrder.getDriverTip().toString();
                            StringBuilder driverTipBuilder = new StringBuilder();
                            driverTipBuilder.append(driver_tip);
                            driverTipBuilder.append(" ");
                            driverTipBuilder.append(driverTipValue);
                            driverTipBuilder.append("\n");

                            os.write(fontBold);
                            os.write(getBytes(driverTipBuilder));

                        }
                        if (notZero(customerOrder.getSurCharge())) {
                            final String surCharge = activity.getString(R.string.surcharge);
                            final String surChargeValue = customerOrder.getSurCharge().toString();
                            StringBuilder surChargeBuilder = new StringBuilder();
                            surChargeBuilder.append(surCharge);
                            surChargeBuilder.append(" ");
                            surChargeBuilder.append(surChargeValue);
                            surChargeBuilder.append("\n");

                            os.write(fontBold);
                            os.write(getBytes(surChargeBuilder));

                        }
                        if (customerOrder.getCustomerOrderTaxes() != null) {
                            for (CustomerOrderTax customerOrderTax : customerOrder.getCustomerOrderTaxes()) {
                                if (notZero(customerOrderTax.getTaxAmount())) {

                                    StringBuilder vatBuilder = new StringBuilder();
                                    // The tax label and rate format matches print_60_Sunmi: charge
                                    // mode 2 adds the rounded percentage, e.g. a rate of 0.125
                                    // prints as 13%, and the amount follows ": ".
                                    if (customerOrderTax.getChargeMode() == 2) {
                                        vatBuilder.append(customerOrderTax.getTaxLabel());
                                        vatBuilder.append(" (");
                                        vatBuilder.append(Math.round(customerOrderTax.getRate().floatValue() * 100.0F));
                                        vatBuilder.append("%): ");
                                        vatBuilder.append(customerOrderTax.getTaxAmount());
                                        vatBuilder.append("\n");
                                    } else {
                                        vatBuilder.append(customerOrderTax.getTaxLabel());
                                        vatBuilder.append(": ");
                                        vatBuilder.append(customerOrderTax.getTaxAmount());
                                        vatBuilder.append("\n");
                                    }

                                    os.write(fontBold);
                                    os.write(getBytes(vatBuilder));
                                }
                            }
                        }
                        // Discounts, promo-code discounts and VIP discounts each print as a minus
                        // sign plus the absolute value, and only when notZero passes.
                        if (notZero(customerOrder.getOrderDiscount())) {
                            final String discount = activity.getString(R.string.discount);
                            final String discountValue = customerOrder.getOrderDiscount().abs().toString();
                            StringBuilder discountBuilder = new StringBuilder();
                            discountBuilder.append(discount);
                            discountBuilder.append(" ");
                            discountBuilder.append("-");
                            discountBuilder.append(discountValue);
                            discountBuilder.append("\n");

                            os.write(fontBold);
                            os.write(getBytes(discountBuilder));

                        }
                        if (notZero(customerOrder.getPromoCodeDiscount())) {
                            final String pcDiscountText = activity.getString(R.string.pc_discount);
                            final String pcDiscountValue = customerOrder.getPromoCodeDiscount().abs().toString();
                            StringBuilder pcDiscountBuilder = new StringBuilder();
                            pcDiscountBuilder.append(pcDiscountText);
                            pcDiscountBuilder.append(" ");
                            pcDiscountBuilder.append("-");
                            pcDiscountBuilder.append(pcDiscountValue);
                            pcDiscountBuilder.append("\n");

                            os.write(fontBold);
                            os.write(getBytes(pcDiscountBuilder));

                        }
                        if (notZero(customerOrder.getVipDiscount())) {
                            final String vipDiscountText = activity.getString(R.string.vip_discount);
                            final String vipDiscountValue = customerOrder.getVipDiscount().abs().toString();
                            StringBuilder vipDiscountBuilder = new StringBuilder();
                            vipDiscountBuilder.append(vipDiscountText);
                            vipDiscountBuilder.append(" ");
                            vipDiscountBuilder.append("-");
                            vipDiscountBuilder.append(vipDiscountValue);
                            vipDiscountBuilder.append("\n");

                            os.write(fontBold);
                            os.write(getBytes(vipDiscountBuilder));

                        }

                        StringBuilder separator5 = new StringBuilder();
                        separator5.append("===============================");

                        os.write(fontNormal);
                        os.write(getBytes(separator5));

                        final String total = activity.getString(R.string.total);
                        // The total is getSubTotal() in bold and large. The payment type follows
                        // on the same line in brackets, written with the large sequence only.
                        String totalValue = String.valueOf(customerOrder.getSubTotal());
                        StringBuilder totalBuilder = new StringBuilder();
                        totalBuilder.append("\n");
                        totalBuilder.append(total);
                        totalBuilder.append(" ");
                        totalBuilder.append(totalValue);

                        os.write(fontBold);
                        os.write(fontlrgNormal);
                        os.write(getBytes(totalBuilder));

                        final String paymentValue = customerOrder.getPaymentType()
                                .replace("CASH", activity.getString(R.string.cash))
                                .replace("CARD", activity.getString(R.string.card));
                        StringBuilder paymentTypeBuilder = new StringBuilder();
                        paymentTypeBuilder.append(" (");
                        paymentTypeBuilder.append(paymentValue);
                        paymentTypeBuilder.append(")");
                        paymentTypeBuilder.append("\n");

                        os.write(fontlrgNormal);
                        os.write(getBytes(paymentTypeBuilder));

                        // Same tax-number rule as print_60_Sunmi: a non-blank branch number
                        // overrides the company one, and the block is skipped when both are blank.
                        String taxNumber = App.getPrefs().getCompany().getTaxNumber();
                        if (notEmpty(branch.getTaxNumber())) {
                            taxNumber = branch.getTaxNumber();
                        }
                        if (notEmpty(taxNumber)) {
                            StringBuilder taxNumberBuilder = new StringBuilder();
                            taxNumberBuilder.append("\n");
                            taxNumberBuilder.append(activity.getString(R.string.tax_number));
                            taxNumberBuilder.append(" ");
                            taxNumberBuilder.append(taxNumber);
                            taxNumberBuilder.append("\n");
                            taxNumberBuilder.append("\n");

                            os.write(fontBold);
                            os.write(fontlrgNormal);
                            os.write(getBytes(taxNumberBuilder));
                        }

                        StringBuilder separator6 = new StringBuilder();
                        separator6.append("--------------------------------");
                        separator6.append("\n");

                        os.write(fontNormal);
                        os.write(getBytes(separator6));

                        String orderId = activity.getString(R.string.order_id);
                        // The order id is written last inside the items check, on a fresh line
                        // with a one-space indent.
                        final String orderIdValue = String.valueOf(customerOrder.getId());
                        StringBuilder orderIdBuilder = new StringBuilder();
                        orderIdBuilder.append("\n");
                        orderIdBuilder.append(" ");
                        orderIdBuilder.append(orderId);
                        orderIdBuilder.append(" ");
                        orderIdBuilder.append(orderIdValue);

                        os.write(fontBold);
                        os.write(fontlrgNormal);
                        os.write(getBytes(orderIdBuilder));

                    }

                    // Resets to fontNormal and then sends six newlines after the last text, so the
                    // end of the receipt is fed out past the last line.
                    os.write(fontNormal);

                    os.write(getBytes("\n\n\n\n\n\n"));

                    // After closing, the next print goes through scanAndPrintOrder, which checks
                    // isConnected() and reconnects when the socket no longer reports a connection.
                    os.close();

                } catch (Exception e) {
                    // Any failure, such as a dropped link or a null order field, is logged and its
                    // message toasted, and the receipt stops partway at whatever was already
                    // written.
                    Timber.e(e);
                    toast(e.getMessage());
                    // A broken connection is let go, so the next print connects again.
                    close();
                }
            }
        };

        if (customerOrder != null) {

            toast(R.string.toast_printing);
            t.start();

        } else {
            toast("customerOrder null");
        }
    }

    /**
     * Same structure and content as print_60 for the wider layout. Separators are longer, each
     * item subtotal gets a longer run of leading spaces, and labels use fontNormal without a
     * newline, so their values follow on the same line. Fewer lines send fontlrgNormal, and the
     * end feeds twelve newlines instead of six.
     */
    private void print_80() {

        // save the bluetooth device info
        saveBluetoothDeviceInfo();

        Thread t = new Thread() {
            public void run() {
                try {

                    byte[] fontNormal = new byte[]{27, 33, 0x00};
                    byte[] fontBold = new byte[]{27, 33, 0x08};

                    byte[] fontlrgNormal = new byte[]{0x1d, 0x21, 0x01};

                    OutputStream os = mBluetoothSocket
                            .getOutputStream();

                    // HEADER
                    StringBuilder header = new StringBuilder();
                    header.append(branch.getName());
                    header.append("\n");
                    header.append("\n");
                    os.write(fontBold);
                    os.write(fontlrgNormal);
                    os.write(getBytes(header));
                    // END HEADER

                    StringBuilder order_placed_line_1 = new StringBuilder();
                    // With no newline after the label, the date follows on the same line after
                    // five spaces.
                    order_placed_line_1.append(activity.getString(R.string.placed_at));

                    os.write(fontNormal);
                    os.write(getBytes(order_placed_line_1));

                    // HEADER
                    StringBuilder orderDateBuilder = new StringBuilder();
                    orderDateBuilder.append("     ");
                    orderDateBuilder.append(rearrangeOrderDate(customerOrder.getOrderDate()));
                    orderDateBuilder.append("\n");
                    os.write(fontBold);
                    os.write(getBytes(orderDateBuilder));
                    // END HEADER

                    final String order_type = activity.getString(R.string.order_type_detail);
                    StringBuilder order_type_line_1 = new StringBuilder();
                    order_type_line_1.append(order_type);

                    os.write(fontNormal);
                    os.write(getBytes(order_type_line_1));

                    final String collection = activity.getString(R.string.collection).toUpperCase();
                    final String delivery = activity.getString(R.string.delivery).toUpperCase();

                    StringBuilder orderTypeBuilder = new StringBuilder();
                    orderTypeBuilder.append("    ");
                    orderTypeBuilder.append(customerOrder.getOrderType()
                            .replace("COLLECTION", collection)
                            .replace("DELIVERY", delivery));
                    orderTypeBuilder.append("\n");

                    os.write(fontBold);
                    os.write(getBytes(orderTypeBuilder));

                    final String accepted_for = activity.getString(R.string.accepted_for);
                    StringBuilder acceptedForBuilder = new StringBuilder();
                    acceptedForBuilder.append(accepted_for);

                    os.write(fontNormal);
                    os.write(getBytes(acceptedForBuilder));

                    final String asap = activity.getString(R.string.asap);
                    final String minutes = activity.getString(R.string.minutes);
                    final String around = activity.getString(R.string.around);
                    final String or_earlier = activity.getString(R.string.or_earlier);
                    StringBuilder orderTimeBuilder = new StringBuilder();
                    orderTimeBuilder.append(" ");
                    orderTimeBuilder.append(customerOrder.getOrderTime()
                            .replace("ASAP", asap)
                            .replaceFirst("(?i)Minutes", minutes)
                            .replace("AROUND", around)
                            .replace("or earlier", or_earlier));
                    orderTimeBuilder.append("\n");


                    os.write(fontBold);
                    os.write(getBytes(orderTimeBuilder));

                    // END HEADER
                    StringBuilder separator = new StringBuilder();
                    // The wide layout's separators are longer to match the wider paper; the other
                    // rows keep the same wording as print_60.
                    separator.append("------------------------------------------------");
                    separator.append("\n");

                    os.write(fontNormal);
                    os.write(getBytes(separator));

                    StringBuilder customerNameBuilder = new StringBuilder();
                    customerNameBuilder.append(customerOrder.getCustomerFullName(true).toUpperCase());
                    customerNameBuilder.append("\n");

                    os.write(fontBold);
                    os.write(getBytes(customerNameBuilder));

                    // As in print_60, collection orders skip the address. Here the address is
                    // written with whatever font sequence was last sent, which is the bold
                    // sequence set for the customer name.
                    if (customerOrder.getOrderType().equalsIgnoreCase("collection")) {

                    } else {
                        StringBuilder customerAddressBuilder = new StringBuilder();
                        customerAddressBuilder.append(getAddress(customerOrder.getCustomerOrderAddress()).toUpperCase());
                        customerAddressBuilder.append("\n");

                        os.write(getBytes(customerAddressBuilder));
                    }

                    StringBuilder phoneBuilder = new StringBuilder();
                    phoneBuilder.append(activity.getString(R.string.phone));
                    phoneBuilder.append(" ");

                    os.write(fontNormal);
                    os.write(getBytes(phoneBuilder));

                    if (!(customerOrder.getCustomerPhone(true).isEmpty())) {
                        StringBuilder phoneBuilder2 = new StringBuilder();
                        phoneBuilder2.append("       ");
                        phoneBuilder2.append(customerOrder.getCustomerPhone(true));
                        phoneBuilder2.append("\n");

                        os.write(fontBold);
                        os.write(getBytes(phoneBuilder2));

                    }

                    if (customerOrder.hasSpecialInstructions()) {
                        StringBuilder separator1 = new StringBuilder();
                        separator1.append("------------------------------------------------");

                        os.write(fontNormal);
                        os.write(getBytes(separator1));

                        // NOTES LINE 1

                        String customerNoteString = getCustomerNoteString(customerOrder, 20);

                        os.write(fontBold);
                        os.write(getBytes(customerNoteString + "\n"));
                    }

                    // order items
                    Collection<OrderItem> rearrangedOrderItems = getRearrangedOrderItems(customerOrder);
                    if (rearrangedOrderItems != null && !rearrangedOrderItems.isEmpty()) {

                        StringBuilder separator2 = new StringBuilder();
                        separator2.append("\n");
                        separator2.append("************************************************");
                        separator2.append("\n");

                        os.write(fontNormal);
                        os.write(getBytes(separator2));

                        boolean first = true;
                        for (OrderItem orderItem : rearrangedOrderItems) {
                            if (!first) {
                                StringBuilder separator3 = new StringBuilder();
                                separator3.append("\n");
                                separator3.append("------------------------------------------------");
                                separator3.append("\n");

                                os.write(fontNormal);
                                os.write(getBytes(separator3));
                            }

                            StringBuilder item = new StringBuilder();
                            item.append(orderItem.getQuantity());
                            item.append("x ");
                            Product product = orderItem.getProduct();
                            if (notEmpty(product.getCode())) {
                                item.append(product.getCode());
                                item.append(".");
                            }
                            item.append(product.getName(lang1));

                            os.write(fontBold);
                            os.write(fontlrgNormal);
                            os.write(getBytes(item));

                            if (lang2 > -1 && notEmpty(product.getName(lang2))) {

                                StringBuilder item2 = new StringBuilder();
                                if (notEmpty(product.getCode())) {
                                    item2.append("\n");
                                    item2.append("   ");
                                } else {
                                    item2.append("\n");
                                }
                                item2.append(product.getName(lang2));

                                os.write(fontBold);
                                os.write(fontlrgNormal);
                                os.write(getBytes(item2));
                            }

                            // The item subtotal goes on a new line after a longer fixed space run
                            // than print_60 uses, to push it further right on the wider paper.
                            StringBuilder totalPrice = new StringBuilder();
                            totalPrice.append("\n");
                            totalPrice.append("                                       ");
                            totalPrice.append(orderItem.getPurchaseSubTotal());

                            os.write(fontBold);
                            os.write(getBytes(totalPrice));

                            Collection<OrderItemOption> orderItemOptions = orderItem.getOrderItemOptions();

                            if (orderItemOptions != null && !orderItemOptions.isEmpty()) {

                                for (OrderItemOption orderItemOption : orderItemOptions) {
                                    if (orderItemOption.getParentOption() == null) {

                                        StringBuilder option = new StringBuilder();
                                        option.append("\n");
                                        option.append(" > ");
                                        option.append(orderItemOption.getOption().getName(lang1));

                                        if (lang2 > -1 && notEmpty(orderItemOption.getOption().getName(lang2))) {
                                            option.append("\n");
                                            option.append("  > ");
                                            option.append(orderItemOption.getOption().getName(lang2));
                                        }
                                        os.write(fontlrgNormal);
                                        os.write(getBytes(option));

                                        // member options
                                        for (OrderItemOption memberOption : orderItemOptions) {
                                            if (memberOption.getParentOption() != null) {
                                                if (memberOption.getParentOption().getId().equals(orderItemOption.getOption().getId())) {

                                                    String optionPrefix = "\n  + ";
                                                    if (memberOption.getParentOptionGroup().getMaxChoice() == 1 && memberOption.getParentOptionGroup().getMinChoice() == 1) {
                                                        optionPrefix = "\n  * ";
                                                    }

                                                    StringBuilder option2 = new StringBuilder();
                                                    option2.append(optionPrefix);
                                                    option2.append(memberOption.getOption().getName(lang1));
                                                    if (lang2 > -1 && notEmpty(memberOption.getOption().getName(lang2))) {
                                                        option2.append(optionPrefix);
                                                        option2.append(memberOption.getOption().getName(lang2));
                                                    }

                                                    os.write(fontlrgNormal);
                                                    os.write(getBytes(option2));

                                                }
                                            }
                                        }
                                    }
                                }
                            }

                            if (notEmpty(orderItem.getInstructions())) {
                                String itemInstructionsString = getItemInstructionsString(orderItem, 25);
                                os.write(fontlrgNormal);
                                os.write(getBytes("" + itemInstructionsString));
                            }

                            first = false;
                        }

                        // The closing asterisk separator has an extra newline here, leaving a
                        // blank line before the subtotal.
                        StringBuilder separator4 = new StringBuilder();
                        separator4.append("\n");
                        separator4.append("************************************************");
                        separator4.append("\n");
                        separator4.append("\n");

                        os.write(fontNormal);
                        os.write(getBytes(separator4));

                        final String subtotal = activity.getString(R.string.subtotal_detail);
                        final String subtotalValue = String.valueOf(customerOrder.getAmount());
                        StringBuilder amountBuilder = new StringBuilder();
                        amountBuilder.append(subtotal);
                        amountBuilder.append(" ");
                        amountBuilder.append(subtotalValue);
                        amountBuilder.append("\n");

                        os.write(fontBold);
                        os.write(getBytes(amountBuilder));

                        if (notZero(customerOrder.getDeliveryCharge())) {
                            final String delivery_charge = activity.getString(R.string.delivery_charge_detail);
                            final String deliveryChargeValue = customerOrder.getDeliveryCharge().toString();
                            StringBuilder deliveryChargeBuilder = new StringBuilder();
                            deliveryChargeBuilder.append(delivery_charge);
                            deliveryChargeBuilder.append(" ");
                            deliveryChargeBuilder.append(deliveryChargeValue);
                            deliveryChargeBuilder.append("\n");

                            os.write(fontBold);
                            os.write(getBytes(deliveryChargeBuilder));

                        }
                        if (notZero(customerOrder.getDriverTip())) {
                            final String driver_tip = activity.getString(R.string.driver_tip);
                            final String driverTipValue = customerOrder.getDriverTip().toString();
                            StringBuilder driverTipBuilder = new StringBuilder();
                            driverTipBuilder.append(driver_tip);
                            driverTipBuilder.append(" ");
                            driverTipBuilder.append(driverTipValue);
                            driverTipBuilder.append("\n");

                            os.write(fontBold);
                            os.write(getBytes(driverTipBuilder));

                        }
                        if (notZero(customerOrder.getSurCharge())) {
                            final String surCharge = activity.getString(R.string.surcharge);
                            final String surChargeValue = customerOrder.getSurCharge().toString();
                            StringBuilder surChargeBuilder = new StringBuilder();
                            surChargeBuilder.append(surCharge);
                            surChargeBuilder.append(" ");
                            surChargeBuilder.append(surChargeValue);
                            surChargeBuilder.append("\n");

                            os.write(fontBold);
                            os.write(getBytes(surChargeBuilder));

                        }
                        if (customerOrder.getCustomerOrderTaxes() != null) {
                            for (CustomerOrderTax customerOrderTax : customerOrder.getCustomerOrderTaxes()) {
                                if (notZero(customerOrderTax.getTaxAmount())) {

                                    StringBuilder vatBuilder = new StringBuilder();
                                    if (customerOrderTax.getChargeMode() == 2) {
                                        vatBuilder.append(customerOrderTax.getTaxLabel());
                                        vatBuilder.append(" (");
                                        vatBuilder.append(Math.round(customerOrderTax.getRate().floatValue() * 100.0F));
                                        vatBuilder.append("%): ");
                                        vatBuilder.append(customerOrderTax.getTaxAmount());
                                        vatBuilder.append("\n");
                                    } else {
                                        vatBuilder.append(customerOrderTax.getTaxLabel());
                                        vatBuilder.append(": ");
                                        vatBuilder.append(customerOrderTax.getTaxAmount());
                                        vatBuilder.append("\n");
                                    }

                                    os.write(fontBold);
                                    os.write(getBytes(vatBuilder));
                                }
                            }
                        }
                        if (notZero(customerOrder.getOrderDiscount())) {
                            final String discount = activity.getString(R.string.discount);
                            final String discountValue = customerOrder.getOrderDiscount().abs().toString();
                            StringBuilder discountBuilder = new StringBuilder();
                            discountBuilder.append(discount);
                            discountBuilder.append(" ");
                            discountBuilder.append("-");
                            discountBuilder.append(discountValue);
                            discountBuilder.append("\n");

                            os.write(fontBold);
                            os.write(getBytes(discountBuilder));

                        }
                        if (notZero(customerOrder.getPromoCodeDiscount())) {
                            final String pcDiscountText = activity.getString(R.string.pc_discount);
                            final String pcDiscountValue = customerOrder.getPromoCodeDiscount().abs().toString();
                            StringBuilder pcDiscountBuilder = new StringBuilder();
                            pcDiscountBuilder.append(pcDiscountText);
                            pcDiscountBuilder.append(" ");
                            pcDiscountBuilder.append("-");
                            pcDiscountBuilder.append(pcDiscountValue);
                            pcDiscountBuilder.append("\n");

                            os.write(fontBold);
                            os.write(getBytes(pcDiscountBuilder));

                        }
                        if (notZero(customerOrder.getVipDiscount())) {
                            final String vipDiscountText = activity.getString(R.string.vip_discount);
                            final String vipDiscountValue = customerOrder.getVipDiscount().abs().toString();
                            StringBuilder vipDiscountBuilder = new StringBuilder();
                            vipDiscountBuilder.append(vipDiscountText);
                            vipDiscountBuilder.append(" ");
                            vipDiscountBuilder.append("-");
                            vipDiscountBuilder.append(vipDiscountValue);
                            vipDiscountBuilder.append("\n");

                            os.write(fontBold);
                            os.write(getBytes(vipDiscountBuilder));

                        }

                        StringBuilder separator5 = new StringBuilder();
                        separator5.append("================================================");
                        separator5.append("\n");

                        os.write(fontNormal);
                        os.write(getBytes(separator5));

                        final String total = activity.getString(R.string.total);
                        String totalValue = String.valueOf(customerOrder.getSubTotal());
                        StringBuilder totalBuilder = new StringBuilder();
                        totalBuilder.append("\n");
                        totalBuilder.append(total);
                        totalBuilder.append(" ");
                        totalBuilder.append(totalValue);

                        // The total uses bold only, not the large sequence; the payment type that
                        // follows is written with fontlrgNormal.
                        os.write(fontBold);
                        os.write(getBytes(totalBuilder));

                        final String paymentValue = customerOrder.getPaymentType()
                                .replace("CASH", activity.getString(R.string.cash))
                                .replace("CARD", activity.getString(R.string.card));
                        StringBuilder paymentTypeBuilder = new StringBuilder();
                        paymentTypeBuilder.append(" (");
                        paymentTypeBuilder.append(paymentValue);
                        paymentTypeBuilder.append(")");
                        paymentTypeBuilder.append("\n");

                        os.write(fontlrgNormal);
                        os.write(getBytes(paymentTypeBuilder));

                        String taxNumber = App.getPrefs().getCompany().getTaxNumber();
                        if (notEmpty(branch.getTaxNumber())) {
                            taxNumber = branch.getTaxNumber();
                        }
                        if (notEmpty(taxNumber)) {
                            StringBuilder taxNumberBuilder = new StringBuilder();
                            taxNumberBuilder.append("\n");
                            taxNumberBuilder.append(activity.getString(R.string.tax_number));
                            taxNumberBuilder.append(" ");
                            taxNumberBuilder.append(taxNumber);
                            taxNumberBuilder.append("\n");
                            taxNumberBuilder.append("\n");

                            os.write(fontBold);
                            os.write(fontlrgNormal);
                            os.write(getBytes(taxNumberBuilder));
                        }

                        StringBuilder separator6 = new StringBuilder();
                        separator6.append("\n");
                        separator6.append("------------------------------------------------");
                        separator6.append("\n");

                        os.write(fontNormal);
                        os.write(getBytes(separator6));

                        String orderId = activity.getString(R.string.order_id);
                        final String orderIdValue = String.valueOf(customerOrder.getId());
                        StringBuilder orderIdBuilder = new StringBuilder();
                        orderIdBuilder.append("\n");
                        orderIdBuilder.append(" ");
                        orderIdBuilder.append(orderId);
                        orderIdBuilder.append(" ");
                        orderIdBuilder.append(orderIdValue);

                        os.write(fontBold);
                        os.write(getBytes(orderIdBuilder));

                    }

                    os.write(fontNormal);

                    // Two runs of six newlines, twelve in all, feed the wide receipt further than
                    // print_60 does.
                    os.write(getBytes("\n\n\n\n\n\n"));
                    os.write(getBytes("\n\n\n\n\n\n"));

                    os.close();

                } catch (Exception e) {
                    Timber.e(e);
                    toast(e.getMessage());
                    // A broken connection is let go, so the next print connects again.
                    close();
                }
            }
        };

        if (customerOrder != null) {

            toast(R.string.toast_printing);
            t.start();

        } else {
            toast("customerOrder null");
        }
    }

    /**
     * Looks up the device by address on mBluetoothAdapter and shows a progress dialog that the
     * user cannot cancel. It then starts run() on a new thread so the blocking connect() does not
     * hold up the calling thread. mBluetoothAdapter must already be set by scanAndPrintOrder.
     */
    private void connectToBluetoothDevice(String deviceAddress) {
        mBluetoothDevice = mBluetoothAdapter.getRemoteDevice(deviceAddress);
        mBluetoothConnectProgressDialog = ProgressDialog.show(activity, "Connecting...",
                mBluetoothDevice.getName() + " : " + mBluetoothDevice.getAddress(), true, false);
        // the connection itself runs in run()
        new Thread(this).start();
    }

    /**
     * Worker-thread half of connecting. It creates an RFCOMM socket for applicationUUID, cancels
     * any device discovery in progress (discovery slows connection attempts), then blocks in
     * connect(). Success is handed to mHandler on the main thread. On failure the dialog is
     * dismissed, an alert offering the device list is posted to the UI thread, and the socket is
     * closed.
     */
    public void run() {
        try {
            mBluetoothSocket = mBluetoothDevice.createRfcommSocketToServiceRecord(applicationUUID);
            mBluetoothAdapter.cancelDiscovery();
            mBluetoothSocket.connect();
            // handleMessage does not look at the message, so any message posted to mHandler means
            // "connected, print now".
            mHandler.sendEmptyMessage(0);
        } catch (IOException eConnectException) {
            Timber.d(eConnectException, "CouldNotConnectToSocket");
            mBluetoothConnectProgressDialog.dismiss();
            // Dialogs have to be built and shown on the UI thread, hence runOnUiThread. The OK
            // button reopens the device list so the user can pick another printer; Cancel just
            // closes the alert.
            activity.runOnUiThread(() -> {
                AlertDialog.Builder alertbox = new AlertDialog.Builder(activity, AlertDialog.THEME_DEVICE_DEFAULT_LIGHT);
                alertbox.setIcon(R.mipmap.img_print_icon)

                        .setCancelable(false)
                        .setMessage("Couldn't connect to selected device :\n" + mBluetoothDevice.getName()
                                + " : " + mBluetoothDevice.getAddress()
                                + "\nDo you want to search for another device?")

                        .setPositiveButton("OK",
                                (dialog, which) -> {
                                    // Launch the DeviceListActivity to see devices and do scan
                                    scanDevicesList();
                                })
                        .setNegativeButton("Cancel",
                                (dialog, which) -> dialog.cancel());

                alertbox.create().show();
            });
            // Closes the half-opened socket. The field still refers to it, but isConnected() will
            // be false, so the next scanAndPrintOrder starts a new connection.
            closeSocket(mBluetoothSocket);
        }
    }

    // Called on the main thread once the socket is connected
    private final Handler mHandler = new Handler(Looper.getMainLooper()) {

        // Runs on the main looper after run() connects. It dismisses the progress dialog, toasts,
        // and picks the layout from RECEIPT_SIZE the same way scanAndPrintOrder does.
        // print_60/print_80 then save the device, which is what makes isConfigured() true for
        // later prints.
        @Override
        public void handleMessage(Message msg) {

            mBluetoothConnectProgressDialog.dismiss();
            toast("Printer connected");

            String receiptSize = mPrefs.getString(RECEIPT_SIZE, "58mm");

            if (receiptSize.equals("58mm")) {
                print_60();
            } else {
                print_80();
            }
        }

    };

    /**
     * Stores the current device's address and name. apply() writes in the background, and
     * mBluetoothDevice must already be set, which holds only after connectToBluetoothDevice has
     * run.
     */
    private void saveBluetoothDeviceInfo() {
        mPrefs.edit().putString(DEVICE_ADDRESS, mBluetoothDevice.getAddress()).putString(DEVICE_DISPLAY_NAME, mBluetoothDevice.getName()).apply();
    }

    /**
     * Returns characters 11 to 15 (a time of day), a space, then characters 0 to 9 (the date). An
     * input like a 10-character date D, one separator character and "13:45" becomes "13:45 D".
     * Strings shorter than 16 characters throw StringIndexOutOfBoundsException, which the print
     * thread's catch turns into a toast.
     */
    private String rearrangeOrderDate(String orderDate) {
        return orderDate.substring(11, 16) + " " + orderDate.substring(0, 10);
    }

    /**
     * Cuts the flattened address into lines of exactly getLineLength(fontSize) characters,
     * ignoring word boundaries, then strips at most one leading comma, dot and space from each
     * line. The space after each comma is removed first to save width. With a width of 29, a
     * 65-character address becomes lines of 29, 29 and 7 characters, each ending in a newline.
     */
    private String getAddressSunmi(CustomerOrderAddress customerOrderAddress, float fontSize) {
        String plain = getAddress(customerOrderAddress).replace(", ", ",");
        StringBuilder accumulator = new StringBuilder(plain);
        Timber.tag("Printer").d("plain: %s", accumulator.toString());
        List<String> lines = new ArrayList<>();
        int maxLineLength = getLineLength(fontSize);
        // Hard cuts: each pass takes the first maxLineLength characters and keeps the rest, so a
        // word can be split across two lines.
        while (accumulator.length() > maxLineLength) {
            String line = accumulator.substring(0, maxLineLength);
            lines.add(line);
            accumulator = new StringBuilder(accumulator.substring(maxLineLength));
        }
        // The remainder, shorter than a full line, becomes the last line. An empty address adds no
        // line, so the result is "".
        if (accumulator.length() > 0) {
            lines.add(accumulator.toString());
        }

        StringBuilder result = new StringBuilder();

        for (String item : lines) {

            String cleared = item;

            // The three checks run once each, in this order. ",.x" loses both marks and becomes
            // "x", but " ,x" loses only its space and becomes ",x".
            if (cleared.startsWith(",")) {
                cleared = cleared.substring(1);
            }
            if (cleared.startsWith(".")) {
                cleared = cleared.substring(1);
            }
            if (cleared.startsWith(" ")) {
                cleared = cleared.substring(1);
            }

            result.append(cleared);
            result.append("\n");

            System.out.println(cleared);

            Timber.tag("Printer").d("item: %s", cleared);
        }

        Timber.tag("Printer").d("result: %s", result.toString());

        return result.toString();
    }

    /**
     * Joins the non-empty address field values with ", ", trimming each value and skipping any
     * field named coordinates in any letter case. Every # is then removed. A null address or an
     * empty field list gives an empty string, so the address prints as a blank line.
     */
    private String getAddress(CustomerOrderAddress customerOrderAddress) {
        StringBuilder addressBuilder = new StringBuilder();

        if (customerOrderAddress != null) {

            Collection<CustomerOrderAddressField> addressFields = customerOrderAddress.getCustomerOrderAddressFields();
            if (addressFields != null && !addressFields.isEmpty()) {

                for (CustomerOrderAddressField addressField : addressFields) {
                    String fieldValue = addressField.getFieldValue();
                    String fieldName = addressField.getFieldName();
                    if (!fieldValue.isEmpty()) {
                        // Exclude the coordinates field
                        if (!fieldName.equalsIgnoreCase("coordinates")) {
                            // The separator goes in only after something has been added, so there
                            // is never a leading ", ", even when the first fields are empty or
                            // skipped.
                            if (addressBuilder.length() > 0) {
                                addressBuilder.append(", ");
                            }
                            addressBuilder.append(addressField.getFieldValue().trim());
                        }
                    }
                }

            }
        }

        // replace all instances of "#"
        replaceAll(addressBuilder, "#", "");

        return addressBuilder.toString();
    }

    /**
     * Puts the note label and ": " before the special instructions, with each \n turned into a
     * space and the whole text upper-cased. "ring bell\nback door" becomes the label followed by
     * ": RING BELL BACK DOOR". Only \n is replaced, so a \r stays in the text.
     */
    private String getCustomerNoteString(CustomerOrder customerOrder, int maxLineLength) {

        String customerNoteValue = activity.getString(R.string.note) + ": ";

        String customerNote = customerOrder.getSpecialInstructions();
        customerNote = customerNote.replaceAll("\n", " ").toUpperCase();
        customerNote = customerNoteValue + customerNote;
        return customerNote;
    }

    /**
     * Replaces every occurrence in place. The search resumes after the inserted text, so a
     * replacement that itself contains from is not scanned again. With # replaced by nothing,
     * "a#b#" becomes "ab".
     */
    private void replaceAll(StringBuilder builder, String from, String to) {
        int index = builder.indexOf(from);
        while (index != -1) {
            builder.replace(index, index + from.length(), to);
            index += to.length(); // Move to the end of the replacement
            index = builder.indexOf(from, index);
        }
    }

    /**
     * Returns a newline, "# ", then the instructions upper-cased with each \n turned into a space,
     * so "no onion" becomes "\n# NO ONION". The leading newline is why callers do not add one
     * before it.
     */
    private String getItemInstructionsString(OrderItem orderItem, int maxLineLength) {

        String instructionsPrefix = "\n# ";

        String orderItemNote = orderItem.getInstructions();
        orderItemNote = orderItemNote.replaceAll("\n", " ").toUpperCase();
        orderItemNote = instructionsPrefix + orderItemNote;

        return orderItemNote;
    }

    /**
     * Orders items by the position of their category. For each category in sorted order it appends
     * the items whose product category id equals that category's id, keeping the order's own
     * sequence within a category. If categories could not be loaded, or the count differs from the
     * original because an item's category was not found, the original collection is returned
     * unchanged.
     */
    private Collection<OrderItem> getRearrangedOrderItems(CustomerOrder customerOrder) {
        Collection<OrderItem> rearrangedOrderItems = new LinkedList<>();

        Collection<Category> sortedCategories = getCategories(customerOrder);
        if (sortedCategories != null) {

            Collection<OrderItem> orderItems = customerOrder.getOrderItems();
            for (Category category : sortedCategories) {
                if (orderItems != null && !orderItems.isEmpty()) {
                    for (OrderItem orderItem : orderItems) {
                        if (orderItem.getProduct().getCategoryId().equals(category.getId())) {
                            rearrangedOrderItems.add(orderItem);
                        }
                    }
                }
            }

            // When the order's item list is null, rearrangedOrderItems stays empty and that empty
            // list is returned. Every caller treats that the same as no items.
            if (orderItems != null && rearrangedOrderItems.size() != orderItems.size()) {
                // for any reason re-arrange failed. get back the original list
                return orderItems;
            } else {
                return rearrangedOrderItems;
            }

        } else {
            return customerOrder.getOrderItems();
        }
    }

    /**
     * Loads the categories for the order's branch and the menu of the first item's product through
     * CategoryService, then sorts them by getPosition(), lowest first. Any exception while
     * loading, including an order with no items (tempList.get(0) throws), returns null, and
     * getRearrangedOrderItems then keeps the original item order.
     */
    private Collection<Category> getCategories(CustomerOrder customerOrder) {
        CategoryService service = new CategoryService();

        Collection<Category> sortedCategories = new LinkedList<>();
        Collection<Category> categories;
        try {
            // Only the first item's menu is used, so all items are assumed to come from that menu.
            // Items from another menu find no category, and the count check in
            // getRearrangedOrderItems then falls back to the original order.
            ArrayList<OrderItem> tempList = new ArrayList<>(customerOrder.getOrderItems());
            OrderItem currentOrderItem = tempList.get(0);

            // Retrieve menu categories for the selected menu
            categories = service.findCategories(customerOrder.getBranchId(),
                    currentOrderItem.getProduct().getMenuId(), "All");
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }

        if (categories != null) {
            // sort out list of categories according to their position
            while (categories.size() != sortedCategories.size()) {
                Category lowestOrderCategory = null;
                for (Category category : categories) {
                    if (lowestOrderCategory == null) {
                        if (sortedCategories.isEmpty()) {
                            lowestOrderCategory = category;
                        } else if (!sortedCategories.contains(category)) {
                            lowestOrderCategory = category;
                        }
                    } else if (!sortedCategories.contains(category)
                            && category.getPosition() < lowestOrderCategory.getPosition()) {
                        lowestOrderCategory = category;
                    }
                }
                // Add the category to list of ordered categories
                sortedCategories.add(lowestOrderCategory);
            }
        } else {
            sortedCategories = null;
        }

        return sortedCategories;
    }

    /**
     * Maps a font size to characters per line using a fixed table for even sizes 16 to 50. A size
     * whose remainder by 2 is exactly 1 goes up to the next even size, and the result is then
     * clamped to 16..50. So 27 becomes 28 (27 characters), 60 becomes 50 (15) and 10 becomes 16
     * (48). A fractional size such as 23.5 matches no entry and gives 0.
     */
    private int getLineLength(float fontSize) {

        int lineLength;

        // clamp the font size between MIN 16 and MAX 50

        final float MAX = 50;
        // round odd sizes up to the next even size
        if (fontSize % 2 == 1) {
            fontSize++;
        }
        // prevent to use larger than MAX in printer
        fontSize = Math.min(fontSize, MAX);
        // prevent to use smaller than MIN in printer
        final float MIN = 16;
        fontSize = Math.max(fontSize, MIN);

        if (fontSize == 16) {
            lineLength = 48;
        } else if (fontSize == 18) {
            lineLength = 42;
        } else if (fontSize == 20) {
            lineLength = 38;
        } else if (fontSize == 22) {
            lineLength = 34;
        } else if (fontSize == 24) {
            lineLength = 32;
        } else if (fontSize == 26) {
            lineLength = 29;
        } else if (fontSize == 28) {
            lineLength = 27;
        } else if (fontSize == 30) {
            lineLength = 25;
        } else if (fontSize == 32) {
            lineLength = 23;
        } else if (fontSize == 34) {
            lineLength = 22;
        } else if (fontSize == 36) {
            lineLength = 21;
        } else if (fontSize == 38) {
            lineLength = 20;
        } else if (fontSize == 40) {
            lineLength = 19;
        } else if (fontSize == 42) {
            lineLength = 18;
        } else if (fontSize == 44) {
            lineLength = 17;
        } else if (fontSize == 46) {
            lineLength = 16;
        } else if (fontSize == 48) {
            lineLength = 16;
        } else if (fontSize == 50) {
            lineLength = 15;
        } else {
            lineLength = 0;
        }

        return lineLength;
    }

    /**
     * Encodes text with the CP850 code page for the raw Bluetooth stream. If the runtime lacks
     * that charset, UnsupportedEncodingException reaches the print thread's catch and is toasted.
     */
    private byte[] getBytes(String param) throws UnsupportedEncodingException {
        return param.getBytes("CP850");
    }

    private byte[] getBytes(StringBuilder param) throws UnsupportedEncodingException {
        return param.toString().getBytes("CP850");
    }

    /**
     * Returns "" for null, otherwise trims the text and removes a single space or tab after each
     * dot and comma. " 12. Chips, large " becomes "12.Chips,large". Only one whitespace character
     * per mark goes, so "a,  b" becomes "a, b".
     */
    private String shrink(String string) {
        if (string == null)
            return "";
        string = string.trim();
        string = string.replace(". ", ".");
        string = string.replace(".\t", ".");
        string = string.replace(", ", ",");
        string = string.replace(",\t", ",");
        return string;
    }

    private String space(String param) {
        return space(param.length());
    }

    private String space(int length) {
        StringBuilder space = new StringBuilder();
        for (int i = 0; i < length; i++) {
            space.append(" ");
        }
        return space.toString();
    }

    /**
     * Null counts as zero, so amounts that were never set are left off the receipt. compareTo
     * ignores scale, so 0.00 also counts as zero.
     */
    private boolean notZero(BigDecimal value) {
        if (value == null) return false;
        return value.compareTo(BigDecimal.ZERO) != 0;
    }

    /**
     * Null, empty and whitespace-only strings all count as empty. This decides whether codes,
     * second-language names, instructions and tax numbers are printed.
     */
    private boolean notEmpty(String value) {
        if (value == null) return false;
        return !TextUtils.isEmpty(value.trim());
    }

    /**
     * Closes the shared socket if there is one and logs any error. The field stays set, and
     * scanAndPrintOrder's isConnected() check then leads to a fresh connection on the next print.
     */
    public void close() {
        try {
            if (mBluetoothSocket != null) {
                mBluetoothSocket.close();
            }
        } catch (Exception e) {
            Timber.e(e);
        }
    }

    /**
     * Posts to the UI thread with runOnUiThread, so the worker threads can call it directly. Null
     * or empty messages, such as an exception without a message, are ignored.
     */
    private void toast(String msg) {
        if (activity != null && msg != null && !msg.isEmpty()) {
            activity.runOnUiThread(() -> Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show());
        }
    }

    /**
     * Resolves the string resource on the calling thread, then uses the String overload, which
     * posts the toast to the UI thread. A null activity skips both steps.
     */
    private void toast(int resId) {
        if (activity == null) return;
        toast(activity.getString(resId));
    }

}
