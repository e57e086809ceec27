package unnamed;

/**
 * The source of a checkbox's item event: names the component that changed.
 */
public class SelectableItem {
    private final PointerEvent owner;

    public SelectableItem(PointerEvent owner) {
        this.owner = owner;
    }

    public PointerEvent getOwner() {
        return owner;
    }
}
