package unnamed;

/**
 * The source of a choice's item event: the choice and its index before and after.
 */
public class ItemChange extends SelectableItem {
    private final int oldIndex;
    private final int newIndex;

    public ItemChange(PointerEvent owner, int oldIndex, int newIndex) {
        super(owner);
        this.oldIndex = oldIndex;
        this.newIndex = newIndex;
    }

    public int getOldIndex() {
        return oldIndex;
    }

    public int getNewIndex() {
        return newIndex;
    }
}
