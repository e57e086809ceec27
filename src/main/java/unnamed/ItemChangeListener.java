package unnamed;

/**
 * Told of every change of an InputField's text, setText included, with the field's int value
 * before and after.
 */
public interface ItemChangeListener {
    void onItemChange(int oldValue, int newValue);
}
