/*
 * Hides the progress display, then saves and alerts the SMS failure.
 */
package unnamed;

final class ActivationSmsFailedTask implements Runnable {
   public final void run() {
      Distributor.hideProgress();
      ActivationManager.postSmsFailure();
   }
}
