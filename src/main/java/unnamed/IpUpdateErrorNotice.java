/*
 * Shows the alert reporting that the distributor IP update failed.
 */
package unnamed;

final class IpUpdateErrorNotice implements Runnable {
    public final void run() {
        Distributor.showAlert("Info", "Erreur de mis ajour de l'Adresse IP de " +
                "Distributeur", 3);
    }
}
