/*
 * Hides the progress display, then switches to the start screen.
 */
package unnamed;

final class PortCleanupTask implements Runnable {
   public final void run() {
      Distributor.hideProgress();
      ScreenController.showStart();
   }
}
