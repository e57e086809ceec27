/*
 * An edit form for one distributor's settings. It covers activation flags and values for commands
 * 1 and 4E, SMS options, balance transfer, and up to Distributor.COMMANDS command strings.
 * loadDistributor copies a Distributor into the controls and makes it DeviceInfo's current one.
 * refreshState enables each field only when its controlling checkbox or choice allows it. The back
 * command reads every control, writes the values into DeviceInfo.current(), saves, and updates the
 * home form. Checkbox toggles arrive through handleCommand, and choice changes through
 * onItemChange and onSelectionChange, which call refreshState.
 */
package unnamed;

import abbn.j2me.trsms.AppController;

public final class DistributorScreen extends BaseForm implements
        CommandListener, ItemChangeListener, ClientSelectionListener {
    private AppController controller;
    private CheckBoxField cmd1Enable;
    private InputField cmd11Field;
    private InputField cmd12Field;
    private InputField cmd21Field;
    private InputField cmd22Field;
    private CheckBoxField cmd4eEnable;
    private InputField cmd4eField;
    private CheckBoxField smsEnable;
    private InputField separatorField;
    private ChoiceField formatChoice;
    private InputField charCountField;
    private CheckBoxField balanceTransferEnable;
    private LabeledChoiceField transferCountChoice;
    /**
     * One text field per command slot; index k is labelled F(k+1).
     */
    private InputField[] cmdFields = new InputField[Distributor.COMMANDS];
    private ActionButton backCommand;
    private ActionButton cancelCommand;
    private ActionButton updateParamsCommand;
    /**
     * Keep each change callback from running again while it is still handling an event.
     */
    private boolean inItemChange = false;
    private boolean inSelectionChange = false;

    public DistributorScreen(AppController controller) {
        // The first title uses DeviceInfo's current index plus one; loadDistributor replaces it.
        super("Distributeur " + (DeviceInfo.getCurrentIndex() + 1));
        setLayout(new StackLayout(2));
        this.controller = controller;
        buildControls();
        addCommand(backCommand = new ActionButton("Retour"));
        addCommand(cancelCommand = new ActionButton("Annuler"));
        addCommand(updateParamsCommand = new ActionButton("MAJ Para."));
        setCommandListener(this);
        setBackCommand(backCommand);
    }

    private void buildControls() {
        addItem(cmd1Enable = new CheckBoxField("Act. CMD 1", this));

        addItem(cmd11Field = new InputField("CMD Act 11 : ",
                "CMD Act 11", "0", 3, 1, true));

        addItem(cmd12Field = new InputField("CMD Act 12 : ",
                "CMD Act 12", "0", 3, 1, true));

        addItem(cmd21Field = new InputField("CMD Act 21 : ",
                "CMD Act 21", "0", 3, 1, true));

        addItem(cmd22Field = new InputField("CMD Act 22 : ",
                "CMD Act 22", "0", 3, 1, true));

        addItem(cmd4eEnable = new CheckBoxField("Act. CMD 4E", this));

        addItem(cmd4eField = new InputField("CMD Act 4E : ",
                "CMD Act 4E", "0", 3, 1, true));

        addItem(smsEnable = new CheckBoxField("Act. SMS", this));

        addItem(separatorField = new InputField("Séparateur : ",
                "CMD Act Sép", "0", 3, 2, true));

        formatChoice = new ChoiceField(new String[] { "Simple", "Nom,Prénom",
                "Adresse" }, this);
        formatChoice.setSelectedIndex(0);
        addItem(formatChoice);

        addItem(charCountField = new InputField("Nombre de caractères : ",
                "Nombre de caractères", "0", 3, 1, true));

        addItem(balanceTransferEnable = new CheckBoxField("Transfert Soldes",
                this));

        String[] transferCountItems = new String[Distributor.COMMANDS];

        // Labels are zero-padded below 10: 1 gives "F01", 9 gives "F09", 10 gives "F10". Choice
        // index i-1 therefore stands for a count of i commands.
        for (int i = 1; i <= Distributor.COMMANDS; i++) {
            if (i < 10) {
                transferCountItems[i - 1] = new StringBuffer().append("F0")
                        .append(i).toString();
            } else {
                transferCountItems[i - 1] = new StringBuffer().append("F")
                        .append(i).toString();
            }
        }

        // Starts on the current distributor's command count, so a count of 4 selects index 3,
        // "F04". DeviceInfo.current() must therefore be usable when the screen is built.
        addItem(transferCountChoice = new LabeledChoiceField("Nombre CMDs Tran : ",
                transferCountItems, DeviceInfo.current().getCommandCount() - 1, this));

        for (int k = 0; k < Distributor.COMMANDS; k++) {
            String cmdLabel =
                    new StringBuffer().append("F").append(k + 1).append(" : ")
                            .toString();
            // For k 0 the label is "F1 : " and the name is "Cmd F1".
            String cmdName = new StringBuffer().append("Cmd F").append(k + 1)
                    .toString();

            addItem(cmdFields[k] =
                    new InputField(cmdLabel, cmdName, cmdName, 16,
                            2, true));
        }
    }

    public final void loadDistributor(Distributor distributor) {
        try {
            // Making the loaded distributor current keeps the back command's save, which writes to
            // DeviceInfo.current(), on this same record.
            DeviceInfo.setCurrentIndex(distributor
                    .index);

            String pageTitle =
                    new StringBuffer().append("Distributeur ").append
                            (distributor.index + 1)
                            .toString();

            setTitle(pageTitle);
            cmd1Enable.setChecked(distributor.isCmd1Enabled());
            cmd11Field.setIntValue(distributor
                    .getCmd1Value(0));
            cmd12Field.setIntValue(distributor
                    .getCmd1Value(1));
            cmd21Field.setIntValue(distributor
                    .getCmd2Value(0));
            cmd22Field.setIntValue(distributor
                    .getCmd2Value(1));
            cmd4eEnable.setChecked(distributor.isCmd4eEnabled());
            cmd4eField.setIntValue(distributor
                    .getCmd4eValue());
            smsEnable.setChecked(distributor.isSmsEnabled());
            separatorField.setText(distributor.getSeparator());
            formatChoice.setSelectedIndex(distributor.getFormat());
            charCountField.setIntValue(distributor
                    .getCharCount());
            balanceTransferEnable.setChecked(distributor.isBalanceTransferEnabled());
            transferCountChoice.setSelectedIndex(distributor.getCommandCount() - 1);

            String[] commandStrings =
                    distributor.getCommands();

            // Only the first getCommandCount fields are overwritten. Higher fields keep their
            // earlier text, and the back command saves them too.
            for (int j = 0; j < distributor
                    .getCommandCount(); j++) {
                cmdFields[j].setText(commandStrings[j]);
            }

            // Enables and disables fields to match the flags just loaded.
            refreshState();
        } catch (Exception ignored) {
        }
    }

    private void refreshState() {
        try {
            boolean cmd1Enabled = cmd1Enable.isChecked();

            cmd11Field.setEnabled(cmd1Enabled);
            cmd12Field.setEnabled(cmd1Enabled);
            cmd21Field.setEnabled(cmd1Enabled);
            cmd22Field.setEnabled(cmd1Enabled);

            boolean cmd4eEnabled = cmd4eEnable.isChecked();

            cmd4eField.setEnabled(cmd4eEnabled);

            boolean smsEnabled = smsEnable.isChecked();

            separatorField.setEnabled(smsEnabled);
            formatChoice.setEnabled(smsEnabled);
            charCountField.setEnabled(smsEnabled);

            // The choice index plus one is the number of active commands. With "F03" selected
            // (index 2), fields 0 to 2 are enabled and the rest are disabled.
            int visibleTransferCount = transferCountChoice.getSelectedIndex() +
                    1;

            for (int k = 0; k < Distributor.COMMANDS; k++) {
                cmdFields[k].setEnabled(k < visibleTransferCount);
            }

            try {
                // The command is removed and then conditionally re-added. Frequent calls therefore
                // don't duplicate it, and it disappears once AppState.paramsUpdateAllowed is
                // false.
                removeCommand(updateParamsCommand);
            } catch (Exception ignored) {
            }

            try {
                if (AppState.paramsUpdateAllowed) {
                    addCommand(updateParamsCommand);
                }
            } catch (Exception ignored) {
            }

            refreshView();
        } catch (Exception ignored) {
        }
    }

    public final void handleCommand(CommandEvent event) {
        try {
            Object source = event.getSource();

            // Every selectable-item event ends here. Only the three checkboxes and the format
            // choice refresh state; refreshState does not read balanceTransferEnable.
            if (source instanceof SelectableItem) {
                if (cmd1Enable.isSource(source)) {
                    refreshState();
                }

                if (cmd4eEnable.isSource(source)) {
                    refreshState();
                }

                if (smsEnable.isSource(source)) {
                    refreshState();
                }

                if (formatChoice.isSource(source)) {
                    refreshState();
                }

                return;
            }

            ActionButton command = event.getCommand();

            if (command == null) {
                return;
            }

            // Every field is read and saved into DeviceInfo's current distributor before leaving.
            // A failure while saving is swallowed, and showDistributorEdit still runs.
            if (command == backCommand) {
                try {
                    Distributor d = DeviceInfo.current();

                    int cmd11Value =
                            cmd11Field.getIntValue();
                    int cmd12Value =
                            cmd12Field.getIntValue();
                    int cmd21Value =
                            cmd21Field.getIntValue();
                    int cmd22Value =
                            cmd22Field.getIntValue();
                    int charCountValue =
                            charCountField.getIntValue();
                    boolean cmd1EnabledValue = cmd1Enable.isChecked();
                    boolean cmd4eEnabledValue = cmd4eEnable.isChecked();
                    int cmd4eValue =
                            cmd4eField.getIntValue();
                    boolean smsEnabledValue = smsEnable.isChecked();
                    int formatValue = formatChoice.getSelectedIndex();
                    String separatorValue = separatorField.getText();
                    boolean balanceTransferValue =
                            balanceTransferEnable.isChecked();
                    // Choice index 0 saves a count of 1. All Distributor.COMMANDS fields are
                    // saved, whether enabled or not.
                    int activeCommandCount =
                            transferCountChoice.getSelectedIndex() + 1;
                    String[] commands = new String[Distributor.COMMANDS];

                    for (int k = 0; k < commands.length; k++) {
                        commands[k] = cmdFields[k].getText();
                    }

                    d.update(cmd11Value, cmd12Value, cmd21Value,
                            cmd22Value, charCountValue, cmd1EnabledValue, cmd4eEnabledValue,
                            cmd4eValue, smsEnabledValue, formatValue,
                            separatorValue, balanceTransferValue,
                            activeCommandCount, commands, null);
                    // The data is persisted after the update, and then the home form is redrawn
                    // with the updated current distributor.
                    DeviceInfo.save();
                    controller.getHomeForm().showDistributor(
                            DeviceInfo.current());
                } catch (Exception ignored) {
                }

                controller.showDistributorEdit();
                return;
            }

            if (command == updateParamsCommand) {
                SettingsUpdateManager.start();
                return;
            }

            // Cancel leaves without writing the controls into the distributor.
            if (command == cancelCommand) {
                controller.resetForms();
            }
        } catch (Exception ignored) {
        }
    }

    public final void onItemChange(int oldValue, int newValue) {
        if (inItemChange) {
            return;
        }

        inItemChange = true;

        // The callback carries only values, so the changed control is identified through the
        // focused item; only formatChoice leads to a refresh here.
        PointerEvent source = getFocused();

        if (formatChoice.isSource(source)) {
            refreshState();
        }

        inItemChange = false;
    }

    public final void onSelectionChange(int oldIndex, int newIndex) {
        try {
            if (inSelectionChange) {
                return;
            }

            inSelectionChange = true;

            PointerEvent source = getFocused();

            // Only the format choice, or the transfer-count choice's panel, refreshes state; other
            // selection changes are ignored.
            if (formatChoice.isSource(source)) {
                refreshState();
            } else if (transferCountChoice.isPanelItem(source)) {
                refreshState();
            }
        } catch (Exception ignored) {
        }

        // Cleared outside the try, so the flag is reset even when handling throws.
        inSelectionChange = false;
    }
}
