/*
 * Alerts that the activation request got an empty reply, naming the distributor by its 1-based
 * number.
 */
package unnamed;

final class ActivationConnectError0Task implements Runnable {
   public final void run() {
      Distributor.showAlert("Activation", "Echec 0 de Connexion au Distributeur : " + (AppState.distributorIndex + 1), 3);
   }
}
