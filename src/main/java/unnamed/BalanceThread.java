/*
 * Runs one balance request on its own thread, separate from the caller.
 */
package unnamed;

final class BalanceThread extends Thread {
   public final void run() {
      BalanceManager.runBalanceCheck();
   }
}
