package unnamed;

import javax.microedition.io.Connector;
import javax.wireless.messaging.MessageConnection;
import javax.wireless.messaging.TextMessage;

import abbn.j2me.trsms.AppController;

/**
 * Two roles in one class. An instance is one of the two zones of the distributor's parameters that
 * ConfigParser fills from reply 52. The static side is the SMS transfer path: transferBySms checks the
 * input on the UI thread, UpdateThread sends the text through sendTransferSms, and PortShutdownTask or
 * PortCleanupTask ends it on the UI thread.
 */
public final class ScreenController {
    public boolean active;
    public int[] itemCounts = new int[3];
    public String[][] itemLabels = new String[3][50];
    public int[] firstTargets = new int[50];
    public int[] secondTargets = new int[50];
    public boolean[] itemFlags = new boolean[50];

    private static int pendingClient;
    private static int pendingCredit;

    /**
     * The SMS transfer: the current distributor's chosen command (F1 for tier 0, F2 for tier 1,
     * ...) goes to the distributor's phone with the client number and the credit. Runs on the UI
     * thread and returns at once.
     */
    public static void transferBySms(int client, int credit) {
        Distributor d = DeviceInfo.current();
        int tier = d.tier();
        if (!Distributor.isValidPhone(d.number())) {
            Distributor.showAlert("Distributeur", (AppState.distributorIndex + 1) + " : Num\u00e9ro invalide : " + d.number() + ", V\u00e9rifier les param\u00e8tres de votre distributeur.", 5);
        } else if (tier < 0 || tier >= d.getCommandCount()) {
            Distributor.showAlert("Transfert", "Pas de commande SMS pour ce choix, V\u00e9rifier les param\u00e8tres de votre distributeur.", 5);
        } else if (NetTransfer.checkInput(client, credit)) {
            pendingClient = client;
            pendingCredit = credit;
            NetTransfer.startSession(client, credit, tier);
            AppEngine.getInstance().post(new TransferProgressNotice());
            new UpdateThread().start();
        }
    }

    public static int getPendingClient() {
        return pendingClient;
    }

    public static int getPendingCredit() {
        return pendingCredit;
    }

    /**
     * Runs on UpdateThread: sends the SMS, records the operation with Charge SMS, and posts the
     * end of the path. Any exception is a failed send, which records nothing. The text is the
     * command, the client's 10-digit number and the credit joined by "*", e.g. "F1*0661234567*500".
     */
    static void sendTransferSms(int client, int credit) {
        MessageConnection connection = null;
        try {
            Distributor d = DeviceInfo.current();
            String text = d.getCommands()[d.tier()] + "*" + Distributor.numberText(client) + "*" + credit;
            String address = "sms://" + d.number();
            connection = (MessageConnection) Connector.open(address);
            TextMessage message = (TextMessage) connection.newMessage("text", address);
            message.setPayloadText(text);
            connection.send(message);
            RecordStore.recordTransfer(client, credit, d.tier(), text, false, true);
            AppEngine.getInstance().post(new PortShutdownTask());
            AppEngine.getInstance().post(new TransferSuccessTask());
        } catch (Exception e) {
            AppEngine.getInstance().post(new PortCleanupTask());
            AppEngine.getInstance().post(new TransferFailedTask());
        }
        try {
            connection.close();
        } catch (Exception e) {
        }
    }

    /**
     * After a transfer went through: the home form with the new totals, targeting the
     * distributor's own number with a credit of 0.
     */
    public static void showHome() {
        AppController.getInstance().showHome();
        AppController.getInstance().getHomeForm().show();
    }

    /**
     * After a failed transfer: the home form as at start, keeping the typed number and credit.
     */
    public static void showStart() {
        AppController.getInstance().resetForms();
    }
}
