package com.norlarex.orderconfirmation.printer;

import android.os.Binder;
import android.os.IBinder;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * STAND-IN for the device's built-in printer service (see BuiltInPrinter): nothing is printed, every
 * call is recorded so that a test can read back what the app asked to print.
 * <p>
 * It is its own binder, so a test hands it to Robolectric as the service that answers bindService:
 * <pre>
 * RecordingPrinter printer = new RecordingPrinter();
 * shadowOf(application).setComponentNameAndServiceForBindService(
 *         new ComponentName(BuiltInPrinter.SERVICE_PACKAGE, "BuiltInPrinter"), printer);
 * AidlUtil.getInstance().connectPrinterService(context);
 * shadowOf(getMainLooper()).idle();            // delivers onServiceConnected
 * ...print...
 * printer.getRows(); printer.getPrintedText();
 * </pre>
 * Calls may come from any thread; the records are guarded by this object's lock.
 */
public class RecordingPrinter extends Binder implements BuiltInPrinter {

    /**
     * One recorded printText or printColumns call.
     */
    public static final class Row {
        /**
         * True for printColumns, false for printText.
         */
        public final boolean columns;
        /**
         * printText's text; null for a column row.
         */
        public final String text;
        /**
         * printColumns's arrays (copies); null for a text row.
         */
        public final String[] texts;
        public final int[] widths;
        public final int[] aligns;
        public final float fontSize;
        public final boolean bold;
        public final boolean invert;

        Row(boolean columns, String text, String[] texts, int[] widths, int[] aligns,
            float fontSize, boolean bold, boolean invert) {
            this.columns = columns;
            this.text = text;
            this.texts = texts;
            this.widths = widths;
            this.aligns = aligns;
            this.fontSize = fontSize;
            this.bold = bold;
            this.invert = invert;
        }

        /**
         * The row as the paper would show it: a text row as it is, a column row as one line of
         * padded columns ending in "\n". A text longer than its column is kept whole.
         */
        public String render() {
            if (!columns) {
                return text;
            }
            StringBuilder line = new StringBuilder();
            for (int i = 0; i < texts.length; i++) {
                line.append(pad(texts[i] == null ? "" : texts[i], widths[i], aligns[i]));
            }
            return line.append('\n').toString();
        }

        private static String pad(String s, int width, int align) {
            int space = width - s.length();
            if (space <= 0) {
                return s;
            }
            int left = align == 2 ? space : align == 1 ? space / 2 : 0;
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < left; i++) {
                sb.append(' ');
            }
            sb.append(s);
            for (int i = 0; i < space - left; i++) {
                sb.append(' ');
            }
            return sb.toString();
        }
    }

    private final List<Row> rows = new ArrayList<>();
    /**
     * Everything printed, in order, including the fed lines.
     */
    private final StringBuilder paper = new StringBuilder();
    private int initCount;
    private int fedLines;

    public RecordingPrinter() {
        attachInterface(this, DESCRIPTOR);
    }

    @Override
    public IBinder asBinder() {
        return this;
    }

    @Override
    public synchronized void init() {
        initCount++;
    }

    @Override
    public synchronized void printText(String text, float fontSize, boolean bold) {
        Row row = new Row(false, text == null ? "" : text, null, null, null, fontSize, bold, false);
        rows.add(row);
        paper.append(row.render());
    }

    @Override
    public synchronized void printColumns(String[] texts, int[] widths, int[] aligns, float fontSize,
                                          boolean invert) {
        Row row = new Row(true, null, texts.clone(), widths.clone(), aligns.clone(), fontSize, false, invert);
        rows.add(row);
        paper.append(row.render());
    }

    @Override
    public synchronized void feedLines(int lines) {
        fedLines += lines;
        for (int i = 0; i < lines; i++) {
            paper.append('\n');
        }
    }

    /**
     * The recorded printText and printColumns calls, oldest first.
     */
    public synchronized List<Row> getRows() {
        return Collections.unmodifiableList(new ArrayList<>(rows));
    }

    /**
     * All that was printed as one text, columns laid out by width and alignment.
     */
    public synchronized String getPrintedText() {
        return paper.toString();
    }

    public synchronized int getInitCount() {
        return initCount;
    }

    public synchronized int getFedLines() {
        return fedLines;
    }

    /**
     * Forgets everything recorded so far.
     */
    public synchronized void clear() {
        rows.clear();
        paper.setLength(0);
        initCount = 0;
        fedLines = 0;
    }
}
