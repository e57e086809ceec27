package unnamed;

import abbn.j2me.trsms.AppController;

/**
 * What the home form shows and does (Affichage): theme, editable client name, Transfer NET, the
 * transfer lock, IP update at start, backup before deleting a day, alert level and the mode the
 * home form starts in. A theme picked here is applied at once; everything is written and saved
 * only on Back, and Cancel discards it (resetForms puts the saved theme back).
 */
public final class DisplayOptionsScreen extends BaseForm implements CommandListener, ClientSelectionListener {
    private ActionButton backButton;
    private ActionButton cancelButton;
    private LabeledChoiceField themeChoice;
    private CheckBoxField clientNameEditableBox;
    private CheckBoxField netTransferEnabledBox;
    private CheckBoxField transferLockEnabledBox;
    private CheckBoxField startupCheckBox;
    private CheckBoxField backupOnDeleteBox;
    private LabeledChoiceField alertLevelChoice;
    private LabeledChoiceField defaultModeChoice;
    private AppController controller;

    public DisplayOptionsScreen(AppController controller) {
        super("Affichage");
        this.setLayout(new GridLayout(2));
        this.controller = controller;
        this.themeChoice = new LabeledChoiceField(" Thème ", Constants.themes, 0, this);
        this.addItem(this.themeChoice);
        this.clientNameEditableBox = new CheckBoxField("Nom Client modifiable", this);
        this.addItem(this.clientNameEditableBox);
        this.netTransferEnabledBox = new CheckBoxField("Transfer NET", this);
        this.addItem(this.netTransferEnabledBox);
        this.transferLockEnabledBox = new CheckBoxField("Verrouillage Transfert", this);
        this.addItem(this.transferLockEnabledBox);
        this.startupCheckBox = new CheckBoxField("MAJ IP au démarrage", this);
        this.addItem(this.startupCheckBox);
        this.backupOnDeleteBox = new CheckBoxField("Sauvegarde avant effacer", this);
        this.addItem(this.backupOnDeleteBox);
        this.alertLevelChoice = new LabeledChoiceField("Niv. Alertes : ", new String[]{"0", "1", "2"}, 0, this);
        this.addItem(this.alertLevelChoice);
        this.defaultModeChoice = new LabeledChoiceField("Mode départ : ", new String[]{"Simple", "Normal", "Expert"}, 0, this);
        this.addItem(this.defaultModeChoice);
        this.backButton = new ActionButton("Retour");
        this.addCommand(this.backButton);
        this.cancelButton = new ActionButton("Annuler");
        this.addCommand(this.cancelButton);
        this.setCommandListener(this);
        this.setBackCommand(this.backButton);
    }

    public final void loadFieldsFromConfig() {
        try {
            this.themeChoice.setSelectedIndex(AppState.themeIndex);
            this.clientNameEditableBox.setChecked(AppState.clientNameEditable);
            this.netTransferEnabledBox.setChecked(AppState.netTransferEnabled);
            this.transferLockEnabledBox.setChecked(AppState.transferLockEnabled);
            this.startupCheckBox.setChecked(AppState.startupCheck);
            this.backupOnDeleteBox.setChecked(AppState.backupOnDelete);
            this.alertLevelChoice.setSelectedIndex(AppState.alertLevel);
            this.defaultModeChoice.setSelectedIndex(AppState.defaultMode);
        } catch (Exception ignored) {
        }
    }

    public final void handleCommand(CommandEvent event) {
        try {
            ActionButton command;
            // Checkbox toggles carry no command: they are read on Back.
            if ((command = event.getCommand()) == null) {
                return;
            }

            if (command == this.backButton) {
                AppState.themeIndex = this.themeChoice.getSelectedIndex();
                AppState.clientNameEditable = this.clientNameEditableBox.isChecked();
                AppState.netTransferEnabled = this.netTransferEnabledBox.isChecked();
                // Transfer NET no longer offered also ends a checked one.
                if (!AppState.netTransferEnabled) {
                    AppState.netTransferActive = false;
                }
                // Like at start, transfers made lockable start locked; made unlockable, they are
                // unlocked, since the lock code then no longer works.
                if (AppState.transferLockEnabled != this.transferLockEnabledBox.isChecked()) {
                    AppState.transferLockEnabled = this.transferLockEnabledBox.isChecked();
                    AppState.transferLocked = AppState.transferLockEnabled;
                }
                AppState.startupCheck = this.startupCheckBox.isChecked();
                AppState.backupOnDelete = this.backupOnDeleteBox.isChecked();
                AppState.alertLevel = this.alertLevelChoice.getSelectedIndex();
                AppState.defaultMode = this.defaultModeChoice.getSelectedIndex();
                AppState.save();
                // resetForms applies the saved theme and the new options to the home form.
                this.controller.resetForms();
                return;
            }

            if (command == this.cancelButton) {
                this.controller.resetForms();
            }
        } catch (Exception ignored) {
        }
    }

    /**
     * Any picker change applies the theme picked; loadTheme does nothing when it is the one in
     * use.
     */
    public final void onSelectionChange(int previous, int selected) {
        try {
            this.controller.loadTheme(this.themeChoice.getSelectedIndex());
            this.refreshTheme();
            this.refreshView();
        } catch (Exception ignored) {
        }
    }
}
