/*
 * Sends an activation command for the current distributor, either as a text line over a network
 * connection or as an SMS, and reports the outcome through tasks posted to AppEngine. start copies
 * the distributor's host, port and number and the description into static fields, checks the
 * settings the chosen mode needs, then starts an ActivationThread. That thread calls runActivation
 * in direct mode or sendSms otherwise. The reply is kept in lastResponse, which the alert tasks
 * read back when they run. A command failure, a success and either SMS outcome also save a
 * DetailItem record holding the description and reply.
 */
package unnamed;

import javax.microedition.io.Connector;
import javax.wireless.messaging.MessageConnection;
import javax.wireless.messaging.TextMessage;

public final class ActivationManager {
   private static int port;
   /**
    * Reply with one trailing newline and carriage return removed, or "SMS " plus the number on the
    * SMS path; read by the alert tasks through getLastResponse.
    */
   private static String lastResponse;
   private static String host;
   private static String phoneNumber = "";
   /**
    * "0" followed by the terminal id, e.g. terminal 12 gives "012"; it sits between "activ" and
    * the description in the direct command.
    */
   private static String commandPrefix = "";
   private static String description = "";
   private static Distributor distributor;
   private static DetailItem record;

   /**
    * Only the settings the mode uses are checked: the IP and port when useDirect is set, the phone
    * number otherwise. The first failed check shows an alert, and then no thread is started.
    */
   public static void start(String desc) {
      distributor = DeviceInfo.current();
      port = distributor.getPort();
      host = distributor.getHost();
      phoneNumber = distributor.number();
      description = desc;
      commandPrefix = "0" + AppState.terminalId;
      if (!Distributor.isValidIp(AppState.netIp) && AppState.useDirect) {
         Distributor.showAlert("Distributeur", (AppState.distributorIndex + 1) + " : Net IP invalide\n Vérifier les paramètres de votre distributeur.", 5);
      } else if (!Distributor.isValidPort(port) && AppState.useDirect) {
         Distributor.showAlert("Distributeur", (AppState.distributorIndex + 1) + " : Net Port invalide\n Vérifier les paramètres de votre distributeur.", 5);
      } else if (!Distributor.isValidPhone(phoneNumber) && !AppState.useDirect) {
         Distributor.showAlert("Distributeur", (AppState.distributorIndex + 1) + " : Numéro invalide : " + phoneNumber + "\n Vérifier les paramètres de votre distributeur.", 5);
      } else {
         new ActivationThread().start();
      }
   }

   /**
    * A connection failure saves no record; the posted task dismisses the home form before
    * alerting.
    */
   private static void postConnectFailed() {
      AppEngine.getInstance().post(new ActivationConnectFailedTask());
   }

   /**
    * Saves a record addressed from the phone number, with the description and reply as its
    * details. It then refreshes the display and posts the failure alert.
    */
   private static void postCommandFailed() {
      record = new DetailItem(0, Distributor.toAddress(phoneNumber));
      record.maxLength = 80;
      record.important = true;
      record.details = description + ", Rep : " + lastResponse;
      RecordStore.save(record);
      Distributor.updateDisplay();
      AppEngine.getInstance().post(new ActivationCommandFailedTask());
   }

   /**
    * Saves the same record as postCommandFailed and also sets the last-update time to now before
    * posting the success alert.
    */
   private static void postSuccess() {
      record = new DetailItem(0, Distributor.toAddress(phoneNumber));
      record.maxLength = 80;
      record.important = true;
      record.details = description + ", Rep : " + lastResponse;
      RecordStore.save(record);
      Distributor.updateDisplay();
      AppState.setLastUpdate(System.currentTimeMillis());
      AppEngine.getInstance().post(new ActivationSuccessTask());
   }

