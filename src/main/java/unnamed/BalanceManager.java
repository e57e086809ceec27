package unnamed;

import abbn.j2me.trsms.AppController;

/**
 * Requests the balance from the distributor over the network and stores any changed codes. State
 * is static and shared by every run.
 */
public final class BalanceManager {
   private static int port;
   private static String lastResponse;
   private static String host;
   private static int commandPrefix;
   private static String pin;
   private static int sequence;
   private static int amountCode;
   private static Distributor settings;

   /**
    * Unlike activation, this always needs a valid IP and port. The PIN must be 3 to 9 characters
    * long. The first failing check alerts and no thread starts.
    */
   public static void checkBalance() {
      settings = DeviceInfo.current();
      port = settings.getPort();
      host = settings.getHost();
      settings.getPhone();
      amountCode = settings.getAmountCode();
      sequence = settings.getSequence();
      pin = AppState.pinCode;
      commandPrefix = AppState.terminalId;
      if (!Distributor.isValidIp(AppState.netIp)) {
         Distributor.showAlert("Distributeur", (AppState.distributorIndex + 1) + " : Net IP invalide, Vérifier les paramètres de votre distributeur.", 5);
      } else if (!Distributor.isValidPort(port)) {
         Distributor.showAlert("Distributeur", (AppState.distributorIndex + 1) + " : Net Port invalide, Vérifier les paramètres de votre distributeur.", 5);
      } else if ((pin.length() < 3 | pin.length() > 9)) {
         Distributor.showAlert("Distributeur", "( " + pin + " ) : Code PIN invalide, Vérifier les paramètres de votre distributeur.", 5);
      } else {
         Thread balanceThread;
         (balanceThread = new BalanceThread()).start();
      }
   }

   private static void postConnectFailed() {
      BalanceConnectFailedTask connectFailedTask = new BalanceConnectFailedTask();
      AppEngine.getEngine().post(connectFailedTask);
   }

   static void runBalanceCheck() {
      try {
         ServerClient.checkIpExpiry();
         // The server refresh runs only when a reset is pending, the IP refresh mode is on and
         // autoRetry is set.
         if (AppState.needsReset & 0 != AppState.ipRefreshMode & AppState.autoRetry) {
            ServerClient.promptEnabled = true;
            ServerClient.errorDialogEnabled = false;
            ServerClient.refreshFromServer();
            Distributor.dismissNotice();
         }

         BalanceConnectingNotice connectingNotice = new BalanceConnectingNotice();
         AppEngine.getEngine().post(connectingNotice);

         try {
            Thread.currentThread();
            Thread.sleep(100L);
         } catch (InterruptedException e) {
         }

         NetTransfer.connect(host, port);
         // Terminal 5, PIN 1234, sequence 7 and amount code 20 give "10" + formatCode(5) +
         // "*1234*7*20".
         String command = "10" + Distributor.formatCode(commandPrefix) + "*" + pin + "*" + sequence + "*" + amountCode;
         // the command is sent prefixed with its framed length
         if (!NetTransfer.sendCommand(Distributor.frameLength(command.length() + 2) + command)) {
            NetTransfer.disconnect();
            // Marks a reset as needed so the next run's refresh check can act on it.
            AppState.needsReset = true;
            postConnectFailed();
         } else {
            try {
               Thread.currentThread();
               Thread.sleep(100L);
            } catch (InterruptedException e) {
            }

            int tries = 3;
            lastResponse = NetTransfer.readLine(3);
            // Strips at most one trailing "\n" and then one "\r".
            if (lastResponse.endsWith("\n")) {
               lastResponse = lastResponse.substring(0, lastResponse.length() - 1);
            }

            if (lastResponse.endsWith("\r")) {
               lastResponse = lastResponse.substring(0, lastResponse.length() - 1);
            }

            // An empty reply is a connection error. A reply that fails to parse is a balance-check
            // failure.
            if (lastResponse.equals("")) {
               NetTransfer.disconnect();
               BalanceConnectError0Task emptyResponseTask = new BalanceConnectError0Task();
               AppEngine.getEngine().post(emptyResponseTask);
            } else {
               if (ConfigParser.parseConfig(lastResponse)) {
                  int oldAmountCode = settings.getAmountCode();
                  int oldCardCode = settings.getCardCode();
                  // Codes are saved, applied to the home form and announced only when the amount
                  // or card code changed. The start count below is updated on every successful
                  // parse.
                  if (oldAmountCode != ConfigParser.endCount || oldCardCode != ConfigParser.retryLimit) {
                     // The record pairs the old amount code with the new endCount and retryLimit.
                     DetailItem detailItem = new DetailItem(oldAmountCode, ConfigParser.endCount, ConfigParser.retryLimit);
                     settings.setCodes(ConfigParser.endCount, ConfigParser.retryLimit, detailItem.getCode());
                     RecordStore.save(detailItem);
                     AppController.getInstance().getHomeForm().showDistributor(settings);
                     Distributor.notifyChanged();
                  }

                  settings.setStartCount(ConfigParser.startCount);
                  AppState.setLastUpdate(System.currentTimeMillis());
                  BalanceSuccessTask successTask = new BalanceSuccessTask();
                  AppEngine.getEngine().post(successTask);
               } else {
                  NetTransfer.disconnect();
                  BalanceCheckFailedTask checkFailedTask = new BalanceCheckFailedTask();
                  AppEngine.getEngine().post(checkFailedTask);
               }

               NetTransfer.disconnect();
            }
         }
      } catch (Exception e) {
         NetTransfer.disconnect();
         postConnectFailed();
      }

   }
}
