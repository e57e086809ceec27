package unnamed;

/**
 * Vertical stacking: each visible component takes the full width and its preferred height, one
 * under the other. Every caller passes axis 2; GridLayout, StackLayout and ColumnLayout are this
 * same layout under the names their callers use.
 */
public class AxisLayout extends Layout {
    /**
     * The axis is not used: every caller asks for the vertical one.
     */
    public AxisLayout(int axis) {
    }

    void layout(FieldGroup parent) {
        int y = parent.getY();
        int w = parent.getWidth();
        for (int i = 0; i < parent.count(); i++) {
            PointerEvent c = parent.at(i);
            if (c.isVisible()) {
                int h = c.getPreferredHeight(w);
                c.setBounds(parent.getX(), y, w, h);
                y += h;
            }
        }
    }

    int preferredHeight(FieldGroup parent, int width) {
        int h = 0;
        for (int i = 0; i < parent.count(); i++) {
            if (parent.at(i).isVisible()) {
                h += parent.at(i).getPreferredHeight(width);
            }
        }
        return h;
    }
}
