/*
 * Alerts that the balance request got an empty reply from the distributor.
 */
package unnamed;

final class BalanceConnectError0Task implements Runnable {
   public final void run() {
      Distributor.showAlert("Solde", "Echec 0 de Connexion au Distributeur : " + (AppState.distributorIndex + 1), 3);
   }
}
