/*
 * Alerts that the transfer connection failed, naming the distributor by its 1-based index.
 */
package unnamed;

final class TransferConnectFailedTask implements Runnable {
   public final void run() {
      Distributor.showAlert("Transfert", "Echec 0 de Connexion au Distributeur : " + (AppState.distributorIndex + 1), 5);
   }
}
