/*
 * Runs the server refresh on its own thread and, when the refresh succeeds, has the IP status
 * alert posted for the form.
 */
package unnamed;

final class ServerUpdateThread extends Thread
{
    private final TransferNetForm screen;
    
    ServerUpdateThread(final TransferNetForm screen) {
        this.screen = screen;
    }
    
    public final void run() {
        if (ServerClient.refreshFromServer()) {
            TransferNetForm.scheduleIpMessage(this.screen);
        }
    }
}
