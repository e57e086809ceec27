/*
 * Hides the progress display, then records and announces a successful activation.
 */
package unnamed;

final class ActivationSmsSentTask implements Runnable {
   public final void run() {
      Distributor.hideProgress();
      ActivationManager.completeActivation();
   }
}
