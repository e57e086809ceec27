/*
 * Runs one settings update on its own thread after start has shown progress.
 */
package unnamed;

final class SettingsUpdateThread extends Thread {
   public final void run() {
      SettingsUpdateManager.runSettingsUpdate();
   }
}
