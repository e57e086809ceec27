package unnamed;

import static org.junit.Assert.*;

import org.junit.Test;

/** The start: the splash hands over to the home form with its menu. */
public class StartTest {
    @Test
    public void startShowsTheHomeFormWithItsMenu() throws Exception {
        Phone.start();
        assertTrue(Phone.form() instanceof TransferNetForm);
        assertTrue(Phone.title().startsWith("TransNET"));
        assertTrue(Phone.hasCommand("Transf\u00e9rer"));
        assertTrue(Phone.hasCommand("Quiter"));
    }
}
