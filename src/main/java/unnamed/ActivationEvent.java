package unnamed;

/**
 * Passed to BaseForm.onActivated each time the form is shown.
 */
public class ActivationEvent {
    private final BaseForm form;

    public ActivationEvent(BaseForm form) {
        this.form = form;
    }

    public BaseForm getForm() {
        return form;
    }
}
