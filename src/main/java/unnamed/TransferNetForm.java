/*
 * Main transfer screen: the user enters a client number and a credit, picks a distributor, a
 * commission and a client name, and sees the distributor's balance and running statistics. Field
 * values flow into static AppState, DeviceInfo's current distributor and ClientBook's current
 * record, which the transfer code and other screens read. handleCommand calls saveFormValues
 * before acting on any button, so those copies match the fields. List and text callbacks go
 * through onSelectionChange, onItemChange and lookupClient, each with a busy flag against
 * re-entry. checkServerUpdate and the two static schedulers tie the form to the background server
 * refresh and the posted alert tasks.
 */
package unnamed;

import abbn.j2me.trsms.AppController;
import java.util.Vector;

public final class TransferNetForm extends BaseForm implements CommandListener, ItemChangeListener, ClientSelectionListener {
    private AppController controller;

    private InputField clientNumberField;
    /**
     * Client number text seen by the last lookupClient run; a callback carrying the same text
     * returns without searching again. It starts empty, so any non-empty first text is looked up.
     */
    private String lastClientNumber;
    private InputField creditField;
    private LabeledChoiceField commissionField;
    private ClientNameField clientNameField;
    private LabeledChoiceField distributorField;
    private InputField distributorBalanceField;
    private CheckBoxField netTransferToggle;
    private InputField creditsTransferField;
    private InputField transferBalanceField;
    private InputField cashTotalField;
    private InputField debtTotalField;
    private InputField operationCountField;
    private InputField chargeField;
    /**
     * These are re-entry guards for onSelectionChange, lookupClient and onItemChange. If field
     * updates made inside one of them call back into the same method, the nested call returns at
     * once instead of recursing.
     */
    private boolean selectionBusy;
    private boolean clientLookupBusy;
    private boolean itemChangeBusy;
    private ActionButton transferCommand;
    private ActionButton balanceCommand;
    private ActionButton historyCommand;
    private ActionButton displayCommand;
    private ActionButton settingsCommand;
    private ActionButton tariffCommand;
    private ActionButton quitCommand;
    private ActionButton showClientsCommand;
    private ActionButton saveClientCommand;
    private ActionButton findClientCommand;
    private ActionButton distributorsCommand;
    private ActionButton cmdActionCommand;
    private ActionButton smsActionCommand;
    /**
     * Unlike quitCommand, which calls controller.exit() directly, this button is only reachable as
     * the back command and is not added to the menu.
     */
    private ActionButton exitCommand;

