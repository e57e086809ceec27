/*
 * Drives the home form and the screens it opens through the Phone helper, which starts the
 * emulated device once and feeds keys, typed text, picks and menu labels into it. Each test then
 * checks the form shown, the shared AppState flags and the records kept by DeviceInfo and
 * ClientBook. setUp writes fixed distributor and client rows and returns to the home form through
 * home(), and tearDown clears the same rows and flags. Every change to shared state that the UI
 * thread could race with is posted through on(), which returns only after the UI thread has run
 * it.
 */
package unnamed;

import static org.junit.Assert.*;
import static unnamed.Phone.on;
import static unnamed.Phone.field;
import static unnamed.Phone.fire;
import static unnamed.Phone.lastSms;
import static unnamed.Phone.pick;
import static unnamed.Phone.type;

import abbn.j2me.trsms.AppController;
import java.io.OutputStream;
import java.lang.reflect.Method;
import javax.microedition.io.Connector;
import javax.microedition.io.file.FileConnection;
import javax.microedition.lcdui.TextBox;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * The five screens (Paramètres, Affichage, Tarification, Act. CMD, the exit question), the home
 * menu's calls and the home form's own jobs: mode and lock codes, auto-lock, lookup by a 10-digit
 * number, the pickers, Cher. Client and the theme choice; then the rules they rest on. Uses
 * distributor rows 8 and 9 and client rows 91 and 92, and empties them afterwards.
 */
public class ScreenJobsTest {
    /**
     * D and E are the distributor row indexes and C and C2 the client row indexes that setUp fills
     * and tearDown clears.
     */
    private static final int D = 7, E = 8, C = 90, C2 = 91;

    private static AppController app() {
        return AppController.getInstance();
    }

    private static String text(String name) {
        return ((InputField) field(name)).getText();
    }

    /** A code typed in the credit field with client number 0, then Transférer. */
    private static void code(String code) throws Exception {
        if (!AppState.transferLocked) {
            type("clientNumberField", "0");
        }
        type("creditField", code);
        Phone.command("Transf\u00e9rer");
    }

    /** The theme the controller applied last. */
    private static int theme() {
        return ((Integer) Phone.get(app(), "themeIndex")).intValue();
    }

    /**
     * Sets mode and access level to the same value and rebuilds every form, so the menu of that
     * mode is on screen when on() returns; locked decides whether the lock is already on.
     */
    private static void home(final int mode, final boolean locked) throws Exception {
        on(() -> {
            AppState.mode = mode;
            AppState.accessLevel = mode;
            AppState.transferLockEnabled = true;
            AppState.transferLocked = locked;
            app().resetForms();
        });
    }

    @Before
    public void setUp() throws Exception {
        Phone.start();
        // Row D gets the number 550000008 so a typed 0550000008 matches it, and client C gets the
        // same number; the second update of D gives it the three commission names F1 to F3 used by
        // the picker test.
        on(() -> {
            Distributor d = DeviceInfo.get(D);
            d.update((byte) 0, d.getName(), 550000008, "", 0, 0, 0, 0L, 60301);
            d.update(0, 0, 0, 0, 8, true, false, 0, true, 1, ",", true, 3, new String[]{"F1", "F2", "F3"}, null);
            ClientBook.at(C).update("Zorro Bey", 550000008, 0, 0, 0, 0L);
            ClientBook.at(C2).update("Zorro Kid", 661000092, 0, 0, 0, 0L);
            ClientBook.save();
            DeviceInfo.save();
            // Starts each test on distributor E and client C2, neither of which the lookups below
            // are meant to find.
            DeviceInfo.setCurrentIndex(E);
            ClientBook.setCurrentIndex(C2);
            AppState.clientNameEditable = true;
            AppState.netTransferActive = false;
            AppState.themeIndex = 0;
            // Marks the user as just active so the thirty-minute auto-lock cannot fire in the
            // middle of a test.
            AppState.lastActivity = System.currentTimeMillis();
        });
        home(1, false);
    }

    @After
    public void tearDown() throws Exception {
        // Empties only the rows setUp filled and puts back the flags tests change, so tests run in
        // any order against the same device.
        on(() -> {
            DeviceInfo.clear(D);
            DeviceInfo.clear(E);
            DeviceInfo.setCurrentIndex(0);
            ClientBook.at(C).delete();
            ClientBook.at(C2).delete();
            ClientBook.save();
            AppState.clientNameEditable = true;
            AppState.useDirect = true;
            AppState.themeIndex = 0;
        });
        home(1, false);
    }

