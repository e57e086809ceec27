package unnamed;

/**
 * A command with a label. Added to a form with addCommand it is shown on a soft key or in the
 * menu; appended to a form it is also a button that runs the command on fire.
 */
public class ActionButton extends PointerEvent {
    private final String label;

    public ActionButton(String label) {
        super("SoftButton");
        this.label = label;
        setSelectable(true);
    }

    public String getLabel() {
        return label;
    }

    int getPreferredWidth() {
        ComponentStyle s = getStyle();
        return s.getFont().stringWidth(label) + 4 * s.getPadding() + 2 * s.getMargin();
    }

    boolean keyPressed(int keyCode, int action) {
        BaseForm form = getForm();
        if (isFire(keyCode, action) && form != null) {
            form.runCommand(this);
            return true;
        }
        return false;
    }

    void paintContent(Canvas g) {
        ComponentStyle s = currentStyle();
        TextFont f = s.getFont();
        g.setFont(f);
        g.setColor(textColor(s));
        g.drawString(label, getX() + Math.max(0, (getWidth() - f.stringWidth(label)) / 2),
                getY() + (getHeight() - f.getHeight()) / 2);
    }
}
