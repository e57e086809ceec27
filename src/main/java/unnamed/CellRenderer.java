package unnamed;

/**
 * Gives the component a ListView draws one row with, and the one it shows when empty.
 */
public interface CellRenderer {
    PointerEvent getItemView(Object value, int index, boolean selected);

    PointerEvent getEmptyView();
}
