/*
 * Hides the progress display, then switches to the home screen.
 */
package unnamed;

final class PortShutdownTask implements Runnable {
   public final void run() {
      Distributor.hideProgress();
      ScreenController.showHome();
   }
}
