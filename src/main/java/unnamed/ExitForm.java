/*
 * A two-button confirmation form that routes the chosen button to the controller. The same No
 * button is also registered as the back command, so the back key cancels in the same way as
 * pressing Non.
 */
package unnamed;

import abbn.j2me.trsms.AppController;

/**
 * Asks whether to quit. Yes ends the program through the controller, which saves the state; No
 * goes back to the home form.
 */
public final class ExitForm extends BaseForm implements CommandListener {
    private ActionButton yesButton;
    private ActionButton noButton;
    private AppController controller;

    public ExitForm(AppController controller) {
        super("Quitter");
        this.setLayout(new FormLayout());
        this.controller = controller;
        this.addAt("Center", new TextItem("Voulez-vous quitter ?"));
        this.yesButton = new ActionButton("Oui");
        this.addCommand(this.yesButton);
        this.noButton = new ActionButton("Non");
        this.addCommand(this.noButton);
        this.setCommandListener(this);
        this.setBackCommand(this.noButton);
    }

    /**
     * Buttons are told apart by identity, so they must be the instances created in the
     * constructor. A null command, and any exception thrown by the controller, are swallowed
     * without effect.
     */
    public final void handleCommand(CommandEvent event) {
        try {
            ActionButton command;
            if ((command = event.getCommand()) == null) {
                return;
            }

            if (command == this.yesButton) {
                this.controller.exit();
            } else if (command == this.noButton) {
                this.controller.resetForms();
            }
        } catch (Exception ignored) {
        }
    }
}
