/*
 * Checks the data rules through static helpers and the stores: number text and checks, frame
 * length, the tiered price, the charge each transfer path records, a day's totals and their text
 * round trip, client rows on import, and distributor and settings export and import. The phone
 * environment is started before each test. The last test restores the two settings it changes and
 * saves them.
 */
package unnamed;

import static org.junit.Assert.*;

import org.junit.Before;
import org.junit.Test;

/**
 * The rules the data jobs rest on: number formats and checks, frame length, the price rule, the
 * charge of each path, the day's totals, the free-row choice and the export/import round trips.
 */
public class DataRulesTest {
    @Before
    public void setUp() throws Exception {
        // Runs before each test, so every test below reaches the stores only after this start.
        Phone.start();
    }

    @Test
    public void numbersFormatsAndChecks() {
        // formatNumber pads to ten digits with a leading 0, while numberText leaves 0 as "0";
        // parseNumber gives 0 when the text holds a non-digit.
        assertEquals("0550123456", Distributor.formatNumber(550123456));
        assertEquals("0", Distributor.numberText(0));
        assertEquals(550123456, Distributor.parseNumber("0550123456"));
        assertEquals(0, Distributor.parseNumber("05501x3456"));
        assertEquals("0005", Distributor.formatCode(5));
        // frameLength keeps the last two digits of the count: 123 gives "23", and 7 is padded to
        // "07".
        assertEquals("23", Distributor.frameLength(123));
        assertEquals("07", Distributor.frameLength(7));
        // A trailing separator still yields an empty last piece: "a*b*" splits into three.
        assertEquals(3, Distributor.split("a*b*", "*").length);
        // A valid number has ten digits, starts with 0, is not all zeros and holds digits only, as
        // these four cases show.
        assertTrue(Distributor.isValidNumber("0550123456"));
        assertFalse(Distributor.isValidNumber("550123456"));
        assertFalse(Distributor.isValidNumber("0000000000"));
        assertFalse(Distributor.isValidNumber("05501234a6"));
        // An IP part of 256 fails; for ports, 65535 passes and 0 fails.
        assertTrue(Distributor.isValidIp("127.0.0.1"));
        assertFalse(Distributor.isValidIp("127.0.0.256"));
        assertTrue(Distributor.isValidPort(65535));
        assertFalse(Distributor.isValidPort(0));
        assertTrue(Distributor.isValidPhone("+213550123456"));
        assertFalse(Distributor.isValidPhone("55"));
    }

    @Test
    public void priceFollowsStepsUpToPrixMaxOrThePercentageAndNeverGoesBelowPrixMin() {
        Distributor d = new Distributor(0);
        d.setTariff(2.5, 0.25, false, 1.0, 50, 5, 300, 7, 500, 15, 1000);
        // With the percentage off, the steps add 5 up to 300, 7 up to 500 and 15 up to 1000: 300
        // gives 305, 301 gives 308 and 1000 gives 1015. 20 is lifted to the minimum of 50, and 0
        // stays 0.
        assertEquals(0, d.priceFor(0));
        assertEquals(50, d.priceFor(20));
        assertEquals(305, d.priceFor(300));
        assertEquals(308, d.priceFor(301));
        assertEquals(507, d.priceFor(500));
        assertEquals(1015, d.priceFor(1000));
        // Past the last step, 2500 gives 2545.
        assertEquals(2545, d.priceFor(2500));
        // With the percentage flag on and 2.5 as its rate, 1000 gives 1025, which is 2.5 percent
        // added. 101 gives 104, so the fractional 103.525 goes up.
        d.setTariff(2.5, 0.25, true, 2.5, 50, 5, 300, 7, 500, 15, 1000);
        assertEquals(1025, d.priceFor(1000));
        assertEquals(104, d.priceFor(101));
    }

    @Test
    public void eachOperationCarriesTheChargeOfItsPathAndThePriceOfTheTariff() throws Exception {
        // Uses the current distributor and the stores, so the three records below land in today's
        // history.
        Distributor d = DeviceInfo.current();
        d.setTariff(2.5, 0.25, false, 1.0, 50, 5, 300, 7, 500, 15, 1000);
        d.setCommissionIndex(0);
        int balance = d.getBalance();
        // Two confirmed transfers of 400, one NET and one SMS, and a failed one with code 1. Only
        // the two confirmed ones take 800 off the balance.
        DetailItem net = RecordStore.recordTransfer(550000001, 400, 0, "OK", true, true);
        DetailItem sms = RecordStore.recordTransfer(550000001, 400, 0, "OK", false, true);
        DetailItem failed = RecordStore.recordTransfer(550000001, 400, 1, "ERR", false, false);
        assertEquals(balance - 800, d.getBalance());
        // The NET record carries the 0.25 charge and the SMS record the 2.5 charge set above. 400
        // falls in the step up to 500, so its price is 400 + 7 = 407.
        assertEquals(0.25, net.getOperationCharge(), 0);
        assertEquals(2.5, sms.getDistributorCharge(), 0);
        assertEquals(407, sms.getPrice());
        assertFalse(failed.confirmed);
        // The failed transfer is still written, and written last, so the SMS record is second to
        // last of its day.
        DetailItem[] day = HistoryStore.findHistory(sms.dayId);
        assertEquals(sms.toText(), day[day.length - 2].toText());
    }

