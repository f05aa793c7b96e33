/*
 * Tests the app's printing paths under Robolectric: the printer settings screen, receipts sent
 * over a Bluetooth socket, receipts sent to a built-in printer bound as a service, the system
 * print manager, and printing on order acceptance. The helpers set up each scenario before any
 * screen opens. pairedPrinter shapes the shadow adapter and bonded device, storePrinter writes the
 * preferences the app reads, builtInPrinter binds a RecordingPrinter, and openMain and openOrder
 * sign in and bring up one order's detail dialog. Receipts are read back from the socket's output
 * sink or from the recorded rows. Assertions then compare plain text, column widths and font
 * sizes.
 */
package com.norlarex.orderconfirmation;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.print.IPrintDocumentAdapter;
import android.print.IPrintManager;
import android.print.PrintAttributes;
import android.print.PrintManager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.material.navigation.NavigationView;
import com.google.android.material.slider.Slider;
import com.norlarex.orderconfirmation.activity.DeviceListActivity;
import com.norlarex.orderconfirmation.activity.MainActivity;
import com.norlarex.orderconfirmation.object.MessageEvent;
import com.norlarex.orderconfirmation.print.Printer;
import com.norlarex.orderconfirmation.printer.BuiltInPrinter;
import com.norlarex.orderconfirmation.printer.RecordingPrinter;
import com.norlarex.orderconfirmation.ui.auth.SplashActivity;
import com.norlarex.orderconfirmation.ui.dialog.OrderDetailDialog;
import com.selnenix.core.model.CustomerOrder;
import com.selnenix.core.service.CustomerOrderService;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.PipedInputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Printing: the printer settings, the Bluetooth and built-in receipts, the system print, and
 * printing from an order's detail. The Bluetooth printer is Robolectric's adapter, device and
 * socket; the built-in one is the RecordingPrinter stand-in.
 */
public class PrintingTest extends BackendTest {

    /**
     * Used both as the shadow device's address and as the stored "DeviceAddress", so the stored
     * printer and the paired device match.
     */
    private static final String ADDRESS = "00:11:22:33:AA:BB";

    /**
     * The application's default preferences hold the keys DeviceAddress, DeviceDisplayName and
     * ReceiptSize. The tests write them before opening screens and assert on them after settings
     * actions.
     */
    private static SharedPreferences settings() {
        return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
    }

    /**
     * A paired printer "Kitchen", Bluetooth on or off, and the socket that it shares.
     */
    private static BluetoothSocket pairedPrinter(boolean on) throws IOException {
        // The permission is granted before the adapter is touched, so Bluetooth connect checks
        // pass under Robolectric.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT);
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        shadowOf(adapter).setEnabled(on);
        // The name "Kitchen" is what the device list shows as "Kitchen\n" plus the address, and
        // what the settings screen reports as the selected printer.
        BluetoothDevice device = adapter.getRemoteDevice(ADDRESS);
        shadowOf(device).setName("Kitchen");
        // The only bonded device, so the device list always has it at position 0.
        shadowOf(adapter).setBondedDevices(Collections.singleton(device));
        // Created with Printer.applicationUUID, the service record the app connects with. The
        // caller keeps it to read what the app writes, or closes it to make the connection fail.
        return device.createRfcommSocketToServiceRecord(Printer.applicationUUID);
    }

    private static void storePrinter(String receiptSize) {
        settings().edit().putString("DeviceAddress", ADDRESS).putString("DeviceDisplayName", "Kitchen")
                .putString("ReceiptSize", receiptSize).apply();
    }

