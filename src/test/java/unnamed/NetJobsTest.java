/*
 * Drives the network and SMS jobs through the UI. Each test sets settings and distributor row N on
 * the UI thread, presses a command or runs a job, and then reads the message it shows through
 * alert. A local server on mutePort accepts connections and never replies, for the time-out and
 * no-answer cases. The last tests feed built frames to ConfigParser and read its static fields,
 * which each parse overwrites. tearDown empties row N and selects row 0 again.
 */
package unnamed;

import static org.junit.Assert.*;
import static unnamed.Phone.lastSms;
import static unnamed.Phone.on;

import abbn.j2me.trsms.AppController;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Vector;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * The network and SMS jobs against the stand-ins on loopback (IP update, Vér. Solde, NET and SMS
 * transfers, MAJ Para., Act. CMD, the 60 s time-out), then the protocol rules they rest on. Uses
 * distributor row 6 and empties it afterwards.
 */
public class NetJobsTest {
    /**
     * Zero-based distributor row used by every test; the parameter update message names it as (6).
     */
    private static final int N = 5;
    /**
     * Port of the silent server, set by the first setUp and kept for the rest of the class.
     */
    private static int mutePort;

    private static Distributor d() {
        return DeviceInfo.current();
    }

    /** Closes a message left on screen, runs r on the UI thread, returns the next "title: text". */
    private static String alert(Runnable r, int seconds) throws Exception {
        // A message left by an earlier job is closed first, so the poll below cannot return it.
        if (Phone.get(AppEngine.getInstance(), "messageText") != null) {
            Phone.key(Phone.FIRE);
        }
        on(r);
        String m = null;
        // Polls every 100 ms, up to seconds × 10 times. If no message shows, m stays null and the
        // result ends with "null".
        for (int i = 0; i < seconds * 10 && (m = (String) Phone.get(AppEngine.getInstance(), "messageText")) == null; i++) {
            Thread.sleep(100);
        }
        String title = (String) Phone.get(AppEngine.getInstance(), "messageTitle");
        Phone.message();
        return title + ": " + m;
    }

    private static String command(final String label) throws Exception {
        return alert(new Runnable() {
            public void run() {
                // An unknown label throws at once, instead of leaving the poll to wait for a
                // message that never comes.
                ActionButton b = Phone.button(label);
                if (b == null) {
                    throw new IllegalArgumentException(label);
                }
                Phone.form().runCommand(b);
            }
        }, 10);
    }

    /** The home form with Transfer NET checked or not, the client number and the credit typed. */
    private static void home(boolean net, int client, int credit) throws Exception {
        AppState.netTransferActive = net;
        AppState.selectedClientNumber = client;
        AppState.credit = credit;
        // The forms are reset on the UI thread only after the three values are stored.
        on(() -> AppController.getInstance().resetForms());
    }

    private static DetailItem lastOperation() {
        // The newest record of today. It throws if today has none, so call it only after a job
        // that records.
        DetailItem[] ops = HistoryStore.findHistory(HistoryStore.today().getId());
        return ops[ops.length - 1];
    }

    private static String balance() throws Exception {
        // NET checked, with no client and no credit: the balance check uses neither.
        home(true, 0, 0);
        return command("V\u00e9r. Solde");
    }

    private static String ipUpdate(String id) throws Exception {
        // Only the ID changes between calls, and each ID used below gets its own reply.
        d().update((byte) AppState.themeIndex, "Net", 550123456, id, 0, 0, 0, 0, Phone.boxPort());
        // Clearing the last update time and the stored server IP makes the check due. When it is
        // not due, the stored status is shown instead, as the first test shows.
        AppState.setLastUpdate(0);
        AppState.setServerIp((byte) 0, "", 0);
        return alert(() -> AppController.getInstance().getHomeForm().checkServerUpdate(), 10);
    }

