package unnamed;

/**
 * What a CommandListener receives: the command (null for an item event), the item the event is
 * about and its source. For a command the item is the command and the source the form; a
 * checkbox gives itself (a FormLabel) and a SelectableItem, a choice itself and an ItemChange.
 */
public class CommandEvent {
    private final ActionButton command;
    private final Object item;
    private final Object source;

    public CommandEvent(ActionButton command, Object item, Object source) {
        this.command = command;
        this.item = item;
        this.source = source;
    }

    public ActionButton getCommand() {
        return command;
    }

    public Object getItem() {
        return item;
    }

    public Object getSource() {
        return source;
    }
}
