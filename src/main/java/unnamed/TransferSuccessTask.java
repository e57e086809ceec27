/*
 * Alerts a completed transfer with the active session's from, to and credit values. The title
 * changes when NetTransfer's result code is 99, and any other code gets the plain title.
 */
package unnamed;

final class TransferSuccessTask implements Runnable {
   public final void run() {
      String message = NetTransfer.getActiveSession().getFrom() + "->" + NetTransfer.getActiveSession().getTo() + ", Net : " + NetTransfer.getActiveSession().getCredit();
      if (NetTransfer.getResultCode() == 99) {
         Distributor.showAlert("Tran GRO OK", message, 2);
      } else {
         Distributor.showAlert("Transfert OK", message, 2);
      }

   }
}
