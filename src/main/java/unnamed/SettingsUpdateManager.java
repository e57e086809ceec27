/*
 * Downloads the current distributor's settings from its server and applies them. start copies the
 * host, port, sequence and terminal id into static fields and checks the IP, the port and a
 * non-zero sequence. It then shows a progress notice and starts a SettingsUpdateThread that calls
 * runSettingsUpdate. That method sends a framed "52" command, parses the one-line reply with
 * ConfigParser, copies the parsed tariff and command values into the distributor, refreshes three
 * forms and saves the device info. Unlike the other requests, it does no IP expiry check or server
 * refresh and never sets needsReset.
 */
package unnamed;

import abbn.j2me.trsms.AppController;

public final class SettingsUpdateManager {
   private static int port;
   private static String lastResponse;
   private static String host;
   private static int terminalId;
   private static int sequence;
   private static Distributor distributor;

   public static void start() {
      distributor = DeviceInfo.current();
      port = distributor.getPort();
      host = distributor.getHost();
      sequence = distributor.getSequence();
      terminalId = AppState.terminalId;
      if (!Distributor.isValidIp(AppState.netIp)) {
         Distributor.showAlert("Distributeur", (distributor.number + 1) + " : Net IP invalide, Vérifier les paramètres distributeur.", 5);
      } else if (!Distributor.isValidPort(port)) {
         Distributor.showAlert("Distributeur", (distributor.number + 1) + " : Net Port invalide, Vérifier les paramètres distributeur.", 5);
      } else if (sequence == 0) {
         Distributor.showAlert("Distributeur", "( " + (distributor.number + 1) + " ) : Code PIN invalide, Consulter votre solde.", 5);
      } else {
         Thread updateThread = new SettingsUpdateThread();
         // The progress notice is shown here before the thread starts, not posted from the thread
         // as in the activation and balance requests.
         Distributor.showProgress("MAJ Paramètres", "Connexion en cours (" + (distributor.number + 1) + "), Veuillez patienter", 4);
         updateThread.start();
      }
   }

   private static void postConnectFailed() {
      AppEngine.getInstance().post(new SettingsConnectFailedTask());
   }

   static void runSettingsUpdate() {
      try {
         NetTransfer.connect(host, port);
         // Terminal 5 and sequence 7 give "52" + formatCode(5) + "*7"; it is then framed with a
         // length two more than its own, as for the balance command.
         String command = "52" + Distributor.formatCode(terminalId) + "*" + sequence;
         if (!NetTransfer.sendCommand(Distributor.frameLength(command.length() + 2) + command)) {
            NetTransfer.disconnect();
            postConnectFailed();
         } else {
            lastResponse = NetTransfer.readLine(2);
            if (lastResponse.endsWith("\n")) {
               lastResponse = lastResponse.substring(0, lastResponse.length() - 1);
            }

            if (lastResponse.endsWith("\r")) {
               lastResponse = lastResponse.substring(0, lastResponse.length() - 1);
            }

            // An empty reply posts the tariff-titled error 0 task and changes nothing.
            if (lastResponse.equals("")) {
               NetTransfer.disconnect();
               AppEngine.getInstance().post(new TariffConnectError0Task());
            } else {
               if (ConfigParser.parseConfig(lastResponse)) {
                  // The distributor is updated before the forms are refreshed from it, and it is
                  // saved with DeviceInfo.save only after that.
                  distributor.applyFirstGroup(ConfigParser.minPrice, ConfigParser.benefit1, ConfigParser.price1, ConfigParser.benefit2, ConfigParser.price2, ConfigParser.benefit3, ConfigParser.priceMax, ConfigParser.percent, ConfigParser.percentPrice);
                  distributor.applySecondGroup(ConfigParser.cmd11, ConfigParser.cmd12, ConfigParser.cmd21, ConfigParser.cmd22, ConfigParser.charCount, ConfigParser.cmd1Enabled, ConfigParser.cmd4eEnabled, ConfigParser.cmd4e, ConfigParser.smsEnabled, ConfigParser.format, ConfigParser.separator, ConfigParser.balanceTransfer, ConfigParser.commandCount, ConfigParser.commands, ConfigParser.zones);
                  distributor.setId3g(ConfigParser.deviceCode);
                  AppState.setLastUpdate(System.currentTimeMillis());
                  AppController.getInstance().getDistributorTariffForm().showDistributor(distributor);
                  AppController.getInstance().getDistributorParamsForm().loadDistributor(distributor);
                  AppController.getInstance().getDistributorEditForm().showDistributor(distributor);
                  DeviceInfo.save();
                  AppEngine.getInstance().post(new SettingsUpdateSuccessTask());
               } else {
                  NetTransfer.disconnect();
                  AppEngine.getInstance().post(new SettingsUpdateFailedTask());
               }

               NetTransfer.disconnect();
            }
         }
      } catch (Exception e) {
         // Any exception, including one from connect or the form updates, is reported as a
         // connection failure.
         NetTransfer.disconnect();
         postConnectFailed();
      }

   }

   /**
    * Returns the distributor from the latest start call, which the result tasks read when they
    * run; it is null before any start.
    */
   static Distributor getDistributor() {
      return distributor;
   }
}
