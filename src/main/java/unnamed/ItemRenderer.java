package unnamed;

/**
 * Gives the component an ItemList draws one row with, and the one it shows when empty: a
 * CellRenderer under the name ItemList's callers use.
 */
public interface ItemRenderer extends CellRenderer {
}
