package unnamed;

/**
 * Vertical stacking, as AxisLayout.
 */
public class GridLayout extends AxisLayout {
    public GridLayout(int axis) {
        super(axis);
    }
}
