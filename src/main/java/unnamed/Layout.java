package unnamed;

/**
 * Places the components of a FieldGroup inside its bounds.
 */
public abstract class Layout {
    abstract void layout(FieldGroup parent);

    abstract int preferredHeight(FieldGroup parent, int width);
}
