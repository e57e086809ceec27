/*
 * Hides the progress dialog, then shows the IP update time-out alert.
 */
package unnamed;

final class TimeoutNotice implements Runnable {
    TimeoutNotice(ConnectionWatchdog watchdog) {
    }

    public final void run() {
        Distributor.hideProgress();
        Distributor.showAlert("Connexion", "Time Out MAJ IP", 3);
    }
}
