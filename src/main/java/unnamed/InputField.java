package unnamed;

import javax.microedition.lcdui.TextField;

/**
 * A labelled text field of a kind: 0 integer, 1 decimal, 2 text, 5 digits. The kind gives the
 * TextBox constraint (as TextInputForm's switch maps them). Every change of the text, setText
 * included, reaches the ItemChangeListener with the int value before and after.
 */
public class InputField extends FormTextField {
    private ItemChangeListener listener;

    /**
     * A field whose changes go to listener; hint is shown while the text is empty.
     */
    public InputField(ItemChangeListener listener, String label, String text, String hint, int size, int kind, boolean editable) {
        this(label, hint, text, size, kind, editable);
        this.listener = listener;
    }

    public InputField(String label, String hint, String text, int size, int kind, boolean editable) {
        super(text, size);
        setLabel(label);
        setHint(hint);
        setConstraints(constraintFor(kind));
        setEditable(editable);
    }

    public InputField(String label, String hint, int size, int kind, boolean editable) {
        this(label, hint, "", size, kind, editable);
    }

    /**
     * columns (9 at every call) is not used.
     */
    public InputField(String label, String hint, int size, int columns, int kind, boolean editable) {
        this(label, hint, "", size, kind, editable);
    }

    public InputField(String label, int size, int kind, boolean editable) {
        this(label, "", "", size, kind, editable);
    }

    /**
     * TextField.NUMERIC for 0 and 5, DECIMAL for 1, ANY for 2 and others; 3 and 4 are the
     * password forms.
     */
    static int constraintFor(int kind) {
        switch (kind) {
            case 0:
            case 5:
                return TextField.NUMERIC;
            case 1:
                return TextField.DECIMAL;
            case 3:
                return TextField.PASSWORD;
            case 4:
                return TextField.PASSWORD | TextField.NUMERIC;
            default:
                return TextField.ANY;
        }
    }

    public void setChangeListener(ItemChangeListener listener) {
        this.listener = listener;
    }

    void textChanged(String oldText) {
        if (listener != null) {
            listener.onItemChange(toInt(oldText), getValue());
        }
    }

    private static int toInt(String text) {
        try {
            return Integer.parseInt(text.trim());
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * The int value of the text, 0 when it is empty or not a number.
     */
    public int getValue() {
        return toInt(getText());
    }

    public int getIntValue() {
        return getValue();
    }

    public void setIntValue(int value) {
        setText(String.valueOf(value));
    }

    /**
     * The int value; throws NumberFormatException when the text is not one.
     */
    public int getInt() {
        return Integer.parseInt(getText().trim());
    }

    /**
     * The decimal value; throws NumberFormatException when the text is not one.
     */
    public double getDouble() {
        return Double.parseDouble(getText().trim());
    }

    public boolean hasPointer(PointerEvent p) {
        return p == this;
    }
}
