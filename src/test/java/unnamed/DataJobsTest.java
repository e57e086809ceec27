/*
 * JUnit tests that drive the program through Phone: commands, keys, typed text and answers to
 * questions. They then check both what the forms show and the static stores behind them. setUp
 * writes distributor D and clients C and C+1, makes D current and opens the home form. tearDown
 * clears those rows and any client numbered 699000xxx. The stores persist across tests, so
 * operation counts and totals are measured against values read before each test acts.
 */
package unnamed;

import static org.junit.Assert.*;
import static unnamed.Phone.on;
import static unnamed.Phone.field;
import static unnamed.Phone.fire;
import static unnamed.Phone.type;

import abbn.j2me.trsms.AppController;
import java.lang.reflect.Field;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * The data jobs as a user runs them: Save Client, Aff Clients, Distributeurs, the operations of
 * the day with the home totals, Historique with its forms, exports, imports, day deletion, and a
 * restart. Uses distributor row 4 and client rows 81 and 82, and empties them afterwards.
 */
public class DataJobsTest {
    /**
     * Indexes are zero-based: D = 3 is the row listed as "Distrib 4", and 661000000 + C gives
     * Omar's number 661000080.
     */
    static final int D = 3, C = 80;

    /**
     * The named field must be an InputField or a ClientNameField; any other type fails the cast.
     */
    static String text(String name) {
        Object f = field(name);
        return f instanceof InputField ? ((InputField) f).getText() : ((ClientNameField) f).getText();
    }

    static void select(final String list, final int row) throws Exception {
        final ListView l = (ListView) field(list);
        on(() -> l.setSelectedIndex(row));
    }

    /** Selects the file of that path in the file picker's list. */
    static void pickFile(String path) throws Exception {
        // Walks from the last item back, matching an item name against the path's final segment: a
        // path ending "/Clients_1.txt" matches the item "Clients_1.txt".
        NetTransfer m = (NetTransfer) field("listModel");
        int i = m.size() - 1;
        while (!path.endsWith("/" + m.getItemAt(i))) {
            i--;
        }
        select("resultList", i);
    }

    /** Expert mode, unlocked, on the home form. */
    static void home() throws Exception {
        // The state is set before resetForms, so the rebuilt home form starts from it.
        on(() -> {
            AppState.mode = 2;
            AppState.accessLevel = 2;
            AppState.transferLocked = false;
            AppState.lastActivity = System.currentTimeMillis();
            AppController.getInstance().resetForms();
        });
    }

    static void transfer(final int credit, final boolean net) throws Exception {
        // Records a successful tier-0 transfer to Omar; net chooses a direct transfer over an SMS
        // one.
        on(() -> RecordStore.recordTransfer(661000000 + C, credit, 0, "OK", net, true));
    }

    static DetailItem[] today() {
        return HistoryStore.findHistory(HistoryStore.today().getId());
    }

    @Before
    public void setUp() throws Exception {
        Phone.start();
        on(() -> {
            Distributor d = DeviceInfo.get(D);
            // The last value, 60301, is the one the tariff test types back into netPortField.
            d.update((byte) 0, "Dis4", 550000033, "000000000000", 5000, 0, 0, System.currentTimeMillis(), 60301);
            d.setTariff(2.5, 0.25, false, 1.0, 50, 5, 300, 7, 500, 15, 1000);
            DeviceInfo.save();
            DeviceInfo.setCurrentIndex(D);
            // Omar's third value, 40, is his debt: the list shows "Dete : 40", and it grows to 245
            // once a 205 operation is left unpaid.
            ClientBook.at(C).update("Omar", 661000000 + C, 40, 0, 0, System.currentTimeMillis());
            ClientBook.at(C + 1).update("Ines", 661000001 + C, 0, 700, 3, 0L);
            ClientBook.save();
            AppState.themeIndex = 0;
        });
        // Runs after the stores are written, so the home form's pickers and totals include D and
        // the two clients.
        home();
    }

