/*
 * Alerts that the distributor's settings are up to date, showing its number plus one.
 */
package unnamed;

final class SettingsUpdateSuccessTask implements Runnable {
   public final void run() {
      Distributor.showAlert("MAJ Paramètres", "Les Paramètres de distributeur : (" + (SettingsUpdateManager.getDistributor().number + 1) + ") sont à jour", 2);
   }
}