    // ---- the five screens

    @Test
    public void settingsShowSavedValuesAnnulerDiscardsRetourSavesImporterComesBack() throws Exception {
        on(() -> {
            // Known saved values, so the screen's first read and the effect of Annuler can be
            // checked against them.
            AppState.terminalId = 1;
            AppState.netIp = "127.0.0.1";
        });
        Phone.command("Param\u00e8tres");
        assertEquals("Param\u00e8tres", Phone.title());
        assertEquals("127.0.0.1", text("netIpField"));
        // Annuler must leave terminalId at 1 while Retour must both set it and write terminalId=7
        // into the AppState record.
        type("terminalIdField", "7");
        Phone.command("Annuler");
        assertTrue(Phone.form() instanceof TransferNetForm);
        assertEquals(1, AppState.terminalId);
        Phone.command("Param\u00e8tres");
        assertEquals("1", text("terminalIdField"));
        type("terminalIdField", "7");
        Phone.command("Retour");
        assertEquals(7, AppState.terminalId);
        assertTrue(RecordStore.fetch("AppState").indexOf("terminalId=7\n") >= 0);

        // Writes a two-line cfg file under the storage root; importing it must report two settings
        // and put both into the settings fields, which stay unsaved until Retour.
        FileConnection file = (FileConnection) Connector.open(AppState.storageRoot + "jobs6.cfg", Connector.READ_WRITE);
        if (!file.exists()) {
            file.create();
        }
        OutputStream out = file.openOutputStream();
        out.write("terminalId=3\npinCode=4321\n".getBytes("UTF-8"));
        out.close();
        file.close();
        Phone.command("Param\u00e8tres");
        Phone.command("Importer");
        assertTrue(Phone.title().startsWith("Charger CFG"));
        type("searchField", "jobs6.cfg");
        Phone.command("Selectionner");
        assertEquals("2 param\u00e8tres sont import\u00e9s", Phone.message());
        assertTrue(Phone.form() instanceof SettingsScreen);
        assertEquals("3", text("terminalIdField"));
        assertEquals("4321", text("pinCodeField"));
        Phone.command("Annuler");
    }

    @Test
    public void displayOptionsApplyTheThemeAtOnceAnnulerDiscardsRetourSaves() throws Exception {
        home(2, false);
        Phone.command("Affichage");
        // The alert level choice opens on the saved AppState.alertLevel.
        assertEquals(AppState.alertLevel, ((ChoiceField) field("alertLevelChoice")).getSelectedIndex());
        // Picking theme 2 changes the applied theme at once, but Annuler goes back to theme 0 and
        // leaves AppState.themeIndex at 0.
        pick("themeChoice", 2);
        assertEquals(2, theme());
        Phone.command("Annuler");
        assertEquals(0, theme());
        assertEquals(0, AppState.themeIndex);
        Phone.command("Affichage");
        pick("themeChoice", 1);
        // Firing the checkbox turns off client name editing; after Retour the home form's client
        // name field must no longer be editable and the flag must be saved as
        // clientNameEditable=0.
        fire("clientNameEditableBox");
        Phone.command("Retour");
        assertEquals(1, AppState.themeIndex);
        assertEquals(1, theme());
        assertFalse(AppState.clientNameEditable);
        assertFalse(((ChoiceField) field("clientNameField")).isEditable());
        assertTrue(RecordStore.fetch("AppState").indexOf("clientNameEditable=0\n") >= 0);
    }

    @Test
    public void pricingShowsTheTariffAndPricesTheTypedCreditByThePriceRule() throws Exception {
        on(() -> {
            // Sets a tariff on row D and makes it current; the title then shows 8 for row index 7.
            DeviceInfo.get(D).setTariff(2.5, 0.25, false, 1, 50, 2, 300, 7, 500, 12, 1000);
            DeviceInfo.setCurrentIndex(D);
            app().resetForms();
        });
        Phone.command("Tarification");
        assertEquals("Tarification 8", Phone.title());
        assertEquals("500", text("price2Field"));
        // The expected 407 is the typed 400 plus a benefit of 7, the number that follows 300 and
        // sits beside 500 in the tariff set above, and the test also asks priceFor(400) to give
        // the same text.
        type("creditField", "400");
        assertEquals("" + DeviceInfo.get(D).priceFor(400), text("priceField"));
        assertEquals("407", text("priceField"));
        assertEquals("7", text("benefitField"));
        Phone.command("Retour");
        assertTrue(Phone.form() instanceof TransferNetForm);
    }

