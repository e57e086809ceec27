/*
 * Shows ClientBook's clients in a ListView over a NetTransfer model and lets the user select,
 * edit, delete, export or import them. Commands read the list's selected index, either to set
 * ClientBook's current index or to delete. Editer and a double tap both go through openSelected to
 * the client edit screen. Digit keys jump to a 1-based position, and pendingIndex accumulates
 * several digits until another key or command resets it. reloadList refills the model from
 * ClientBook after changes, and updateMenu offers delete, export and import only above access
 * level 1.
 */
package unnamed;

import abbn.j2me.trsms.AppController;

public final class ClientListScreen extends BaseForm implements CommandListener {
    private final AppController controller;
    private NetTransfer listModel;
    private ListView clientList;
    private final ActionButton editButton;
    private final ActionButton deleteButton;
    private final ActionButton cancelButton;
    private final ActionButton exportButton;
    private final ActionButton importButton;
    private final ActionButton selectButton;
    /**
     * The 1-based position built from the digits typed so far; -1 means no digit has been typed
     * yet.
     */
    private int pendingIndex = -1;

    public ClientListScreen(AppController controller) {
        super("Clients");
        this.setLayout(new FormLayout());
        this.controller = controller;
        this.addCommand(this.cancelButton = new ActionButton("Annuler"));
        this.addCommand(this.deleteButton = new ActionButton("Effacer"));
        this.addCommand(this.exportButton = new ActionButton("Exporter"));
        this.addCommand(this.importButton = new ActionButton("Importer"));
        this.addCommand(this.selectButton = new ActionButton("Selectionner"));
        this.addCommand(this.editButton = new ActionButton("Editer"));
        this.setCommandListener(this);
        // Selectionner is the default command, and the back key maps to Annuler.
        this.setDefaultCommand(this.selectButton);
        this.setBackCommand(this.cancelButton);
        // Builds the list at construction, so reloadList can later refill it in place.
        this.buildList();
    }

    /**
     * The three commands are removed first, so a repeated call never adds them twice.
     */
    public final void updateMenu() {
        try {
            this.removeCommand(this.deleteButton);
            this.removeCommand(this.exportButton);
            this.removeCommand(this.importButton);
            if (AppState.accessLevel > 1) {
                this.addCommand(this.deleteButton);
                this.addCommand(this.exportButton);
                this.addCommand(this.importButton);
            }
        } catch (Exception ignored) {
        }

    }

    /**
     * If anything here throws, the form gets no list; reloadList then calls buildList again, since
     * the form does not contain clientList.
     */
    private void buildList() {
        try {
            ClientRecord[] clients = ClientBook.list();
            listModel = new NetTransfer(clients);
            this.clientList = new ListView(this.listModel);
            this.clientList.setCellRenderer(new ClientItemRenderer());
            this.clientList.setSelectionMode(1);
            this.addAt("Center", this.clientList);
        } catch (Exception ignored) {
        }

    }

    public final void reloadList() {
        try {
            // Drops any half-typed position, because the list content may change.
            this.pendingIndex = -1;
            if (this.contains(this.clientList)) {
                // Refills the existing model rather than replacing it, so the ListView already
                // placed in the form stays.
                this.listModel.clear();
                ClientRecord[] clients = ClientBook.list();

                for (int i = 0; i < clients.length; ++i) {
                    ClientRecord client = clients[i];
                    this.listModel.add(client);
                }
            } else {
                this.buildList();
            }

            int current = ClientBook.currentIndex();
            // Puts focus back on ClientBook's current client.
            this.clientList.setFocus(current, true);
        } catch (Exception ignored) {
        }

    }

