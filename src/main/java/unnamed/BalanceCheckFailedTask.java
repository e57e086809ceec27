/*
 * Alerts that the balance reply could not be parsed, naming the distributor by index plus one.
 */
package unnamed;

final class BalanceCheckFailedTask implements Runnable {
   public final void run() {
      Distributor.showAlert("Solde", "Echec 1 de Verification Solde au Distributeur : " + (AppState.distributorIndex + 1), 3);
   }
}
