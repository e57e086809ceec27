/*
 * Dismisses the home form, then alerts that connecting for the balance check failed, giving the
 * distributor's 1-based number.
 */
package unnamed;

import abbn.j2me.trsms.AppController;

final class BalanceConnectFailedTask implements Runnable {
   public final void run() {
      AppController.getInstance().getHomeForm().dismiss();
      Distributor.showAlert("Solde", "Echec de Connexion au Distributeur : " + (AppState.distributorIndex + 1), 3);
   }
}
