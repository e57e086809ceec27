/*
 * Waits about 2.5 seconds on its own thread (five 500 ms sleeps, interruptions ignored), then has
 * the form's server update check posted to AppEngine.
 */
package unnamed;

final class StartupDelayThread extends Thread
{
    private final TransferNetForm screen;
    
    StartupDelayThread(final TransferNetForm screen) {
        this.screen = screen;
    }
    
    public final void run() {
        int attempts = 0;
        while (attempts < 5) {
            ++attempts;
            try {
                Thread.sleep(500L);
            }
            catch (Exception ex) {}
        }
        TransferNetForm.scheduleUpdateCheck(this.screen);
    }
}
