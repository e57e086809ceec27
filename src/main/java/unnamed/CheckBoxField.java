package unnamed;

/**
 * A checkbox on a form. Built with the form as listener, each toggle reaches the form's
 * handleCommand; isSource / matchesEvent tell whether an event's source or item is this box's.
 */
public class CheckBoxField extends FormLabel {
    public CheckBoxField(String text) {
        super(text);
    }

    public CheckBoxField(String text, CommandListener listener) {
        super(text);
        setListener(listener);
    }

    public boolean isSource(Object o) {
        return o == this || o instanceof SelectableItem && ((SelectableItem) o).getOwner() == this;
    }

    public boolean matchesEvent(Object o) {
        return isSource(o);
    }
}