    public TransferNetForm(final AppController controller) {
        super("TransNET");
        this.clientNumberField = null;
        this.lastClientNumber = "";
        this.creditField = null;
        this.commissionField = null;
        this.clientNameField = null;
        this.distributorField = null;
        this.distributorBalanceField = null;
        this.creditsTransferField = null;
        this.transferBalanceField = null;
        this.cashTotalField = null;
        this.debtTotalField = null;
        this.operationCountField = null;
        this.chargeField = null;
        this.selectionBusy = false;
        this.clientLookupBusy = false;
        this.itemChangeBusy = false;
        this.setLayout(new ColumnLayout(2));
        this.controller = controller;
        AppState.screenWidth = this.readScreenWidth();
        AppState.screenHeight = this.readScreenHeight();
        // When the lock feature is enabled the form starts locked, so a fresh launch cannot
        // transfer until the lock code is entered.
        AppState.transferLocked = AppState.transferLockEnabled;
        // Every menu button is added here. updateControls and showDistributor remove or re-add the
        // ones that the mode, the net toggle or the distributor does not allow.
        addCommand(this.transferCommand = new ActionButton("Transf\u00e9rer"));
        addCommand(this.quitCommand = new ActionButton("Quiter"));
        addCommand(this.cmdActionCommand = new ActionButton("Act. CMD"));
        addCommand(this.smsActionCommand = new ActionButton("Act. SMS"));
        addCommand(this.displayCommand = new ActionButton("Affichage"));
        addCommand(this.settingsCommand = new ActionButton("Param\u00e8tres"));
        addCommand(this.tariffCommand = new ActionButton("Tarification"));
        addCommand(this.distributorsCommand = new ActionButton("Distributeurs"));
        addCommand(this.historyCommand = new ActionButton("Historique"));
        addCommand(this.findClientCommand = new ActionButton("Cher. Client"));
        addCommand(this.saveClientCommand = new ActionButton("Save Client"));
        addCommand(this.showClientsCommand = new ActionButton("Aff Clients"));
        addCommand(this.balanceCommand = new ActionButton("V\u00e9r. Solde"));
        this.setCommandListener(this);
        // The back key asks whether to quit (ExitForm).
        this.setBackCommand(this.exitCommand = new ActionButton("Quitter"));
        append(this.clientNumberField = new InputField("", "Num\u00e9ro de Client", 10, 9, 5, true));
        this.clientNumberField.setChangeListener(this);
        append(this.creditField = new InputField("", "Cr\u00e9dit \u00e0 Transferer", 8, 9, 0, true));
        // The commission list and its selection start from DeviceInfo's current distributor;
        // showDistributor replaces both when another distributor is chosen.
        final Distributor currentDistributor = DeviceInfo.current();
        append(this.commissionField = new LabeledChoiceField("Comm. Tran : ", currentDistributor.commissionOptions(), currentDistributor.commissionIndex(), this));
        append(this.clientNameField = new ClientNameField("Client Name : ", ClientBook.clientNames(), AppState.defaultClientName, this));
        append(this.distributorField = new LabeledChoiceField("Distrib. N\u00b0 : ", DeviceInfo.distributorNames(), AppState.defaultDistributorName, this));
        append(this.distributorBalanceField = new InputField("Solde dist : ", "disponible", 8, 0, false));
        append(this.netTransferToggle = new CheckBoxField("Transfer NET", this));
        append(this.creditsTransferField = new InputField("Cr\u00e9dits Tr : ", "Cr\u00e9dits Transf\u00e9rer", 8, 0, false));
        append(this.transferBalanceField = new InputField("Solde Tran : ", "Soldes Transf\u00e9rer", 8, 0, false));
        append(this.cashTotalField = new InputField("Tot. Caiss : ", "Total Caisse", 8, 0, false));
        append(this.debtTotalField = new InputField("Tot. Dette : ", "Total Dette", 8, 0, false));
        append(this.operationCountField = new InputField("Nbr Op\u00e9rat : ", "Nombre Op\u00e9rations", 8, 0, false));
        append(this.chargeField = new InputField("Charge Opr : ", "Charge Operations", 8, 1, false));
    }

    /**
     * Re-applies AppState to the form: field texts and flags first, then the lock, then the menu.
     * The menu follows AppState.mode. Above 1 adds Affichage and Aff Clients; above 0, or an
     * editable client name, adds Cher. Client and Save Client; above 0 adds Paramètres,
     * Tarification and Distributeurs. Vér. Solde follows netTransferActive. For example, mode 0
     * with clientNameEditable true shows the two client buttons but no settings. An exception at
     * any step silently skips the remaining steps.
     */
    public final void updateControls() {
        try {
            AppState.screenWidth = this.readScreenWidth();
            AppState.screenHeight = this.readScreenHeight();
            this.clientNameField.setEditable(AppState.clientNameEditable);
            this.distributorField.setLabel(AppState.distributorLabel);
            this.creditsTransferField.setText(AppState.creditsTransferText);
            this.netTransferToggle.setEnabled(AppState.netTransferEnabled);
            this.commissionField.setItems(AppState.commissionOptions);
            this.transferBalanceField.setText(AppState.transferBalanceText);
            this.cashTotalField.setText(AppState.cashTotalText);
            this.debtTotalField.setText(AppState.debtTotalText);
            this.operationCountField.setText(AppState.operationCountText);
            this.chargeField.setText(AppState.chargeText);
            this.clientNumberField.setEditable(!AppState.transferLocked);
            // While locked, the client number is held at 0 and the field is read-only. A transfer
            // attempt therefore reaches the client-number-0 checks for the mode and lock codes.
            if (AppState.transferLocked && !this.clientNumberField.getText().equalsIgnoreCase("0")) {
                this.clientNumberField.setText("0");
            }
            if (AppState.mode > 1) {
                addCommand(this.displayCommand);
                addCommand(this.showClientsCommand);
            } else {
                removeCommand(this.displayCommand);
                removeCommand(this.showClientsCommand);
            }
            if (AppState.mode > 0 | AppState.clientNameEditable) {
                addCommand(this.findClientCommand);
                addCommand(this.saveClientCommand);
            } else {
                removeCommand(this.findClientCommand);
                removeCommand(this.saveClientCommand);
            }
            if (AppState.mode > 0) {
                addCommand(this.settingsCommand);
                addCommand(this.tariffCommand);
                addCommand(this.distributorsCommand);
            } else {
                removeCommand(this.settingsCommand);
                removeCommand(this.tariffCommand);
                removeCommand(this.distributorsCommand);
            }
            if (AppState.netTransferActive) {
                addCommand(this.balanceCommand);
            } else {
                removeCommand(this.balanceCommand);
            }
            this.refreshScreenSize();
            System.gc();
        } catch (Exception ex) {
        }
    }

