package unnamed;

/**
 * Vertical stacking, as AxisLayout.
 */
public class ColumnLayout extends AxisLayout {
    public ColumnLayout(int axis) {
        super(axis);
    }
}
