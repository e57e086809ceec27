package unnamed;

import javax.microedition.lcdui.TextField;

/**
 * The client's name as text, with a picker over the client names. Fire opens the text editor
 * when the field is editable (its "Liste" command opens the picker), else the picker. A pick
 * reaches the listener with the old and new index; the listener sets the text.
 */
public class ClientNameField extends LabeledChoiceField {
    private String text;

    public ClientNameField(String label, String[] items, String text, ClientSelectionListener listener) {
        super(label, items, text, listener);
        this.text = text == null ? "" : text;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text == null ? "" : text;
    }

    boolean keyPressed(int keyCode, int action) {
        if (!isFire(keyCode, action) || !isEnabled()) {
            return false;
        }
        if (isEditable()) {
            AppEngine.getInstance().editText(this, "Client", text, Math.max(32, text.length()), TextField.ANY, getItems().length > 0);
        } else if (getItems().length > 0) {
            openPicker();
        }
        return true;
    }

    void edited(String text) {
        setText(text);
    }

    String shownText() {
        return text;
    }
}