    @After
    public void tearDown() throws Exception {
        on(() -> {
            DeviceInfo.clear(D);
            DeviceInfo.setCurrentIndex(0);
            for (int i = 0; i < ClientBook.SIZE; i++) {
                // number / 1000 == 699000 matches numbers 699000000 to 699000999, which covers the
                // 0699000081 typed by the Save Client test.
                if (ClientBook.at(i).number / 1000 == 699000 || i == C || i == C + 1) {
                    ClientBook.at(i).delete();
                }
            }
            ClientBook.save();
        });
        home();
    }

    @Test
    public void saveClientStoresANewNumberAfterConfirmAndRefusesInvalidOrTakenOnes() throws Exception {
        // Read before typing: entering an unknown number moves the current client to this free
        // row.
        int free = ClientBook.firstFreeIndex();
        type("clientNumberField", "0699000081");
        assertEquals(free, ClientBook.currentIndex());
        type("clientNameField", "Nadia");
        Phone.command("Save Client");
        assertTrue(Phone.question().startsWith("Vous voulez enregistrer"));
        Phone.answer(true);
        // toText starts with name and 10-digit number joined by ';', 16 characters here.
        assertEquals("Nadia;0699000081", ClientBook.at(free).toText().substring(0, 16));
        type("clientNameField", "Nadia K");
        Phone.command("Save Client");
        assertTrue(Phone.question().startsWith("Vous voulez mettre \u00e0 jour"));
        Phone.answer(false);
        assertEquals("Nadia", ClientBook.at(free).getName());
        type("clientNumberField", "12345");
        Phone.command("Save Client");
        assertEquals("Le Num\u00e9ro : 12345, Est invalide !", Phone.message());
        // the picker on Omar's row, the number of Nadia's row typed where no lookup runs
        on(() -> {
            ((ChoiceField) field("clientNameField")).setSelectedIndex(C);
            ClientBook.setCurrentIndex(C);
            Phone.form().setFocused((PointerEvent) field("creditField"));
            ((InputField) field("clientNumberField")).setText("0699000081");
        });
        // The typed number already belongs to Nadia's row while the picker sits on Omar, so saving
        // is refused and Omar's row is left as it was.
        Phone.command("Save Client");
        assertTrue(Phone.message().indexOf("Existe dans votre liste") > 0);
        assertEquals("Omar", ClientBook.at(C).getName());
    }

    @Test
    public void clientListShowsSelectsEditsDeletesAndJumpsByDigits() throws Exception {
        Phone.command("Aff Clients");
        ListView list = (ListView) field("clientList");
        // Every slot is listed, empty ones included.
        assertEquals(ClientBook.SIZE, list.getSize());
        // Digits jump by 1-based row number: typing "81" selects index 80.
        Phone.keys("" + (C + 1));
        assertEquals(C, list.getSelectedIndex());
        ClientItemRenderer r = new ClientItemRenderer();
        r.getItemView(ClientBook.at(C), C, true);
        assertEquals("661000080, Dete : 40", Phone.get(Phone.get(r, "detailLabel"), "text"));
        Phone.command("Selectionner");
        assertEquals(C, ClientBook.currentIndex());
        assertEquals("Omar", text("clientNameField"));
        assertEquals("0661000080", text("clientNumberField"));
        Phone.command("Aff Clients");
        Phone.keys("" + (C + 2));
        Phone.command("Editer");
        type("debtField", "15");
        Phone.command("Retour");
        assertEquals(15, ClientBook.at(C + 1).getDebt());
        // a double tap on the list opens the focused client too
        final BaseForm f = Phone.form();
        int y = 0;
        // Moves down x = 20 one pixel at a time until the list is hit, giving up at 400.
        while (y < 400 && f.componentAt(20, y) != field("clientList")) {
            y++;
        }
        final int at = y;
        on(() -> {
            // Two releases at the same point act as a double tap.
            f.pointerReleased(20, at);
            f.pointerReleased(20, at);
        });
        assertTrue(Phone.form() instanceof ClientEditScreen);
        type("nameField", "Ines B");
        Phone.command("Selectionner");
        assertEquals("Ines B", ClientBook.at(C + 1).getName());
        assertEquals("0661000081", text("clientNumberField"));
        Phone.command("Aff Clients");
        Phone.keys("" + (C + 2));
        Phone.command("Effacer");
        Phone.answer(true);
        assertEquals(0, ClientBook.at(C + 1).getKind());
    }

