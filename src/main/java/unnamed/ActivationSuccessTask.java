/*
 * Alerts a successful activation with the distributor's 1-based number and the reply text.
 */
package unnamed;

final class ActivationSuccessTask implements Runnable {
   public final void run() {
      Distributor.showAlert("Activation Ok", "Commande d''Activation de dist(" + (AppState.distributorIndex + 1) + ") réussite : " + ActivationManager.getLastResponse(), 2);
   }
}
