/*
 * Alerts that the settings request got an empty reply, naming the distributor as number plus one.
 */
package unnamed;

final class TariffConnectError0Task implements Runnable {
   public final void run() {
      Distributor.showAlert("Tarifications", "Echec 0 de Connexion au Distributeur : " + (SettingsUpdateManager.getDistributor().number + 1), 3);
   }
}
