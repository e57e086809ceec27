package unnamed;

/**
 * A multi-line InputField: the text wraps over as many lines as it needs.
 */
public class TextAreaField extends InputField {
    public TextAreaField(String label, int size, int kind, boolean editable) {
        super(label, size, kind, editable);
    }

    int lineCount(int textWidth) {
        return wrap(shownText(), getStyle().getFont(), textWidth).size();
    }

    void paintText(Canvas g, TextFont f, int x, int y, int width) {
        java.util.Vector lines = wrap(shownText(), f, width);
        for (int i = 0; i < lines.size(); i++) {
            g.drawString((String) lines.elementAt(i), x, y + i * f.getHeight());
        }
    }
}