    @Before
    public void setUp() throws Exception {
        Phone.start();
        Phone.startStandIns();
        // Only the first setUp waits and opens the silent server; later ones reuse mutePort.
        if (mutePort == 0) {
            Thread.sleep(3000); // the start's own IP check (StartupDelayThread) passes first
            // a box (and IP server) that takes connections and never answers
            final ServerSocket mute = new ServerSocket(0);
            mutePort = mute.getLocalPort();
            Thread t = new Thread() {
                // Accepted sockets stay referenced here, so they stay open and unanswered.
                Vector held = new Vector();

                public void run() {
                    try {
                        while (true) {
                            held.addElement(mute.accept());
                        }
                    } catch (Exception e) {
                    }
                }
            };
            // A daemon thread, so the endless accept loop does not keep the JVM alive.
            t.setDaemon(true);
            t.start();
        }
        on(() -> {
            // setCurrentIndex runs before update, so update writes row N.
            AppState.mode = 1;
            AppState.paramsUpdateAllowed = true;
            AppState.alertLevel = 2;
            AppState.useDirect = true;
            AppState.transferLocked = false;
            AppState.serverAddress = "127.0.0.1:" + Phone.ipPort();
            AppState.netIp = "127.0.0.1";
            AppState.terminalId = 1;
            AppState.pinCode = "1234";
            AppState.password = "";
            DeviceInfo.setCurrentIndex(N);
            d().update((byte) AppState.themeIndex, "Net", 550123456, "000000000001", 0, 0, 0, 0, Phone.boxPort());
        });
    }

    @After
    public void tearDown() throws Exception {
        // Clears the SMS failure switch one test sets, even when that test fails.
        System.clearProperty("sms.fail");
        AppState.netTransferActive = false;
        on(() -> {
            DeviceInfo.clear(N);
            DeviceInfo.setCurrentIndex(0);
            AppController.getInstance().resetForms();
        });
    }

    @Test
    public void ipUpdateAtStartShowsAddressAndModeAndNetJobsUseIt() throws Exception {
        // Clearing both values makes the start's IP check ask the server.
        AppState.setLastUpdate(0);
        AppState.setServerIp((byte) 0, "", 0);
        String m = alert(() -> new StartupDelayThread(AppController.getInstance().getHomeForm()).start(), 10);
        assertEquals("MAJ IP: Adresse IP de Distributeur(s) IP : 127.0.0.1, Mode : IP Dynamique", m);
        // The update shows its message but leaves no notice.
        assertNull(Phone.get(AppEngine.getInstance(), "noticeText"));
        assertEquals("127.0.0.1", AppState.netIp);
        assertEquals("127.0.0.1", d().getHost());
        // From here on a password is set. IDs 2 and 4 then give the IP FIX and SERVEUR 3G modes,
        // while the error test shows ID 2 without this password giving the password alert.
        AppState.password = "secret99";
        assertTrue(ipUpdate("000000000002").endsWith("Mode : IP FIX"));
        assertTrue(ipUpdate("000000000004").endsWith("Mode : SERVEUR 3G"));
        // not due: a balance check less than 30 s ago shows the status without asking the server
        AppState.setLastUpdate(System.currentTimeMillis());
        assertTrue(alert(() -> AppController.getInstance().getHomeForm().checkServerUpdate(), 5).endsWith("SERVEUR 3G, Veuillez patienter"));
        // A password holding & and + still gets a mode reply.
        AppState.password = "ab&cd+9";
        assertTrue(ipUpdate("000000000005").endsWith("Mode : IP FIX"));
        // each request's watchdog ends with it, so it closes no later request
        Thread.sleep(200);
        // Any ConnectionWatchdog thread still alive 200 ms after the last request fails the test.
        for (Thread t : Thread.getAllStackTraces().keySet()) {
            assertFalse(t instanceof ConnectionWatchdog);
        }
    }

