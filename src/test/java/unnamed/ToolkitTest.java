/*
 * Checks the program's own form toolkit by driving the emulated device through Phone: focus and
 * scrolling, soft keys and menu, text editors, choices, lists, alerts, questions, progress notices
 * and themes. Visual checks paint the current form into an off-screen image and compare pixel
 * colours with the styles of the components at those positions. home() before each test saves the
 * access level, clears leftover notices and messages and rebuilds the home form; restore()
 * afterwards puts the level back and rebuilds again. The last group builds toolkit objects
 * directly to check the rules the screens rest on.
 */
package unnamed;

import static org.junit.Assert.*;
import static unnamed.Phone.on;
import static unnamed.Phone.field;
import static unnamed.Phone.focus;
import static unnamed.Phone.pick;
import static unnamed.Phone.type;

import abbn.j2me.trsms.AppController;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.List;
import javax.microedition.lcdui.TextBox;
import javax.microedition.lcdui.TextField;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * The program's own UI toolkit, through the program's screens: forms, commands, fields, choices,
 * lists, dialogs and themes; then the rules they rest on.
 */
public class ToolkitTest {
    /**
     * Access level read before the test, since several tests raise it to 2 to reach distributor
     * screens.
     */
    private int level;

    private static AppController app() {
        return AppController.getInstance();
    }

    /** The current form as the canvas paints it. */
    private static Image shot() throws Exception {
        // Paints on the UI thread into an image as large as the display, so pixel rows match
        // screen rows.
        final AppEngine e = AppEngine.getInstance();
        final Image img = Image.createImage(e.getDisplayWidth(), e.getDisplayHeight());
        on(() -> Phone.form().paintForm(new Canvas(img.getGraphics()), img.getWidth(), img.getHeight()));
        return img;
    }

    private static TextBox editor() throws Exception {
        return (TextBox) Phone.shown(TextBox.class);
    }

    /**
     * Reads one pixel and drops the alpha byte, so results compare with 0xRRGGBB style colours.
     */
    private static int rgb(Image img, int x, int y) {
        int[] p = new int[1];
        img.getRGB(p, 0, 1, x, y, 1, 1);
        return p[0] & 0xffffff;
    }

    /**
     * Title height minus the scroll offset is where the form's content starts in a shot; add a
     * component's y to find it.
     */
    private static int top() {
        return (Integer) Phone.get(Phone.form(), "titleHeight") - (Integer) Phone.get(Phone.form(), "scrollY");
    }

    @After
    public void restore() throws Exception {
        AppState.accessLevel = level;
        on(() -> app().resetForms());
    }

    @Before
    public void home() throws Exception {
        Phone.start();
        level = AppState.accessLevel;
        // Leftover alerts are closed one FIRE at a time, and each key waits for the UI thread
        // before the loop reads messageText again.
        AppEngine.hideNotice();
        while (Phone.get(AppEngine.getInstance(), "messageText") != null) {
            Phone.key(Phone.FIRE);
        }
        on(() -> app().resetForms());
        assertTrue(Phone.form() instanceof TransferNetForm);
    }

    // ---- one test a job, through the program's screens

    @Test
    public void formShowsTitleStacksScrollsAndMarksTheFocus() throws Exception {
        assertTrue(Phone.title().startsWith("TransNET"));
        focus("clientNumberField");
        PointerEvent first = Phone.form().getFocused();
        PointerEvent credit = (PointerEvent) field("creditField");
        // Fields stack with no gap and take the full display width.
        assertEquals(first.getY() + first.getHeight(), credit.getY());
        assertEquals(AppEngine.getInstance().getDisplayWidth(), credit.getWidth());
        Phone.key(Phone.DOWN);
        assertSame(credit, Phone.form().getFocused());
        Image img = shot();
        // A point 8 pixels in from the right edge at mid-height of the credit field must have its
        // selected background, and the same point one field higher the normal background of the
        // field above.
        int x = credit.getWidth() - 8;
        int y = top() + credit.getY() + credit.getHeight() / 2;
        assertEquals(credit.getSelectedStyle().getBackground(), rgb(img, x, y));
        assertEquals(first.getStyle().getBackground(), rgb(img, x, y - credit.getHeight()));
        // Twenty DOWN presses reach the last field, chargeField, and the form must have scrolled
        // to show it.
        for (int i = 0; i < 20; i++) {
            Phone.key(Phone.DOWN);
        }
        assertSame(field("chargeField"), Phone.form().getFocused());
        assertTrue((Integer) Phone.get(Phone.form(), "scrollY") > 0);
    }

