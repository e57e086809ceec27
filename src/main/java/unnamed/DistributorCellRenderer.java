/*
 * Draws one distributor row. The selected row becomes a two-line stacked group: the 1-based
 * position and name, above the number and balance. Other rows reuse this label as a single line.
 * The colour comes from the distributor's status and balance. The labels and group are shared
 * between calls, so each call rewrites the view the previous call returned.
 */
package unnamed;

public final class DistributorCellRenderer extends TextLabel implements CellRenderer {
    private TextLabel titleItem;
    private TextLabel descriptionItem;
    private FieldGroup rowContainer =
            new FieldGroup(new StackLayout(
                    2));

    public DistributorCellRenderer() {
        // The renderer is itself the label for unselected and empty rows, and it starts with no
        // text.
        super("");

        titleItem = new TextLabel("");
        titleItem.getStyle().setTransparency(
                0);

        descriptionItem = new TextLabel("");
        descriptionItem.setText("descr...");
        descriptionItem.getStyle().setTransparency(
                0);

        rowContainer.addItem(titleItem);
        rowContainer.addItem(descriptionItem);

        titleItem.setTransparent(true);
        descriptionItem.setTransparent(true);
    }

    public final PointerEvent getItemView(Object item, int index,
                                          boolean isSelected) {
        Distributor distributor;

        // The cast runs before the null test. A null item returns this label as the previous row
        // left it, and a non-null item of another type throws ClassCastException to the caller.
        if ((distributor = (Distributor) item) == null) {
            return this;
        }

        // The default colour is the title's selected-style colour, and status 0 keeps it.
        // Otherwise the balance picks the colour: below 500 one value, 500..4999 another, and
        // 5000 or more a third. For example, balances 700 and 3000 both get 15665674.
        int color = titleItem.getSelectedStyle().getColor();

        int status = distributor.getStatus();
        int balance = distributor.getBalance();

        if (status != 0) {
            if (balance < 500) {
                color = 10881702;
            } else if (balance < 1000) {
                color = 15665674;
            } else if (balance < 5000) {
                color = 15665674;
            } else {
                color = 1175306;
            }
        }

        if (isSelected) {
            titleItem.setText(new StringBuffer().append(index + 1)
                    .append(". ")
                    .append(distributor.getName())
                    .toString());

            // For example, number 17 with balance 3000 reads "17, Solde : 3000".
            descriptionItem.setText(new StringBuffer()
                    .append(distributor
                            .getNumber())
                    .append(", Solde : ")
                    .append(balance)
                    .toString());

            titleItem.getStyle().setColor(
                    color);
            descriptionItem.getStyle().setColor(
                    color);
            return rowContainer;
        }

        // Unselected rows read like "2. " plus the name for index 1, drawn opaque in the chosen
        // colour.
        String label = new StringBuffer().append(index + 1)
                .append(". ").append(distributor.getName())
                .toString();

        setText(label);
        setTransparent(false);
        getStyle()
                .setTransparency(
                        0);
        getStyle().setColor(
                color);
        return this;
    }

    /**
     * Clears the text and sets transparency 100, so empty list space shows nothing.
     */
    public final PointerEvent getEmptyView() {
        setText("");
        setTransparent(true);
        getStyle().setTransparency(
                100);
        return this;
    }
}