    /**
     * Reverse of saveFormValues for number and credit: writes AppState's values back into the
     * fields and resets the commission selection to the current distributor's stored index.
     */
    public final void refreshFields() {
        this.clientNumberField.setText(Distributor.numberText(AppState.selectedClientNumber));
        this.creditField.setText(AppState.credit + "");
        this.commissionField.setSelectedIndex(DeviceInfo.current().commissionIndex());
    }

    /**
     * Makes the current distributor's own number the client and zeroes the credit, updating
     * AppState and the fields together so they agree.
     */
    public final void selectDistributorClient() {
        AppState.selectedClientNumber = Distributor.parseNumber(DeviceInfo.current().number());
        AppState.credit = 0;
        this.clientNumberField.setText(DeviceInfo.current().number());
        this.creditField.setText(AppState.credit + "");
        this.commissionField.setSelectedIndex(DeviceInfo.current().commissionIndex());
    }

    /**
     * Copies the editable fields into AppState and the current distributor. handleCommand calls it
     * before each button command, so the transfer, balance and other screens work with what is on
     * screen.
     */
    public final void saveFormValues() {
        AppState.selectedClientNumber = this.clientNumberField.getValue();
        AppState.credit = this.creditField.getValue();
        DeviceInfo.current().setCommissionIndex(this.commissionField.getSelectedIndex());
        AppState.netTransferActive = this.netTransferToggle.isChecked();
    }

    /**
     * Unlike updateClientFields, this also overwrites the client number field, and AppState's copy
     * of it that refreshFields reads.
     */
    public final void fillClientRecord(final ClientRecord clientRecord) {
        AppState.lastActivity = System.currentTimeMillis();
        AppState.selectedClientNumber = Distributor.parseNumber(clientRecord.number());
        ClientBook.setCurrentIndex(clientRecord.index);
        this.clientNameField.setText(clientRecord.getName());
        this.clientNameField.setSelectedIndex(clientRecord.index);
        this.clientNumberField.setText(clientRecord.number());
    }

    /**
     * Selects the record in ClientBook and in the name list but leaves the number field and
     * AppState.selectedClientNumber unchanged. lookupClient uses it because the number field
     * already holds the typed number.
     */
    public final void updateClientFields(final ClientRecord clientRecord) {
        AppState.lastActivity = System.currentTimeMillis();
        ClientBook.setCurrentIndex(clientRecord.index);
        this.clientNameField.setText(clientRecord.getName());
        this.clientNameField.setSelectedIndex(clientRecord.index);
    }

    /**
     * Shows a distributor in the header, distributor row, commission list, balance and statistics
     * fields, and sets its Act. CMD and Act. SMS buttons. The label shows the 1-based position:
     * index 2 gives "Name (3) : ". refreshHeader works on DeviceInfo.current(), not on the
     * argument; every caller in this class passes DeviceInfo.current(). Failures are swallowed, so
     * an exception leaves the rest of the screen only partly updated.
     */
    public final void showDistributor(final Distributor distributor) {
        try {
            AppState.lastActivity = System.currentTimeMillis();
            final String name = distributor.getName();
            this.distributorField.setLabel(name + " (" + (distributor.index + 1) + ") : ");
            final String[] commissionOptions = distributor.commissionOptions();
            // A failure while replacing the list is ignored, so the selection and the remaining
            // fields are still updated.
            try {
                this.commissionField.setItems(commissionOptions);
                System.gc();
            } catch (Exception ex) {
            }
            // The options come first, so the distributor's own choice fits in them.
            this.commissionField.setSelectedIndex(distributor.commissionIndex());
            // refreshHeader reads the commission selection back into the distributor, so it must
            // come after the selection above. Called before it, it would store whatever the list
            // held previously.
            this.refreshHeader();
            this.distributorField.setSelectedIndex(distributor.index);
            this.netTransferToggle.setChecked(AppState.netTransferActive);
            this.distributorBalanceField.setText(distributor.balanceText() + "");
            this.creditsTransferField.setText(Statistics.current().creditsTransfer + "");
            this.transferBalanceField.setText(Statistics.current().transferTotal + "");
            this.cashTotalField.setText(Statistics.current().cashTotal + "");
            this.debtTotalField.setText(Statistics.current().debtTotal + "");
            this.operationCountField.setText(Statistics.current().operationCount + "");
            this.chargeField.setText(Statistics.current().charge + "");
            // Act. CMD opens the about screen and Act. SMS the distributor editor (see
            // handleCommand). Each button is shown only for distributors that report the matching
            // capability.
            if (distributor.hasActivationCommand()) {
                addCommand(this.cmdActionCommand);
            } else {
                removeCommand(this.cmdActionCommand);
            }
            if (distributor.isSmsEnabled()) {
                addCommand(this.smsActionCommand);
            } else {
                removeCommand(this.smsActionCommand);
            }
        } catch (Exception ex) {
        }
    }