    /**
     * Builds a record with the given fields and a fixed time, for the day-total test.
     */
    static DetailItem op(int kind, int amount, int price, boolean confirmed, boolean paid, boolean net, double charge) {
        DetailItem d = new DetailItem();
        d.kind = kind;
        d.amount = amount;
        d.price = price;
        d.confirmed = confirmed;
        d.paid = paid;
        d.net = net;
        d.operationCharge = charge;
        d.time = 1000L;
        return d;
    }

    @Test
    public void dayTotalsCountSuccessesDebtWholesaleRechargeAndActivity() {
        OptionItem day = new OptionItem("20180315");
        day.add(op(0, 200, 205, true, true, false, 2.5));
        day.add(op(0, 300, 305, true, false, true, 0.25));
        day.add(op(0, 100, 105, false, false, true, 0.25));
        day.add(op(99, 1000, 1015, true, true, true, 0.25));
        // A kind-90 record: its 1500 becomes the day's balance, and the recharge is 1500 less its
        // distributorBalance of 1000.
        DetailItem recharge = op(90, 1500, 0, false, false, false, 0);
        recharge.distributorBalance = 1000;
        day.add(recharge);
        // The important kind-80 record counts as activity only: operations stay at 4, the three
        // kind-0 records and the kind-99 one.
        DetailItem activation = op(80, 0, 0, false, false, false, 0);
        activation.important = true;
        day.add(activation);
        // Credits are 200 + 300 from the confirmed kind-0 records, and cash is 205 + 1015 from the
        // paid confirmed ones. Debt is 305 from the confirmed unpaid one. Charges add to 2.5 + 3 ×
        // 0.25 = 3.25, the unconfirmed record included. That record counts as an operation but not
        // as a success.
        assertEquals(500, day.creditsTotal);
        assertEquals(1500, day.balance);
        assertEquals(1220, day.cash);
        assertEquals(305, day.debt);
        assertEquals(4, day.operations);
        assertEquals(3, day.successes);
        assertEquals(1, day.smsCount);
        assertEquals(1, day.activity);
        assertEquals(500, day.recharge);
        assertEquals(3.25, day.operationCharge, 0);
        // The day's text parses back to the same text.
        assertEquals(day.toText(), OptionItem.parse(day.toText()).toText());
    }

    @Test
    public void unknownNumbersTakeTheFirstFreeRowAndKnownOnesKeepTheirs() throws Exception {
        // The row the first unknown number of the import should take.
        int free = ClientBook.firstFreeIndex();
        // Two good lines share one number, and the third has a non-numeric number. Only the two
        // good lines are counted, and the second renames the row the first one took instead of
        // taking another.
        String path = RecordIndex.export("Rows_", "Ali;0699000001;0;0;0;0\nAli B;0699000001;5;0;0;0\nBad;abc;0;0;0;" + System.currentTimeMillis());
        assertEquals(2, ClientBook.importFile(path));
        assertEquals(free, ClientBook.indexOfNumber(699000001));
        assertEquals("Ali B", ClientBook.at(free).getName());
        assertTrue(ClientBook.firstFreeIndex() > free);
        // Deleting and saving frees the row again, and the empty row shows "Client " with its
        // one-based position.
        ClientBook.at(free).delete();
        ClientBook.save();
        assertEquals(free, ClientBook.firstFreeIndex());
        assertEquals("Client " + (free + 1), ClientBook.at(free).getName());
    }

    @Test
    public void distributorsAndSettingsComeBackFromTheirFiles() throws Exception {
        Distributor d = DeviceInfo.get(DataJobsTest.D);
        d.update((byte) 0, "Round", 550000044, "TRSMS0000004", 900, 10, 1, System.currentTimeMillis(), 9100);
        d.setTariff(3.0, 0.5, true, 2.0, 60, 1, 2, 3, 4, 5, 6);
        String text = d.toText();
        // Export, then empty row D, then import: the row comes back with the same text, tariff
        // included.
        String path = DeviceInfo.exportList();
        DeviceInfo.clear(DataJobsTest.D);
        assertTrue(DeviceInfo.importDistributors(path) >= 1);
        assertEquals(text, DeviceInfo.get(DataJobsTest.D).toText());
        // A second export right after gives an empty string.
        assertEquals("", DeviceInfo.exportList());
        DeviceInfo.clear(DataJobsTest.D);
        String ip = AppState.netIp;
        // A comment line, two known keys and one unknown key: importSettings counts only the two
        // it applies.
        String cfg = RecordIndex.export("Cfg_", "# " + System.currentTimeMillis() + "\nnetIp=10.1.2.3\nnone=1\nalertLevel=2\n");
        int level = AppState.alertLevel;
        assertEquals(2, AppState.importSettings(cfg));
        assertEquals("10.1.2.3", AppState.netIp);
        // The changed settings are put back and saved, so later tests see the former values.
        AppState.netIp = ip;
        AppState.alertLevel = level;
        AppState.save();
    }
}
