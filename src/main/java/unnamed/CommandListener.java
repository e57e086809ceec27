package unnamed;

/**
 * Receives a form's commands (soft keys, menu, default and back command, appended buttons) and
 * the item events of its checkboxes and choices.
 */
public interface CommandListener {
    void handleCommand(CommandEvent event);
}
