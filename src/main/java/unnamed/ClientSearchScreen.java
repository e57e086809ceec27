/*
 * A screen that searches clients and hands the chosen one to the home form. Each search path runs
 * ClientSearch.search on the text and passes the vector to showResults, which replaces the list
 * and puts the count in the title. These paths are the constructor, text-field events, the search
 * command and item changes. Choosing a client, by the select command or a double tap, fills the
 * home form and stores the client number in AppState. It also selects a distributor whose code
 * matches, then leaves through controller.resetForms.
 */
package unnamed;

import abbn.j2me.trsms.AppController;
import java.util.Vector;

public final class ClientSearchScreen extends BaseForm implements
        CommandListener, ItemChangeListener {
    private AppController controller;
    private ListView resultList;
    private FieldGroup resultContainer =
            new FieldGroup(new FormLayout());
    private NetTransfer resultModel;
    private ActionButton searchCommand;
    private ActionButton cancelCommand;
    private ActionButton selectCommand;
    private InputField searchField;
    /**
     * Keeps onItemChange from running again while it is still rebuilding the results.
     */
    private boolean searching = false;

    public ClientSearchScreen(AppController controller) {
        super("Recherche Clients");
        setLayout(new FormLayout());

        this.controller = controller;

        addCommand(selectCommand =
                new ActionButton("Selectionner"));
        addCommand(searchCommand = new ActionButton("Recherche"));
        addCommand(cancelCommand = new ActionButton("Annuler"));

        setDefaultCommand(selectCommand);
        setCommandListener(this);
        setDefaultCommand(searchCommand);

        searchField =
                new InputField(this, "", "", "Recherche",
                        16, 2, true);
        addAt("North", searchField);

        setScrollable(false);
        addAt("Center", resultContainer);

        // The first search is the last client's number prefixed with "0". For example,
        // lastClientNumber 42 searches "042", matching names or codes that contain it.
        showResults(ClientSearch.search(
                new StringBuffer().append("0").append(AppState.lastClientNumber).toString())
        );
    }

    public final void handleCommand(CommandEvent event) {
        // Text-field events are handled before the command lookup, and they search with the
        // field's current text.
        if (event.getSource() instanceof FormTextField) {
            showResults(ClientSearch.search(
                    searchField.getText()));
            return;
        }

        ActionButton command;

        if ((command = event.getCommand()) == null) {
            return;
        }

        if (command == cancelCommand) {
            controller.resetForms();
            return;
        }

        if (command == searchCommand) {
            showResults(ClientSearch.search(
                    searchField.getText()));
            return;
        }

        if (command == selectCommand) {
            selectClient();
        }
    }

    private void showResults(Vector results) {
        // The container is only cleared when it holds the current list; on the first call there is
        // no list yet.
        if (resultContainer.contains(this.resultList)) {
            resultContainer.removeAll();
        }

        // Every call builds a new model, list and renderer instead of refilling the old list.
        resultModel = new NetTransfer(results);
        this.resultList = new ListView(resultModel);
        this.resultList
                .setCellRenderer(new ClientCellRenderer());
        resultContainer.addAt("Center", this.resultList);

        // For example, three results give the title "Recherche Clients (3)".
        setTitle(
                new StringBuffer().append("Recherche Clients (")
                        .append(results.size())
                        .append(")")
                        .toString()
        );

        refreshView();
    }

    /**
     * Only sets the field text; this method does not run a search itself.
     */
    public final void search(String query) {
        searchField.setText(query);
    }

    public final void onItemChange(int oldValue, int newValue) {
        if (searching) {
            return;
        }

        searching = true;

        showResults(ClientSearch.search(
                searchField.getText()));

        searching = false;
    }

    private void selectClient() {
        // When nothing is selected, the screen stays open unchanged.
        ClientRecord selected = (ClientRecord)
                this.resultList.getSelected();

        if (selected != null) {
            controller.getHomeForm().fillClientRecord(selected);

            AppState.lastClientNumber =
                    selected.getNumber();

            int distributorIndex;

            // Looks up the client's code among the distributors. A result of -1 means no match, so
            // the home form keeps its current distributor.
            if ((distributorIndex =
                    DeviceInfo.findIndex(selected.getCode())) !=
                    -1) {
                DeviceInfo.setCurrentIndex(
                        distributorIndex);
                controller.getHomeForm().showDistributor(
                        DeviceInfo.current());
                controller.getHomeForm().refreshView();
            }

            controller.resetForms();
        }
    }

    @Override
    public final void pointerReleased(int pointX, int pointY) {
        // Constants.lastTapTime is shared static state, so a release recorded elsewhere within 300
        // ms also counts as the first tap.
        long tapTime = System.currentTimeMillis();

        // Two taps on the list within 300 ms select the client
        if (componentAt(pointX,
                pointY) == resultList && (Constants.lastTapTime + 300L) > tapTime) {
            selectClient();
        }

        // Every release records its time, including taps outside the list.
        Constants.lastTapTime = tapTime;
        super.pointerReleased(pointX, pointY);
    }
}
