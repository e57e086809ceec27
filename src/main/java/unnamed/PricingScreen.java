/*
 * Shows the current distributor's tariff and prices a credit typed in. The constructor builds a
 * two-column grid in which only the credit field has a change listener. loadFieldsFromConfig
 * copies the tariff from DeviceInfo.current() into the fields and then calls showPrice. After
 * that, each change of the credit field runs showPrice again through onItemChange. The back
 * command calls controller.resetForms.
 */
package unnamed;

import abbn.j2me.trsms.AppController;

/**
 * Tariff of DeviceInfo's current distributor (Tarification), read-only, and for a credit typed in,
 * the price the client pays and the benefit, by Distributor.priceFor, the rule every recorded
 * operation follows. The tariff itself is edited in DistributorTariffScreen.
 */
public final class PricingScreen extends BaseForm implements CommandListener, ItemChangeListener {
    private ActionButton backButton;
    private InputField creditField;
    private InputField priceField;
    private InputField benefitField;
    private InputField chargeSmsField;
    private InputField chargeNetField;
    private InputField splitField;
    private InputField percentPriceField;
    private InputField minPriceField;
    private InputField benefit1Field;
    private InputField price1Field;
    private InputField benefit2Field;
    private InputField price2Field;
    private InputField benefit3Field;
    private InputField priceMaxField;
    private AppController controller;

    /**
     * The credit field starts at "0", so the first showPrice has a number to price. The other
     * fields stay empty until loadFieldsFromConfig fills them.
     */
    public PricingScreen(AppController controller) {
        super("Tarification");
        this.setLayout(new GridLayout(2));
        this.controller = controller;
        this.creditField = new InputField("Crédit : ", "Crédit", "0", 8, 0, true);
        this.creditField.setChangeListener(this);
        this.addItem(this.creditField);
        this.priceField = new InputField("Prix : ", "Prix", 8, 0, false);
        this.addItem(this.priceField);
        this.benefitField = new InputField("Bénéfice : ", "Bénéfice", 8, 0, false);
        this.addItem(this.benefitField);
        this.chargeSmsField = new InputField("Charge SMS : ", "Tarif SMS", 8, 1, false);
        this.addItem(this.chargeSmsField);
        this.chargeNetField = new InputField("Charge NET : ", "Tarif NET", 8, 1, false);
        this.addItem(this.chargeNetField);
        this.splitField = new InputField("Tarif : ", "Tarif", 12, 2, false);
        this.addItem(this.splitField);
        this.percentPriceField = new InputField("Prix Prc : ", "Pourcentage", 8, 1, false);
        this.addItem(this.percentPriceField);
        this.minPriceField = new InputField("Prix Min : ", "Prix Min", 8, 0, false);
        this.addItem(this.minPriceField);
        this.benefit1Field = new InputField("Bénéf. 1 : ", "Bénéfice 1", 6, 0, false);
        this.addItem(this.benefit1Field);
        this.price1Field = new InputField("Prix Pr1 : ", "Prix 1", 8, 0, false);
        this.addItem(this.price1Field);
        this.benefit2Field = new InputField("Bénéf. 2 : ", "Bénéfice 2", 6, 0, false);
        this.addItem(this.benefit2Field);
        this.price2Field = new InputField("Prix Pr2 : ", "Prix 2", 8, 0, false);
        this.addItem(this.price2Field);
        this.benefit3Field = new InputField("Bénéf. 3 : ", "Bénéfice 3", 6, 0, false);
        this.addItem(this.benefit3Field);
        this.priceMaxField = new InputField("Prix Max : ", "Prix Max", 8, 0, false);
        this.addItem(this.priceMaxField);
        this.backButton = new ActionButton("Retour");
        // The same button is both a command and the back command, so either way handleCommand
        // receives it and compares it by identity.
        this.addCommand(this.backButton);
        this.setCommandListener(this);
        this.setBackCommand(this.backButton);
    }

    /**
     * Shows the current distributor's tariff, then the price of the credit in the field.
     */
    public final void loadFieldsFromConfig() {
        // A failure partway through leaves the rest of the fields unchanged. Nothing is reported
        // to the user.
        try {
            Distributor distributor = DeviceInfo.current();
            // index counts from zero and the title counts from one, so index 0 shows "Tarification
            // 1".
            this.setTitle((new StringBuffer("Tarification ")).append(distributor.index + 1).toString());
            this.chargeSmsField.setText((new StringBuffer()).append(distributor.getChargeSms()).toString());
            this.chargeNetField.setText((new StringBuffer()).append(distributor.getChargeNet()).toString());
            // Split mode 0 is the percentage, 1 the steps, as in DistributorTariffScreen.
            this.splitField.setText(distributor.getSplitMode() == 0 ? "Pourcentage" : "Partiel");
            this.percentPriceField.setText((new StringBuffer()).append(distributor.getPercentPrice()).toString());
            this.minPriceField.setText((new StringBuffer()).append(distributor.getMinPrice()).toString());
            this.benefit1Field.setText((new StringBuffer()).append(distributor.getBenefit1()).toString());
            this.price1Field.setText((new StringBuffer()).append(distributor.getPrice1()).toString());
            this.benefit2Field.setText((new StringBuffer()).append(distributor.getBenefit2()).toString());
            this.price2Field.setText((new StringBuffer()).append(distributor.getPrice2()).toString());
            this.benefit3Field.setText((new StringBuffer()).append(distributor.getBenefit3()).toString());
            this.priceMaxField.setText((new StringBuffer()).append(distributor.getPriceMax()).toString());
        } catch (Exception ignored) {
        }
        // This call sits outside the try, so the price is recomputed even when reading the tariff
        // failed.
        this.showPrice();
    }

    /**
     * The benefit is what the client pays above the credit.
     */
    private void showPrice() {
        try {
            // Empty or non-numeric text makes parseInt throw, and the catch below clears both
            // result fields. An over-long number does the same, so the screen never shows a stale
            // price.
            int credit = Integer.parseInt(this.creditField.getText().trim());
            // The price comes from the same distributor rule that recordTransfer uses. For
            // example, if priceFor(1000) gives 1100, the fields show a price of 1100 and a benefit
            // of 100.
            int price = DeviceInfo.current().priceFor(credit);
            this.priceField.setText((new StringBuffer()).append(price).toString());
            this.benefitField.setText((new StringBuffer()).append(price - credit).toString());
        } catch (Exception e) {
            // Both result fields are cleared together, so a price is never shown next to the
            // benefit of an older credit.
            this.priceField.setText("");
            this.benefitField.setText("");
        }
    }

    /**
     * Every change of the credit text prices it again.
     */
    public final void onItemChange(int oldValue, int newValue) {
        // The old and new values are not used, because showPrice reads the credit text from the
        // field itself.
        this.showPrice();
    }

    public final void handleCommand(CommandEvent event) {
        try {
            ActionButton command;
            // An event without a command does nothing.
            if ((command = event.getCommand()) == null) {
                return;
            }

            if (command == this.backButton) {
                // This screen keeps no unsaved state, so going back only asks the controller to
                // reset its forms. Any exception is dropped.
                this.controller.resetForms();
            }
        } catch (Exception ignored) {
        }
    }
}
