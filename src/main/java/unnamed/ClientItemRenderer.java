/*
 * Cell renderer for the client list. Every call reuses the same three TextItem objects, so a
 * returned view holds only until the next call. A selected row gets the two-column row group with
 * the numbered name and a detail of number plus debt or purchase. Other rows get this item itself,
 * showing only the numbered name. The colour comes from the client's kind, debt and purchase.
 */
package unnamed;

public final class ClientItemRenderer extends TextItem implements CellRenderer {
    private TextItem nameLabel;
    private TextItem detailLabel;
    /**
     * Holds nameLabel and detailLabel side by side in a two-column grid; it is returned only for
     * the selected row.
     */
    private FieldGroup row = new FieldGroup(new GridLayout(2));

    public ClientItemRenderer() {
        this.nameLabel = new TextItem("");
        this.nameLabel.getStyle().setPadding(0);
        this.detailLabel = new TextItem("");
        // Placeholder text, overwritten by the first selected row.
        this.detailLabel.setText("description...");
        this.detailLabel.getStyle().setPadding(0);
        this.row.addItem(this.nameLabel);
        this.row.addItem(this.detailLabel);
        this.nameLabel.setVisible(true);
        this.detailLabel.setVisible(true);
    }

    public final PointerEvent getItemView(Object value, int index, boolean selected) {
        ClientRecord client;
        if ((client = (ClientRecord) value) == null) {
            return this;
        } else {
            // Starts from the theme's default colour, which stays when kind is 0 or when there is
            // no debt and purchase is at most 1000.
            int color = this.nameLabel.getTheme().getDefaultColor();
            int kind = client.getKind();
            int debt = client.getDebt();
            int purchase = client.getPurchase();
            // colour by debt first, then by purchase volume
            if (kind != 0) {
                // Example: kind 1 with debt 0 and purchase 1500 reaches the last branch; debt 600
                // stops at the second one.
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

            if (selected) {
                this.nameLabel.setText((new StringBuffer()).append(index + 1).append(". ").append(client.getName()).toString());
                // Debt takes precedence over purchase: debt 20 with purchase 900 shows "Dete :
                // 20".
                if (debt > 0) {
                    this.detailLabel.setText((new StringBuffer()).append(client.getNumber()).append(", Dete : ").append(debt).toString());
                } else {
                    this.detailLabel.setText((new StringBuffer()).append(client.getNumber()).append(", Achat : ").append(purchase).toString());
                }

                this.nameLabel.getStyle().setColor(color);
                this.detailLabel.getStyle().setColor(color);
                return this.row;
            } else {
                // An unselected row shows only "n. name", where n is index + 1.
                this.setText((new StringBuffer()).append(index + 1).append(". ").append(client.getName()).toString());
                this.setVisible(false);
                this.getStyle().setPadding(0);
                this.getStyle().setColor(color);
                return this;
            }
        }
    }

    /**
     * Used when the list has no clients: empty text with padding 100. setVisible(true) undoes the
     * setVisible(false) that an unselected row leaves on this shared item.
     */
    public final PointerEvent getEmptyView() {
        this.setText("");
        this.setVisible(true);
        this.getStyle().setPadding(100);
        return this;
    }
}