    @Test
    public void ipUpdateErrorsGiveTheirAlerts() throws Exception {
        // Unknown ID, password refused and distributor disconnected each give an Info alert; the
        // password is still empty from setUp.
        assertEquals("Info: le Distributeur n'est pas enregistrer  sur le Serveur", ipUpdate("000000000009"));
        assertEquals("Info: le Mot de passe n'est pas valide", ipUpdate("000000000002"));
        assertEquals("Info: Le Distributeur est d\u00e9connecter", ipUpdate("000000000003"));
        // With nothing listening on the server port, the update error shows.
        AppState.serverAddress = "127.0.0.1:" + Phone.freePort();
        assertEquals("Info: Erreur de mis ajour de l'Adresse IP de Distributeur", ipUpdate("000000000001"));
        // The last two cases give Erreur alerts: first an empty server address, then an ID the
        // check refuses.
        AppState.serverAddress = "";
        assertTrue(ipUpdate("000000000001").startsWith("Erreur: Adresse de serveur Incorrecte"));
        AppState.serverAddress = "127.0.0.1:" + Phone.ipPort();
        assertTrue(ipUpdate("000000000000").startsWith("Erreur: ID de Distributeur Incorrect"));
    }

    @Test
    public void ipServerRepliesMapToTheirTexts() throws Exception {
        // Sets the server's last reply directly and shows its notice without a request. ERR : 0
        // and ERR : 1 both give the not-registered text, a bare 0 the disconnected text and an
        // HTML page the update error. indexOf > 0 finds each text past the first character.
        String[] replies = {"ERR : 0", "ERR : 1", "ERR : 2", "0", "<html>"};
        String[] texts = {"enregistrer", "enregistrer", "Mot de passe", "d\u00e9connecter", "Erreur de mis ajour"};
        for (int i = 0; i < replies.length; i++) {
            ServerClient.lastResponse = replies[i];
            assertTrue(replies[i], alert(new IpUpdateResultNotice(), 2).indexOf(texts[i]) > 0);
        }
    }

    @Test
    public void requestStillRunningAfter60sIsClosedWithTimeOutAlert() throws Exception {
        // The silent server takes the connection and never replies. The alert may take up to 75 s,
        // but more than 55 s must pass, so it comes from the 60 s limit and not from an early
        // failure.
        AppState.serverAddress = "127.0.0.1:" + mutePort;
        AppState.setLastUpdate(0);
        AppState.setServerIp((byte) 0, "", 0);
        long start = System.currentTimeMillis();
        assertEquals("Connexion: Time Out MAJ IP", alert(() -> AppController.getInstance().getHomeForm().checkServerUpdate(), 75));
        assertTrue(System.currentTimeMillis() - start > 55000);
    }

    @Test
    public void balanceShowsBoxNumbersAndSavesChangedCodes() throws Exception {
        String m = balance();
        // The message quotes both balances the distributor now holds.
        assertEquals("Solde Ok: Votre solde : " + d().getBalance() + ",Solde Dist. : " + d().getSecondBalance() + ".", m);
        assertTrue(d().getBalance() > 0 && d().getSequence() > 0);
        // The check is recorded as a kind-90 operation whose amount is the new balance, and the
        // balance field shows the same text.
        DetailItem op = lastOperation();
        assertEquals(90, op.kind);
        assertEquals(d().getBalance(), op.getAmount());
        assertEquals(d().balanceText(), ((InputField) Phone.get(Phone.form(), "distributorBalanceField")).getText());
    }

    @Test
    public void ipIsAskedAgainWhenDueBeforeABalanceCheck() throws Exception {
        // With the stored IP time set to 1, ipRefreshMode 0 leaves it at 1 after a balance check.
        // Mode 1 ends with ipMode 1 and no reset asked. The finally block puts both switches back.
        AppState.autoRetry = true;
        try {
            AppState.ipRefreshMode = 0;
            AppState.setServerIp((byte) 0, "127.0.0.1", 1);
            balance();
            assertEquals(1, AppState.getLastIpUpdate());
            AppState.ipRefreshMode = 1;
            balance();
            assertEquals(1, AppState.ipMode);
            assertFalse(AppState.needsReset);
        } finally {
            AppState.autoRetry = false;
            AppState.ipRefreshMode = 0;
        }
    }

