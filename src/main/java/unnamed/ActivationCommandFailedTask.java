/*
 * Shows the failed-activation alert, naming the distributor by its 1-based number and quoting the
 * last reply.
 */
package unnamed;

final class ActivationCommandFailedTask implements Runnable {
   public final void run() {
      Distributor.showAlert("Activation ERR", "Commande d''Activation de dist(" + (AppState.distributorIndex + 1) + ") Echouée : " + ActivationManager.getLastResponse(), 3);
   }
}
