/*
 * Lists the distributors held by DeviceInfo and acts on them through commands. The list selection
 * is mirrored into DeviceInfo's current index, which editing and double taps rely on. Delete,
 * export and import are offered only when AppState.accessLevel is above 1, and the parameter
 * update only when AppState allows it. Each handler swallows exceptions, so a failing action
 * leaves the screen as it was.
 */
package unnamed;

import abbn.j2me.trsms.AppController;

public final class DistributorListScreen extends BaseForm implements
        CommandListener, ClientSelectionListener {
    private final AppController controller;
    private ListView distributorList;
    private NetTransfer distributorModel;
    private final ActionButton editCommand;
    private final ActionButton deleteCommand;
    private final ActionButton backCommand;
    private final ActionButton exportCommand;
    private final ActionButton importCommand;
    private final ActionButton updateParamsCommand;

    public DistributorListScreen(AppController controller) {
        super("Distributeurs");
        setLayout(new FormLayout());
        this.controller = controller;
        addCommand(backCommand = new ActionButton("Retour"));
        addCommand(deleteCommand = new ActionButton("Effacer"));
        addCommand(exportCommand = new ActionButton("Exporter"));
        addCommand(importCommand = new ActionButton("Importer"));
        addCommand(editCommand = new ActionButton("Editer"));
        addCommand(updateParamsCommand =
                new ActionButton("MAJ Para."));
        setCommandListener(this);
        setDefaultCommand(editCommand);
        setBackCommand(backCommand);
        buildList();
    }

    /**
     * Commands are removed first and then re-added from the current state. Repeated calls
     * therefore don't stack duplicates, and a lowered access level takes the commands away. Each
     * step has its own try, so one failure doesn't stop the later steps.
     */
    public final void updateCommands() {
        try {
            removeCommand(deleteCommand);
            removeCommand(exportCommand);
            removeCommand(importCommand);

            if (AppState.accessLevel > 1) {
                addCommand(deleteCommand);
                addCommand(exportCommand);
                addCommand(importCommand);
            }
        } catch (Exception ignored) {
        }

        try {
            removeCommand(updateParamsCommand);
        } catch (Exception ignored) {
        }

        try {
            if (AppState.paramsUpdateAllowed) {
                addCommand(updateParamsCommand);
            }
        } catch (Exception ignored) {
        }
    }

    private void buildList() {
        try {
            // The model wraps DeviceInfo.getAll(). The list draws rows with
            // DistributorCellRenderer and reports selection changes to this screen.
            distributorModel = new NetTransfer(DeviceInfo.getAll());
            distributorList = new ListView(distributorModel);
            distributorList
                    .setCellRenderer(new DistributorCellRenderer());
            distributorList.setSelectionListener(this);
            addAt("Center", distributorList);
        } catch (Exception ignored) {
        }
    }

    public final void reloadList() {
        try {
            // When the list is already on the form, its model is emptied and refilled, keeping the
            // same list object; otherwise the list is built and added.
            if (contains(distributorList)) {
                distributorModel.clear();

                Distributor[] distributors = DeviceInfo.getAll();

                for (int k = 0; k < distributors.length; k++) {
                    Distributor distributor = distributors[k];

                    distributorModel.add(distributor);
                }
            } else {
                buildList();
            }
        } catch (Exception ignored) {
        }
    }

    public final void handleCommand(CommandEvent event) {
        try {
            ActionButton command = event.getCommand();

            if (command == null) {
                return;
            }

            if (command == backCommand) {
                controller.resetForms();
            } else if (command == editCommand) {
                openSelected();
            } else if (command == deleteCommand) {
                int selectedIndex;
                // The selected index goes into the Distributor constructor and again into its
                // index field, but the deletion itself goes through DeviceInfo.get on that index.
                Distributor selectedDistributor =
                        new Distributor(selectedIndex =
                                distributorList.getSelectedIndex());

                String message = "Vous voulez Effacer le Distributeur de votre liste ?";

                // Deletes only when the confirmation returns true; its third argument is 60. The
                // list is then reloaded from DeviceInfo.
                if (Distributor.confirm("Confirmation",
                        message, 60)) {
                    selectedDistributor.index = selectedIndex;
                    DeviceInfo.get(selectedIndex).delete();
                    reloadList();
                }
            } else if (command == exportCommand) {
                // With no rows, export leaves the screen through resetForms instead.
                if (distributorList.getSize() > 0) {
                    if (distributorList.getSize() <= 0) {
                        return;
                    }

                    String filePath;

                    // exportList returns the saved file path, which is shown in an alert; an empty
                    // result gets the "already saved" alert instead.
                    if ((filePath = DeviceInfo.exportList()).length() > 0) {
                        Distributor.showAlert("Info",
                                new StringBuffer().append("La liste de Distributeurs est enregistrer sous : ").append(filePath).toString(),
                                4);
                    } else {
                        Distributor
                                .showAlert("Info",
                                        "La liste des Distributeurs est déjà enregistrée !",
                                        4);
                    }
                } else {
                    controller.resetForms();
                }
            } else if (command == updateParamsCommand) {
                // Starts SettingsUpdateManager while this screen stays in place.
                SettingsUpdateManager.start();
            } else if (command == importCommand) {
                // Import goes through the file picker, prepared with 1 and "Dist".
                controller.getFileForm().setLoadMode(
                        1, "Dist");
                controller.showFiles();
            }
        } catch (Exception ignored) {
        }
    }

    public final void onSelectionChange(int oldIndex, int newIndex) {
        try {
            // A repeated index is ignored; a new one becomes DeviceInfo's current distributor.
            if (oldIndex != newIndex) {
                DeviceInfo.setCurrentIndex(newIndex);
                refreshView();
            }
        } catch (Exception ignored) {
        }
    }

    private void openSelected() {
        // The index is set first because the edit screen's back command saves its fields into
        // DeviceInfo.current().
        DeviceInfo.setCurrentIndex(
                distributorList.getSelectedIndex());
        controller.showDistributorEdit();
    }

    public final void setSelectedIndex(int index) {
        distributorList.setSelectedIndex(index);
    }

    @Override
    public final void pointerReleased(int x, int y) {
        // Like the client search screen, this uses the shared Constants.lastTapTime, and every
        // release updates it.
        long now = System.currentTimeMillis();

        // Two taps on the list within 300 ms open the selected distributor
        if (componentAt(x, y) == distributorList &&
                (Constants.lastTapTime + 300L) > now) {
            openSelected();
        }

        Constants.lastTapTime = now;
        super.pointerReleased(x, y);
    }
}