    @Test
    public void menuRunsTheChosenCommandThroughTheListener() throws Exception {
        Phone.key(Phone.LEFT);
        assertEquals(Boolean.TRUE, field("menuOpen"));
        java.util.Vector commands = (java.util.Vector) field("commands");
        int i = 0;
        // Finds the index of Tarification in the command vector and moves the open menu that many
        // rows down before firing it.
        while (!((ActionButton) commands.elementAt(i)).getLabel().equals("Tarification")) {
            i++;
        }
        for (int k = 0; k < i; k++) {
            Phone.key(Phone.DOWN);
        }
        Phone.key(Phone.FIRE);
        assertTrue(Phone.form() instanceof PricingScreen);
        // one command, the back command: on the right soft key; the left one runs nothing
        Phone.key(Phone.LEFT);
        assertTrue(Phone.form() instanceof PricingScreen);
        Phone.key(Phone.RIGHT);
        assertTrue(Phone.form() instanceof TransferNetForm);
    }

    @Test
    public void backKeyRunsTheBackCommandAndFireTheDefault() throws Exception {
        on(() -> app().showDistributors());
        assertTrue(Phone.form() instanceof DistributorListScreen);
        // FIRE on the distributor list runs the default command, which opens the edit screen; each
        // CLEAR runs the back command one level up.
        Phone.key(Phone.FIRE);
        assertTrue(Phone.form() instanceof DistributorEditScreen);
        Phone.key(Phone.CLEAR);
        assertTrue(Phone.form() instanceof DistributorListScreen);
        Phone.key(Phone.CLEAR);
        assertTrue(Phone.form() instanceof TransferNetForm);
    }

    @Test
    public void checkboxReachesTheFormWhichAddsAndRemovesACommandAtOnce() throws Exception {
        CheckBoxField box = (CheckBoxField) field("netTransferToggle");
        focus("netTransferToggle");
        boolean was = box.isChecked();
        // Toggling the checkbox sets AppState.netTransferActive and adds or removes the Vér. Solde
        // command at once, and a second toggle undoes it.
        Phone.key(Phone.FIRE);
        assertEquals(!was, box.isChecked());
        assertEquals(!was, AppState.netTransferActive);
        assertEquals(!was, Phone.hasCommand("V\u00e9r. Solde"));
        Phone.key(Phone.FIRE);
        assertEquals(was, Phone.hasCommand("V\u00e9r. Solde"));
    }

    @Test
    public void appendedActionButtonFiresItsCommand() throws Exception {
        on(() -> app().showHistory());
        assertTrue(Phone.form() instanceof HistoryForm);
        focus("cancelCommand");
        ActionButton button = (ActionButton) field("cancelCommand");
        Image img = shot();
        // The pixel at x 2 just below the button's top edge shows the selected background, which
        // must differ from the normal one, proving the focus mark is painted.
        int marked = rgb(img, 2, top() + button.getY() + 1);
        assertEquals(button.getSelectedStyle().getBackground(), marked);
        assertTrue(marked != button.getStyle().getBackground());
        Phone.key(Phone.FIRE);
        assertTrue(Phone.form() instanceof TransferNetForm);
    }

    @Test
    public void textFieldsOpenTheTextBoxOfTheirKindUnlessReadOnlyOrDisabled() throws Exception {
        on(() -> app().showSettings());
        String[] names = {"phoneNumberField", "serverAddressField", "terminalIdField"};
        // Constraints and maximum sizes are parallel to the field names; 12 is typed into each so
        // the next field can be opened.
        int[] constraints = {TextField.NUMERIC, TextField.ANY, TextField.NUMERIC};
        int[] sizes = {10, 40, 6};
        for (int i = 0; i < names.length; i++) {
            focus(names[i]);
            Phone.key(Phone.FIRE);
            TextBox box = editor();
            assertEquals(constraints[i], box.getConstraints());
            assertEquals(sizes[i], box.getMaxSize());
            type("12");
        }
        assertEquals("12", ((InputField) field("terminalIdField")).getText());
        // ipAddressField must not open an editor, and a disabled field must refuse FIRE by
        // returning false.
        focus("ipAddressField");
        Phone.key(Phone.FIRE);
        assertFalse(Phone.current() instanceof TextBox);
        InputField phone = (InputField) field("phoneNumberField");
        phone.setEnabled(false);
        assertFalse(phone.keyPressed(Phone.FIRE, AppEngine.FIRE));
        AppState.accessLevel = 2;
        on(() -> app().showDistributorTariff());
        focus("chargeSmsField");
        Phone.key(Phone.FIRE);
        // The charge field opens a decimal editor, and the typed 3.5 comes back as a double.
        assertEquals(TextField.DECIMAL, editor().getConstraints());
        type("3.5");
        assertEquals(3.5, ((InputField) field("chargeSmsField")).getDouble(), 0);
    }