    /**
     * Stores the commission list's selection in the current distributor, then rebuilds the title
     * from its tier and name and relabels the commission field. Tier 99 adds " Gro"; any other
     * positive tier t adds " F" and t+1, so tier 2 reads "TransNET name F3"; tier 0 or below shows
     * the name alone. The label comes from commissionLabels at the distributor's commission index.
     */
    private void refreshHeader() {
        try {
            final int selectedIndex = this.commissionField.getSelectedIndex();
            final Distributor currentDistributor;
            (currentDistributor = DeviceInfo.current()).setCommissionIndex(selectedIndex);
            final int tier = currentDistributor.tier();
            final String name = currentDistributor.getName();
            if (tier > 0 && tier != 99) {
                this.setTitle(new StringBuffer("TransNET ").append(name).append(" F").append(tier + 1).toString());
            } else if (tier == 99) {
                this.setTitle(new StringBuffer("TransNET ").append(name).append(" Gro").toString());
            } else {
                this.setTitle(new StringBuffer("TransNET ").append(name).toString());
            }
            this.commissionField.setLabel(currentDistributor.commissionLabels()[currentDistributor.commissionIndex()]);
        } catch (Exception ex) {
        }
    }

    /**
     * Replaces the client name list; errors are swallowed.
     */
    public final void setClientNames(final String[] items) {
        try {
            this.clientNameField.setItems(items);
            System.gc();
        } catch (Exception ex) {
        }
    }

    /**
     * Replaces the distributor name list; errors are swallowed.
     */
    public final void setDistributorNames(final String[] items) {
        try {
            this.distributorField.setItems(items);
            System.gc();
        } catch (Exception ex) {
        }
    }

    /**
     * Dispatches a selection change to the focused field. selectionBusy is cleared after
     * the try, so an exception cannot leave it set.
     */
    public final void onSelectionChange(final int previousIndex, final int selectedIndex) {
        try {
            if (this.selectionBusy) {
                return;
            }
            this.selectionBusy = true;
            AppState.lastActivity = System.currentTimeMillis();
            final PointerEvent focused = this.getFocused();
            // Distributor list: makes the chosen distributor current and shows it; choosing the
            // entry already selected does nothing. The distributor's number replaces the client
            // number only when the field holds fewer than 6 characters, so "1234" is replaced
            // while "1234567" stays.
            if (this.distributorField.isPanelItem(focused)) {
                if (previousIndex != selectedIndex) {
                    DeviceInfo.setCurrentIndex(selectedIndex);
                    this.showDistributor(DeviceInfo.current());
                    if (this.clientNumberField.getText().length() < 6) {
                        this.clientNumberField.setText(DeviceInfo.current().number());
                    }
                    this.refreshView();
                }
            } else if (this.clientNameField.isPanelItem(focused)) {
                if (previousIndex != selectedIndex) {
                    ClientBook.setCurrentIndex(selectedIndex);
                    final ClientRecord current = ClientBook.current();
                    AppState.lastActivity = System.currentTimeMillis();
                    this.clientNameField.setText(current.getName());
                    this.clientNumberField.setText(current.number());
                    final int findIndex;
                    if ((findIndex = DeviceInfo.findIndex(this.clientNumberField.getText())) != -1) {
                        DeviceInfo.setCurrentIndex(findIndex);
                        this.showDistributor(DeviceInfo.current());
                        this.refreshView();
                    }
                }
            } else if (this.commissionField.isPanelItem(focused)) {
                this.refreshHeader();
            } else if (this.clientNumberField.hasPointer(focused)) {
                this.lookupClient();
            }
        } catch (Exception ex) {
        }
        this.selectionBusy = false;
    }