    @Test
    public void balanceRefusesBadSettingsAndTellsTheThreeFailures() throws Exception {
        // Each case changes one setting from the working ones. A three-part Net IP and a two-digit
        // PIN give settings messages. The three failures are a wrong PIN's verification failure 1,
        // a port with no listener and the silent server's failure 0.
        AppState.netIp = "127.0.0";
        assertTrue(balance().endsWith(": Net IP invalide, V\u00e9rifier les param\u00e8tres de votre distributeur."));
        AppState.netIp = "127.0.0.1";
        AppState.pinCode = "12";
        assertTrue(balance().startsWith("Distributeur: ( 12 ) : Code PIN invalide"));
        AppState.pinCode = "9999";
        assertTrue(balance().startsWith("Solde: Echec 1 de Verification Solde"));
        AppState.pinCode = "1234";
        // Port 0 gives the settings message, like the bad IP.
        d().update((byte) AppState.themeIndex, "Net", 550123456, "000000000001", 0, 0, 0, 0, 0);
        assertTrue(balance().endsWith(": Net Port invalide, V\u00e9rifier les param\u00e8tres de votre distributeur."));
        d().update((byte) AppState.themeIndex, "Net", 550123456, "000000000001", 0, 0, 0, 0, Phone.freePort());
        assertTrue(balance().startsWith("Solde: Echec de Connexion au Distributeur"));
        d().update((byte) AppState.themeIndex, "Net", 550123456, "000000000001", 0, 0, 0, 0, mutePort);
        assertTrue(balance().startsWith("Solde: Echec 0 de Connexion au Distributeur"));
    }

    @Test
    public void netTransferRecordsWithChargeNetAndRefusesPastTheBalance() throws Exception {
        // A balance check first, so the distributor has a balance to transfer from.
        assertTrue(balance().startsWith("Solde Ok: "));
        int before = d().getBalance();
        int credits = Statistics.current().creditsTransfer;
        home(true, 661234567, 500);
        assertEquals("Transfert OK: 0550123456->0661234567, Net : 500", command("Transf\u00e9rer"));
        DetailItem op = lastOperation();
        assertTrue(op.net && op.confirmed);
        // The record takes the tariff price for 500 and the NET charge. The balance drops by
        // exactly 500, and the day's transfer credits rise by 500.
        assertEquals(d().priceFor(500), op.getPrice());
        assertEquals(d().getChargeNet(), op.distributorCharge, 0.001);
        assertEquals(before - 500, d().getBalance());
        assertEquals(credits + 500, Statistics.current().creditsTransfer);
        // After the transfer the shown form is still the NET transfer form.
        assertTrue(Phone.form() instanceof TransferNetForm);
        // 9999999 is past the balance: the transfer fails, is recorded unconfirmed with an ERR
        // result text, and the balance stays as it was.
        home(true, 661234567, 9999999);
        assertEquals("Transfert Echec: 0550123456->0661234567, Net : 9999999", command("Transf\u00e9rer"));
        assertFalse(lastOperation().confirmed);
        assertTrue(lastOperation().resultText.startsWith("ERR"));
        assertEquals(before - 500, d().getBalance());
    }

    @Test
    public void wholesaleNetTransferIsTranGroOk() throws Exception {
        balance();
        // With this second group and commission index 1, the transfer reports Tran GRO OK, result
        // code 99 and a kind-99 record.
        d().applySecondGroup(0, 0, 0, 0, 0, false, false, 0, false, 0, "*", true, 1, null, null);
        d().setCommissionIndex(1);
        home(true, 661234567, 100);
        assertTrue(command("Transf\u00e9rer").startsWith("Tran GRO OK: "));
        assertEquals(99, NetTransfer.getResultCode());
        assertEquals(99, lastOperation().kind);
    }

