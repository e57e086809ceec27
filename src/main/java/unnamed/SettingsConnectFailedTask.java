/*
 * Dismisses the home form, then alerts that the settings update could not connect, naming the
 * distributor as its number plus one.
 */
package unnamed;

import abbn.j2me.trsms.AppController;

final class SettingsConnectFailedTask implements Runnable {
   public final void run() {
      AppController.getInstance().getHomeForm().dismiss();
      Distributor.showAlert("MAJ Paramètres", "Echec de Connexion au Distributeur : " + (SettingsUpdateManager.getDistributor().number + 1), 3);
   }
}
