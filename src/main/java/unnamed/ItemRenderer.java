package unnamed;

/**
 * Gives the component an ItemList draws one row with, and the one it shows when empty.
 */
public interface ItemRenderer {
    PointerEvent getItemView(Object value, int index, boolean selected);

    PointerEvent getEmptyView();
}
