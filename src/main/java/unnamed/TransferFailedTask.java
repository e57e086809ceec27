/*
 * Alerts a failed transfer, showing the active session's from and to values and its credit, read
 * when the task runs.
 */
package unnamed;

final class TransferFailedTask implements Runnable {
   public final void run() {
      Distributor.showAlert("Transfert Echec", NetTransfer.getActiveSession().getFrom() + "->" + NetTransfer.getActiveSession().getTo() + ", Net : " + NetTransfer.getActiveSession().getCredit(), 3);
   }
}