    @Test
    public void clientExportNamesItsFileOnceAndImportAddsTheFileClients() throws Exception {
        Phone.command("Aff Clients");
        Phone.command("Exporter");
        String m = Phone.message();
        // The message ends with the file path, which starts at "file:".
        String path = m.substring(m.indexOf("file:"));
        assertTrue(RecordIndex.read(path).indexOf("Omar;0661000080;40") >= 0);
        Phone.command("Exporter");
        assertEquals("La liste de Clients est d\u00e9j\u00e0 enregistr\u00e9e !", Phone.message());
        on(() -> {
            ClientBook.at(C).delete();
            ClientBook.save();
        });
        Phone.command("Importer");
        assertEquals("Charger Clients", Phone.title());
        pickFile(path);
        Phone.command("Selectionner");
        int lines = Distributor.split(RecordIndex.read(path).trim(), "\n").length;
        assertEquals(lines + " Clients sont import\u00e9s a votre liste des Clients", Phone.message());
        assertEquals("Omar", ClientBook.at(ClientBook.indexOfNumber(661000080)).getName());
    }

    @Test
    public void distributorEditTariffAndParamsSaveIntoTheRowAndThePickerFollows() throws Exception {
        // Starts one row above D, so a single DOWN in the list makes D current.
        on(() -> DeviceInfo.setCurrentIndex(D - 1));
        Phone.command("Distributeurs");
        Phone.key(Phone.DOWN);
        assertEquals(D, DeviceInfo.getCurrentIndex());
        Phone.command("Editer");
        type("nameField", "DataDis");
        // an empty number saves nothing and keeps the screen, with an alert
        type("netPortField", "");
        Phone.command("Tarif. Dis");
        assertEquals("Valeur invalide, rien n'est enregistr\u00e9.", Phone.message());
        assertTrue(Phone.form() instanceof DistributorEditScreen);
        assertEquals("Dis4", DeviceInfo.get(D).getName());
        type("netPortField", "60301");
        Phone.command("Tarif. Dis");
        assertEquals("DataDis", DeviceInfo.get(D).getName());
        // An empty charge keeps the tariff screen open with the same alert.
        type("chargeSmsField", "");
        Phone.command("Retour");
        assertEquals("Valeur invalide, rien n'est enregistr\u00e9.", Phone.message());
        assertTrue(Phone.form() instanceof DistributorTariffScreen);
        type("chargeSmsField", "3.5");
        Phone.command("Retour");
        assertEquals(3.5, DeviceInfo.get(D).getChargeSms(), 0.001);
        Phone.command("Para. Dis");
        fire("smsEnable");
        // counts above 29 keep their commands too
        Phone.pick("transferCountChoice", 34);
        // Index 34 is the 35th command field, reachable only after the count is set to 35.
        final InputField f35 = ((InputField[]) field("cmdFields"))[34];
        on(() -> Phone.form().setFocused(f35));
        // FIRE opens the focused field for editing before the text is typed.
        Phone.key(Phone.FIRE);
        type("*135#");
        Phone.command("Retour");
        assertTrue(DeviceInfo.get(D).isSmsEnabled());
        assertEquals(35, DeviceInfo.get(D).getCommandCount());
        assertEquals("*135#", DeviceInfo.get(D).getCommands()[34]);
        Phone.command("Retour");
        Phone.command("Retour");
        assertEquals("DataDis", ((ChoiceField) field("distributorField")).getItems()[D]);
        assertTrue(Phone.hasCommand("Act. SMS"));
    }

