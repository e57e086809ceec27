/*
 * File picker that lists what RecordIndex.search finds under AppState.storageRoot for the search
 * field's text, then imports or deletes the chosen entry. setLoadMode sets what an import does:
 * mode 0 clients, 1 distributors, 2 settings. finish returns to the matching screen, or resets the
 * forms for any other mode. Every search builds a new ListView and model inside container and
 * retitles the screen with the result count. Results refresh on construction, on text edits, on
 * Recherche and after a delete.
 */
package unnamed;

import abbn.j2me.trsms.AppController;
import java.util.Vector;

public final class SearchScreen extends BaseForm implements CommandListener, ItemChangeListener {
    private AppController controller;
    private ListView resultList;
    private NetTransfer listModel;
    private FieldGroup container = new FieldGroup(new FormLayout());
    private String title;
    /**
     * Guards onItemChange, so a search already running is not started again from inside it.
     */
    private boolean searching = false;
    private ActionButton searchButton;
    private ActionButton cancelButton;
    private ActionButton selectButton;
    private ActionButton deleteButton;
    /**
     * Stays -1 until setLoadMode is called; with -1, an import does nothing and finish resets the
     * forms.
     */
    private int mode = -1;
    private String query = "";
    private InputField searchField;

    public SearchScreen(AppController controller) {
        this.setLayout(new FormLayout());
        this.controller = controller;
        this.addCommand(this.selectButton = new ActionButton("Selectionner"));
        this.addCommand(this.searchButton = new ActionButton("Recherche"));
        this.addCommand(this.cancelButton = new ActionButton("Annuler"));
        this.addCommand(this.deleteButton = new ActionButton("Effacer"));
        this.setDefaultCommand(this.selectButton);
        this.setCommandListener(this);
        this.setDefaultCommand(this.searchButton);
        this.searchField = new InputField(this, "", "", "Recherche", 16, 2, true);
        this.addAt("North", this.searchField);
        this.setFocusable(false);
        this.addAt("Center", this.container);
        // Runs a first search at construction with the empty search text.
        this.refreshResults();
    }

    /**
     * Stores the mode and query, puts the query in the search field and builds the title base. For
     * example, mode 0 gives "Charger Clients", which showResults turns into "Charger Clients (3)"
     * for three results.
     */
    public final void setLoadMode(int mode, String query) {
        this.mode = mode;
        this.query = query;
        this.searchField.setText(query);
        this.title = "Charger ";
        if (this.mode == 2) {
            this.title = new StringBuffer().append(this.title).append("CFG").toString();
        } else if (this.mode == 0) {
            this.title = new StringBuffer().append(this.title).append("Clients").toString();
        } else if (this.mode == 1) {
            this.title = new StringBuffer().append(this.title).append("Dist").toString();
        }

        this.setTitle(this.title);
    }

    private void refreshResults() {
        Vector results = RecordIndex.search(AppState.storageRoot, this.searchField.getText());
        this.showResults(results);
    }

    public final void handleCommand(CommandEvent event) {
        // Events from a text field run the search again with the current text.
        if (event.getSource() instanceof FormTextField) {
            Vector results = RecordIndex.search(AppState.storageRoot, this.searchField.getText());
            this.showResults(results);
            return;
        }

        ActionButton command;
        if ((command = event.getCommand()) == null) {
            return;
        }

        if (command == this.cancelButton) {
            this.finish();
            return;
        }

        if (command == this.searchButton) {
            Vector results = RecordIndex.search(AppState.storageRoot, this.searchField.getText());
            this.showResults(results);
            return;
        }

        if (command == this.selectButton) {
            this.importSelected();
            return;
        }

        if (command == this.deleteButton) {
            try {
                String fileName = (String) this.resultList.getSelected();
                // Entries are names relative to storageRoot, so the full path is the root followed
                // by the name.
                RecordIndex.delete(new StringBuffer().append(AppState.storageRoot).append(fileName).toString());
                this.refreshResults();
            } catch (Exception ignored) {
            }
        }
    }

    private void showResults(Vector results) {
        // The old list is removed before the new one is added, so the container never holds two
        // lists.
        if (this.container.contains(this.resultList)) {
            this.container.removeAll();
        }

        this.listModel = new NetTransfer(results);
        this.resultList = new ListView(this.listModel);
        this.container.addAt("Center", this.resultList);
        this.setTitle(new StringBuffer().append(this.title).append(" (").append(results.size()).append(")").toString());
        this.refreshView();
    }

    public final void onItemChange(int from, int to) {
        if (!this.searching) {
            this.searching = true;
            this.query = this.searchField.getText();
            Vector results = RecordIndex.search(AppState.storageRoot, this.query);
            this.showResults(results);
            this.searching = false;
        }
    }

    private void importSelected() {
        String fileName;
        // With no entry selected nothing is imported, but the screen still closes.
        if ((fileName = (String) this.resultList.getSelected()) != null) {
            if (this.mode == 2) {
                // Each importer returns a count, which an info message shows.
                int count = AppState.importSettings(new StringBuffer().append(AppState.storageRoot).append(fileName).toString());
                Distributor.showInfo("Info", (new StringBuffer()).append(count).append(" paramètres sont importés").toString());
            } else if (this.mode == 0) {
                int count = ClientBook.importFile(new StringBuffer().append(AppState.storageRoot).append(fileName).toString());
                Distributor.showInfo("Info", (new StringBuffer()).append(count).append(" Clients sont importés a votre liste des Clients").toString());
            } else if (this.mode == 1) {
                int count = DeviceInfo.importDistributors(new StringBuffer().append(AppState.storageRoot).append(fileName).toString());
                Distributor.showInfo("Info", (new StringBuffer()).append(count).append(" Distributeurs sont importés a votre liste des Distributeurs").toString());
            }
        }

        this.finish();
    }

    public final void pointerReleased(int x, int y) {
        long now = System.currentTimeMillis();
        // a second release on the list within 300 ms counts as a double tap
        if (this.componentAt(x, y) == this.resultList && Constants.lastPressTime + 300L > now) {
            this.importSelected();
        }
        // The time is stored after the test, so two releases within 300 ms on the list import the
        // selected entry.
        Constants.lastPressTime = now;
        super.pointerReleased(x, y);
    }

    private void finish() {
        if (this.mode == 2) {
            this.controller.showSettings();
        } else if (this.mode == 0) {
            this.controller.showClients();
        } else if (this.mode == 1) {
            this.controller.showDistributors();
        } else {
            this.controller.resetForms();
        }
    }
}
