package unnamed;

/**
 * A one-line label. Its text is drawn in the style's font and colour, centred vertically in its
 * bounds; setAlignment(2) centres it horizontally too, 3 puts it on the right.
 */
public class TextLabel extends PointerEvent {
    private String text;
    private int alignment;

    public TextLabel(String text) {
        super("Label");
        this.text = text == null ? "" : text;
    }

    public TextLabel() {
        this("");
    }

    public void setText(String text) {
        this.text = text == null ? "" : text;
    }

    public void setAlignment(int alignment) {
        this.alignment = alignment;
    }

    int getPreferredWidth() {
        ComponentStyle s = getStyle();
        return s.getFont().stringWidth(text) + 2 * (s.getPadding() + s.getMargin());
    }

    void paintContent(Canvas g) {
        ComponentStyle s = currentStyle();
        TextFont f = s.getFont();
        int inset = s.getPadding() + s.getMargin();
        int tx = getX() + inset;
        int free = getWidth() - 2 * inset - f.stringWidth(text);
        if (alignment == 2 && free > 0) {
            tx += free / 2;
        } else if (alignment == 3 && free > 0) {
            tx += free;
        }
        g.setFont(f);
        g.setColor(textColor(s));
        g.drawString(text, tx, getY() + Math.max(inset, (getHeight() - f.getHeight()) / 2));
    }
}
