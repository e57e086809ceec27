/*
 * Alerts that the transfer command could not be sent to the distributor.
 */
package unnamed;

final class TransferSendFailedTask implements Runnable {
   public final void run() {
      Distributor.showAlert("Transfert", "Echec 1 de l'envoi du CMD Transfert au Distributeur : " + 0, 5);
   }
}