    /**
     * Text changes reach lookupClient only while the client number field has focus; changes in
     * other fields are ignored here.
     */
    public final void onItemChange(final int previousIndex, final int selectedIndex) {
        if (this.itemChangeBusy) {
            return;
        }
        this.itemChangeBusy = true;
        if (this.clientNumberField.hasPointer(this.getFocused())) {
            this.lookupClient();
        }
        this.itemChangeBusy = false;
    }

    /**
     * Runs once per distinct client number text. Every change updates
     * AppState.selectedClientNumber, but matching starts only when the text reaches 10 characters.
     * Then a distributor with that number becomes current, and the client list moves to the record
     * holding the number. When no record holds it, the list moves to the first free record, so
     * Save Client would write into that slot; with no free slot the current record stays.
     */
    private void lookupClient() {
        if (this.clientLookupBusy) {
            return;
        }
        this.clientLookupBusy = true;
        final String text;
        if ((text = this.clientNumberField.getText()).equals(this.lastClientNumber)) {
            // The busy flag is cleared on this early return as well, or later lookups would be
            // blocked.
            this.clientLookupBusy = false;
            return;
        }
        this.lastClientNumber = text;
        AppState.selectedClientNumber = this.clientNumberField.getValue();
        if (text.length() == 10) {
            final int findIndex;
            if ((findIndex = DeviceInfo.findIndex(text)) != -1) {
                DeviceInfo.setCurrentIndex(findIndex);
                this.showDistributor(DeviceInfo.current());
                this.refreshView();
            }
            final int number = Distributor.parseNumber(text);
            final int indexOfNumber;
            if ((indexOfNumber = ClientBook.indexOfNumber(number)) != -1) {
                this.updateClientFields(ClientBook.at(indexOfNumber));
            } else {
                final int firstFreeIndex;
                if ((firstFreeIndex = ClientBook.firstFreeIndex()) != -1) {
                    this.updateClientFields(ClientBook.at(firstFreeIndex));
                }
            }
        }
        this.clientLookupBusy = false;
    }