    public final void handleCommand(CommandEvent event) {
        try {
            this.pendingIndex = -1;
            ActionButton command;
            if ((command = event.getCommand()) == null) {
                return;
            }

            if (command == this.cancelButton) {
                this.controller.resetForms();
            } else if (command == this.editButton) {
                this.openSelected();
            } else if (command == this.deleteButton) {
                // The index is read before the confirmation dialog, so the client deleted is the
                // one selected when Effacer was chosen.
                int selected = this.clientList.getSelectedIndex();
                if (Distributor.confirm("Confirmation", "Vous voulez Effacer le Client de votre liste ?", 60)) {
                    ClientBook.at(selected).delete();
                    ClientBook.save();
                    this.reloadList();
                }
            } else if (command == this.selectButton) {
                int selected = this.clientList.getSelectedIndex();
                ClientBook.setCurrentIndex(selected);
                this.controller.getHomeForm().fillClientRecord(ClientBook.current());
                this.controller.resetForms();
            } else if (command == this.exportButton) {
                // With an empty list, export just leaves the screen.
                if (this.clientList.getSize() <= 0) {
                    this.controller.resetForms();
                } else {
                    String fileName;
                    if (this.clientList.getSize() > 0) {
                        // An empty file name from exportList is reported as the list already being
                        // saved; otherwise the alert shows the name.
                        if ((fileName = ClientBook.exportList()).length() <= 0) {
                            Distributor.showAlert("Info", "La liste de Clients est déjà enregistrée !", 5);
                            return;
                        }

                        Distributor.showAlert("Info", (new StringBuffer()).append("La liste de Clients est enregistré sous : ").append(fileName).toString(), 4);
                    }
                }
            } else if (command == this.importButton) {
                // Asks the file form for load mode 0 with "Client" as its query, then shows that
                // form.
                this.controller.getFileForm().setLoadMode(0, "Client");
                this.controller.showFiles();
            }
        } catch (Exception ignored) {
        }
    }

    public final void onDigitKey(int keyCode) {
        try {
            // Key codes 48 to 57 are the ASCII digits '0' to '9'.
            if (keyCode >= 48 && keyCode <= 57) {
                // digits typed in a row build a 1-based list position
                int digit = keyCode - 48;
                boolean inRange;
                if (this.pendingIndex == -1) {
                    this.pendingIndex = digit;
                    // A first digit of 0, or one above the list size, keeps pendingIndex set but
                    // selects nothing; typing 0 then 5 still reaches row 5.
                    inRange = this.pendingIndex <= this.listModel.size() & this.pendingIndex > 0;
                    if (!inRange) {
                        return;
                    }

                    this.clientList.setSelectedIndex(this.pendingIndex - 1);
                } else {
                    // Example with 25 clients: '1' selects row 1, '2' then makes 12 and selects
                    // row 12, and a further '7' makes 127, which is out of range, so the count
                    // restarts at 7 and selects row 7.
                    this.pendingIndex = this.pendingIndex * 10 + digit;
                    inRange = this.pendingIndex <= this.listModel.size() & this.pendingIndex > 0;
                    if (!inRange) {
                        this.pendingIndex = digit;
                        inRange = this.pendingIndex <= this.listModel.size() & this.pendingIndex > 0;
                        if (!inRange) {
                            return;
                        }
                    }

                    this.clientList.setSelectedIndex(this.pendingIndex - 1);
                }
            } else {
                // Any non-digit key ends the typed position and goes on to the base form.
                this.pendingIndex = -1;
                super.onDigitKey(keyCode);
            }
        } catch (Exception ignored) {
        }

    }

    private void openSelected() {
        ClientBook.setCurrentIndex(this.clientList.getSelectedIndex());
        this.controller.showClientEdit();
    }

    public final void pointerReleased(int x, int y) {
        long now = System.currentTimeMillis();
        // a second release on the list within 300 ms counts as a double tap
        if (this.componentAt(x, y) == this.clientList && Constants.lastPressTime + 300L > now) {
            this.openSelected();
        }
        // The time is stored after the test, so the first release sets the reference and a second
        // one within 300 ms opens the selected client.
        Constants.lastPressTime = now;
        super.pointerReleased(x, y);
    }
}