    @Test
    public void actCmdIsOfferedWhenPendingAndSendsTheTextOfTheFormat() throws Exception {
        // With useDirect left on, the home menu has no Act. CMD command; turning it off and
        // rebuilding the forms offers it.
        assertFalse(Phone.hasCommand("Act. CMD"));
        on(() -> {
            AppState.useDirect = false;
            DeviceInfo.setCurrentIndex(D);
            app().resetForms();
        });
        Phone.command("Act. CMD");
        assertEquals("Act. CMD 8", Phone.title());
        // The first-name field shows and the address field stays hidden, which matches the count
        // of fields the activation text of distributor D uses.
        assertTrue(((PointerEvent) field("firstNameField")).isVisible());
        assertFalse(((PointerEvent) field("addressField")).isVisible());
        type("nameField", "Ali");
        type("firstNameField", "Amine");
        Phone.command("Envoyer");
        assertTrue(Phone.message().indexOf("r\u00e9ussi") > 0);
        assertTrue(lastSms().endsWith(" 0550000008 Ali,Amin"));
        Phone.command("Retour");
        assertTrue(Phone.form() instanceof TransferNetForm);
    }

    @Test
    public void backKeyOnHomeOpensExitFormAndNonGoesHome() throws Exception {
        on(() -> app().resetForms());
        // CLEAR on the home form runs its back command, which opens the exit question; Non returns
        // home instead of quitting.
        Phone.key(Phone.CLEAR);
        assertTrue(Phone.form() instanceof ExitForm);
        assertTrue(Phone.hasCommand("Oui"));
        Phone.command("Non");
        assertTrue(Phone.form() instanceof TransferNetForm);
    }

    @Test
    public void homeMenuOpensEachScreenByTheCallMeant() throws Exception {
        home(2, false);
        // Labels and expected form classes are parallel arrays, so a mismatch at index i names the
        // label in the failure; forms are rebuilt after each call so the next label is again
        // looked up on the home menu.
        String[] labels = {"Aff Clients", "Distributeurs", "Param\u00e8tres", "Tarification", "Affichage", "Historique"};
        Class[] forms = {ClientListScreen.class, DistributorListScreen.class, SettingsScreen.class, PricingScreen.class,
            DisplayOptionsScreen.class, HistoryForm.class};
        for (int i = 0; i < labels.length; i++) {
            Phone.command(labels[i]);
            assertEquals(labels[i], forms[i], Phone.form().getClass());
            on(() -> app().resetForms());
        }
    }

    // ---- the home form's jobs and their rules

    @Test
    public void modeCodeCyclesSimpleNormalExpertWithItsAlertAndTheMenuOfEachMode() throws Exception {
        // Client name editing off drops Cher. Client from every mode; it is turned back on at the
        // end to show that mode 0 then offers Cher. Client and Save Client.
        on(() -> AppState.clientNameEditable = false);
        home(0, false);
        assertFalse(Phone.hasCommand("Cher. Client"));
        String[] names = {"Normal", "Expert", "Simple"};
        for (int i = 0; i < 3; i++) {
            // Code 1111 steps the mode 0, 1, 2 and back to 0, so from Simple the three rounds give
            // Normal, Expert, Simple, each also stored as the default mode and announced in an
            // alert.
            code("1111");
            assertEquals((i + 1) % 3, AppState.mode);
            assertEquals(AppState.mode, AppState.defaultMode);
            assertEquals("Le Mode " + names[i] + " est Activ\u00e9", Phone.message());
            // Modes 1 and 2 add Paramètres, Tarification, Distributeurs and Cher. Client, only
            // mode 2 adds Affichage and Aff Clients, and every mode keeps Historique and Quiter.
            assertEquals(AppState.mode > 0, Phone.hasCommand("Param\u00e8tres") && Phone.hasCommand("Tarification")
                    && Phone.hasCommand("Distributeurs") && Phone.hasCommand("Cher. Client"));
            assertEquals(AppState.mode > 1, Phone.hasCommand("Affichage") && Phone.hasCommand("Aff Clients"));
            assertTrue(Phone.hasCommand("Historique") && Phone.hasCommand("Quiter"));
        }
        on(() -> AppState.clientNameEditable = true);
        home(0, false);
        assertTrue(Phone.hasCommand("Cher. Client") && Phone.hasCommand("Save Client"));
    }

