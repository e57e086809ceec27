package unnamed;

/**
 * A list over a NetTransfer model, drawn row by row with the component its CellRenderer gives
 * (the selected row with selected = true), or as plain text without one. UP/DOWN move the
 * selection while they can, and each change of the selection reaches the listener. Fire is
 * left to the form, which runs its default command.
 */
public class ListView extends PointerEvent {
    private final NetTransfer model;
    private CellRenderer renderer;
    private ClientSelectionListener selectionListener;
    private TextLabel plain;
    private int selected;
    private int top;
    private int selectionMode;

    public ListView(NetTransfer model) {
        super("List");
        this.model = model;
        setSelectable(true);
    }

    public void setCellRenderer(CellRenderer renderer) {
        this.renderer = renderer;
    }

    public void setSelectionListener(ClientSelectionListener listener) {
        this.selectionListener = listener;
    }

    public void setSelectionMode(int mode) {
        this.selectionMode = mode;
    }

    public int getSize() {
        return model.size();
    }

    /**
     * The selected row, kept inside the model as it shrinks; -1 when it is empty.
     */
    public int getSelectedIndex() {
        int size = model.size();
        if (selected >= size) {
            selected = size - 1;
        }
        if (selected < 0 && size > 0) {
            selected = 0;
        }
        return size == 0 ? -1 : selected;
    }

    public void setSelectedIndex(int index) {
        int old = getSelectedIndex();
        if (index < 0 || index >= model.size() || index == old) {
            return;
        }
        selected = index;
        selectionChanged(old, index);
    }

    /**
     * Selects the row and, with focus true, gives the list the form's focus.
     */
    public void setFocus(int index, boolean focus) {
        setSelectedIndex(index);
        BaseForm form = getForm();
        if (focus && form != null) {
            form.setFocused(this);
        }
    }

    public Object getSelected() {
        int i = getSelectedIndex();
        return i < 0 ? null : model.getItemAt(i);
    }

    void selectionChanged(int oldIndex, int newIndex) {
        if (selectionListener != null) {
            selectionListener.onSelectionChange(oldIndex, newIndex);
        }
    }

    boolean keyPressed(int keyCode, int action) {
        int i = getSelectedIndex();
        if (action == AppEngine.UP && i > 0) {
            setSelectedIndex(i - 1);
            return true;
        }
        if (action == AppEngine.DOWN && i >= 0 && i < model.size() - 1) {
            setSelectedIndex(i + 1);
            return true;
        }
        return false;
    }

    private PointerEvent view(int index, boolean isSelected) {
        Object value = model.getItemAt(index);
        PointerEvent v = renderer == null ? null : renderer.getItemView(value, index, isSelected);
        if (v == null) {
            if (plain == null) {
                plain = new TextLabel("");
                plain.setTransparent(true);
            }
            plain.setText(String.valueOf(value));
            v = plain;
        }
        return v;
    }

    /**
     * The renderer's row components (plain and selected) read their styles again too.
     */
    void refreshStyle() {
        super.refreshStyle();
        if (model.size() > 0) {
            view(0, true).refreshStyle();
            view(0, false).refreshStyle();
        }
    }

    private int rowHeight(int index) {
        return view(index, index == selected).getPreferredHeight(getWidth());
    }

    /**
     * Three plain rows; a FormLayout gives the list the room left in the middle.
     */
    public int getPreferredHeight(int width) {
        ComponentStyle s = getStyle();
        return 3 * (s.getFont().getHeight() + 2 * s.getPadding()) + 2 * s.getMargin();
    }

    /**
     * Moves the first row shown so that the selected row is inside the bounds.
     */
    private void scrollToSelection() {
        int sel = getSelectedIndex();
        if (sel < 0) {
            top = 0;
            return;
        }
        if (top > sel) {
            top = sel;
        }
        int h = 0;
        for (int i = top; i <= sel; i++) {
            h += rowHeight(i);
        }
        while (h > getHeight() && top < sel) {
            h -= rowHeight(top);
            top++;
        }
    }

    void pressedAt(int px, int py) {
        scrollToSelection();
        int y = getY();
        for (int i = top; i < model.size() && y < getY() + getHeight(); i++) {
            int h = rowHeight(i);
            if (py >= y && py < y + h) {
                setSelectedIndex(i);
                return;
            }
            y += h;
        }
    }

    public void paint(Canvas g) {
        paintBackground(g);
        ComponentStyle s = getStyle();
        int m = s.getMargin();
        int x = getX() + m;
        int w = getWidth() - 2 * m;
        if (model.size() == 0) {
            PointerEvent empty = renderer == null ? null : renderer.getEmptyView();
            if (empty != null) {
                empty.setBounds(x, getY(), w, getHeight());
                empty.doLayout();
                empty.paint(g);
            }
            return;
        }
        scrollToSelection();
        int sel = getSelectedIndex();
        int y = getY();
        int bottom = getY() + getHeight();
        int cx = g.getClipX();
        int cy = g.getClipY();
        int cw = g.getClipWidth();
        int ch = g.getClipHeight();
        for (int i = top; i < model.size() && y < bottom; i++) {
            PointerEvent v = view(i, i == sel);
            int h = v.getPreferredHeight(w);
            g.clipRect(x, y, w, h);
            if (i == sel) {
                ComponentStyle ss = getSelectedStyle();
                g.setColor(ss.getBackground());
                g.fillRect(x, y, w, h);
            }
            v.setBounds(x, y, w, h);
            v.doLayout();
            v.paint(g);
            if (i == sel) {
                g.setColor(getSelectedStyle().getHighlight());
                g.setLineShade(30);
                g.strokeRect(x, y, w - 1, h - 1);
                if (focused) {
                    g.strokeRect(x + 1, y + 1, w - 3, h - 3);
                }
            }
            g.setClip(cx, cy, cw, ch);
            y += h;
        }
    }

    /**
     * The list shows its selection itself: focus adds no background.
     */
    void paintBackground(Canvas g) {
        boolean f = focused;
        focused = false;
        super.paintBackground(g);
        focused = f;
    }
}
