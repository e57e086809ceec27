/*
 * A text field component. When the field is editable and enabled, fire hands it to
 * AppEngine.editText, and edited writes the result back through setText. setText calls the
 * textChanged hook with the old text, so subclasses hear every change. Sizing and painting share
 * labelAbove and textLines. getPreferredHeight counts the text lines plus a label line when the
 * label is too wide, and textWidth gives the width left for the text. paintContent draws the
 * label, a border, and the clipped text or greyed hint.
 */
package unnamed;

import java.util.Vector;
import javax.microedition.lcdui.TextField;

/**
 * A text field: an optional label, then the text (or the hint, greyed, while the text is
 * empty). Fire on an editable, enabled field opens MIDP's TextBox with the field's constraints
 * (javax.microedition.lcdui.TextField values) and maximum size; OK writes the text back.
 */
public class FormTextField extends PointerEvent {
    private String label = "";
    private String text = "";
    private String hint = "";
    /**
     * Used both as the editor's capacity and, in widths of "0", for the preferred width.
     */
    private int maxSize;
    private int constraints;
    private String[] allowedChars;
    private boolean editable = true;

    public FormTextField(String text, int maxSize) {
        super("TextField");
        setSelectable(true);
        // Null becomes "" so later length and width calls never meet null.
        this.text = text == null ? "" : text;
        this.maxSize = maxSize;
    }

    public String getText() {
        return text;
    }

    /**
     * Every call counts as a change of the text.
     */
    public void setText(String text) {
        String old = this.text;
        this.text = text == null ? "" : text;
        textChanged(old);
    }

    /**
     * Empty here; InputField overrides it to pass the old and new int values to its listener.
     */
    void textChanged(String oldText) {
    }

    public void setLabel(String label) {
        this.label = label == null ? "" : label;
    }

    public void setHint(String hint) {
        this.hint = hint == null ? "" : hint;
    }

    public void setMaxSize(int maxSize) {
        this.maxSize = maxSize;
    }

    public void setConstraints(int constraints) {
        this.constraints = constraints;
    }

    public void setAllowedChars(String[] allowedChars) {
        this.allowedChars = allowedChars;
    }

    public void setEditable(boolean editable) {
        this.editable = editable;
    }

    boolean keyPressed(int keyCode, int action) {
        if (!isFire(keyCode, action) || !editable || !isEnabled()) {
            return false;
        }
        // The editor title is the hint when there is one, otherwise the trimmed label.
        String title = hint.length() > 0 ? hint : label.trim();
        // The capacity is raised to the current length so existing text is not refused: maxSize 4
        // with text "123456" opens with capacity 6.
        AppEngine.getInstance().editText(this, title, text, Math.max(maxSize, text.length()), constraints, false);
        return true;
    }

    void edited(String text) {
        setText(text);
    }

    /**
     * The label shares the line with the text unless it takes more than 3/5 of the width.
     */
    private boolean labelAbove(int width) {
        // With width 100 the limit is 60 pixels, so a label 70 pixels wide moves to its own line.
        return label.length() > 0 && getStyle().getFont().stringWidth(label) > width * 3 / 5;
    }

    /**
     * The text as shown in lines of textWidth: shownText on one line; a TextAreaField wraps it.
     */
    Vector textLines(TextFont font, int textWidth) {
        Vector v = new Vector();
        v.addElement(shownText());
        return v;
    }

    public int getPreferredHeight(int width) {
        ComponentStyle s = getStyle();
        int inset = s.getPadding() + s.getMargin();
        int lines = textLines(s.getFont(), textWidth(width)).size() + (labelAbove(width) ? 1 : 0);
        // Example: one text line, font height 12, padding 2, margin 1 gives 12 + 2*3 + 2 = 20.
        return lines * s.getFont().getHeight() + 2 * inset + 2;
    }

    int getPreferredWidth() {
        ComponentStyle s = getStyle();
        TextFont f = s.getFont();
        // Math.max keeps room for one character when maxSize is 0 or negative; the 4 matches the
        // border allowance in textWidth.
        return f.stringWidth(label) + Math.max(1, maxSize) * f.stringWidth("0") + 2 * (s.getPadding() + s.getMargin()) + 4;
    }

    private int textWidth(int width) {
        ComponentStyle s = getStyle();
        // The 4 pixels leave room for the border and the 2-pixel text offset used in paintContent.
        int w = width - 2 * (s.getPadding() + s.getMargin()) - 4;
        return labelAbove(width) ? w : w - s.getFont().stringWidth(label);
    }

    /**
     * The text as shown: masked for a password field.
     */
    final String shownText() {
        if ((constraints & TextField.PASSWORD) == 0) {
            return text;
        }
        StringBuffer b = new StringBuffer();
        // One '*' per character, so the length stays visible while the content is hidden.
        for (int i = 0; i < text.length(); i++) {
            b.append('*');
        }
        return b.toString();
    }

    void paintContent(Canvas g) {
        ComponentStyle s = currentStyle();
        TextFont f = s.getFont();
        int fh = f.getHeight();
        int inset = s.getPadding() + s.getMargin();
        int tx = getX() + inset;
        int ty = getY() + inset + 1;
        g.setFont(f);
        g.setColor(textColor(s));
        if (label.length() > 0) {
            g.drawString(label, tx, ty);
            if (labelAbove(getWidth())) {
                ty += fh;
            } else {
                tx += f.stringWidth(label);
            }
        }
        int bw = getX() + getWidth() - inset - tx;
        // bw - 4 keeps the wrapped lines inside the border, 2 pixels on each side.
        Vector lines = textLines(f, bw - 4);
        if (editable && isEnabled()) {
            g.strokeRect(tx, ty - 1, bw - 1, lines.size() * fh + 1);
        }
        // The clip is saved so the narrowing below can be undone at the end.
        int cx = g.getClipX();
        int cy = g.getClipY();
        int cw = g.getClipWidth();
        int ch = g.getClipHeight();
        // clipRect intersects with the current clip, so text wider than the box is cut at its
        // border.
        g.clipRect(tx + 1, ty - 1, bw - 2, lines.size() * fh + 2);
        if (text.length() == 0) {
            // The hint is drawn halfway between the text colour and the background, so it reads as
            // greyed.
            g.setColor(Canvas.mix(s.getColor(), s.getBackground(), 50));
            g.drawString(hint, tx + 2, ty);
        } else {
            for (int i = 0; i < lines.size(); i++) {
                g.drawString((String) lines.elementAt(i), tx + 2, ty + i * fh);
            }
        }
        g.setClip(cx, cy, cw, ch);
    }
}
