/*
 * Places a FieldGroup's children in four passes over the same list. North components go from the
 * top down, South from the bottom up, West and East inward from the sides, and Center takes what
 * is left. Invisible children are skipped and keep their old bounds. preferredHeight mirrors this
 * by summing the edge heights and adding the tallest middle component.
 */
package unnamed;

/**
 * Border layout: "North" components stack at the top and "South" ones at the bottom, each full
 * width; "West" and "East" take their preferred widths between them and "Center" the rest.
 * Components added with no constraint go to the South.
 */
public class FormLayout extends Layout {
    void layout(FieldGroup parent) {
        int x = parent.getX();
        int w = parent.getWidth();
        int top = parent.getY();
        int bottom = top + parent.getHeight();
        for (int i = 0; i < parent.count(); i++) {
            PointerEvent c = parent.at(i);
            if (c.isVisible() && "North".equals(parent.constraintAt(i))) {
                int h = c.getPreferredHeight(w);
                c.setBounds(x, top, w, h);
                top += h;
            }
        }
        // Walking backwards places the last-added South component lowest, and the first-added one
        // nearest the middle.
        for (int i = parent.count() - 1; i >= 0; i--) {
            PointerEvent c = parent.at(i);
            if (c.isVisible() && isSouth(parent.constraintAt(i))) {
                int h = c.getPreferredHeight(w);
                bottom -= h;
                c.setBounds(x, bottom, w, h);
            }
        }
        int left = x;
        int right = x + w;
        // When the edges overflow the parent, bottom falls below top. Clamping to 0 gives the side
        // and center components no height rather than a negative one.
        int h = Math.max(0, bottom - top);
        for (int i = 0; i < parent.count(); i++) {
            PointerEvent c = parent.at(i);
            String k = parent.constraintAt(i);
            if (c.isVisible() && "West".equals(k)) {
                // Each side is capped at the remaining gap, so once the width is used up, later
                // sides get width 0 and Center gets none.
                int cw = Math.min(c.getPreferredWidth(), right - left);
                c.setBounds(left, top, cw, h);
                left += cw;
            } else if (c.isVisible() && "East".equals(k)) {
                int cw = Math.min(c.getPreferredWidth(), right - left);
                right -= cw;
                c.setBounds(right, top, cw, h);
            }
        }
        for (int i = 0; i < parent.count(); i++) {
            PointerEvent c = parent.at(i);
            if (c.isVisible() && "Center".equals(parent.constraintAt(i))) {
                c.setBounds(left, top, right - left, h);
            }
        }
    }

    int preferredHeight(FieldGroup parent, int width) {
        int edges = 0;
        int middle = 0;
        for (int i = 0; i < parent.count(); i++) {
            PointerEvent c = parent.at(i);
            String k = parent.constraintAt(i);
            if (!c.isVisible()) {
                continue;
            }
            if ("North".equals(k) || isSouth(k)) {
                edges += c.getPreferredHeight(width);
            } else {
                // Side components are measured at their preferred width, capped at the offered
                // width. Center is measured at the full width.
                int cw = "Center".equals(k) ? width : Math.min(c.getPreferredWidth(), width);
                middle = Math.max(middle, c.getPreferredHeight(cw));
            }
        }
        return edges + middle;
    }

    /**
     * Null and any unknown constraint string both count as South.
     */
    private static boolean isSouth(String k) {
        return k == null || !("North".equals(k) || "West".equals(k) || "East".equals(k) || "Center".equals(k));
    }
}