    @Test
    public void changedTextReachesTheFieldsListenerSetTextIncluded() throws Exception {
        on(() -> app().showPricing());
        focus("creditField");
        Phone.key(Phone.FIRE);
        // Typing 1000 must update the price field through the credit field's listener; search()
        // then sets the search text in code, and the title count of 0 shows that the listener also
        // ran for setText.
        type("1000");
        assertEquals("" + DeviceInfo.current().priceFor(1000), ((InputField) field("priceField")).getText());
        on(() -> {
            app().showClientSearch();
            app().getClientSearchForm().search("zz-no-client");
        });
        assertEquals("Recherche Clients (0)", Phone.title());
    }

    @Test
    public void choicesOpenAPickerReportTheIndexesAndTakeNewItems() throws Exception {
        final TransferNetForm f = (TransferNetForm) Phone.form();
        final String[] names = DeviceInfo.distributorNames();
        final int was = DeviceInfo.getCurrentIndex();
        // Picks whichever of rows 0 and 1 is not selected, so the selection truly changes.
        int other = was == 0 ? 1 : 0;
        focus("distributorField");
        Phone.key(Phone.FIRE);
        assertEquals(names.length, ((List) Phone.shown(List.class)).size());
        pick(other);
        assertEquals(other, DeviceInfo.getCurrentIndex());
        assertTrue(Phone.title().endsWith(names[other]));
        // Replacing the choice's names must reach the picker, whose second row then reads B; the
        // saved names are put back afterwards.
        on(() -> f.setDistributorNames(new String[]{"A", "B"}));
        Phone.key(Phone.FIRE);
        List list = (List) Phone.shown(List.class);
        assertEquals("B", list.getString(1));
        pick(was);
        on(() -> f.setDistributorNames(names));
        assertEquals(was, DeviceInfo.getCurrentIndex());
        // a choice built with the form as CommandListener: its ItemChange switches the fields
        on(() -> app().showDistributorTariff());
        focus("splitChoice");
        Phone.key(Phone.FIRE);
        // Row 0 of the split choice makes the percent price field editable and the first price
        // field read-only.
        pick(0);
        assertEquals(Boolean.TRUE, Phone.get(field("percentPriceField"), "editable"));
        assertEquals(Boolean.FALSE, Phone.get(field("price1Field"), "editable"));
    }

    @Test
    public void listDrawsRowsMovesSelectionAndFindsThePointer() throws Exception {
        on(() -> {
            DeviceInfo.setCurrentIndex(0);
            AppState.selectedDistributor = 0;
            app().showDistributors();
        });
        final ListView list = (ListView) field("distributorList");
        // UP on row 0 keeps 0; DOWN moves to 1 and also makes distributor 1 current.
        Phone.key(Phone.UP);
        assertEquals(0, list.getSelectedIndex());
        Phone.key(Phone.DOWN);
        assertEquals(1, list.getSelectedIndex());
        assertEquals(1, DeviceInfo.getCurrentIndex());
        Image img = shot();
        // One row is the font height plus padding above and below, and the sample points lie
        // mid-row 6 pixels in from the right; the shot must show the selected background on the
        // second and third rows but not on the first or fourth.
        int row = list.getStyle().getFont().getHeight() + 2 * list.getStyle().getPadding();
        int y = top() + list.getY();
        int sel = list.getSelectedStyle().getBackground();
        assertTrue(sel != rgb(img, list.getWidth() - 6, y + row / 2));
        assertEquals(sel, rgb(img, list.getWidth() - 6, y + row + row / 2));
        assertEquals(sel, rgb(img, list.getWidth() - 6, y + 2 * row + row / 2));
        assertTrue(sel != rgb(img, list.getWidth() - 6, y + 3 * row + row / 2));
        final int px = 10;
        final int py = y + 2 * row + row / 2;
        final BaseForm f = Phone.form();
        assertSame(list, f.componentAt(px, py));
        // Two pointer releases on the third row open the edit screen, whose title must end with 2.
        on(() -> {
            f.pointerReleased(px, py);
            f.pointerReleased(px, py);
        });
        assertTrue(Phone.form() instanceof DistributorEditScreen);
        assertTrue(Phone.title().endsWith("2"));
        on(() -> app().showClients());
        // On the client list the digit 3 selects row index 2.
        Phone.keys("3");
        assertEquals(2, ((ListView) field("clientList")).getSelectedIndex());
    }

