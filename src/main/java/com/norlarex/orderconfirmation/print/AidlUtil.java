package com.norlarex.orderconfirmation.print;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.IBinder;
import android.os.RemoteException;
import android.widget.Toast;

import com.norlarex.orderconfirmation.printer.BuiltInPrinter;

import java.util.LinkedList;

import timber.log.Timber;

/**
 * The one connection to the device's built-in receipt printer service.
 * <p>
 * connectPrinterService binds to the service once per application; isConnect tells whether it is
 * bound now. On devices without a built-in printer the bind fails, isConnect stays false and
 * Printer falls back to a Bluetooth printer.
 */
public class AidlUtil {

    /**
     * Empty lines fed after a receipt so that its end clears the tear bar.
     */
    private static final int FEED_LINES_AFTER_RECEIPT = 3;

    private static final AidlUtil instance = new AidlUtil();

    /**
     * The application context the service is bound with; null until connectPrinterService.
     */
    private Context context;
    private boolean bound;
    private volatile BuiltInPrinter printerService;

    private final ServiceConnection connection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            printerService = BuiltInPrinter.asInterface(service);
            Timber.d("Printer service connected: %s", printerService != null);
            initPrinter();
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // The binding stays; the system connects again when the service comes back.
            printerService = null;
            Timber.d("Printer service disconnected");
        }

        @Override
        public void onBindingDied(ComponentName name) {
            // This binding will not come back: release it so the next connect binds afresh.
            printerService = null;
            release();
        }
    };

    private AidlUtil() {
    }

    public static AidlUtil getInstance() {
        return instance;
    }

    /**
     * Binds to the printer service with the application context, so the binding outlives the
     * calling activity. A second call for the same application does nothing.
     */
    public synchronized void connectPrinterService(Context context) {
        Context appContext = context.getApplicationContext() != null
                ? context.getApplicationContext()
                : context;
        if (bound && appContext == this.context) {
            return;
        }
        if (bound) {
            release();
        }
        this.context = appContext;
        printerService = null;

        Intent intent = new Intent(BuiltInPrinter.SERVICE_ACTION);
        intent.setPackage(BuiltInPrinter.SERVICE_PACKAGE);
        try {
            bound = appContext.bindService(intent, connection, Context.BIND_AUTO_CREATE);
        } catch (SecurityException e) {
            Timber.e(e, "Printer service refused the binding");
            bound = false;
        }
        if (!bound) {
            Timber.d("No built-in printer service");
            try {
                // A failed bindService still holds the connection until it is unbound.
                appContext.unbindService(connection);
            } catch (IllegalArgumentException ignore) {
                // not registered: nothing to release
            }
        }
    }

    private synchronized void release() {
        if (bound && context != null) {
            try {
                context.unbindService(connection);
            } catch (IllegalArgumentException ignore) {
                // already unbound
            }
        }
        bound = false;
    }

    /**
     * True while the printer service is connected.
     */
    public boolean isConnect() {
        return printerService != null;
    }

    /**
     * Resets the printer for a new receipt. Does nothing while not connected.
     */
    public void initPrinter() {
        BuiltInPrinter printer = printerService;
        if (printer == null) {
            return;
        }
        try {
            printer.init();
        } catch (RemoteException | RuntimeException e) {
            Timber.e(e, "Printer init failed");
        }
    }

    /**
     * Prints the rows in order, then feeds a few empty lines. It blocks until the service has taken
     * every row, so call it off the main thread. A failure stops the receipt there and is shown as
     * a toast posted through handler (a handler of the main looper).
     */
    public void printTable(LinkedList<TableItem> items, Handler handler) {
        BuiltInPrinter printer = printerService;
        if (printer == null) {
            report(handler, "Printer not connected");
            return;
        }
        try {
            for (TableItem item : items) {
                if (item.isColumns()) {
                    printer.printColumns(item.getTexts(), item.getWidths(), item.getAligns(),
                            item.getFontSize(), item.isInvertColor());
                } else {
                    printer.printText(item.getText(), item.getFontSize(), item.isBold());
                }
            }
            printer.feedLines(FEED_LINES_AFTER_RECEIPT);
        } catch (RemoteException | RuntimeException e) {
            Timber.e(e, "Printing failed");
            report(handler, "Printing failed: " + e.getMessage());
        }
    }

    private void report(Handler handler, String message) {
        Context ctx = context;
        if (handler == null || ctx == null) {
            return;
        }
        handler.post(() -> Toast.makeText(ctx, message, Toast.LENGTH_LONG).show());
    }
}
