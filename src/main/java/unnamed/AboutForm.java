package unnamed;

import abbn.j2me.trsms.AppController;

/**
 * Activation command of DeviceInfo's current distributor (Act. CMD). The text is entered in the
 * parts its SMS format asks for (Simple: one text; Nom,Prénom: name and first name; Adresse:
 * name, first name and address), joined with its separator and cut to its character count when one
 * is set. Send hands it to ActivationManager.start, direct or by SMS as AppState.useDirect says.
 */
public final class AboutForm extends BaseForm implements CommandListener {
    private ActionButton backButton;
    private ActionButton sendButton;
    private InputField distributorField;
    private InputField nameField;
    private InputField firstNameField;
    private InputField addressField;
    private int format;
    private String separator = "";
    private int charCount;
    private AppController controller;

    public AboutForm(AppController controller) {
        super("Act. CMD");
        this.setLayout(new GridLayout(2));
        this.controller = controller;
        this.distributorField = new InputField("Distrib. : ", "Distributeur", 16, 2, false);
        this.addItem(this.distributorField);
        this.nameField = new InputField("Texte : ", "Texte", "", 40, 2, true);
        this.addItem(this.nameField);
        this.firstNameField = new InputField("Prénom : ", "Prénom", "", 40, 2, true);
        this.addItem(this.firstNameField);
        this.addressField = new InputField("Adresse : ", "Adresse", "", 60, 2, true);
        this.addItem(this.addressField);
        this.sendButton = new ActionButton("Envoyer");
        this.addCommand(this.sendButton);
        this.backButton = new ActionButton("Retour");
        this.addCommand(this.backButton);
        this.setCommandListener(this);
        this.setBackCommand(this.backButton);
    }

    /**
     * Empties the parts and shows those the current distributor's format asks for.
     */
    public final void prepare() {
        try {
            Distributor distributor = DeviceInfo.current();
            this.format = distributor.getFormat();
            this.separator = distributor.getSeparator();
            this.charCount = distributor.getCharCount();
            this.setTitle((new StringBuffer("Act. CMD ")).append(distributor.index + 1).toString());
            this.distributorField.setText(distributor.getName());
            this.nameField.setText("");
            this.firstNameField.setText("");
            this.addressField.setText("");
            this.nameField.setLabel(this.format == 0 ? "Texte : " : "Nom : ");
            this.firstNameField.setVisible(this.format > 0);
            this.addressField.setVisible(this.format > 1);
            this.refreshView();
        } catch (Exception ignored) {
        }
    }

    /**
     * For example format 1, separator "," and 8 characters give "Ali,Amin" for Ali and Amine.
     */
    static String buildText(int format, String separator, int charCount, String name, String firstName, String address) {
        StringBuffer text = new StringBuffer(name);
        if (format > 0) {
            text.append(separator).append(firstName);
        }
        if (format > 1) {
            text.append(separator).append(address);
        }
        if (charCount > 0 && text.length() > charCount) {
            text.setLength(charCount);
        }
        return text.toString();
    }

    public final void handleCommand(CommandEvent event) {
        try {
            ActionButton command;
            if ((command = event.getCommand()) == null) {
                return;
            }

            if (command == this.sendButton) {
                ActivationManager.start(buildText(this.format, this.separator, this.charCount,
                        this.nameField.getText(), this.firstNameField.getText(), this.addressField.getText()));
                return;
            }

            if (command == this.backButton) {
                this.controller.resetForms();
            }
        } catch (Exception ignored) {
        }
    }
}
