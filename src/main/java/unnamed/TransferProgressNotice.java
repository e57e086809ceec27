/*
 * Shows transfer progress with the active session's from, to and credit, read when the task runs.
 */
package unnamed;

final class TransferProgressNotice implements Runnable {
   public final void run() {
      Distributor.showProgress("Transfert", NetTransfer.getActiveSession().getFrom() + "->" + NetTransfer.getActiveSession().getTo() + ", Net : " + NetTransfer.getActiveSession().getCredit(), 4);
   }
}
