/*
 * Builds a status text from AppState's IP address and IP mode code and shows it in an "MAJ IP"
 * alert with ", Veuillez patienter" appended. The codes map as 0 IP FIX, 1 IP Dynamique and 2
 * SERVEUR 3G; any other code leaves the text ending in ", Mode : ".
 * TransferNetForm.checkServerUpdate posts it instead of querying the server when the last update
 * is under 30 seconds old.
 */
package unnamed;

final class IpStatusMessage implements Runnable
{
    public final void run() {
        String message = new StringBuffer("Adresse IP de Distributeur(s) IP : ").append(AppState.ipAddress).toString();
        final String prefix = new StringBuffer().append(message).append(", Mode : ").toString();
        switch (AppState.ipMode) {
            case 0: {
                message = new StringBuffer().append(prefix).append("IP FIX").toString();
                break;
            }
            case 1: {
                message = new StringBuffer().append(prefix).append("IP Dynamique").toString();
                break;
            }
            case 2: {
                message = new StringBuffer().append(prefix).append("SERVEUR 3G").toString();
                break;
            }
            default: {
                message = prefix;
                break;
            }
        }
        Distributor.showAlert("MAJ IP", new StringBuffer().append(message).append(", Veuillez patienter").toString(), 4);
    }
}
