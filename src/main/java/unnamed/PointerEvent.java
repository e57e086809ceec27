package unnamed;

import java.util.Vector;

/**
 * The base component of the toolkit (despite its name): bounds, styles read from the current
 * theme by uiid, focus, visibility and painting. Bounds are in the form's content coordinates.
 * A focused component paints with its selected style and a highlight frame.
 */
public class PointerEvent {
    private int x;
    private int y;
    private int width;
    private int height;
    FieldGroup parent;
    boolean focused;
    private String uiid;
    private ComponentStyle style;
    private ComponentStyle selectedStyle;
    private ComponentStyle themeStyle;
    private boolean visible = true;
    private boolean selectable;
    private boolean transparent;
    private boolean enabled = true;

    public PointerEvent() {
        this("Label");
    }

    PointerEvent(String uiid) {
        this.uiid = uiid;
    }

    public int getX() {
        return x;
    }

    public int getY() {
        return y;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public void setX(int x) {
        this.x = x;
    }

    public void setY(int y) {
        this.y = y;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    final void setBounds(int x, int y, int width, int height) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
    }

    /**
     * The style as the theme gives it for this uiid, made on first use.
     */
    public ComponentStyle getStyle() {
        if (style == null) {
            style = ThemeApplier.getInstance().createStyle(uiid, false);
        }
        return style;
    }

    public ComponentStyle getSelectedStyle() {
        if (selectedStyle == null) {
            selectedStyle = ThemeApplier.getInstance().createStyle(uiid, true);
        }
        return selectedStyle;
    }

    /**
     * A style of the current theme's defaults, never changed by the component.
     */
    public ComponentStyle getTheme() {
        if (themeStyle == null) {
            themeStyle = ThemeApplier.getInstance().createStyle(uiid, false);
        }
        return themeStyle;
    }

    /**
     * Drops the styles so that they are read again from the current theme.
     */
    void refreshStyle() {
        style = null;
        selectedStyle = null;
        themeStyle = null;
    }

    /**
     * The name is also the uiid the styles are read with.
     */
    public void setName(String name) {
        this.uiid = name;
        refreshStyle();
    }

    public boolean isLeading() {
        return false;
    }

    public boolean isPressed() {
        return false;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public boolean isVisible() {
        return visible;
    }

    public void setSelectable(boolean selectable) {
        this.selectable = selectable;
    }

    public void setFocusable(boolean focusable) {
        this.selectable = focusable;
    }

    public void setTransparent(boolean transparent) {
        this.transparent = transparent;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isEnabled() {
        return enabled;
    }

    boolean isFocusable() {
        return visible && selectable && enabled;
    }

    final ComponentStyle currentStyle() {
        return focused ? getSelectedStyle() : getStyle();
    }

    public void paint(Canvas g) {
        paintBackground(g);
        paintContent(g);
    }

    /**
     * Fills the bounds less the margin with the background at the style's alpha; a focused
     * component gets the selected background and a highlight frame.
     */
    void paintBackground(Canvas g) {
        ComponentStyle s = currentStyle();
        int m = s.getMargin();
        if (focused) {
            g.setColor(s.getBackground());
            g.fillRect(x + m, y + m, width - 2 * m, height - 2 * m);
            g.setColor(s.getHighlight());
            g.strokeRect(x + m, y + m, width - 2 * m - 1, height - 2 * m - 1);
        } else if (!transparent && !s.isTransparent()) {
            g.setColor(s.getBackground());
            g.setAlpha(s.getAlpha());
            g.fillRect(x + m, y + m, width - 2 * m, height - 2 * m);
            g.setAlpha(255);
        }
    }

    void paintContent(Canvas g) {
    }

    /**
     * One line of the style's font plus padding and margin on both sides.
     */
    public int getPreferredHeight(int width) {
        ComponentStyle s = getStyle();
        return s.getFont().getHeight() + 2 * (s.getPadding() + s.getMargin());
    }

    int getPreferredWidth() {
        return 40;
    }

    /**
     * Lays out the children of a container; nothing for a plain component.
     */
    void doLayout() {
    }

    /**
     * A key for the focused component: true when it used it.
     */
    boolean keyPressed(int keyCode, int action) {
        return false;
    }

    /**
     * The pointer went down at (px, py), content coordinates.
     */
    void pressedAt(int px, int py) {
    }

    /**
     * The pointer was released on this component after going down on it: acts as fire.
     */
    void released() {
        keyPressed(-5, AppEngine.FIRE);
    }

    /**
     * The text editor opened by this component closed with OK.
     */
    void edited(String text) {
    }

    /**
     * The picker opened by this component closed on the item at index.
     */
    void picked(int index) {
    }

    /**
     * This component when (px, py), content coordinates, is inside its bounds, else null.
     */
    PointerEvent findAt(int px, int py) {
        return px >= x && py >= y && px < x + width && py < y + height ? this : null;
    }

    /**
     * Adds this component to out when it is focusable.
     */
    void collectFocusable(Vector out) {
        if (isFocusable()) {
            out.addElement(this);
        }
    }

    final BaseForm getForm() {
        PointerEvent c = this;
        while (c.parent != null) {
            c = c.parent;
        }
        return c instanceof BaseForm ? (BaseForm) c : null;
    }

    static boolean isFire(int keyCode, int action) {
        return action == AppEngine.FIRE || keyCode == -5;
    }

    /**
     * The text colour of the current style, greyed when the component is disabled.
     */
    final int textColor(ComponentStyle s) {
        return enabled ? s.getColor() : Canvas.mix(s.getColor(), s.getBackground(), 60);
    }

    /**
     * Breaks text into lines that fit width, at spaces where it can and at line ends.
     */
    static Vector wrap(String text, TextFont font, int width) {
        Vector lines = new Vector();
        int start = 0;
        int len = text.length();
        while (start < len) {
            int end = start;
            int lastSpace = -1;
            while (end < len && text.charAt(end) != '\n') {
                if (text.charAt(end) == ' ') {
                    lastSpace = end;
                }
                if (font.stringWidth(text.substring(start, end + 1)) > width && end > start) {
                    break;
                }
                end++;
            }
            if (end < len && text.charAt(end) != '\n' && lastSpace > start) {
                end = lastSpace;
            }
            lines.addElement(text.substring(start, end));
            start = end < len && (text.charAt(end) == '\n' || text.charAt(end) == ' ') ? end + 1 : end;
        }
        if (lines.isEmpty()) {
            lines.addElement("");
        }
        return lines;
    }
}
