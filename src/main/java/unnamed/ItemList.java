package unnamed;

/**
 * A ListView drawn through an ItemRenderer; each change of the selection reaches the listener
 * as a CommandEvent with no command and the list as item and source.
 */
public class ItemList extends ListView {
    private CommandListener listener;

    public ItemList(NetTransfer model) {
        super(model);
    }

    public void setItemRenderer(ItemRenderer renderer) {
        setCellRenderer(renderer);
    }

    public void setListener(CommandListener listener) {
        this.listener = listener;
    }

    void selectionChanged(int oldIndex, int newIndex) {
        if (listener != null) {
            listener.handleCommand(new CommandEvent(null, this, this));
        }
    }
}
