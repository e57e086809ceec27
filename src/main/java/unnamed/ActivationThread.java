/*
 * Runs the activation off the caller's thread: over the network when useDirect is set, otherwise
 * as an SMS whose body is the bare description.
 */
package unnamed;

final class ActivationThread extends Thread {
   public final void run() {
      if (AppState.useDirect) {
         ActivationManager.runActivation();
      } else {
         ActivationManager.sendSms(ActivationManager.getPhoneNumber(), ActivationManager.getDescription());
      }

   }
}