    /**
     * Two kinds of event arrive here. Item events from form labels handle only the Transfer NET
     * checkbox. Button commands are dispatched by identity after saveFormValues. Label events
     * return before lastActivity is updated at the end.
     */
    public final void handleCommand(final CommandEvent commandEvent) {
        try {
            final Object item;
            if ((item = commandEvent.getItem()) instanceof FormLabel) {
                if (this.netTransferToggle.matchesEvent(item)) {
                    AppState.netTransferActive = this.netTransferToggle.isChecked();
                    // The balance button is removed first and re-added only while net transfer is
                    // on, so the menu follows the checkbox at once without waiting for
                    // updateControls.
                    try {
                        removeCommand(this.balanceCommand);
                    } catch (Exception ex) {
                    }
                    try {
                        if (AppState.netTransferActive) {
                            addCommand(this.balanceCommand);
                        }
                    } catch (Exception ex) {
                    }
                }
                return;
            } else {
                final ActionButton command;
                if ((command = commandEvent.getCommand()) == null) {
                    return;
                }
                this.saveFormValues();
                System.gc();
                if (command == this.balanceCommand) {
                    if (AppState.netTransferActive) {
                        BalanceManager.checkBalance();
                    } else {
                        Distributor.showAlert("TransNet", "Le Transfert Net n'est pas activ\u00e9", 5);
                    }
                } else if (command == this.transferCommand) {
                    try {
                        AppState.lastActivity = System.currentTimeMillis();
                        DeviceInfo.current().setCommissionIndex(this.commissionField.getSelectedIndex());
                        final int credit = this.creditField.getValue();
                        final int clientNumber = this.clientNumberField.getValue();
                        final String creditText;
                        // Special codes typed in the credit field with client number 0 switch the mode or the lock
                        if ((creditText = this.creditField.getText()).equalsIgnoreCase(AppState.modeCode) & clientNumber == 0) {
                            // The mode cycles 0 (Simple), 1 (Normal), 2 (Expert) and back to 0.
                            // AppState.cycleMode and updateControls then apply it to the state and
                            // the menu.
                            if (++AppState.mode > 2) {
                                AppState.mode = 0;
                            }
                            String message = "";
                            if (AppState.mode == 0) {
                                message = "Le Mode Simple est Activ\u00e9";
                            } else if (AppState.mode == 1) {
                                message = "Le Mode Normal est Activ\u00e9";
                            } else if (AppState.mode == 2) {
                                message = "Le Mode Expert est Activ\u00e9";
                            }
                            Distributor.showAlert("Mode", message, 4);
                            AppState.cycleMode();
                            this.updateControls();
                        } else if (creditText.equalsIgnoreCase(AppState.lockCode) & clientNumber == 0 && AppState.transferLockEnabled) {
                            // The assignment flips the flag and the if tests the new value; true
                            // means transfers are now blocked.
                            if (AppState.transferLocked = !AppState.transferLocked) {
                                Distributor.showAlert("Verrouillage :", "Transfert d\u00e9sactiv\u00e9", 4);
                            } else {
                                Distributor.showAlert("Verrouillage :", "Transfert Activ\u00e9", 4);
                            }
                            this.clientNumberField.setEditable(!AppState.transferLocked);
                            this.creditField.setText("0");
                            AppState.toggleLock();
                            this.updateControls();
                        } else if (AppState.transferLocked) {
                            Distributor.showAlert("Verrouillage :", "Transfert d\u00e9sactiv\u00e9 !", 4);
                            this.clientNumberField.setText("0");
                            this.creditField.setText("0");
                        } else if (AppState.netTransferActive) {
                            NetTransfer.transfer(clientNumber, credit);
                        } else {
                            ScreenController.transferBySms(clientNumber, credit);
                        }
                    } catch (Exception ex) {
                    }
                } else if (command == this.saveClientCommand) {
                    // Save Client chooses among four cases and always writes into
                    // ClientBook.current(). An invalid number only alerts. A number already stored
                    // at another row alerts with that row's 1-based index. At the same row, the
                    // record is updated after confirmation only if the name or number changed. An
                    // unknown number is saved after confirmation, worded as a new entry when the
                    // current record's number is invalid and as an overwrite otherwise.
                    AppState.lastActivity = System.currentTimeMillis();
                    String nameInput = "";
                    String numberInput = "";
                    int selectedRow = -1;
                    final ClientRecord current = ClientBook.current();
                    final String number = current.number();
                    final String name = current.getName();
                    // If reading the fields fails, the empty texts and row -1 set above stay in
                    // use.
                    try {
                        nameInput = this.clientNameField.getText();
                        numberInput = this.clientNumberField.getText();
                        selectedRow = this.clientNameField.getSelectedIndex();
                    } catch (Exception ex) {
                    }
                    final String enteredName = nameInput;
                    final String enteredNumber = numberInput;
                    final int enteredRow = selectedRow;
                    final int indexOfNumber = ClientBook.indexOfNumber(Distributor.parseNumber(enteredNumber));
                    if (!Distributor.isValidNumber(enteredNumber)) {
                        Distributor.showAlert("Save client", "Le Num\u00e9ro : " + enteredNumber + ", Est invalide !", 5);
                    } else if (indexOfNumber != -1) {
                        final ClientRecord record = ClientBook.at(indexOfNumber);
                        final String number2 = record.number();
                        final String name2 = record.getName();
                        // The row compared here comes from the name list's selection, so a
                        // duplicate is reported when the stored row differs from the row shown.
                        if (indexOfNumber != enteredRow) {
                            Distributor.showAlert("Save client", "Le Num\u00e9ro : " + enteredNumber + ", Existe dans votre liste :" + '\n' + "Nom : " + name2 + ", Num\u00e9ro : " + number2 + ", Index : " + (indexOfNumber + 1), 5);
                        } else if ((!name2.equalsIgnoreCase(enteredName) || !number2.equalsIgnoreCase(enteredNumber)) && Distributor.confirm("Save client", "Vous voulez mettre \u00e0 jour ? Nom : " + name2 + ", Num\u00e9ro : " + number2 + '\n' + "Par Nom : " + enteredName + ", Num\u00e9ro : " + enteredNumber + ", Index : " + (enteredRow + 1) + " ?", 60)) {
                            current.setName(enteredName);
                            current.setNumber(enteredNumber);
                            ClientBook.save();
                        }
                    } else if (!Distributor.isValidNumber(number)) {
                        if (Distributor.confirm("Save client", "Vous voulez enregistrer ? Nom : " + enteredName + ", Num\u00e9ro : " + enteredNumber + ", Index : " + (enteredRow + 1) + " ?", 60)) {
                            current.setName(enteredName);
                            current.setNumber(enteredNumber);
                            ClientBook.save();
                        }
                    } else if (Distributor.confirm("Save client", "Vous voulez mettre \u00e0 jour, Nom : " + name + ", Num\u00e9ro : " + number + '\n' + "Par Nom : " + enteredName + ", Num\u00e9ro : " + enteredNumber + ", Index : " + (enteredRow + 1) + " ?", 60)) {
                        current.setName(enteredName);
                        current.setNumber(enteredNumber);
                        ClientBook.save();
                    }
                } else if (command == this.findClientCommand) {
                    // Find Client: if the name and number both match the current record, the
                    // search screen opens with no query. Otherwise the name is searched when it
                    // changed and has more than 3 characters, else the number when it changed and
                    // has more than 2. Exactly one match is filled in directly; several or none
                    // open the search screen with that query. For example, an unchanged name with
                    // a changed number "055" searches by number.
                    try {
                        AppState.lastActivity = System.currentTimeMillis();
                        String nameInput = "";
                        String numberInput = "";
                        String currentName = "";
                        String currentNumber = "";
                        final ClientRecord current = ClientBook.current();
                        try {
                            nameInput = this.clientNameField.getText();
                            // The typed number is also parsed into AppState.selectedClientNumber
                            // before searching.
                            AppState.selectedClientNumber = Distributor.parseNumber(numberInput = this.clientNumberField.getText());
                            currentNumber = current.number();
                            currentName = current.getName();
                        } catch (Exception ex) {
                        }
                        ClientSearch.reset();
                        if (!currentName.equalsIgnoreCase(nameInput) || !currentNumber.equalsIgnoreCase(numberInput)) {
                            if (!currentName.equalsIgnoreCase(nameInput) && nameInput.length() > 3) {
                                final Vector matches;
                                if ((matches = ClientSearch.search(nameInput)).size() == 1) {
                                    // fillClientRecord also overwrites the client number field,
                                    // which the distributor lookup below then reads.
                                    this.fillClientRecord((ClientRecord) matches.firstElement());
                                    final int findIndex;
                                    if ((findIndex = DeviceInfo.findIndex(this.clientNumberField.getText())) != -1) {
                                        DeviceInfo.setCurrentIndex(findIndex);
                                        this.showDistributor(DeviceInfo.current());
                                        this.refreshView();
                                    }
                                } else {
                                    this.controller.getClientSearchForm().search(nameInput);
                                    this.controller.showClientSearch();
                                    System.gc();
                                }
                            } else if (!currentNumber.equalsIgnoreCase(numberInput) && numberInput.length() > 2) {
                                final Vector matches;
                                if ((matches = ClientSearch.search(numberInput)).size() == 1) {
                                    this.fillClientRecord((ClientRecord) matches.firstElement());
                                    final int findIndex;
                                    if ((findIndex = DeviceInfo.findIndex(this.clientNumberField.getText())) != -1) {
                                        DeviceInfo.setCurrentIndex(findIndex);
                                        this.showDistributor(DeviceInfo.current());
                                        this.refreshView();
                                    }
                                } else {
                                    this.controller.getClientSearchForm().search(numberInput);
                                    this.controller.showClientSearch();
                                    System.gc();
                                }
                            } else {
                                this.controller.showClientSearch();
                                System.gc();
                            }
                        } else {
                            this.controller.showClientSearch();
                            System.gc();
                        }
                    } catch (Exception ex) {
                    }
                } else if (command == this.showClientsCommand) {
                    this.controller.showClients();
                } else if (command == this.distributorsCommand) {
                    this.controller.showDistributors();
                } else if (command == this.settingsCommand) {
                    this.controller.showSettings();
                } else if (command == this.tariffCommand) {
                    this.controller.showPricing();
                } else if (command == this.displayCommand) {
                    this.controller.showDisplay();
                } else if (command == this.historyCommand) {
                    this.controller.showHistory();
                } else if (command == this.cmdActionCommand) {
                    this.controller.showAbout();
                } else if (command == this.smsActionCommand) {
                    this.controller.showDistributorEdit();
                } else if (command == this.quitCommand) {
                    this.controller.exit();
                } else if (command == this.exitCommand) {
                    this.controller.showExit();
                }
            }
            // lastActivity, which onActivated compares against the 30-minute lock, is refreshed
            // after each handled button command.
            AppState.lastActivity = System.currentTimeMillis();
            System.gc();
        } catch (Exception ex) {
        }
    }

