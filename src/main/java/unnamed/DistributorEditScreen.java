/*
 * Form that edits DeviceInfo's current distributor. showDistributor fills a theme choice and eight
 * input fields from a Distributor and sets which of them can be edited. The Retour, Tarif. Dis and
 * Para. Dis commands each save through saveDistributor before moving to the distributor list, the
 * tariff screen or the parameters screen. A successful save also refreshes the home form's
 * distributor names. Changing the theme choice applies the theme at once through the controller,
 * separately from any save.
 */
package unnamed;

import abbn.j2me.trsms.AppController;

public final class DistributorEditScreen extends BaseForm implements CommandListener, ClientSelectionListener {
    private AppController controller;
    private ActionButton backButton;
    private ActionButton cancelButton;
    private ActionButton tariffButton;
    private ActionButton paramButton;
    private LabeledChoiceField themeChoice;
    private InputField nameField;
    private InputField numberField;
    private InputField id3gField;
    private InputField netPortField;
    private InputField balanceField;
    private InputField dateField;
    private InputField purchaseField;
    private InputField purchaseCountField;

    public DistributorEditScreen(AppController controller) {
        // The title starts from the count plus one, for example "Distributeur 4" with three
        // stored; showDistributor later sets it from the shown index plus one.
        super((new StringBuffer("Distributeur ")).append(DeviceInfo.count() + 1).toString());
        this.setLayout(new GridLayout(2));
        this.controller = controller;
        // This screen listens to the choice, so a change calls onSelectionChange at once, before
        // anything is saved.
        this.themeChoice = new LabeledChoiceField(" Thème ", Constants.themes, 0, this);
        this.addItem(this.themeChoice);
        this.nameField = new InputField("Nom : ", "Distributeur", "Distrib", 16, 2, true);
        this.addItem(this.nameField);
        this.numberField = new InputField("Numéro : ", "Distributeur", "0", 10, 5, true);
        this.addItem(this.numberField);
        this.id3gField = new InputField("ID 3G : ", "Distributeur", "0", 12, 0, true);
        this.addItem(this.id3gField);
        // The net port field shows 60301 until a distributor is shown.
        this.netPortField = new InputField("Net Port : ", "Net Port", "60301", 10, 0, true);
        this.addItem(this.netPortField);
        this.balanceField = new InputField("Solde : ", "disponible", "0", 8, 0, true);
        this.addItem(this.balanceField);
        this.dateField = new InputField("Date : ", "Date Dern. Opér.", 10, 2, false);
        this.addItem(this.dateField);
        this.purchaseField = new InputField("Achat     : ", "Achat", "0", 8, 0, true);
        this.addItem(this.purchaseField);
        this.purchaseCountField = new InputField("Nb Ach.  : ", "Nombre d'achat", "0", 8, 0, true);
        this.addItem(this.purchaseCountField);
        this.backButton = new ActionButton("Retour");
        this.addCommand(this.backButton);
        this.cancelButton = new ActionButton("Annuler");
        this.addCommand(this.cancelButton);
        this.tariffButton = new ActionButton("Tarif. Dis");
        this.addCommand(this.tariffButton);
        this.paramButton = new ActionButton("Para. Dis");
        this.addCommand(this.paramButton);
        this.setCommandListener(this);
        this.setBackCommand(this.backButton);
    }

    /**
     * Makes the distributor current first, so that later saves and the tariff screen act on it.
     */
    public final void showDistributor(Distributor distributor) {
        try {
            DeviceInfo.setCurrentIndex(distributor.index);
            this.setTitle((new StringBuffer("Distributeur ")).append(distributor.index + 1).toString());
            this.themeChoice.setSelectedIndex(distributor.getThemeIndex());
            this.nameField.setText(distributor.getName());
            this.numberField.setText(distributor.getNumber());
            this.id3gField.setText(distributor.getId3g());
            this.netPortField.setText((new StringBuffer()).append(distributor.getPort()).toString());
            this.balanceField.setText((new StringBuffer()).append(distributor.getBalance()).toString());
            this.dateField.setText(DateFormatter.format(distributor.getLastDate()));
            this.purchaseField.setText((new StringBuffer()).append(distributor.getPurchase()).toString());
            this.purchaseCountField.setText((new StringBuffer()).append(distributor.getPurchaseCount()).toString());

            // Access levels above 1 unlock the theme, name, date and purchase fields; this method
            // leaves number, ID 3G, net port and balance as they are.
            try {
                boolean editable = AppState.accessLevel > 1;
                this.themeChoice.setEditable(editable);
                this.nameField.setEditable(editable);
                this.dateField.setEditable(editable);
                this.purchaseField.setEditable(editable);
                this.purchaseCountField.setEditable(editable);
            } catch (Exception ignored) {
            }
        } catch (Exception ignored) {
        }

    }

    public final void handleCommand(CommandEvent event) {
        try {
            ActionButton command;
            if ((command = event.getCommand()) == null) {
                return;
            }

            // Each navigating command saves first and stays on this screen if the save fails;
            // Annuler leaves without saving.
            if (command == this.backButton) {
                if (this.saveDistributor()) {
                    this.controller.showDistributors();
                }
            } else if (command == this.tariffButton) {
                if (this.saveDistributor()) {
                    this.controller.showDistributorTariff();
                }
            } else if (command == this.paramButton) {
                if (this.saveDistributor()) {
                    this.controller.showDistributorParams();
                }
            } else {
                if (command == this.cancelButton) {
                    this.controller.resetForms();
                }

            }
        } catch (Exception ignored) {
        }
    }

    /**
     * The date field is never read: each save stamps the current time. If any numeric field fails
     * to parse, nothing is updated or saved, an alert tells it and false keeps the screen.
     */
    private boolean saveDistributor() {
        try {
            Distributor distributor = DeviceInfo.current();
            // The choice index is narrowed to a byte for update's theme argument.
            byte theme = (byte) this.themeChoice.getSelectedIndex();
            String name = this.nameField.getText();
            String id3g;
            // an ID that is not exactly 12 characters is replaced by zeros
            if ((id3g = this.id3gField.getText()).length() != 12) {
                id3g = "000000000000";
            }

            // The number goes through Integer.parseInt and the others through InputField.getInt;
            // an exception from any of them skips both update and save.
            int number = Integer.parseInt(this.numberField.getText());
            int balance = this.balanceField.getInt();
            int purchase = this.purchaseField.getInt();
            int purchaseCount = this.purchaseCountField.getInt();
            int netPort = this.netPortField.getInt();
            distributor.update(theme, name, number, id3g, balance, purchase, purchaseCount, System.currentTimeMillis(), netPort);
            DeviceInfo.save();
            // Names are refreshed after saving, so a renamed distributor shows on the home form.
            this.controller.getHomeForm().setDistributorNames(DeviceInfo.distributorNames());
            return true;
        } catch (Exception e) {
            Distributor.showAlert("Erreur", "Valeur invalide, rien n'est enregistré.", 3);
            return false;
        }

    }

    /**
     * Called by themeChoice. The theme is loaded only when the index really changed, and
     * refreshView redraws this form with it.
     */
    public final void onSelectionChange(int previous, int selected) {
        try {
            if (previous != selected) {
                this.controller.loadTheme(selected);
                this.refreshView();
            }
        } catch (Exception ignored) {
        }

    }
}