    @Test
    public void smsTransferSendsChosenCommandAndFailedSendFails() throws Exception {
        // Two SMS commands, T1 and T2. With commission index 1 the message carries T2, after the
        // distributor number and with * between the fields.
        d().applySecondGroup(0, 0, 0, 0, 0, false, false, 0, false, 0, "*", false, 2, new String[]{"T1", "T2"}, null);
        d().setCommissionIndex(1);
        home(false, 661234567, 300);
        assertEquals("Transfert OK: 0550123456->0661234567, Net : 300", command("Transf\u00e9rer"));
        assertTrue(lastSms().endsWith(" 0550123456 T2*0661234567*300"));
        DetailItem op = lastOperation();
        assertTrue(!op.net && op.confirmed);
        assertEquals(d().getChargeSms(), op.distributorCharge, 0.001);
        // After a sent SMS, the selected client number becomes the distributor's number.
        assertEquals(550123456, AppState.selectedClientNumber);
        home(false, 12345, 100);
        // 012345 fails the number check, so no SMS goes out and the last SMS is still the earlier
        // one.
        assertEquals("Transfert: Le Num\u00e9ro : 012345, Est invalide !", command("Transf\u00e9rer"));
        assertTrue(lastSms().endsWith(" 0550123456 T2*0661234567*300"));
        // With sms.fail set the send fails, nothing is added to today's history and the selected
        // client is kept.
        System.setProperty("sms.fail", "true");
        int count = HistoryStore.findHistory(HistoryStore.today().getId()).length;
        home(false, 661234567, 300);
        assertTrue(command("Transf\u00e9rer").startsWith("Transfert Echec: "));
        assertEquals(count, HistoryStore.findHistory(HistoryStore.today().getId()).length);
        assertEquals(661234567, AppState.selectedClientNumber);
    }

    @Test
    public void updateParametersAppliesReply52AndRefusesSequence0() throws Exception {
        d().update((byte) AppState.themeIndex, "Net", 550123456, "000000000009", 0, 0, 0, 0, Phone.boxPort());
        on(() -> AppController.getInstance().showDistributors());
        // With ID 9 and no balance check yet, the update is refused with the PIN message that asks
        // for a balance check. After one check, reply 52 is applied to row N, shown as (6), and to
        // the zones.
        assertTrue(command("MAJ Para.").indexOf("Code PIN invalide, Consulter votre solde") > 0);
        balance();
        on(() -> AppController.getInstance().showDistributors());
        assertEquals("MAJ Param\u00e8tres: Les Param\u00e8tres de distributeur : (6) sont \u00e0 jour", command("MAJ Para."));
        assertEquals(100, d().getMinPrice());
        assertEquals(10, d().getBenefit1());
        assertEquals("000000000001", d().getId3g());
        assertEquals(3, d().getCommandCount());
        assertEquals("F3", d().getCommands()[2]);
        assertTrue(d().isSmsEnabled());
        assertEquals("*", d().getSeparator());
        assertTrue(ConfigParser.zones[0].active);
        assertEquals("Gros", ConfigParser.zones[0].itemLabels[0][2]);
    }

    private static String activate(String text) throws Exception {
        // Opens the about form, types the text into its name field and sends it.
        on(() -> AppController.getInstance().showAbout());
        ((InputField) Phone.get(Phone.form(), "nameField")).setText(text);
        return command("Envoyer");
    }

    @Test
    public void activationDirectOrBySmsIsSavedAsImportantRecord() throws Exception {
        // A direct activation stores the typed text and the reply as an important kind-80 record.
        // An empty text gives an error but is still recorded as kind 80.
        assertTrue(activate("ABC").endsWith("r\u00e9ussite : ACTIV OK 1 : ABC"));
        DetailItem op = lastOperation();
        assertTrue(op.kind == 80 && op.important);
        assertEquals("ABC, Rep : ACTIV OK 1 : ABC", op.resultText);
        assertTrue(activate("").startsWith("Activation ERR: "));
        assertEquals(80, lastOperation().kind);
        // With useDirect off, the text goes by SMS after the distributor number, and the record is
        // still important.
        AppState.useDirect = false;
        assertTrue(activate("XYZ").endsWith("r\u00e9ussite : SMS 0550123456"));
        assertTrue(lastSms().endsWith(" 0550123456 XYZ"));
        assertTrue(lastOperation().important);
    }

