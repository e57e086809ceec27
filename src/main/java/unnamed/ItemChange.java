package unnamed;

/**
 * The source of a choice's item event: the choice and the index it changed to.
 */
public class ItemChange extends SelectableItem {
    private final int newIndex;

    public ItemChange(PointerEvent owner, int newIndex) {
        super(owner);
        this.newIndex = newIndex;
    }

    public int getNewIndex() {
        return newIndex;
    }
}