    /**
     * Stores the new size and repaints. refreshScreenSize then replaces the stored size with
     * AppEngine's width and height and repaints again, so AppState ends up holding AppEngine's
     * values; refreshView runs three times in all.
     */
    protected final void onResize(final int width, final int height) {
        super.onResize(width, height);
        AppState.screenWidth = width;
        AppState.screenHeight = height;
        this.refreshView();
        this.refreshScreenSize();
        this.refreshView();
        AppState.lastActivity = System.currentTimeMillis();
        System.gc();
    }

    /**
     * updateControls and onResize call this to bring AppState's size back in line with AppEngine
     * and repaint.
     */
    public final void refreshScreenSize() {
        AppState.screenWidth = AppEngine.getInstance().getWidth();
        AppState.screenHeight = AppEngine.getInstance().getHeight();
        this.refreshView();
    }

    /**
     * Takes down the progress notice of a network job that could not connect; its alert follows.
     */
    public final void dismiss() {
        Distributor.hideProgress();
    }

    /**
     * Repaints the form under the IP status alert.
     */
    public final void showIpStatus() {
        this.refreshView();
    }

    /**
     * Copier of OperationForm: puts the copied client number (AppState.clientNumber) and credit
     * (AppState.clientCredit) in the fields.
     */
    public final void fillCopiedOperation() {
        AppState.selectedClientNumber = AppState.clientNumber;
        AppState.credit = AppState.clientCredit;
        // refreshFields also resets the commission selection to the current distributor's index.
        this.refreshFields();
    }

