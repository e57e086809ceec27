/*
 * Shows the progress dialog saying the server is being queried.
 */
package unnamed;

final class QueryingNotice implements Runnable {
    public final void run() {
        Distributor.showProgress("Connexion", "Interrogation du Serveur en cours, " +
                "Veuillez patienter", 4);
    }
}