    private static String frame(String type, String body) {
        // The length counts the two length digits too, modulo 100, padded to two digits. Type 12
        // with body 7*50000 gives 2 + 7 + 2 = 11, so the frame is 11127*50000.
        int n = (type.length() + body.length() + 2) % 100;
        return (n < 10 ? "0" : "") + n + type + body;
    }

    @Test
    public void framesCarryTheirLengthModulo100() {
        String r = ConfigParser.buildRequest(1, 550123456, 661234567, 500, 7, 99);
        // The request's first two digits, 36, equal its full length.
        assertEquals("36241*0550123456*0661234567*500*7*99", r);
        // 105 keeps 05 after modulo 100.
        assertEquals("05", Distributor.frameLength(105));
        assertEquals("0005", Distributor.formatCode(5));
    }

    @Test
    public void repliesParseByTypeAndLength() {
        // A type-12 reply sets sequence and balance and resets secondBalance to -1. Type 13 sets
        // secondBalance from its third field, and a 0 there also gives -1.
        assertTrue(ConfigParser.parseConfig(frame("12", "7*50000")));
        assertEquals(7, ConfigParser.sequence);
        assertEquals(50000, ConfigParser.balance);
        assertEquals(-1, ConfigParser.secondBalance);
        assertTrue(ConfigParser.parseConfig(frame("13", "8*400*900")));
        assertEquals(900, ConfigParser.secondBalance);
        assertTrue(ConfigParser.parseConfig(frame("13", "8*400*0")));
        assertEquals(-1, ConfigParser.secondBalance);
        // One extra character makes the length digits wrong, so the frame is refused.
        assertFalse(ConfigParser.parseConfig(frame("12", "7*50000") + "1"));
        // ERR replies never parse, even after a valid one
        assertFalse(ConfigParser.parseConfig("ERR PIN"));
        assertFalse(ConfigParser.parseConfig(""));
        // In type 22 the first two body digits are the result code: 99ok 1->2 gives code 99 and
        // text OK 1->2.
        assertTrue(ConfigParser.parseConfig(frame("22", "99ok 1->2")));
        assertEquals(99, ConfigParser.resultCode);
        assertEquals("OK 1->2", ConfigParser.resultText);
        assertTrue(ConfigParser.parseConfig(frame("22", "00ERR SOLDE")));
        assertTrue(ConfigParser.resultText.indexOf("ERR") >= 0);
    }

    @Test
    public void reply52ParsesItsFieldsAndMayBePaddedBy100s() {
        // The asserts check fields from the start, middle and end of this body.
        String body = "50*2*300*7*500*15*1000*1*1250*000000000007*11*12*21*22*9*1*2*1*1*0*4*1*2*A1*A2*1*1*Normal*1*2*0*0*0*0";
        String f = frame("52", body);
        // Padding by 100 or 200 spaces keeps the length modulo 100, so each padded frame parses to
        // the same fields.
        for (int pad = 0; pad <= 200; pad += 100) {
            StringBuffer b = new StringBuffer(f);
            for (int i = 0; i < pad; i++) {
                b.append(' ');
            }
            assertTrue("pad " + pad, ConfigParser.parseConfig(b.toString()));
            assertEquals(50, ConfigParser.minPrice);
            assertEquals(1.25f, ConfigParser.percentPrice, 0.0001f);
            assertEquals("000000000007", ConfigParser.deviceCode);
            assertEquals(11, ConfigParser.cmd11);
            assertEquals("*", ConfigParser.separator);
            assertTrue(ConfigParser.balanceTransfer);
            assertEquals(2, ConfigParser.commandCount);
            assertEquals("A2", ConfigParser.commands[1]);
            assertEquals(1, ConfigParser.zones[0].itemCounts[0]);
            assertEquals(1, ConfigParser.zones[0].secondTargets[0]);
            assertFalse(ConfigParser.zones[1].active);
        }
        // Two spaces change the length modulo 100, so the frame is refused.
        assertFalse(ConfigParser.parseConfig(f + "  "));
    }
}
