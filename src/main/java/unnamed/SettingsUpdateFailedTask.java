/*
 * Alerts that the settings reply could not be parsed, naming the distributor as number plus one.
 */
package unnamed;

final class SettingsUpdateFailedTask implements Runnable {
   public final void run() {
      Distributor.showAlert("MAJ Paramètres", "Echec 1 de Mis-A-Jour des Paramètres de Distributeur : " + (SettingsUpdateManager.getDistributor().number + 1), 3);
   }
}