    @Test
    public void distributorDeleteExportAndImportKeepThePickerInStep() throws Exception {
        Phone.command("Distributeurs");
        Phone.command("Exporter");
        String m = Phone.message();
        String path = m.substring(m.indexOf("file:"));
        Phone.command("Exporter");
        assertEquals("La liste des Distributeurs est d\u00e9j\u00e0 enregistr\u00e9e !", Phone.message());
        Phone.command("Effacer");
        Phone.answer(true);
        assertEquals(0, DeviceInfo.get(D).getStatus());
        Phone.command("Retour");
        // A deleted row falls back to the default name "Distrib " plus its 1-based row.
        assertEquals("Distrib 4", ((ChoiceField) field("distributorField")).getItems()[D]);
        Phone.command("Distributeurs");
        Phone.command("Importer");
        assertEquals("Charger Dist", Phone.title());
        pickFile(path);
        Phone.command("Selectionner");
        assertTrue(Phone.message().endsWith(" Distributeurs sont import\u00e9s a votre liste des Distributeurs"));
        assertEquals("Dis4", DeviceInfo.get(D).getName());
        Phone.command("Retour");
        assertEquals("Dis4", ((ChoiceField) field("distributorField")).getItems()[D]);
    }

    @Test
    public void everyOperationIsSavedInTheDayAndTheHomeTotalsFollow() throws Exception {
        Statistics s0 = Statistics.current();
        int n = today().length;
        transfer(200, false);
        transfer(300, true);
        on(() -> {
            // A failed transfer: its 100 credits are not added to creditsTransfer, which grows by
            // only 200 + 300.
            RecordStore.recordTransfer(661000080, 100, 1, "ERR", true, false);
            RecordStore.save(new DetailItem(1000, 1500, -1));
            DetailItem a = new DetailItem(0, "0550000033");
            a.important = true;
            a.details = "act";
            RecordStore.save(a);
        });
        home();
        DetailItem[] ops = today();
        assertEquals(n + 5, ops.length);
        // Records n+3 and n+4 are the two saved DetailItems, in the order they were saved.
        assertEquals(90, ops[n + 3].kind);
        assertEquals(80, ops[n + 4].kind);
        Statistics s = Statistics.current();
        assertEquals(s0.creditsTransfer + 500, s.creditsTransfer);
        // D's tariff prices 200 and 300 credits at 205 and 305.
        assertEquals(s0.cashTotal + 205 + 305, s.cashTotal);
        assertEquals(s0.operationCount + 3, s.operationCount);
        assertEquals(s0.charge + 2.5 + 0.25 + 0.25, s.charge, 0.001);
        assertEquals("" + s.cashTotal, text("cashTotalField"));
        assertEquals("" + s.charge, text("chargeField"));
        // Only the two successful transfers count for Omar: 205 + 305 = 510.
        assertEquals(2, ClientBook.at(C).getPurchaseCount());
        assertEquals(510, ClientBook.at(C).getPurchase());
    }

    @Test
    public void historyOpensDaysOperationsTheirFormsCopierAndTotals() throws Exception {
        // This balance record is last-1 in the day, and its form shows "New Solde" with no Copier
        // command.
        on(() -> RecordStore.save(new DetailItem(5000, 5200, -1)));
        transfer(200, false);
        Phone.command("Historique");
        int days = HistoryStore.getHistories().length;
        assertEquals("Historiques (" + days + " Jr)", Phone.title());
        Phone.command("Afficher");
        assertEquals("Op\u00e9rations " + DateFormatter.format(System.currentTimeMillis()), Phone.title());
        int last = today().length - 1;
        select("operationList", last - 1);
        Phone.command("Afficher");
        assertEquals("New Solde : ", Phone.get(field("creditTransfer"), "label"));
        assertFalse(Phone.hasCommand("Copier"));
        Phone.command("Retour");
        select("operationList", last);
        Phone.command("Afficher");
        assertEquals("0661000080", text("clientNumber"));
        int debt = HistoryStore.today().debt;
        // Unticking paid on a confirmed operation adds its price to the debts, through
        // Statistics.save: the day's debt rises by 205 and Omar's goes from 40 to 245.
        fire("paidOperation");
        Phone.command("Retour");
        assertFalse(today()[last].paid);
        assertEquals(debt + 205, HistoryStore.today().debt);
        assertEquals(245, ClientBook.at(C).getDebt());
        Phone.command("Total");
        OptionItem t = HistoryStore.today();
        assertEquals("Total " + t.getId(), Phone.title());
        // Profit is cash plus debt minus the balance and the charges.
        assertEquals("" + (t.cash + t.debt - (t.balance + t.operationCharge)), text("profitTotal"));
        Phone.command("Retour");
        Phone.command("Retour");
        Phone.command("Total");
        assertEquals("Total " + days + " Jr", Phone.title());
        Phone.command("Retour");
        Phone.command("Afficher");
        select("operationList", last);
        Phone.command("Afficher");
        // Current distributor is set to 0 first; Copier fills the client and credit but leaves the
        // distributor at 0.
        on(() -> DeviceInfo.setCurrentIndex(0));
        Phone.command("Copier");
        assertEquals("0661000080", text("clientNumberField"));
        assertEquals("200", text("creditField"));
        assertEquals(0, DeviceInfo.getCurrentIndex());
        assertEquals("Omar", text("clientNameField"));
    }

