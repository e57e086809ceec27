package unnamed;

import java.util.Vector;

/**
 * A multi-line InputField: the text wraps over as many lines as it needs.
 */
public class TextAreaField extends InputField {
    public TextAreaField(String label, int size, int kind, boolean editable) {
        super(label, size, kind, editable);
    }

    Vector textLines(TextFont font, int textWidth) {
        return wrap(shownText(), font, textWidth);
    }
}
