package unnamed;

import java.util.Vector;

/**
 * A container: its components are placed by its Layout, each with the constraint it was added
 * with ("North", "Center", ... for a FormLayout, none for the stacking layouts). Its own
 * background is not painted.
 */
public class FieldGroup extends PointerEvent {
    final Vector items = new Vector();
    final Vector constraints = new Vector();
    private Layout layout;

    public FieldGroup(Layout layout) {
        this.layout = layout;
        setTransparent(true);
    }

    FieldGroup(String uiid, Layout layout) {
        super(uiid);
        this.layout = layout;
    }

    public void setLayout(Layout layout) {
        this.layout = layout;
    }

    public void addAt(String constraint, PointerEvent c) {
        if (c.parent != null) {
            c.parent.remove(c);
        }
        c.parent = this;
        items.addElement(c);
        constraints.addElement(constraint);
    }

    public void addItem(PointerEvent c) {
        addAt(null, c);
    }

    public void append(PointerEvent c) {
        addAt(null, c);
    }

    public void remove(PointerEvent c) {
        int i = items.indexOf(c);
        if (i >= 0) {
            items.removeElementAt(i);
            constraints.removeElementAt(i);
            c.parent = null;
            c.focused = false;
        }
    }

    public void removeAll() {
        while (!items.isEmpty()) {
            remove((PointerEvent) items.lastElement());
        }
    }

    /**
     * True when c is inside this container, at any depth.
     */
    public boolean contains(PointerEvent c) {
        for (PointerEvent p = c; p != null; p = p.parent) {
            if (p.parent == this) {
                return true;
            }
        }
        return false;
    }

    public boolean containsItem(PointerEvent c) {
        return contains(c);
    }

    final int count() {
        return items.size();
    }

    final PointerEvent at(int i) {
        return (PointerEvent) items.elementAt(i);
    }

    final String constraintAt(int i) {
        return (String) constraints.elementAt(i);
    }

    void refreshStyle() {
        super.refreshStyle();
        for (int i = 0; i < items.size(); i++) {
            at(i).refreshStyle();
        }
    }

    public int getPreferredHeight(int width) {
        return layout.preferredHeight(this, width);
    }

    void doLayout() {
        layout.layout(this);
        for (int i = 0; i < items.size(); i++) {
            if (at(i).isVisible()) {
                at(i).doLayout();
            }
        }
    }

    public void paint(Canvas g) {
        paintBackground(g);
        int cx = g.getClipX();
        int cy = g.getClipY();
        int cw = g.getClipWidth();
        int ch = g.getClipHeight();
        for (int i = 0; i < items.size(); i++) {
            PointerEvent c = at(i);
            if (c.isVisible() && c.getY() < cy + ch && c.getY() + c.getHeight() > cy) {
                g.clipRect(c.getX(), c.getY(), c.getWidth(), c.getHeight());
                c.paint(g);
                g.setClip(cx, cy, cw, ch);
            }
        }
    }

    /**
     * The deepest visible component under (px, py), content coordinates; this when no child is
     * there, null when the point is outside.
     */
    PointerEvent findAt(int px, int py) {
        if (super.findAt(px, py) == null) {
            return null;
        }
        for (int i = items.size() - 1; i >= 0; i--) {
            PointerEvent hit = at(i).isVisible() ? at(i).findAt(px, py) : null;
            if (hit != null) {
                return hit;
            }
        }
        return this;
    }

    /**
     * Adds the focusable components inside, in tree order.
     */
    void collectFocusable(Vector out) {
        for (int i = 0; i < items.size(); i++) {
            if (at(i).isVisible()) {
                at(i).collectFocusable(out);
            }
        }
    }
}
