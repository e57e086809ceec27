package unnamed;

/**
 * Vertical stacking, as AxisLayout.
 */
public class StackLayout extends AxisLayout {
    public StackLayout(int axis) {
        super(axis);
    }
}