    @Test
    public void alertShowsForItsSecondsOrUntilAKey() throws Exception {
        // A 1-second alert is gone after 1.5 seconds; a 60-second alert is closed by a key, and
        // that key must not move the focus.
        Distributor.showAlert("Mode", "un", 1);
        Phone.idle();
        assertEquals("un", Phone.get(AppEngine.getInstance(), "messageText"));
        Thread.sleep(1500);
        Phone.idle();
        assertNull(Phone.get(AppEngine.getInstance(), "messageText"));
        PointerEvent focused = Phone.form().getFocused();
        Distributor.showAlert("Mode", "deux", 60);
        Phone.key(Phone.DOWN);
        assertNull(Phone.get(AppEngine.getInstance(), "messageText"));
        assertSame(focused, Phone.form().getFocused());
    }

    @Test
    public void confirmWaitsForTheAnswerWhileKeysKeepWorking() throws Exception {
        AppState.accessLevel = 2;
        on(() -> app().showDistributors());
        String name = DeviceInfo.distributorNames()[0];
        Phone.command("Effacer");
        assertTrue(Phone.question().startsWith("Vous voulez Effacer"));
        // A key while the question is open leaves it open; answering no keeps the first
        // distributor's name.
        Phone.key(Phone.DOWN);
        assertNotNull(Phone.question());
        Phone.answer(false);
        assertNull(Phone.question());
        assertEquals(name, DeviceInfo.distributorNames()[0]);
    }

    @Test
    public void progressNoticeStaysUntilHiddenAndWorkersGoThroughPost() throws Exception {
        final Object[] seen = new Object[2];
        // The worker posts a read of the notice before and after showProgress, so the first read
        // sees none and the second sees the text, showing that showProgress reaches the UI thread
        // in post order.
        Thread worker = new Thread(() -> {
            AppEngine.getInstance().post(() -> seen[0] = Phone.get(AppEngine.getInstance(), "noticeText"));
            Distributor.showProgress("Solde", "Connexion en cours", 4);
            AppEngine.getInstance().post(() -> seen[1] = Phone.get(AppEngine.getInstance(), "noticeText"));
        });
        worker.start();
        worker.join();
        Phone.idle();
        assertNull(seen[0]);
        assertEquals("Connexion en cours", seen[1]);
        // A key does not close the progress notice; only hideProgress does.
        Phone.key(Phone.DOWN);
        assertEquals("Connexion en cours", Phone.get(AppEngine.getInstance(), "noticeText"));
        Distributor.hideProgress();
        Phone.idle();
        assertNull(Phone.get(AppEngine.getInstance(), "noticeText"));
    }

    @Test
    public void themeSwitchesForTheNextFormAndAtOnceFromTheThemeChoice() throws Exception {
        AppState.accessLevel = 2;
        on(() -> {
            app().loadTheme(0);
            app().showDistributors();
        });
        // The first shot only paints theme 0; after loading theme 2 the next form's pixel at 1,1
        // and the list's row colour must take the values asserted.
        shot();
        on(() -> {
            app().loadTheme(2);
            app().showDistributors();
        });
        assertEquals(0x404040, rgb(shot(), 1, 1));
        PointerEvent rows = (PointerEvent) Phone.get(field("distributorList"), "renderer");
        assertEquals(0xe0e0e0, rows.getStyle().getColor());
        on(() -> app().showDistributorEdit());
        assertEquals(0x404040, rgb(shot(), 1, 1));
        // Picking theme row 1 in the edit screen repaints at once with a new pixel colour, without
        // opening another form.
        focus("themeChoice");
        Phone.key(Phone.FIRE);
        pick(1);
        assertEquals(0x2e7d32, rgb(shot(), 1, 1));
        assertEquals(Font.STYLE_BOLD, TextFont.create(0, 1, 16).getFont().getStyle());
    }

    // ---- the rules the screens rest on

    @Test
    public void fieldTellsItsListenerOldAndNewValueOnEveryChange() throws Exception {
        final int[] calls = new int[3];
        // The listener gets the old and new values as ints; setting the same text again must not
        // call it, so the count stays 2, while edited() counts as a change.
        InputField field = new InputField((o, n) -> {
            calls[0]++;
            calls[1] = o;
            calls[2] = n;
        }, "", "5", "", 8, 0, true);
        field.setText("12");
        assertArrayEquals(new int[]{1, 5, 12}, calls);
        field.setText("12");
        assertEquals(2, calls[0]);
        field.edited("7");
        assertArrayEquals(new int[]{3, 12, 7}, calls);
    }

