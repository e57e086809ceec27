/*
 * Shows the same IP address and mode alert as IpStatusMessage, without the waiting suffix, then
 * repaints the given form through showIpStatus. TransferNetForm.scheduleIpMessage posts it once
 * ServerUpdateThread's server refresh returns true.
 */
package unnamed;

final class IpStatusRetryTask implements Runnable
{
    private final TransferNetForm screen;
    
    IpStatusRetryTask(final TransferNetForm screen) {
        this.screen = screen;
    }
    
    public final void run() {
        try {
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
            Distributor.showAlert("MAJ IP", message, 2);
            this.screen.showIpStatus();
        }
        catch (Exception ex) {
            Distributor.hideProgress();
        }
    }
}
