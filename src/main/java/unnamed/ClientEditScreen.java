/*
 * Form that edits ClientBook's current client. showClient copies a ClientRecord into six input
 * fields. The Retour and Selectionner commands read the fields back through saveClient, which
 * updates ClientBook.current() and saves the book. Selectionner also hands the saved client to the
 * home form, and when a distributor has the client's number, it makes that distributor
 * DeviceInfo's current one. Because saveClient writes into whatever record is current, showClient
 * (or another setter of the current index) has to run before a save. Otherwise the edits land on a
 * different client.
 */
package unnamed;

import abbn.j2me.trsms.AppController;

public final class ClientEditScreen extends BaseForm implements CommandListener {
    private ActionButton backButton;
    private ActionButton cancelButton;
    private ActionButton selectButton;
    private InputField nameField;
    private InputField numberField;
    private InputField dateField;
    private InputField debtField;
    private InputField purchaseField;
    private InputField purchaseCountField;
    private AppController controller;

    public ClientEditScreen(AppController controller) {
        // The title numbers clients from 1, so current index 0 shows as "Client 1"; showClient
        // later sets the title again for the client it shows.
        super((new StringBuffer()).append("Client ").append(ClientBook.currentIndex() + 1).toString());
        this.setLayout(new GridLayout(2));
        this.controller = controller;
        this.nameField = new InputField("Nom : ", "Client", "Client", 16, 2, true);
        this.addItem(this.nameField);
        this.numberField = new InputField("Numéro : ", "Client", "0", 10, 5, true);
        this.addItem(this.numberField);
        this.debtField = new InputField("Dette : ", "Dette", "0", 8, 0, true);
        this.addItem(this.debtField);
        this.purchaseField = new InputField("Achat : ", "Achat", "0", 8, 0, true);
        this.addItem(this.purchaseField);
        this.purchaseCountField = new InputField("Nbr Ach : ", "Nombre d'achat", "0", 6, 0, true);
        this.addItem(this.purchaseCountField);
        this.dateField = new InputField("Date : ", "Date Dern. Opér.", 10, 2, false);
        this.addItem(this.dateField);
        this.backButton = new ActionButton("Retour");
        this.addCommand(this.backButton);
        this.cancelButton = new ActionButton("Annuler");
        this.addCommand(this.cancelButton);
        this.selectButton = new ActionButton("Selectionner");
        this.addCommand(this.selectButton);
        this.setCommandListener(this);
        // The back key maps to Retour, so going back also saves the edits.
        this.setBackCommand(this.backButton);
    }

    /**
     * Only access levels above 1 can change the purchase, purchase count and date fields; this
     * method never touches name, number or debt. An exception is swallowed and leaves the fields
     * as they were.
     */
    public final void updateEditableFields() {
        try {
            boolean editable = AppState.accessLevel > 1;
            this.purchaseField.setEditable(editable);
            this.purchaseCountField.setEditable(editable);
            this.dateField.setEditable(editable);
        } catch (Exception ignored) {
        }

    }

    /**
     * Makes the client current before filling the fields, so the next save targets it. Numbers
     * become text through StringBuffer and the date goes through DateFormatter. If a getter throws
     * midway, the fields stay partly filled.
     */
    public final void showClient(ClientRecord client) {
        try {
            ClientBook.setCurrentIndex(client.index);
            this.setTitle((new StringBuffer("Client ")).append(client.index + 1).toString());
            this.nameField.setText(client.getName());
            this.numberField.setText(client.getNumber());
            this.dateField.setText(DateFormatter.format(client.getLastDate()));
            this.debtField.setText((new StringBuffer()).append(client.getDebt()).toString());
            this.purchaseField.setText((new StringBuffer()).append(client.getPurchase()).toString());
            this.purchaseCountField.setText((new StringBuffer()).append(client.getPurchaseCount()).toString());
        } catch (Exception ignored) {
        }

    }

    /**
     * Selectionner and Retour go on only when saveClient returns true, so an unparsable number
     * keeps the user on this screen.
     */
    public final void handleCommand(CommandEvent event) {
        try {
            ActionButton command;
            if ((command = event.getCommand()) == null) {
                return;
            }

            if (command == this.selectButton) {
                if (!this.saveClient()) {
                    return;
                }
                ClientRecord client;
                // Re-reads the record just saved from ClientBook, feeds it to the home form and
                // copies its kind into AppState.lastKind.
                ClientBook.setCurrentIndex((client = ClientBook.current()).index);
                this.controller.getHomeForm().fillClientRecord(client);
                AppState.lastKind = client.getKind();
                // findIndex gives -1 when no distributor has the client's number; the home form's
                // distributor is then left as it was.
                int distributorIndex;
                // select the distributor whose number matches the client's
                if ((distributorIndex = DeviceInfo.findIndex(client.getNumber())) != -1) {
                    DeviceInfo.setCurrentIndex(distributorIndex);
                    this.controller.getHomeForm().showDistributor(DeviceInfo.current());
                    this.controller.getHomeForm().refreshView();
                }
                // The screen is left after every successful select, whether or not a distributor
                // matched.
                this.controller.resetForms();
                return;
            }

            if (command == this.backButton) {
                if (this.saveClient()) {
                    this.controller.showClients();
                }
                return;
            }

            // Annuler discards the edits: nothing is saved before resetForms.
            if (command == this.cancelButton) {
                this.controller.resetForms();
            }
        } catch (Exception ignored) {
        }

    }

    /**
     * The date field is never read: each save stamps the current time as the last operation. If
     * any numeric field fails to parse, nothing is updated or saved, an alert tells it and false
     * keeps the screen.
     */
    private boolean saveClient() {
        String name = this.nameField.getText();

        try {
            // Example: a number field holding "06 12", or an empty debt field, makes
            // Integer.parseInt throw NumberFormatException before update runs, so the record stays
            // untouched.
            int number = Integer.parseInt(this.numberField.getText());
            int debt = Integer.parseInt(this.debtField.getText());
            int purchase = Integer.parseInt(this.purchaseField.getText());
            int purchaseCount = Integer.parseInt(this.purchaseCountField.getText());
            ClientRecord client;
            (client = ClientBook.current()).update(name, number, debt, purchase, purchaseCount, System.currentTimeMillis());
            // The book is saved only after the in-memory record was updated without error.
            ClientBook.save();
            return true;
        } catch (Exception e) {
            Distributor.showAlert("Erreur", "Valeur invalide, rien n'est enregistré.", 3);
            return false;
        }

    }

    /**
     * Stores the release time in the shared Constants.lastPressTime, which ClientListScreen and
     * SearchScreen compare in their 300 ms double-tap test.
     */
    public final void pointerReleased(int x, int y) {
        Constants.lastPressTime = System.currentTimeMillis();
        super.pointerReleased(x, y);
    }
}
