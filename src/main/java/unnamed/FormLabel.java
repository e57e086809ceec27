/*
 * A focusable check box component that draws its own square and caption. It flips its state on the
 * fire key and then notifies an optional listener.
 */
package unnamed;

/**
 * A checkable label: a box and a text. Fire toggles it (when enabled) and tells its listener
 * with a CommandEvent whose item is this label and whose source is a SelectableItem.
 */
public class FormLabel extends PointerEvent {
    private String text;
    private boolean checked;
    private CommandListener listener;

    public FormLabel(String text) {
        super("CheckBox");
        this.text = text == null ? "" : text;
        setSelectable(true);
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public void setListener(CommandListener listener) {
        this.listener = listener;
    }

    /**
     * Returns true only when the key was consumed. A disabled label or a non-fire key leaves the
     * state unchanged and lets the key pass on. The listener is told after the flip, so it reads
     * the new state.
     */
    boolean keyPressed(int keyCode, int action) {
        if (!isFire(keyCode, action) || !isEnabled()) {
            return false;
        }
        checked = !checked;
        if (listener != null) {
            listener.handleCommand(new CommandEvent(null, this, new SelectableItem(this)));
        }
        return true;
    }

    /**
     * Reserves the font height for the box and the gap after it, plus the text, the inset on each
     * side and 2 spare pixels.
     */
    int getPreferredWidth() {
        ComponentStyle s = getStyle();
        TextFont f = s.getFont();
        return f.getHeight() + f.stringWidth(text) + 2 * (s.getPadding() + s.getMargin()) + 2;
    }

    void paintContent(Canvas g) {
        ComponentStyle s = currentStyle();
        TextFont f = s.getFont();
        int inset = s.getPadding() + s.getMargin();
        // Example: a 16-pixel font gives a 12-pixel box. When checked, it holds a filled 7-pixel
        // square, 3 pixels in from its corner.
        int box = f.getHeight() - 4;
        int bx = getX() + inset + 1;
        int by = getY() + (getHeight() - box) / 2;
        g.setColor(textColor(s));
        g.strokeRect(bx, by, box, box);
        if (checked) {
            g.fillRect(bx + 3, by + 3, box - 5, box - 5);
        }
        g.setFont(f);
        g.drawString(text, bx + box + 4, getY() + (getHeight() - f.getHeight()) / 2);
    }
}