    @Test
    public void lockCodeTogglesTheLockThatForcesNumberZeroAndRefusesTransfers() throws Exception {
        home(1, true);
        assertEquals("0", text("clientNumberField"));
        // While locked, firing the client number field must not open a TextBox; the short sleep
        // gives the display time to switch if it wrongly did.
        fire("clientNumberField");
        Thread.sleep(300);
        assertFalse(Phone.current() instanceof TextBox);
        type("creditField", "100");
        // A transfer while locked is refused with a message and the credit field goes back to 0.
        Phone.command("Transf\u00e9rer");
        assertEquals("Transfert d\u00e9sactiv\u00e9 !", Phone.message());
        assertEquals("0", text("creditField"));
        code("2222");
        assertEquals("Transfert Activ\u00e9", Phone.message());
        assertFalse(AppState.transferLocked);
        // After code 2222 unlocks, a typed number is kept; the next 2222 locks again and resets
        // the number to 0.
        type("clientNumberField", "0661000092");
        assertEquals("0661000092", text("clientNumberField"));
        code("2222");
        assertEquals("Transfert d\u00e9sactiv\u00e9", Phone.message());
        assertTrue(AppState.transferLocked);
        assertEquals("0", text("clientNumberField"));
    }

    @Test
    public void lockComesBackWhenTheFormShowsAfterThirtyIdleMinutes() throws Exception {
        type("clientNumberField", "0661000092");
        Phone.command("Tarification");
        // lastActivity is moved back while the pricing screen is open, so the check runs when
        // Retour shows the home form again: 29 idle minutes keep the typed number, 31 lock and
        // clear it.
        AppState.lastActivity = System.currentTimeMillis() - 29 * 60000L;
        Phone.command("Retour");
        assertFalse(AppState.transferLocked);
        assertEquals("0661000092", text("clientNumberField"));
        Phone.command("Tarification");
        AppState.lastActivity = System.currentTimeMillis() - 31 * 60000L;
        Phone.command("Retour");
        assertTrue(AppState.transferLocked);
        assertEquals("0", text("clientNumberField"));
        // Not when transfers cannot be locked.
        on(() -> AppState.transferLockEnabled = false);
        // With transferLockEnabled false, 31 idle minutes leave the lock off.
        AppState.transferLocked = false;
        Phone.command("Tarification");
        AppState.lastActivity = System.currentTimeMillis() - 31 * 60000L;
        Phone.command("Retour");
        assertFalse(AppState.transferLocked);
    }

    @Test
    public void tenDigitsSelectTheDistributorAndTheClientThatHaveThem() throws Exception {
        // Nine digits match nothing, so distributor E stays selected; the ten digits 0550000008
        // select row D and client C, both holding 550000008, and put D's name in the title.
        type("clientNumberField", "055000000");
        assertEquals(E, DeviceInfo.getCurrentIndex());
        type("clientNumberField", "0550000008");
        assertEquals(D, DeviceInfo.getCurrentIndex());
        assertTrue(Phone.title().startsWith("TransNET " + DeviceInfo.get(D).getName()));
        assertEquals(C, ClientBook.currentIndex());
        assertEquals("Zorro Bey", ((ClientNameField) field("clientNameField")).getText());
        // An unknown ten-digit number selects the first free client row, keeps the number in the
        // field and leaves the distributor on D.
        type("clientNumberField", "0770000099");
        assertEquals(ClientBook.firstFreeIndex(), ClientBook.currentIndex());
        assertEquals("0770000099", text("clientNumberField"));
        assertEquals(D, DeviceInfo.getCurrentIndex());
    }

    @Test
    public void pickersSetDistributorCommissionAndClientOnTheForm() throws Exception {
        on(() -> AppState.clientNameEditable = false);
        home(1, false);
        // Picker row i is the distributor index i; the label shows the name followed by the index
        // plus one, here 8 for row 7.
        pick("distributorField", D);
        assertEquals(D, DeviceInfo.getCurrentIndex());
        assertEquals(DeviceInfo.get(D).getName() + " (8) : ", Phone.get(field("distributorField"), "label"));
        assertEquals(DeviceInfo.get(D).balanceText(), text("distributorBalanceField"));
        // Row 2 is the third commission name, F3, shown in the title and in the field's label; row
        // 3 lies past the three names and shows Gro.
        pick("commissionField", 2);
        assertTrue(Phone.title().endsWith(" F3"));
        assertEquals("Comm. F3 : ", Phone.get(field("commissionField"), "label"));
        pick("commissionField", 3);
        assertTrue(Phone.title().endsWith(" Gro"));
        // Through a distributor with one option and back, the choice stays.
        pick("distributorField", E);
        pick("distributorField", D);
        assertTrue(Phone.title().endsWith(" Gro"));
        pick("distributorField", E);
        // Picking client C fills its number and selects distributor D, whose number it shares,
        // even though E was selected.
        pick("clientNameField", C);
        assertEquals(C, ClientBook.currentIndex());
        assertEquals("0550000008", text("clientNumberField"));
        assertEquals(D, DeviceInfo.getCurrentIndex());
    }

