/*
 * Shows a progress notice while the transfer connects to distributor index plus one.
 */
package unnamed;

final class TransferConnectingNotice implements Runnable {
   public final void run() {
      Distributor.showProgress("Transfert", "Connexion en cours (" + (AppState.distributorIndex + 1) + "), Veuillez patienter", 4);
   }
}
