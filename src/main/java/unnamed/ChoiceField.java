package unnamed;

/**
 * A choice among items, shown as its label and the selected item with a down mark. Fire opens
 * the picker; the item picked becomes selected and the listener is told with a CommandEvent
 * whose source is an ItemChange. setSelectedIndex tells no one.
 */
public class ChoiceField extends PointerEvent {
    private String label = "";
    private String[] items;
    private int selected;
    private boolean editable = true;
    private CommandListener listener;

    public ChoiceField(String[] items, CommandListener listener) {
        this("", items, 0);
        this.listener = listener;
    }

    ChoiceField(String label, String[] items, int selected) {
        super("TextField");
        setSelectable(true);
        setLabel(label);
        setItems(items);
        setSelectedIndex(selected);
    }

    public void setLabel(String label) {
        this.label = label == null ? "" : label;
    }

    public int getSelectedIndex() {
        return selected;
    }

    /**
     * An index outside the items is ignored.
     */
    public void setSelectedIndex(int index) {
        if (index >= 0 && index < items.length) {
            selected = index;
        }
    }

    /**
     * Replaces the items; the selection stays when it is still inside them, else goes to 0.
     */
    public void setItems(String[] items) {
        this.items = items == null ? new String[0] : items;
        if (selected >= this.items.length) {
            selected = 0;
        }
    }

    final String[] getItems() {
        return items;
    }

    public void setEditable(boolean editable) {
        this.editable = editable;
    }

    final boolean isEditable() {
        return editable;
    }

    public boolean isSource(Object o) {
        return o == this || o instanceof SelectableItem && ((SelectableItem) o).getOwner() == this;
    }

    /**
     * True when source is this choice's ItemChange; the selection is then its new index.
     */
    public boolean handleChange(Object source) {
        if (source instanceof ItemChange && ((ItemChange) source).getOwner() == this) {
            setSelectedIndex(((ItemChange) source).getNewIndex());
            return true;
        }
        return false;
    }

    public boolean isPanelItem(PointerEvent p) {
        return p == this;
    }

    boolean keyPressed(int keyCode, int action) {
        if (!isFire(keyCode, action) || !editable || !isEnabled() || items.length == 0) {
            return false;
        }
        openPicker();
        return true;
    }

    final void openPicker() {
        AppEngine.getInstance().pick(this, label.trim(), items, selected);
    }

    void picked(int index) {
        int old = selected;
        selected = index;
        selectionChanged(old, index);
    }

    void selectionChanged(int oldIndex, int newIndex) {
        if (listener != null) {
            listener.handleCommand(new CommandEvent(null, this, new ItemChange(this, newIndex)));
        }
    }

    String shownText() {
        return selected < items.length ? items[selected] : "";
    }

    void paintContent(Canvas g) {
        ComponentStyle s = currentStyle();
        TextFont f = s.getFont();
        int inset = s.getPadding() + s.getMargin();
        int fh = f.getHeight();
        int ty = getY() + (getHeight() - fh) / 2;
        int tx = getX() + inset;
        int right = getX() + getWidth() - inset;
        g.setFont(f);
        g.setColor(textColor(s));
        g.drawString(label, tx, ty);
        tx += f.stringWidth(label);
        int mark = fh / 2;
        int mx = right - mark - 2;
        int my = ty + fh / 3;
        for (int i = 0; i < mark / 2 + 1; i++) {
            g.drawLine(mx + i, my + i, mx + mark - i, my + i);
        }
        int cx = g.getClipX();
        int cy = g.getClipY();
        int cw = g.getClipWidth();
        int ch = g.getClipHeight();
        g.clipRect(tx, getY(), mx - 2 - tx, getHeight());
        g.drawString(shownText(), tx + 2, ty);
        g.setClip(cx, cy, cw, ch);
    }
}
