/*
 * Posted task that calls the form's checkServerUpdate when AppEngine runs it.
 */
package unnamed;

final class UpdateCheckTask implements Runnable
{
    private final TransferNetForm screen;
    
    UpdateCheckTask(final TransferNetForm screen) {
        this.screen = screen;
    }
    
    public final void run() {
        this.screen.checkServerUpdate();
    }
}
