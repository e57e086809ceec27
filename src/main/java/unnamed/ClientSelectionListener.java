package unnamed;

/**
 * Told when a picker (LabeledChoiceField, ClientNameField) or a ListView changes its selection.
 */
public interface ClientSelectionListener {
    void onSelectionChange(int oldIndex, int newIndex);
}