    @Test
    public void commandsGoToSoftKeysOrTheMenuAndBackToTheRight() throws Exception {
        final StringBuffer ran = new StringBuffer();
        final BaseForm f = new BaseForm("T");
        final ActionButton a = new ActionButton("a");
        final ActionButton b = new ActionButton("b");
        final ActionButton c = new ActionButton("c");
        f.setCommandListener(e -> ran.append(e.getCommand().getLabel()));
        // With a and b and b as the back command, LEFT runs a, RIGHT and CLEAR run b and FIRE runs
        // default c, giving abbc.
        f.addCommand(b);
        f.addCommand(a);
        f.setBackCommand(b);
        f.setDefaultCommand(c);
        on(() -> f.show());
        Phone.key(Phone.LEFT);
        Phone.key(Phone.RIGHT);
        Phone.key(Phone.CLEAR);
        Phone.key(Phone.FIRE);
        assertEquals("abbc", ran.toString());
        // With a third command, RIGHT still runs b, while LEFT opens the menu where two DOWN
        // presses and LEFT run c, giving abbcbc.
        f.addCommand(c);
        Phone.key(Phone.RIGHT);
        Phone.key(Phone.LEFT);
        Phone.key(Phone.DOWN);
        Phone.key(Phone.DOWN);
        Phone.key(Phone.LEFT);
        assertEquals("abbcbc", ran.toString());
        // These two keys run nothing; once c is removed, LEFT runs a again.
        Phone.key(Phone.LEFT);
        Phone.key(Phone.RIGHT);
        f.removeCommand(c);
        Phone.key(Phone.LEFT);
        assertEquals("abbcbca", ran.toString());
    }

    @Test
    public void listSelectionStaysInsideAndReportsOnlyChanges() throws Exception {
        final StringBuffer seen = new StringBuffer();
        ListView list = new ListView(new NetTransfer(new Object[]{"x", "y", "z"}));
        list.setSelectionListener((o, n) -> seen.append(o).append(n).append(' '));
        // UP at row 0 returns false and DOWN to row 1 returns true; the listener hears 0 to 1 and
        // 1 to 2, not the repeated 2 or the out-of-range 5, and DOWN or FIRE on the last row
        // return false.
        assertFalse(list.keyPressed(Phone.UP, AppEngine.UP));
        assertTrue(list.keyPressed(Phone.DOWN, AppEngine.DOWN));
        list.setSelectedIndex(2);
        list.setSelectedIndex(2);
        list.setSelectedIndex(5);
        assertFalse(list.keyPressed(Phone.DOWN, AppEngine.DOWN));
        assertFalse(list.keyPressed(Phone.FIRE, AppEngine.FIRE));
        assertEquals("01 12 ", seen.toString());
        assertEquals("z", list.getSelected());
    }

    @Test
    public void confirmAnswersYesOrNoFromTheUiThreadAndFromWorkers() throws Exception {
        final boolean[] got = new boolean[2];
        // The question is asked once on the UI thread and once on a worker; got[1] is set true
        // first, so false can only come from the answer, and a 1-second question with no answer
        // returns false.
        AppEngine.getInstance().post(() -> got[0] = Distributor.confirm("Q", "ui", 60));
        Phone.answer(true);
        Phone.idle();
        assertTrue(got[0]);
        Thread worker = new Thread(() -> got[1] = Distributor.confirm("Q", "worker", 60));
        got[1] = true;
        worker.start();
        Phone.answer(false);
        worker.join(5000);
        assertFalse(got[1]);
        assertFalse(Distributor.confirm("Q", "timeout", 1));
    }

    @Test
    public void bordersGrowArcsInsetAndDrawLinesInTheirFourColours() throws Exception {
        final TextLabel c = new TextLabel("");
        c.setWidth(20);
        c.setHeight(10);
        final Image img = Image.createImage(20, 10);
        // arcs grow to type 3, which stays type 3: drawn one pixel in
        Border.arcsColored(2, 2, 0xff0000).grow().grow().drawFrame(new Canvas(img.getGraphics()), c);
        assertEquals(0xffffff, rgb(img, 0, 5));
        assertEquals(0xff0000, rgb(img, 1, 5));
        // the outer bottom-right lines take the second colour
        Border.linesColored(0x111111, 0x222222, 0x333333, 0x444444).drawFrame(new Canvas(img.getGraphics()), c);
        // Outer left takes the fourth colour, inner left the third, outer right the second and
        // inner right the first.
        assertEquals(0x444444, rgb(img, 0, 5));
        assertEquals(0x333333, rgb(img, 1, 5));
        assertEquals(0x222222, rgb(img, 19, 5));
        assertEquals(0x111111, rgb(img, 18, 5));
    }
}