    /**
     * Shows DeviceInfo's current distributor, the one named.
     */
    public final void showCurrentDistributor(final String name) {
        this.showDistributor(DeviceInfo.current());
    }

    public final void setClientName(final String name) {
        this.clientNameField.setText(name);
    }

    /**
     * On activation, with the lock feature enabled, more than 1,800,000 ms since lastActivity
     * locks transfers and puts the client number to 0. For example, 31 minutes idle is 1,860,000
     * ms and locks. An already locked form just gets its client number put back to 0. The parent's
     * handling runs afterwards.
     */
    public final void onActivated(final ActivationEvent activationEvent) {
        if (AppState.transferLockEnabled) {
            if (!AppState.transferLocked) {
                // Lock transfers after 30 minutes without activity
                if (System.currentTimeMillis() - AppState.lastActivity > 1800000L) {
                    AppState.transferLocked = true;
                    this.clientNumberField.setEditable(!AppState.transferLocked);
                    if (AppState.transferLocked && !this.clientNumberField.getText().equalsIgnoreCase("0")) {
                        this.clientNumberField.setText("0");
                    }
                }
            } else if (!this.clientNumberField.getText().equalsIgnoreCase("0")) {
                this.clientNumberField.setText("0");
            }
        }
        super.onActivated(activationEvent);
    }

    /**
     * With an invalid server configuration this does nothing; otherwise any progress notice is
     * taken down first. If 30,000 ms or more have passed since AppState.lastUpdateTime(), the
     * prompt and error dialog flags are switched on and ServerUpdateThread does the network work
     * on its own thread. In Expert mode (above 1), a waiting alert is shown and the form is
     * repainted before and after a 200 ms sleep that blocks the caller. Within 30 seconds, for
     * example 12,000 ms after the last update, only the IP status alert is posted.
     */
    public final void checkServerUpdate() {
        try {
            if (!ServerClient.isConfigValid()) {
                return;
            }
            Distributor.hideProgress();
            if (System.currentTimeMillis() - AppState.lastUpdateTime() >= 30000L) {
                ServerClient.promptEnabled = true;
                ServerClient.errorDialogEnabled = true;
                final ServerUpdateThread serverUpdateThread = new ServerUpdateThread(this);
                if (AppState.mode > 1) {
                    Distributor.showAlert("MAJ IP", "Interrogation du Serveur en cours, Veuillez patienter", 4);
                    this.showIpStatus();
                    try {
                        Thread.sleep(200L);
                    } catch (Exception ex) {
                    }
                    this.showIpStatus();
                }
                serverUpdateThread.start();
                return;
            }
            AppEngine.getInstance().post(new IpStatusMessage());
        } catch (Exception ex) {
        }
    }

    /**
     * StartupDelayThread calls this after its wait; posting hands the check to AppEngine instead
     * of running it on that thread.
     */
    static void scheduleUpdateCheck(final TransferNetForm transferNetForm) {
        AppEngine.getInstance().post(new UpdateCheckTask(transferNetForm));
    }

    /**
     * ServerUpdateThread calls this after a successful refresh, so the alert and repaint run as a
     * posted task rather than on the network thread.
     */
    static void scheduleIpMessage(final TransferNetForm transferNetForm) {
        AppEngine.getInstance().post(new IpStatusRetryTask(transferNetForm));
    }
}
