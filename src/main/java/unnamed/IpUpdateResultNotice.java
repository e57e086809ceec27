/*
 * Turns ServerClient.lastResponse into an alert: ERR : 0 and ERR : 1 both report an unregistered
 * distributor, ERR : 2 an invalid password, 0 a disconnected distributor, and any other reply a
 * failed IP update.
 */
package unnamed;

final class IpUpdateResultNotice implements Runnable {
    public final void run() {
        String info;
        if (ServerClient.lastResponse.equals("ERR : 0"))
            info = "le Distributeur n'est pas enregistrer  sur le Serveur";
        else if (ServerClient.lastResponse.equals("ERR : 1"))
            info = "le Distributeur n'est pas enregistrer  sur le Serveur";
        else if (ServerClient.lastResponse.equals("ERR : 2"))
            info = "le Mot de passe n'est pas valide";
        else if (ServerClient.lastResponse.equals("0"))
            info = "Le Distributeur est déconnecter";
        else
            info = "Erreur de mis ajour de l'Adresse IP de Distributeur";
        Distributor.showAlert("Info", info, 5);
    }
}
