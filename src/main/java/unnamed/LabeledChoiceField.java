package unnamed;

/**
 * A label and a choice; a pick reaches the ClientSelectionListener with the old and new index.
 */
public class LabeledChoiceField extends ChoiceField {
    private ClientSelectionListener listener;

    public LabeledChoiceField(String label, String[] items, int selected, ClientSelectionListener listener) {
        super(label, items, selected);
        this.listener = listener;
    }

    /**
     * Selects the item equal to selected, the first when none is.
     */
    public LabeledChoiceField(String label, String[] items, String selected, ClientSelectionListener listener) {
        this(label, items, indexOf(items, selected), listener);
    }

    static int indexOf(String[] items, String item) {
        for (int i = 0; items != null && i < items.length; i++) {
            if (items[i].equals(item)) {
                return i;
            }
        }
        return 0;
    }

    void selectionChanged(int oldIndex, int newIndex) {
        if (listener != null) {
            listener.onSelectionChange(oldIndex, newIndex);
        }
    }
}
