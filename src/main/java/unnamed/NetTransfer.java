package unnamed;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Vector;

import javax.microedition.io.Connector;
import javax.microedition.io.StreamConnection;

/**
 * Two roles in one class. An instance is the model of a ListView or ItemList: the rows over an
 * array or a Vector (a Vector is shared, not copied). The static side is the one connection to the
 * distributor's box over socket://host:port, used by the balance, parameter and activation
 * managers and by the NET transfer, which runs as the active Session on its own thread.
 */
public final class NetTransfer {
    private Vector items;

    private static StreamConnection connection;
    private static InputStream input;
    private static OutputStream output;
    private static Session activeSession;
    private static int resultCode;

    public NetTransfer(Vector items) {
        this.items = items;
    }

    public NetTransfer(Object[] rows) {
        items = new Vector(rows.length);
        for (int i = 0; i < rows.length; i++) {
            items.addElement(rows[i]);
        }
    }

    public final void add(Object row) {
        items.addElement(row);
    }

    public final void clear() {
        items.removeAllElements();
    }

    public final int size() {
        return items.size();
    }

    public final Object getItemAt(int index) {
        return items.elementAt(index);
    }

    /**
     * Opens the box connection, closing any previous one first. Failures are thrown to the caller.
     */
    public static void connect(String host, int port) throws IOException {
        disconnect();
        connection = (StreamConnection) Connector.open("socket://" + host + ":" + port, Connector.READ_WRITE, true);
        input = connection.openInputStream();
        output = connection.openOutputStream();
    }

    /**
     * Sends one request line ending in CR LF. False when there is no connection or writing fails.
     */
    public static boolean sendCommand(String command) {
        try {
            output.write((command + "\r\n").getBytes());
            output.flush();
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Reads one reply line, without its line end. It gives up after tries seconds without a byte,
     * and returns what it has, "" when nothing came.
     */
    public static String readLine(int tries) {
        StringBuffer line = new StringBuffer();
        try {
            for (int idle = 0; idle < tries * 10;) {
                if (input.available() > 0) {
                    int b = input.read();
                    if (b < 0 || b == '\n') {
                        break;
                    }
                    if (b != '\r') {
                        line.append((char) b);
                    }
                    idle = 0;
                } else {
                    Thread.sleep(100L);
                    idle++;
                }
            }
        } catch (Exception e) {
        }
        return line.toString();
    }

    public static void disconnect() {
        try {
            input.close();
        } catch (Exception e) {
        }
        try {
            output.close();
        } catch (Exception e) {
        }
        try {
            connection.close();
        } catch (Exception e) {
        }
        input = null;
        output = null;
        connection = null;
    }

    /**
     * Checks the typed client number and credit before either transfer path starts; alerts and
     * returns false when one is wrong.
     */
    static boolean checkInput(int client, int credit) {
        String number = "0" + client;
        if (!Distributor.isValidNumber(number)) {
            Distributor.showAlert("Transfert", "Le Num\u00e9ro : " + number + ", Est invalide !", 5);
            return false;
        }
        if (credit <= 0) {
            Distributor.showAlert("Transfert", "Cr\u00e9dit invalide : " + credit, 5);
            return false;
        }
        return true;
    }

    /**
     * Makes the transfer the active session; the notices and alerts read it until the next one.
     */
    static void startSession(int client, int credit, int code) {
        activeSession = new Session(client, credit);
        resultCode = code;
    }

    /**
     * The NET transfer: checks the settings as the balance check does, then sends the type 24
     * request on the session's thread. Runs on the UI thread and returns at once.
     */
    public static void transfer(int client, int credit) {
        Distributor d = DeviceInfo.current();
        if (!Distributor.isValidIp(AppState.netIp)) {
            Distributor.showAlert("Distributeur", (AppState.distributorIndex + 1) + " : Net IP invalide, V\u00e9rifier les param\u00e8tres de votre distributeur.", 5);
        } else if (!Distributor.isValidPort(d.getPort())) {
            Distributor.showAlert("Distributeur", (AppState.distributorIndex + 1) + " : Net Port invalide, V\u00e9rifier les param\u00e8tres de votre distributeur.", 5);
        } else if (checkInput(client, credit)) {
            startSession(client, credit, -1);
            activeSession.start();
        }
    }

    public static Session getActiveSession() {
        return activeSession;
    }

    /**
     * The result code of the last transfer: the box's 2-digit code for NET (99 wholesale), the
     * command's tier for SMS, -1 before a reply.
     */
    public static int getResultCode() {
        return resultCode;
    }

    public static void closeSession() {
        disconnect();
    }

    /**
     * One transfer: from the current distributor's number to the client, for a credit. As a thread
     * it runs the NET exchange; a 22 reply whose text holds no "ERR" is a success. Every reply is
     * recorded, success or not; a failed connect or send is not.
     */
    public static final class Session extends Thread {
        private final int client;
        private final int credit;
        private final String from;

        Session(int client, int credit) {
            this.client = client;
            this.credit = credit;
            this.from = DeviceInfo.current().number();
        }

        public final String getFrom() {
            return from;
        }

        public final String getTo() {
            return Distributor.numberText(client);
        }

        /**
         * The credit sent, shown as "Net : " in the notices.
         */
        public final String getCredit() {
            return String.valueOf(credit);
        }

        public final void run() {
            Distributor d = DeviceInfo.current();
            AppEngine.getInstance().post(new TransferConnectingNotice());
            try {
                Thread.sleep(100L);
            } catch (InterruptedException e) {
            }
            try {
                connect(d.getHost(), d.getPort());
            } catch (Exception e) {
                disconnect();
                AppEngine.getInstance().post(new PortCleanupTask());
                AppEngine.getInstance().post(new TransferConnectFailedTask());
                return;
            }
            if (!sendCommand(ConfigParser.buildRequest(AppState.terminalId, Distributor.parseNumber(from), client, credit, d.getSequence(), d.tier()))) {
                disconnect();
                AppEngine.getInstance().post(new PortCleanupTask());
                AppEngine.getInstance().post(new TransferSendFailedTask());
                return;
            }
            AppEngine.getInstance().post(new TransferProgressNotice());
            String reply = readLine(10);
            boolean valid = reply.startsWith("22", 2) && ConfigParser.parseConfig(reply);
            if (valid) {
                resultCode = ConfigParser.resultCode;
            }
            boolean success = valid && ConfigParser.resultText.indexOf("ERR") < 0;
            RecordStore.recordTransfer(client, credit, resultCode, valid ? ConfigParser.resultText : reply, true, success);
            new SessionCloseThread().start();
            AppEngine.getInstance().post(success ? (Runnable) new PortShutdownTask() : new PortCleanupTask());
            AppEngine.getInstance().post(success ? (Runnable) new TransferSuccessTask() : new TransferFailedTask());
        }
    }
}