    @Test
    public void findClientFillsTheFormOnOneMatchAndSearchesTheTextOnSeveral() throws Exception {
        // Zorro B matches only client C, so the form is filled at once; zorro matches both rows
        // regardless of case, so a search screen opens with the text and a count of 2 in its
        // title.
        type("clientNameField", "Zorro B");
        Phone.command("Cher. Client");
        assertTrue(Phone.form() instanceof TransferNetForm);
        assertEquals(C, ClientBook.currentIndex());
        assertEquals("0550000008", text("clientNumberField"));
        assertEquals(D, DeviceInfo.getCurrentIndex());
        on(() -> {
            DeviceInfo.setCurrentIndex(E);
            app().resetForms();
        });
        type("clientNameField", "zorro");
        Phone.command("Cher. Client");
        assertTrue(Phone.form() instanceof ClientSearchScreen);
        assertEquals("zorro", text("searchField"));
        assertEquals("Recherche Clients (2)", Phone.title());
        final ListView list = (ListView) field("resultList");
        // Row 0 of the results is client C, and Selectionner returns home with C and its
        // distributor D selected.
        on(() -> list.setSelectedIndex(0));
        Phone.command("Selectionner");
        assertTrue(Phone.form() instanceof TransferNetForm);
        assertEquals(C, ClientBook.currentIndex());
        assertEquals(D, DeviceInfo.getCurrentIndex());
    }

    @Test
    public void doubleTapInTheSearchSelectsTheTappedClient() throws Exception {
        type("clientNameField", "zorro");
        Phone.command("Cher. Client");
        BaseForm f = Phone.form();
        Object list = field("resultList");
        int y = 0;
        // Walks down column x 4 until the hit test returns the result list, then taps 2 pixels
        // below its top edge, which lands on row 0, client C; two taps count as a double tap.
        while (f.componentAt(4, y) != list) {
            y++;
        }
        tap(4, y + 2);
        tap(4, y + 2);
        assertTrue(Phone.form() instanceof TransferNetForm);
        assertEquals(C, ClientBook.currentIndex());
        assertEquals(D, DeviceInfo.getCurrentIndex());
    }

    /**
     * Calls the canvas's pointer press and release hooks by reflection, as a touch on the screen
     * does, then waits for the UI thread to finish.
     */
    private static void tap(int x, int y) throws Exception {
        Object screen = Phone.get(AppEngine.getInstance(), "screen");
        String[] hooks = {"pointerPressed", "pointerReleased"};
        for (int i = 0; i < 2; i++) {
            Method m = screen.getClass().getDeclaredMethod(hooks[i], int.class, int.class);
            m.setAccessible(true);
            m.invoke(screen, x, y);
        }
        Phone.idle();
    }

    @Test
    public void themeChoiceOfADistributorSwitchesTheThemeAtOnce() throws Exception {
        home(2, false);
        // The distributor edit screen has its own theme choice; picking 2 applies it at once,
        // raises the theme applier's version, and Annuler puts theme 0 back.
        on(() -> app().showDistributorEdit());
        int version = ThemeApplier.getInstance().getVersion();
        pick("themeChoice", 2);
        assertEquals(2, theme());
        assertTrue(ThemeApplier.getInstance().getVersion() > version);
        Phone.command("Annuler");
        assertEquals(0, theme());
    }

    @Test
    public void activationTextFollowsTheFormatSeparatorAndCount() {
        // Format 0 gives the name, 1 the name and first name, 2 all three joined by the separator;
        // a length of 8 cuts Ali*Amine*Oran to Ali*Amin, and empty parts with format 0 still give
        // just the name.
        assertEquals("Ali", AboutForm.buildText(0, ",", 0, "Ali", "Amine", "Oran"));
        assertEquals("Ali,Amine", AboutForm.buildText(1, ",", 0, "Ali", "Amine", "Oran"));
        assertEquals("Ali*Amine*Oran", AboutForm.buildText(2, "*", 0, "Ali", "Amine", "Oran"));
        assertEquals("Ali*Amin", AboutForm.buildText(2, "*", 8, "Ali", "Amine", "Oran"));
        assertEquals("Ali", AboutForm.buildText(0, "", 8, "Ali", "", ""));
    }
}
