/*
 * A form for editing AppState's connection settings. The constructor only builds the fields and
 * the three commands, so until loadFieldsFromConfig copies AppState into them, the fields hold
 * their constructor texts. In this class only handleCommand writes AppState: Back copies every
 * editable field back, saves, and leaves through controller.resetForms. Importer instead hands
 * control to the file form.
 */
package unnamed;

import abbn.j2me.trsms.AppController;

/**
 * Connection settings of AppState (Paramètres). They are written and saved only on Back, and Cancel
 * discards them. Importer loads a CFG file through the file picker, which comes back here. The IP
 * address and mode got from the server are shown read-only.
 */
public final class SettingsScreen extends BaseForm implements CommandListener {
    private ActionButton backButton;
    private ActionButton cancelButton;
    private ActionButton importButton;
    private InputField serverAddressField;
    private InputField phoneNumberField;
    private InputField passwordField;
    private InputField terminalIdField;
    private InputField pinCodeField;
    private InputField netIpField;
    private CheckBoxField ipRefreshBox;
    private CheckBoxField useDirectBox;
    private CheckBoxField autoRetryBox;
    private InputField storageRootField;
    private InputField ipAddressField;
    private InputField ipModeField;
    private AppController controller;

    /**
     * Items go into the two-column grid in the order of the addItem calls. The last two fields use
     * the constructor with no initial text and false as the final argument, which makes them the
     * read-only IP fields.
     */
    public SettingsScreen(AppController controller) {
        super("Paramètres");
        this.setLayout(new GridLayout(2));
        this.controller = controller;
        this.serverAddressField = new InputField("Net Srv : ", "Adresse du serveur", "", 40, 2, true);
        this.addItem(this.serverAddressField);
        // Ten characters fit the 10-digit text that Distributor.numberText gives in
        // loadFieldsFromConfig.
        this.phoneNumberField = new InputField("Téléphone : ", "Numéro de téléphone", "0", 10, 5, true);
        this.addItem(this.phoneNumberField);
        this.passwordField = new InputField("Mot de passe : ", "Mot de passe", "", 16, 2, true);
        this.addItem(this.passwordField);
        this.terminalIdField = new InputField("Terminal : ", "ID Terminal", "0", 6, 0, true);
        this.addItem(this.terminalIdField);
        this.pinCodeField = new InputField("Code PIN : ", "Code PIN", "", 9, 5, true);
        this.addItem(this.pinCodeField);
        this.netIpField = new InputField("Net IP : ", "IP de distributeur", "", 40, 2, true);
        this.addItem(this.netIpField);
        this.ipRefreshBox = new CheckBoxField("MAJ IP auto", this);
        this.addItem(this.ipRefreshBox);
        this.useDirectBox = new CheckBoxField("Act. directe (sinon SMS)", this);
        this.addItem(this.useDirectBox);
        this.autoRetryBox = new CheckBoxField("Reprise auto", this);
        this.addItem(this.autoRetryBox);
        this.storageRootField = new InputField("Dossier : ", "Dossier des fichiers", "", 64, 2, true);
        this.addItem(this.storageRootField);
        this.ipAddressField = new InputField("Adresse IP : ", "Adresse IP", 40, 2, false);
        this.addItem(this.ipAddressField);
        this.ipModeField = new InputField("Mode IP : ", "Mode IP", 16, 2, false);
        this.addItem(this.ipModeField);
        this.backButton = new ActionButton("Retour");
        this.addCommand(this.backButton);
        this.cancelButton = new ActionButton("Annuler");
        this.addCommand(this.cancelButton);
        this.importButton = new ActionButton("Importer");
        this.addCommand(this.importButton);
        // Every command arrives in handleCommand, which tells the buttons apart by identity with
        // the three ActionButton fields.
        this.setCommandListener(this);
        this.setBackCommand(this.backButton);
    }

    /**
     * Fills every field from AppState. ServerClient calls it again after an IP update.
     */
    public final void loadFieldsFromConfig() {
        // An exception in any setter stops the filling at that point. Fields after it keep their
        // previous text, and nothing is reported.
        try {
            this.serverAddressField.setText(AppState.serverAddress);
            this.phoneNumberField.setText(Distributor.numberText(AppState.phoneNumber));
            this.passwordField.setText(AppState.password);
            // The int terminal id is turned into text, e.g. 12 becomes "12".
            this.terminalIdField.setText((new StringBuffer()).append(AppState.terminalId).toString());
            this.pinCodeField.setText(AppState.pinCode);
            this.netIpField.setText(AppState.netIp);
            // Any nonzero ipRefreshMode ticks the box. Back writes it back as 1, so a stored 2
            // would be saved as 1.
            this.ipRefreshBox.setChecked(AppState.ipRefreshMode != 0);
            this.useDirectBox.setChecked(AppState.useDirect);
            this.autoRetryBox.setChecked(AppState.autoRetry);
            this.storageRootField.setText(AppState.storageRoot);
            this.ipAddressField.setText(AppState.ipAddress);
            // 0 is a fixed address, 1 a dynamic one and 2 the 3G server, as IpStatusMessage shows.
            String mode = "";
            // Any ipMode other than 0, 1 or 2 leaves the field empty.
            if (AppState.ipMode == 0) {
                mode = "IP FIX";
            } else if (AppState.ipMode == 1) {
                mode = "IP Dynamique";
            } else if (AppState.ipMode == 2) {
                mode = "SERVEUR 3G";
            }
            this.ipModeField.setText(mode);
        } catch (Exception ignored) {
        }
    }

    /**
     * Picks the action by the identity of the event's command. Any exception in an action is
     * swallowed, so a failure part way through Back can leave AppState partly written and unsaved.
     */
    public final void handleCommand(CommandEvent event) {
        try {
            ActionButton command;
            // Checkbox toggles carry no command: they are read on Back.
            if ((command = event.getCommand()) == null) {
                return;
            }

            // All fields are copied before AppState.save, so the saved state holds every edit at
            // once.
            if (command == this.backButton) {
                // A terminal id that fails to parse keeps the saved one; the rest is still saved.
                AppState.serverAddress = this.serverAddressField.getText().trim();
                AppState.phoneNumber = Distributor.parseNumber(this.phoneNumberField.getText());
                AppState.password = this.passwordField.getText();
                try {
                    // The text is trimmed before parsing, so " 42 " is stored as 42.
                    AppState.terminalId = Integer.parseInt(this.terminalIdField.getText().trim());
                } catch (Exception ignored) {
                }
                AppState.pinCode = this.pinCodeField.getText();
                AppState.netIp = this.netIpField.getText().trim();
                AppState.ipRefreshMode = this.ipRefreshBox.isChecked() ? 1 : 0;
                AppState.useDirect = this.useDirectBox.isChecked();
                AppState.autoRetry = this.autoRetryBox.isChecked();
                AppState.storageRoot = this.storageRootField.getText().trim();
                AppState.save();
                // Cancel makes the same call, so Back and Cancel differ only in the writes and the
                // save above.
                this.controller.resetForms();
                return;
            }

            if (command == this.importButton) {
                // The picker in settings mode (2) imports the chosen file with AppState.importSettings
                // and comes back to this screen.
                this.controller.getFileForm().setLoadMode(2, ".cfg");
                // The load mode is set before the picker is shown, so it opens already filtered to
                // ".cfg" files.
                this.controller.showFiles();
                return;
            }

            // Writes nothing back to AppState. The fields keep what was typed until
            // loadFieldsFromConfig fills them again.
            if (command == this.cancelButton) {
                this.controller.resetForms();
            }
        } catch (Exception ignored) {
        }
    }
}
