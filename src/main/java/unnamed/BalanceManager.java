/*
 * Asks the current distributor's server for the balance over a network connection and stores any
 * change. checkBalance copies the host, port, balance, sequence, PIN and terminal id into static
 * fields, checks the IP, port and PIN length, then starts a BalanceThread that calls
 * runBalanceCheck. That method sends a length-framed command built from those fields and parses
 * the one-line reply with ConfigParser. It then reads the new balances and sequence from
 * ConfigParser's static fields. BalanceSuccessTask reads the same fields when it runs, not when it
 * is posted.
 */
package unnamed;

import abbn.j2me.trsms.AppController;

public final class BalanceManager {
   private static int port;
   private static String lastResponse;
   private static String host;
   private static int terminalId;
   private static String pin;
   /**
    * Sequence sent in the command; after a successful parse the distributor's own sequence is
    * replaced by the parsed one.
    */
   private static int sequence;
   /**
    * Balance known before the request, sent as the last field of the command.
    */
   private static int balance;
   private static Distributor distributor;

   public static void checkBalance() {
      distributor = DeviceInfo.current();
      port = distributor.getPort();
      host = distributor.getHost();
      balance = distributor.getBalance();
      sequence = distributor.getSequence();
      pin = AppState.pinCode;
      terminalId = AppState.terminalId;
      if (!Distributor.isValidIp(AppState.netIp)) {
         Distributor.showAlert("Distributeur", (AppState.distributorIndex + 1) + " : Net IP invalide, Vérifier les paramètres de votre distributeur.", 5);
      } else if (!Distributor.isValidPort(port)) {
         Distributor.showAlert("Distributeur", (AppState.distributorIndex + 1) + " : Net Port invalide, Vérifier les paramètres de votre distributeur.", 5);
      } else if ((pin.length() < 3 | pin.length() > 9)) {
         Distributor.showAlert("Distributeur", "( " + pin + " ) : Code PIN invalide, Vérifier les paramètres de votre distributeur.", 5);
      } else {
         new BalanceThread().start();
      }
   }

   private static void postConnectFailed() {
      AppEngine.getInstance().post(new BalanceConnectFailedTask());
   }

   /**
    * Runs on the BalanceThread and follows the same steps as activation: IP expiry check, optional
    * server refresh, connecting notice, connect, send and read one line.
    */
   static void runBalanceCheck() {
      try {
         ServerClient.checkIpExpiry();
         // The server refresh runs only when a reset is pending, the IP refresh mode is on and
         // autoRetry is set.
         if (AppState.needsReset & 0 != AppState.ipRefreshMode & AppState.autoRetry) {
            ServerClient.promptEnabled = true;
            ServerClient.errorDialogEnabled = false;
            ServerClient.refreshFromServer();
            Distributor.hideProgress();
         }

         AppEngine.getInstance().post(new BalanceConnectingNotice());

         try {
            Thread.sleep(100L);
         } catch (InterruptedException e) {
         }

         NetTransfer.connect(host, port);
         // Terminal 5, PIN 1234, sequence 7 and balance 20 give "10" + formatCode(5) +
         // "*1234*7*20".
         String command = "10" + Distributor.formatCode(terminalId) + "*" + pin + "*" + sequence + "*" + balance;
         // the command is sent prefixed with its framed length
         if (!NetTransfer.sendCommand(Distributor.frameLength(command.length() + 2) + command)) {
            NetTransfer.disconnect();
            // Setting needsReset makes the next activation or balance run refresh from the server
            // first, when ipRefreshMode and autoRetry also allow it.
            AppState.needsReset = true;
            postConnectFailed();
         } else {
            try {
               Thread.sleep(100L);
            } catch (InterruptedException e) {
            }

            lastResponse = NetTransfer.readLine(3);
            // Same trimming as activation: one trailing \n, then one trailing \r.
            if (lastResponse.endsWith("\n")) {
               lastResponse = lastResponse.substring(0, lastResponse.length() - 1);
            }

            if (lastResponse.endsWith("\r")) {
               lastResponse = lastResponse.substring(0, lastResponse.length() - 1);
            }

            // An empty reply posts error 0 and leaves the distributor unchanged.
            if (lastResponse.equals("")) {
               NetTransfer.disconnect();
               AppEngine.getInstance().post(new BalanceConnectError0Task());
            } else {
               // A reply that parseConfig rejects posts the failure task; on success the code
               // below reads the parsed values from ConfigParser's static fields.
               if (ConfigParser.parseConfig(lastResponse)) {
                  // The old values are read before setBalances overwrites them, so the record can
                  // pair old and new.
                  int oldBalance = distributor.getBalance();
                  int oldSecondBalance = distributor.getSecondBalance();
                  // The balances are saved, applied to the home form and announced only when the balance
                  // or second balance changed. The sequence below is updated on every
                  // successful parse.
                  if (oldBalance != ConfigParser.balance || oldSecondBalance != ConfigParser.secondBalance) {
                     // The record pairs the old balance with the new balance and second balance.
                     DetailItem detailItem = new DetailItem(oldBalance, ConfigParser.balance, ConfigParser.secondBalance);
                     // The record's own timestamp is reused, so the stored balance time matches
                     // the saved record.
                     distributor.setBalances(ConfigParser.balance, ConfigParser.secondBalance, detailItem.getTimeMillis());
                     RecordStore.save(detailItem);
                     AppController.getInstance().getHomeForm().showDistributor(distributor);
                     Distributor.updateDisplay();
                  }

                  distributor.setSequence(ConfigParser.sequence);
                  AppState.setLastUpdate(System.currentTimeMillis());
                  AppEngine.getInstance().post(new BalanceSuccessTask());
               } else {
                  NetTransfer.disconnect();
                  AppEngine.getInstance().post(new BalanceCheckFailedTask());
               }

               NetTransfer.disconnect();
            }
         }
      } catch (Exception e) {
         // Any exception, including one from connect or parseConfig, is reported as a connection
         // failure.
         NetTransfer.disconnect();
         postConnectFailed();
      }

   }
}