    @Test
    public void operationsExportNamesItsFileAndDeletingADayExportsItFirst() throws Exception {
        transfer(200, false);
        Phone.command("Historique");
        Phone.command("Afficher");
        Phone.command("Exporter");
        String m = Phone.message();
        // The export line holds client, credit and price in that order, matching
        // Statistics.export's header.
        assertTrue(RecordIndex.read(m.substring(m.indexOf("file:"))).indexOf(";0661000080;200;205;") > 0);
        Phone.command("Exporter");
        assertEquals("La liste des op\u00e9rations est d\u00e9j\u00e0 enregistr\u00e9e !", Phone.message());
        // Added after the export, so only a new export made when the day is deleted can hold 777.
        transfer(777, true);
        Phone.command("Retour");
        // With this set, deleting a day first exports its operations.
        AppState.backupOnDelete = true;
        String id = HistoryStore.today().getId(), date = HistoryStore.today().getStartDate();
        select("historyList", 0);
        Phone.command("Effacer");
        assertTrue(Phone.question().endsWith(date + " ?"));
        Phone.answer(true);
        assertEquals("l'historique du : " + date + " supprim\u00e9", Phone.message());
        java.util.Vector files = RecordIndex.search(AppState.storageRoot, "Operations_" + id);
        String newest = "";
        // Keeps the name that sorts highest, taken as the newest export of that day.
        for (int i = 0; i < files.size(); i++) {
            newest = newest.compareTo((String) files.elementAt(i)) > 0 ? newest : (String) files.elementAt(i);
        }
        assertTrue(RecordIndex.read(AppState.storageRoot + newest).indexOf(";777;") > 0);
        assertEquals(0, today().length);
        assertEquals(0, Statistics.current().operationCount);
    }

    /**
     * Nulls a static field through reflection, so the next use has to load it again as on a fresh
     * start.
     */
    static void drop(Class c, String name) throws Exception {
        Field f = c.getDeclaredField(name);
        f.setAccessible(true);
        f.set(null, null);
    }

    @Test
    public void everythingIsStillThereAfterARestart() throws Exception {
        transfer(200, true);
        on(() -> AppState.save());
        String d = DeviceInfo.get(D).toText(), c = ClientBook.at(C).toText(), day = HistoryStore.today().toText();
        String root = AppState.storageRoot;
        int n = today().length;
        drop(DeviceInfo.class, "rows");
        drop(ClientBook.class, "rows");
        drop(HistoryStore.class, "days");
        AppState.storageRoot = "";
        on(() -> {
            AppState.load();
            RecordStore.open();
        });
        assertEquals(d, DeviceInfo.get(D).toText());
        assertEquals(c, ClientBook.at(C).toText());
        assertEquals(day, HistoryStore.today().toText());
        assertEquals(n, today().length);
        assertEquals(root, AppState.storageRoot);
        assertEquals(D, AppState.distributorIndex);
    }
}
