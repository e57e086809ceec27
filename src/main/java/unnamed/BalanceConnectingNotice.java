/*
 * Shows a progress notice while the balance request connects, numbered as index plus one.
 */
package unnamed;

final class BalanceConnectingNotice implements Runnable {
   public final void run() {
      Distributor.showProgress("Solde", "Connexion en cours (" + (AppState.distributorIndex + 1) + "), Veuillez patienter", 4);
   }
}