   /**
    * Runs on the ActivationThread in direct mode. It checks IP expiry, may refresh from the
    * server, posts the connecting notice, connects, sends the command and reads one line of reply.
    * A failed send sets needsReset, which makes the next run refresh from the server when the
    * other two conditions also hold.
    */
   static void runActivation() {
      try {
         ServerClient.checkIpExpiry();
         // The server refresh runs only when a reset is pending, the IP refresh mode is on and
         // autoRetry is set. The & operator evaluates all three operands.
         if (AppState.needsReset & 0 != AppState.ipRefreshMode & AppState.autoRetry) {
            ServerClient.promptEnabled = true;
            ServerClient.errorDialogEnabled = false;
            ServerClient.refreshFromServer();
            Distributor.hideProgress();
         }

         AppEngine.getInstance().post(new ActivationConnectingNotice());

         try {
            Thread.sleep(100L);
         } catch (InterruptedException e) {
         }

         NetTransfer.connect(host, port);
         // Terminal 5 with description "ABC" gives "activ05ABC".
         String command = "activ" + commandPrefix + description;
         if (!NetTransfer.sendCommand(command)) {
            NetTransfer.disconnect();
            AppState.needsReset = true;
            postConnectFailed();
         } else {
            try {
               Thread.sleep(100L);
            } catch (InterruptedException e) {
            }

            lastResponse = NetTransfer.readLine(3);
            // Strips one trailing \n and then one trailing \r, so "OK\r\n" becomes "OK". Checking
            // \r first would leave "OK\r".
            if (lastResponse.endsWith("\n")) {
               lastResponse = lastResponse.substring(0, lastResponse.length() - 1);
            }

            if (lastResponse.endsWith("\r")) {
               lastResponse = lastResponse.substring(0, lastResponse.length() - 1);
            }

            // An empty reply is reported as error 0, and no record is saved.
            if (lastResponse.equals("")) {
               NetTransfer.disconnect();
               AppEngine.getInstance().post(new ActivationConnectError0Task());
            } else {
               // A reply containing "ERR" anywhere counts as a failure: "OK 120" succeeds, while
               // "ERR 3" fails.
               if (lastResponse.indexOf("ERR") < 0) {
                  postSuccess();
               } else {
                  NetTransfer.disconnect();
                  postCommandFailed();
               }

               NetTransfer.disconnect();
            }
         }
      } catch (Exception e) {
         // Any exception, including one from connect or readLine, ends here, so the user sees a
         // connection failure rather than a command failure.
         NetTransfer.disconnect();
         postConnectFailed();
      }

   }

   static String getPhoneNumber() {
      return phoneNumber;
   }

   static String getDescription() {
      return description;
   }

   /**
    * Sends the text as an SMS through the Wireless Messaging API on the activation thread. The
    * connection is closed in finally whether or not the send succeeded, and errors from close are
    * ignored.
    */
   static void sendSms(String number, String text) {
      // The alert and the record name the SMS, not a reply left by an earlier direct run.
      lastResponse = "SMS " + number;
      MessageConnection connection = null;

      try {
         String address = "sms://" + number;
         connection = (MessageConnection)Connector.open(address);
         TextMessage message;
         (message = (TextMessage)connection.newMessage("text", address)).setPayloadText(text);
         connection.send(message);
         // Both outcomes are handed to posted tasks, which hide the progress display and then save
         // the record and alert.
         AppEngine.getInstance().post(new ActivationSmsSentTask());
      } catch (Exception e) {
         AppEngine.getInstance().post(new ActivationSmsFailedTask());
      } finally {
         try {
            if (connection != null) {
               connection.close();
            }
         } catch (Exception e) {
         }
      }

   }

   /**
    * Public entry point for ActivationSmsSentTask, since postSuccess is private.
    */
   static void completeActivation() {
      postSuccess();
   }

   /**
    * Public entry point for ActivationSmsFailedTask, since postCommandFailed is private.
    */
   static void postSmsFailure() {
      postCommandFailed();
   }

   static String getLastResponse() {
      return lastResponse;
   }
}
