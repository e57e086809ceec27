/*
 * Start-up screen that records the platform name and start time in AppState, shows a version label
 * and starts its own thread. The thread polls the static running flag until it is false, then
 * resets the controller's forms and, when AppState.startupCheck is set, starts a
 * StartupDelayThread for the home form. onHide can do the same reset once the flag is cleared.
 * Whichever path resets first clears exitPending, so the other one skips the reset.
 */
package unnamed;

import abbn.j2me.trsms.AppController;

public final class SplashScreen extends BaseForm implements Runnable {
    private AppController controller;
    private Thread thread;
    /**
     * Polling interval of the wait loop in run, in milliseconds.
     */
    private long delayMillis = 1000;
    private boolean exitPending = true;
    /**
     * Nothing in this class clears it; run polls it and goes on only once it is false.
     */
    public static boolean running = true;

    public SplashScreen(AppController controller) {
        super("");

        try {
            this.setLayout(new FormLayout());
            this.controller = controller;
            AppState.platform = readPlatform();
            AppState.startTime = readStartTime();

            try {
                TextItem versionLabel;
                (versionLabel = new TextItem(Distributor.emptyText())).setFont(4);
                versionLabel.setText("V5.18 ACME© 2018");
                versionLabel.setAlignment(2);
                this.addAt("Center", versionLabel);
            } catch (Exception ignored) {
            }

            // The thread starts inside the constructor, after the label has been added.
            this.thread = new Thread(this);
            this.thread.start();
        } catch (Exception ignored) {
        }

    }

    /**
     * The phone's platform name, as MIDP reports it.
     */
    private String readPlatform() {
        return System.getProperty("microedition.platform");
    }

    /**
     * This run's start time.
     */
    private long readStartTime() {
        return System.currentTimeMillis();
    }

    public final void onHide(int code) {
        try {
            // Skipped when run() has already reset the forms.
            if (!running && this.exitPending) {
                this.exitPending = false;
                this.controller.resetForms();
            }
        } catch (Exception ignored) {
        }

    }

    public final void run() {
        try {
            // Two 100 ms pauses pass before the flag is checked for the first time.
            try {
                Thread.sleep(100L);
            } catch (InterruptedException ignored) {
            }

            try {
                Thread.sleep(100L);
            } catch (InterruptedException ignored) {
            }

            // wait until the splash is released elsewhere
            while (running) {
                try {
                    Thread.sleep(this.delayMillis);
                } catch (InterruptedException ignored) {
                }
            }

            if (this.exitPending) {
                this.exitPending = false;
                this.controller.resetForms();
            }

            // Drops the thread reference once the wait is over.
            this.thread = null;
            if (AppState.startupCheck) {
                new StartupDelayThread(this.controller.getHomeForm()).start();
            }
        } catch (Exception ignored) {
        }

    }
}
