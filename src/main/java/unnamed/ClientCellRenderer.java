/*
 * Draws one client row in a list. The selected row becomes a two-line stacked group, with the
 * position and name above either the debt or the purchase total. Other rows reuse this label
 * itself as a single coloured line. The title label, description label and group are rewritten on
 * every call, so a view returned earlier changes when the next row is drawn. The colour comes from
 * the client's debt and purchase totals, except for code "0".
 */
package unnamed;

public final class ClientCellRenderer extends TextLabel implements CellRenderer {
    private TextLabel titleItem;
    private TextLabel descriptionItem;
    /**
     * Holds the title above the description. Both labels are made transparent in the constructor,
     * so only their text colour shows against the row.
     */
    private FieldGroup rowContainer =
            new FieldGroup(new StackLayout(
                    2));

    public ClientCellRenderer() {
        titleItem = new TextLabel("");
        titleItem.getStyle().setTransparency(
                0);

        descriptionItem = new TextLabel("");
        descriptionItem.setText("description...");
        descriptionItem.getStyle().setTransparency(
                0);

        rowContainer.addItem(titleItem);
        rowContainer.addItem(descriptionItem);

        titleItem.setTransparent(true);
        descriptionItem.setTransparent(true);
    }

    public final PointerEvent getItemView(Object item, int index,
                                          boolean isSelected) {
        // A null item returns this label with whatever text and colour the previous row left on
        // it.
        if (item == null) {
            return this;
        }

        // Any failure is swallowed, such as an item that is not a ClientRecord or a null code.
        // This label is then returned as last set.
        try {
            ClientRecord client = (ClientRecord) item;

            // Code "0" keeps this default colour. Otherwise the checks run in order: debt above
            // 1000, then debt from 1 to 1000 (the two branches share one value), then purchases
            // above 1000 with no debt. For example, debt 700 gives 15665674, and debt 0 with
            // purchase 1500 gives 1175306.
            int color = titleItem.getSelectedStyle().getColor();

            String code = client.getCode();
            int debt = client.getDebt();
            int purchase = client.getPurchase();

            if (!code.equalsIgnoreCase("0")) {
                if (debt > 1000) {
                    color = 10881702;
                } else if (debt > 500) {
                    color = 15665674;
                } else if (debt > 0) {
                    color = 15665674;
                } else if (purchase > 1000) {
                    color = 1175306;
                }
            }

            if (isSelected) {
                titleItem.setText(new StringBuffer()
                        .append(index + 1)
                        .append(". ")
                        .append(client.getName())
                        .toString());

                // Any positive debt shows the code and the debt, e.g. "C7, Dete : 250"; a debt of
                // zero or less shows the purchase total instead.
                if (debt > 0) {
                    descriptionItem.setText(new StringBuffer()
                            .append(
                                    client.getCode())
                            .append(", Dete : ")
                            .append(debt)
                            .toString());
                } else {
                    descriptionItem.setText(new StringBuffer()
                            .append(
                                    client.getCode())
                            .append(", Achat : ")
                            .append(purchase)
                            .toString());
                }

                titleItem.getStyle().setColor(
                        color);
                descriptionItem.getStyle().setColor(
                        color);
                return rowContainer;
            }

            // Unselected rows show only the 1-based position and the name; index 0 gives "1. "
            // followed by the name.
            String label = new StringBuffer().append(index + 1)
                    .append(". ").append(client.getName()).toString();

            setText(label);
            setTransparent(false);
            getStyle()
                    .setTransparency(0);
            getStyle().setColor(
                    color);
        } catch (Exception ignored) {
        }

        return this;
    }

    /**
     * Clears the text and sets transparency 100, against 0 for filled rows, so empty list space
     * shows nothing.
     */
    public final PointerEvent getEmptyView() {
        setText("");
        setTransparent(true);
        getStyle().setTransparency(100);
        return this;
    }
}
