/*
 * Edits the pricing of DeviceInfo's current distributor: SMS and NET charges, a choice between a
 * percentage price and a stepped price, a minimum price, three benefit values, two step prices and
 * a maximum price. showDistributor fills the fields from a Distributor. applyFieldStates then
 * enables either the percentage field or the benefit and step-price fields, following the choice.
 * Changes to the choice reach handleCommand as ItemChange sources. Retour writes every field back
 * with setTariff, saves and returns to the distributor edit screen; Annuler leaves without saving.
 */
package unnamed;

import abbn.j2me.trsms.AppController;

public final class DistributorTariffScreen extends BaseForm implements CommandListener {
    private ActionButton backButton;
    private ActionButton cancelButton;
    private InputField chargeSmsField;
    private InputField chargeNetField;
    private ChoiceField splitChoice;
    private InputField percentPriceField;
    private InputField minPriceField;
    private InputField benefit1Field;
    private InputField price1Field;
    private InputField benefit2Field;
    private InputField price2Field;
    private InputField benefit3Field;
    private InputField priceMaxField;
    private AppController controller;

    public DistributorTariffScreen(AppController controller) {
        super((new StringBuffer("Distributeur ")).append(DeviceInfo.count() + 1).toString());
        this.setLayout(new GridLayout(2));
        this.controller = controller;
        this.chargeSmsField = new InputField("Charge SMS : ", "Tarif SMS", "2.5", 8, 1, true);
        this.addItem(this.chargeSmsField);
        this.chargeNetField = new InputField("Charge NET : ", "Tarif NET", "0.25", 8, 1, true);
        this.addItem(this.chargeNetField);
        // This screen is passed as the choice's listener, so changes to the choice arrive in
        // handleCommand.
        this.splitChoice = new ChoiceField(new String[]{"Pourcentage", "Partiel"}, this);
        // A new screen starts on "Partiel" until showDistributor applies the stored split mode.
        this.splitChoice.setSelectedIndex(1);
        this.addItem(this.splitChoice);
        this.percentPriceField = new InputField("Prix Prc : ", "Pourcentage", "1.0", 8, 1, true);
        this.addItem(this.percentPriceField);
        this.minPriceField = new InputField("Prix Min : ", "Prix Min", "50", 8, 0, true);
        this.addItem(this.minPriceField);
        this.benefit1Field = new InputField("Bénéf. 1 : ", "Bénéfice 1", "2", 6, 0, true);
        this.addItem(this.benefit1Field);
        this.price1Field = new InputField("Prix Pr1 : ", "Prix 1", "300", 8, 0, true);
        this.addItem(this.price1Field);
        this.benefit2Field = new InputField("Bénéf. 2 : ", "Bénéfice 2", "7", 6, 0, true);
        this.addItem(this.benefit2Field);
        this.price2Field = new InputField("Prix Pr2 : ", "Prix 2", "500", 8, 0, true);
        this.addItem(this.price2Field);
        this.benefit3Field = new InputField("Bénéf. 3 : ", "Bénéfice 3", "15", 6, 0, true);
        this.addItem(this.benefit3Field);
        this.priceMaxField = new InputField("Prix Max : ", "Prix Max", "1000", 8, 0, true);
        this.addItem(this.priceMaxField);
        this.backButton = new ActionButton("Retour");
        this.addCommand(this.backButton);
        this.cancelButton = new ActionButton("Annuler");
        this.addCommand(this.cancelButton);
        this.setCommandListener(this);
        this.setBackCommand(this.backButton);
    }

    public final void showDistributor(Distributor distributor) {
        try {
            DeviceInfo.setCurrentIndex(distributor.index);
            this.setTitle((new StringBuffer("Distributeur ")).append(distributor.index + 1).toString());
            this.chargeSmsField.setText((new StringBuffer()).append(distributor.getChargeSms()).toString());
            this.chargeNetField.setText((new StringBuffer()).append(distributor.getChargeNet()).toString());
            this.splitChoice.setSelectedIndex(distributor.getSplitMode());
            this.percentPriceField.setText((new StringBuffer()).append(distributor.getPercentPrice()).toString());
            this.minPriceField.setText((new StringBuffer()).append(distributor.getMinPrice()).toString());
            this.benefit1Field.setText((new StringBuffer()).append(distributor.getBenefit1()).toString());
            this.price1Field.setText((new StringBuffer()).append(distributor.getPrice1()).toString());
            this.benefit2Field.setText((new StringBuffer()).append(distributor.getBenefit2()).toString());
            this.price2Field.setText((new StringBuffer()).append(distributor.getPrice2()).toString());
            this.benefit3Field.setText((new StringBuffer()).append(distributor.getBenefit3()).toString());
            this.priceMaxField.setText((new StringBuffer()).append(distributor.getPriceMax()).toString());
            // Runs after the choice is set, so editability matches the stored mode.
            this.applyFieldStates();
        } catch (Exception ignored) {
        }

    }

    private void applyFieldStates() {
        try {
            // index 1 ("Partiel") uses the step prices, otherwise the percentage
            boolean partial = this.splitChoice.getSelectedIndex() == 1;
            // Access level gates only the two charge fields. The price fields follow the split
            // mode alone, and this method never changes min price or max price.
            boolean editable = AppState.accessLevel > 1;
            this.chargeSmsField.setEditable(editable);
            this.chargeNetField.setEditable(editable);
            this.percentPriceField.setEditable(!partial);
            this.benefit1Field.setEditable(partial);
            this.price1Field.setEditable(partial);
            this.benefit2Field.setEditable(partial);
            this.price2Field.setEditable(partial);
            this.benefit3Field.setEditable(partial);
            // Redraws so that the new editability shows.
            this.refreshView();
        } catch (Exception ignored) {
        }

    }

    public final void handleCommand(CommandEvent event) {
        try {
            Object source;
            // ItemChange sources from the choice are handled and consumed here, before the command
            // check; the fields are re-gated only when handleChange returns true.
            if ((source = event.getSource()) instanceof ItemChange) {
                if (this.splitChoice.handleChange(source)) {
                    this.applyFieldStates();
                }
                return;
            }

            ActionButton command;
            if ((command = event.getCommand()) == null) {
                return;
            }

            if (command == this.backButton) {
                // If any field fails to parse, nothing is saved and the screen stays, with an alert.
                try {
                    // The flag passed is true when "Pourcentage" (index 0) is selected. The
                    // charges and the percentage are read as doubles and all other fields as ints.
                    DeviceInfo.current().setTariff(this.chargeSmsField.getDouble(), this.chargeNetField.getDouble(),
                            this.splitChoice.getSelectedIndex() == 0, this.percentPriceField.getDouble(),
                            this.minPriceField.getInt(), this.benefit1Field.getInt(), this.price1Field.getInt(),
                            this.benefit2Field.getInt(), this.price2Field.getInt(), this.benefit3Field.getInt(),
                            this.priceMaxField.getInt());
                    DeviceInfo.save();
                    // The home form's names are refreshed only after the save.
                    this.controller.getHomeForm().setDistributorNames(DeviceInfo.distributorNames());
                } catch (Exception e) {
                    Distributor.showAlert("Erreur", "Valeur invalide, rien n'est enregistré.", 3);
                    return;
                }

                // Reached only when setTariff and save did not throw.
                this.controller.showDistributorEdit();
                return;
            }

            if (command == this.cancelButton) {
                this.controller.resetForms();
            }
        } catch (Exception ignored) {
        }
    }
}