    /**
     * What the app wrote to the socket up to closing it, printer commands left out.
     */
    private static String receipt(BluetoothSocket socket) throws IOException {
        // This pipe receives every byte the app writes to the socket's output stream.
        PipedInputStream sink = shadowOf(socket).getOutputStreamSink();
        // Blocks until the first byte arrives. An IOException from available() also ends the wait
        // rather than polling forever.
        waitUntil(() -> {
            try {
                return sink.available() > 0;
            } catch (IOException e) {
                return true;
            }
        });
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // A PipedInputStream returns -1 only once its writer is closed, so this loop reads until
        // the app closes the socket.
        for (int b; (b = sink.read()) != -1; ) {
            out.write(b);
        }
        // The bytes are decoded as code page 850. The regex drops ESC or GS followed by '!' and
        // one byte, the ESC/POS print-mode and character-size commands. For example, GS '!' 0x11
        // "Total" becomes "Total".
        return out.toString("CP850").replaceAll("[\\x1b\\x1d]!.", "");
    }

    private static RecordingPrinter builtInPrinter() {
        RecordingPrinter printer = new RecordingPrinter();
        // Registers the RecordingPrinter as the binder returned for this component, so the app's
        // bindService to the built-in printer reaches it.
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName(BuiltInPrinter.SERVICE_PACKAGE, "BuiltInPrinter"), printer);
        return printer;
    }

    /**
     * Opens a pending order from the orders screen: its detail dialog's view.
     */
    private static View openOrder(MainActivity main, int id) {
        ListView list = main.findViewById(R.id.listView);
        // The order list fills asynchronously, so the test polls until the id appears before
        // clicking it.
        waitUntil(() -> indexOf(list, id) >= 0);
        list.performItemClick(null, indexOf(list, id), id);
        // Idling the main looper lets the click show the detail dialog before
        // OrderDetailDialog.getInstance() is read.
        shadowOf(Looper.getMainLooper()).idle();
        return OrderDetailDialog.getInstance().requireDialog().getWindow().getDecorView();
    }

    /**
     * Linear search by order id. Returns -1 when the id is not listed yet, which keeps waitUntil
     * polling. Every list item is cast to CustomerOrder.
     */
    private static int indexOf(ListView list, int id) {
        for (int i = 0; i < list.getCount(); i++) {
            if (((CustomerOrder) list.getItemAtPosition(i)).getId() == id) return i;
        }
        return -1;
    }

    /**
     * Signs in and opens the main screen through the splash, which stores the company and branch.
     */
    private static MainActivity openMain() {
        signIn("manager", "secret1");
        MainActivity main = (MainActivity) StartTest.next(launch(SplashActivity.class));
        // The 500 ms let the splash's delayed work run. Clearing the started activities afterwards
        // means getNextStartedActivityForResult sees only activities started by the test's own
        // clicks.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        shadowOf(main).clearNextStartedActivities();
        return main;
    }

    private static MainActivity openPrinterSettings() {
        MainActivity main = openMain();
        // The receipt languages come from the menus that the main screen loads.
        waitUntil(() -> main.getSharedPreferences("SharedPrefs", 0).contains("menuLanguages"));
        // Opens the printer settings page through the navigation drawer, as a user tap would. The
        // 200 ms idle lets the page lay out before its views are read.
        main.onNavigationItemSelected(((NavigationView) main.findViewById(R.id.nav_view)).getMenu().findItem(R.id.nav_printer_settings));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        return main;
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void settingsTurnBluetoothOnAndStoreThePickedPrinter() throws IOException {
        // The printer is registered with Bluetooth off, then unbonded, so the flow starts from
        // "none" with an empty device list.
        pairedPrinter(false);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setBondedDevices(Collections.emptySet());
        MainActivity main = openPrinterSettings();
        assertEquals("Selected printer: none", text(main, R.id.selected_printer_tv));

        main.findViewById(R.id.select_printer_btn).performClick();
        // With the adapter off, the select button first asks the system to enable Bluetooth
        // instead of opening the device list.
        IntentForResult enable = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(BluetoothAdapter.ACTION_REQUEST_ENABLE, enable.intent.getAction());
        // The adapter is switched on before RESULT_OK is delivered, as the system would do. The
        // app then goes on to start the device list.
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        shadowOf(main).receiveResult(enable.intent, Activity.RESULT_OK, null);
        shadowOf(Looper.getMainLooper()).idle();

        IntentForResult pick = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(1001, pick.requestCode);
        // No bonded devices yet, so the list shows its empty-state text.
        Activity none = launch(DeviceListActivity.class, pick.intent);
        assertEquals(View.VISIBLE, none.findViewById(R.id.no_deviceTv).getVisibility());

        // Pairing "Kitchen" now and relaunching with the same intent shows one entry.
        pairedPrinter(true);
        Activity list = launch(DeviceListActivity.class, pick.intent);
        ListView devices = list.findViewById(R.id.paired_devices);
        assertEquals("Kitchen\n" + ADDRESS, devices.getItemAtPosition(0));
        devices.performItemClick(null, 0, 0);
        assertTrue(list.isFinishing());
        // The device list's result is handed back to the main screen under the same request, 1001,
        // which stores the address and name.
        shadowOf(main).receiveResult(pick.intent, shadowOf(list).getResultCode(), shadowOf(list).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("Selected printer: Kitchen - " + ADDRESS, text(main, R.id.selected_printer_tv));
        assertEquals(ADDRESS, settings().getString("DeviceAddress", null));
        // "58mm" is stored as soon as a printer is picked, before any size button is touched.
        assertEquals("58mm", settings().getString("ReceiptSize", null));
        main.findViewById(R.id.rb_80mm).performClick();
        assertEquals("80mm", settings().getString("ReceiptSize", null));

        // Clearing removes the stored address and resets the label to none.
        main.findViewById(R.id.btn_clear_settings).performClick();
        assertEquals("Selected printer: none", text(main, R.id.selected_printer_tv));
        assertFalse(settings().contains("DeviceAddress"));
    }

    @Test
    public void settingsOrderTheReceiptLanguagesAndOnTheBuiltInPrinterTheFontSizes() {
        // With App.onSunmi set, the printer picker container is hidden. The languages come from
        // the menus loaded by openPrinterSettings: index 0 English, index 1 German.
        App.onSunmi = true;
        MainActivity main = openPrinterSettings();
        assertEquals(View.GONE, main.findViewById(R.id.selectPrinterContainer).getVisibility());
        assertEquals("1 English", text(main, R.id.langTv1));
        assertEquals("2 German", text(main, R.id.langTv2));

        // Swapping makes German (1) the first language and English (0) the second. The switch
        // turns the second language on.
        main.findViewById(R.id.langSwapBtn).performClick();
        main.findViewById(R.id.langSwitch2).performClick();
        assertEquals("1 German", text(main, R.id.langTv1));
        assertEquals(1, App.getPrefs().getReceiptLang1());
        assertEquals(0, App.getPrefs().getReceiptLang2());
        assertTrue(App.getPrefs().getIsReceiptLanguage2Checked());

        ((Slider) main.findViewById(R.id.slider1)).setValue(24f);
        assertEquals("24", text(main, R.id.font_value_tv1));
        assertEquals(24f, App.getPrefs().getSmallFontSize(), 0f);
        // The reset asks for confirmation. Only after the positive button does the small font
        // return to 20.
        main.findViewById(R.id.reset_font_size_btn).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("20", text(main, R.id.font_value_tv1));
        assertEquals(20f, App.getPrefs().getSmallFontSize(), 0f);
    }

    @Test
    public void printControlWritesTheReceiptToTheStoredBluetoothPrinter() throws IOException {
        BluetoothSocket socket = pairedPrinter(true);
        // 58mm receipts are 32 columns wide, as the separator lines show.
        storePrinter("58mm");
        View detail = openOrder(openMain(), 6);
        detail.findViewById(R.id.ln_print).performClick();
        String receipt = receipt(socket);

        assertTrue(ShadowToast.showedToast("Printer connected"));
        // On 58mm, "Placed at:" and "Order type:" put their values on the following line, each
        // indented by one space.
        assertTrue(receipt.startsWith("Camden\n\nPlaced at:\n 18:00 2024-05-20\nOrder type:\n DELIVERY\n"));
        assertTrue(receipt.contains("AISHA KHAN\n4 PARKWAY, LONDON, NW1 7AA\nPhone:        07700900102\n"));
        assertTrue(receipt.contains("*".repeat(32) + "\n1x P01.Margherita\n" + " ".repeat(25) + "14.30\n > Large\n > Extra cheese\n > Jalapenos\n"
                + "-".repeat(32) + "\n1x D01.Cola\n" + " ".repeat(25) + "2.50\n"));
        // Worked totals: subtotal 14.30 + 2.50 = 16.80; VAT 20% of 16.80 = 3.36; total 16.80 +
        // 2.50 + 0.50 + 3.36 = 23.16.
        assertTrue(receipt.contains("Subtotal: 16.80\nDelivery charge: 2.50\nSurcharge: 0.50\nVAT (20%): 3.36\n"));
        assertTrue(receipt.contains("Total: 23.16 (Card)\n"));
        // The receipt ends with the order id line followed by five empty lines.
        assertTrue(receipt.endsWith(" Order ID: 6\n\n\n\n\n\n"));
    }

    @Test
    public void eightyMillimetreReceiptInTheReceiptLanguagesOrder() throws IOException {
        BluetoothSocket socket = pairedPrinter(true);
        // 80mm receipts are 48 columns wide. Here German (1) is the first receipt language and
        // English (0) the second.
        storePrinter("80mm");
        App.getPrefs().setReceiptLang1(1);
        App.getPrefs().setReceiptLang2(0);
        App.getPrefs().setIsReceiptLanguage2Checked(true);
        View detail = openOrder(openMain(), 6);
        detail.findViewById(R.id.img_printer).performClick();
        String receipt = receipt(socket);

        // On 80mm the value shares the line with its label.
        assertTrue(receipt.contains("Placed at:     18:00 2024-05-20\n"));
        // Each item and option is printed in the first language, then repeated indented in the
        // second. "Gross" is followed by "  > Large", and "Extra Kaese" by "  > Extra cheese".
        assertTrue(receipt.contains("*".repeat(48) + "\n1x P01.Margherita\n   Margherita\n" + " ".repeat(39) + "14.30\n"
                + " > Gross\n  > Large\n > Extra Kaese\n  > Extra cheese\n"));
        assertTrue(receipt.contains("-".repeat(48) + "\n1x D01.Cola\n   Cola\n"));
        assertTrue(receipt.contains("Total: 23.16 (Card)\n"));
    }

    @Test
    public void printControlPrintsOnTheBuiltInPrinterWithTheStoredSizesInCategoryOrder() {
        // No printer is stored here, so the receipt goes to the bound RecordingPrinter.
        RecordingPrinter printer = builtInPrinter();
        App.getPrefs().setMediumFontSize(28f);
        App.getPrefs().setBigFontSize(32f);
        View detail = openOrder(openMain(), 7);
        detail.findViewById(R.id.ln_print).performClick();
        // Paper is fed only at the end of a receipt, so a fed line marks the job as complete.
        waitUntil(() -> printer.getFedLines() > 0);

        List<RecordingPrinter.Row> rows = printer.getRows();
        assertEquals("Camden\n\n", rows.get(0).text);
        // The header uses the stored medium size, 28.
        assertEquals(28f, rows.get(0).fontSize, 0f);
        String paper = printer.getPrintedText();
        // Starters (position 1) before pizzas (position 2), whatever the order's own order
        assertTrue(paper.contains("2x S02.Chicken wings 12.00\n" + "-".repeat(29) + "\n1x P02.Pepperoni  11.00\n > Small" + " ".repeat(15) + "\n"));
        RecordingPrinter.Row item = rows.stream().filter(row -> row.columns && "1x".equals(row.texts[0])).findFirst().get();
        // Item rows are printed as three columns of widths 3, 14 and 6 (quantity, name, price) in
        // the stored big size, 32.
        assertArrayEquals(new int[]{3, 14, 6}, item.widths);
        assertEquals(32f, item.fontSize, 0f);
        RecordingPrinter.Row total = rows.stream().filter(row -> row.columns && "Total:".equals(row.texts[0])).findFirst().get();
        assertEquals("27.60 (Cash)", total.texts[1]);
        // The total row is printed inverted and directly follows a 29-dash separator.
        assertTrue(total.invert);
        assertEquals("-".repeat(29) + "\n", rows.get(rows.indexOf(total) - 1).text);
    }

    @Test
    public void withoutAPrinterTheOrderGoesToTheSystemPrint() throws Exception {
        List<String> jobs = new ArrayList<>();
        // Records each job's name and colour mode instead of printing. The null Bundle is returned
        // to the PrintManager as the call's result.
        IPrintManager service = new IPrintManager.Default() {
            @Override
            public Bundle print(String name, IPrintDocumentAdapter adapter, PrintAttributes attributes, String pkg, int appId, int userId) {
                jobs.add(name + " " + attributes.getColorMode());
                return null;
            }
        };
        MainActivity main = openMain();
        // The system's print service, as a device gives it to an activity
        shadowOf(RuntimeEnvironment.getApplication()).setSystemService(Context.PRINT_SERVICE, ReflectionHelpers.callConstructor(PrintManager.class,
                ClassParameter.from(Context.class, main), ClassParameter.from(IPrintManager.class, service),
                ClassParameter.from(int.class, 0), ClassParameter.from(int.class, 0)));
        View detail = openOrder(main, 7);
        detail.findViewById(R.id.ln_print).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // With no stored printer and no built-in printer, the print control opens a chooser
        // dialog, and its tv_print entry starts the system print.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_print).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Exactly one job named "print order", in monochrome.
        assertEquals(Collections.singletonList("print order " + PrintAttributes.COLOR_MODE_MONOCHROME), jobs);
    }

    @Test
    public void acceptingAnOrderPrintsItWhileItsDetailShows() {
        RecordingPrinter printer = builtInPrinter();
        View detail = openOrder(openMain(), 7);
        detail.findViewById(R.id.btn_accept).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // A pre-order: accepted for the time the customer chose
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_accept).performClick();
        waitUntil(() -> printer.getFedLines() > 0);
        CustomerOrder order = await(listener -> CustomerOrderService.findById(listener, 7));
        assertEquals("ACCEPTED", order.getOrderConfirmationStatus());
        // The receipt carries the accepted order time as stored by the back end.
        assertTrue(printer.getPrintedText().contains("Accepted for:\n " + order.getOrderTime() + "\n"));

        detail.findViewById(R.id.img_back).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Rows from the first print are cleared, so the assertion below sees only what the event
        // produces once the detail is closed.
        printer.clear();
        MessageEvent accepted = new MessageEvent(null);
        accepted.isOrderAccepted = true;
        EventBus.getDefault().post(accepted);
        shadowOf(Looper.getMainLooper()).idle();
        // With the detail closed, the accepted event prints nothing.
        assertTrue(printer.getRows().isEmpty());
    }

    @Test
    public void withoutAPrinterAnAcceptedOrderSaysSoAndAFailedConnectionOffersTheDeviceList() throws IOException {
        MainActivity main = openMain();
        View detail = openOrder(main, 7);
        // as the accept dialogs post it
        MessageEvent accepted = new MessageEvent(null);
        accepted.isOrderAccepted = true;
        // This event alone, with no printer stored or bound, produces the "Printer not configured"
        // toast.
        EventBus.getDefault().post(accepted);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Printer not configured", ShadowToast.getTextOfLatestToast());

        // The shared socket is closed before the app connects, so the stored printer's connection
        // fails.
        pairedPrinter(true).close();
        storePrinter("58mm");
        detail.findViewById(R.id.ln_print).performClick();
        // The app shows a progress dialog while connecting, so the test waits for the next alert
        // that is not a ProgressDialog.
        waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null && !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog));
        AlertDialog failed = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(shadowOf(failed).getMessage().toString().startsWith("Couldn't connect to selected device"));
        // The positive button on the failure alert opens the device list under request code 1001,
        // the same one the settings screen uses.
        failed.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        IntentForResult pick = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(DeviceListActivity.class.getName(), pick.intent.getComponent().getClassName());
        assertEquals(1001, pick.requestCode);
    }
}
