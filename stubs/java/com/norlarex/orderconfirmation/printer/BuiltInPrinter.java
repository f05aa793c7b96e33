package com.norlarex.orderconfirmation.printer;

import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

/**
 * STAND-IN. The tablets this app runs on can have a receipt printer built in, offered by a service
 * of the device that print.AidlUtil binds to. That device service is not served here, so this is
 * the project's own small interface for it, holding only the calls AidlUtil makes, and
 * RecordingPrinter is a stand-in implementation. Nothing here is taken from any vendor's SDK.
 * <p>
 * AidlUtil binds with an intent for SERVICE_ACTION in SERVICE_PACKAGE and turns the binder it gets
 * into this interface with asInterface. Only a binder living in the same process (such as a
 * RecordingPrinter) is understood: no calls are marshalled across processes.
 */
public interface BuiltInPrinter extends IInterface {

    /**
     * The interface name a binder is registered under (Binder.attachInterface).
     */
    String DESCRIPTOR = "com.norlarex.orderconfirmation.printer.BuiltInPrinter";

    /**
     * Package and action of the device's printer service, as this stand-in names them.
     */
    String SERVICE_PACKAGE = "com.norlarex.printerservice";
    String SERVICE_ACTION = "com.norlarex.printerservice.BIND_PRINTER";

    /**
     * Resets the printer to its starting state, ready for a receipt.
     */
    void init() throws RemoteException;

    /**
     * Prints text as it is; the text carries its own line breaks.
     */
    void printText(String text, float fontSize, boolean bold) throws RemoteException;

    /**
     * Prints one line of columns: texts[i] in a column widths[i] characters wide, aligned by
     * aligns[i] (0 left, 1 centre, 2 right). With invert the line is light text on a dark band.
     */
    void printColumns(String[] texts, int[] widths, int[] aligns, float fontSize, boolean invert)
            throws RemoteException;

    /**
     * Feeds the paper by the given number of empty lines.
     */
    void feedLines(int lines) throws RemoteException;

    /**
     * The printer behind a binder from the service connection, or null when the binder is null or
     * is not a BuiltInPrinter of this process.
     */
    static BuiltInPrinter asInterface(IBinder binder) {
        if (binder == null) {
            return null;
        }
        IInterface local = binder.queryLocalInterface(DESCRIPTOR);
        return local instanceof BuiltInPrinter ? (BuiltInPrinter) local : null;
    }
}
