/*
 * Closes the NetTransfer session on a thread separate from its caller.
 */
package unnamed;

final class SessionCloseThread extends Thread {
   public final void run() {
      NetTransfer.closeSession();
   }
}
