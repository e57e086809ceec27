package unnamed;

/**
 * Passed to BaseForm.onActivated each time the form is shown.
 */
public class ActivationEvent {
}
