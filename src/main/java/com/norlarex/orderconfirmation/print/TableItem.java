package com.norlarex.orderconfirmation.print;

/**
 * One row of a receipt for the built-in printer, handed to AidlUtil.printTable in a list.
 * <p>
 * A row is either a text row (one piece of text, which carries its own line breaks) or a column
 * row (several texts side by side, each in a column of a given width in characters and aligned
 * left, centre or right). Both have a font size. Text rows can be bold; column rows can be printed
 * inverted (light text on a dark band), as the receipt does for its TOTAL line.
 */
public class TableItem {

    public static final int ALIGN_LEFT = 0;
    public static final int ALIGN_CENTER = 1;
    public static final int ALIGN_RIGHT = 2;

    /**
     * Used by column rows until setFontSize is called.
     */
    public static final float DEFAULT_FONT_SIZE = 24f;

    private final String text;
    private final String[] texts;
    private final int[] widths;
    private final int[] aligns;

    private float fontSize;
    private boolean bold;
    private boolean invertColor;

    /**
     * A bold text row. For example new TableItem(new StringBuilder("Branch\n"), 26f).
     */
    public TableItem(StringBuilder text, float fontSize) {
        this(text, fontSize, true);
    }

    /**
     * A text row whose weight is given: the receipt's separator lines pass false to print in the
     * regular weight.
     */
    public TableItem(StringBuilder text, int fontSize, boolean bold) {
        this(text, (float) fontSize, bold);
    }

    private TableItem(StringBuilder text, float fontSize, boolean bold) {
        this.text = text == null ? "" : text.toString();
        this.texts = null;
        this.widths = null;
        this.aligns = null;
        this.fontSize = fontSize;
        this.bold = bold;
    }

    /**
     * A column row. The three arrays go together by index: texts[i] is printed in a column
     * widths[i] characters wide, aligned by aligns[i] (ALIGN_LEFT 0, ALIGN_CENTER 1, ALIGN_RIGHT 2).
     * For example {"Subtotal", "12.50"}, {18, 7}, {0, 2}.
     *
     * @throws IllegalArgumentException if the arrays are null or differ in length
     */
    public TableItem(String[] texts, int[] widths, int[] aligns) {
        if (texts == null || widths == null || aligns == null
                || texts.length != widths.length || texts.length != aligns.length) {
            throw new IllegalArgumentException("texts, widths and aligns must have the same length");
        }
        this.text = null;
        this.texts = texts;
        this.widths = widths;
        this.aligns = aligns;
        this.fontSize = DEFAULT_FONT_SIZE;
    }

    public TableItem setFontSize(float fontSize) {
        this.fontSize = fontSize;
        return this;
    }

    /**
     * Inverted rows print light text on a dark band. Meant for column rows.
     */
    public TableItem setInvertColor(boolean invertColor) {
        this.invertColor = invertColor;
        return this;
    }

    /**
     * True for a column row, false for a text row.
     */
    public boolean isColumns() {
        return texts != null;
    }

    /**
     * The text of a text row, null for a column row.
     */
    public String getText() {
        return text;
    }

    /**
     * The column texts of a column row, null for a text row.
     */
    public String[] getTexts() {
        return texts;
    }

    public int[] getWidths() {
        return widths;
    }

    public int[] getAligns() {
        return aligns;
    }

    public float getFontSize() {
        return fontSize;
    }

    public boolean isBold() {
        return bold;
    }

    public boolean isInvertColor() {
        return invertColor;
    }
}
