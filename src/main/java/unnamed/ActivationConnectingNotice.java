/*
 * Shows a progress notice while the activation connects to the distributor, numbered as index plus
 * one.
 */
package unnamed;

final class ActivationConnectingNotice implements Runnable {
   public final void run() {
      Distributor.showProgress("Activation", "Connexion en cours (" + (AppState.distributorIndex + 1) + ")\n Veuillez patienter", 4);
   }
}
