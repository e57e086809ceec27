package abbn.j2me.trsms;

import javax.microedition.midlet.MIDlet;

/**
 * The MIDlet the phone starts. It creates the one AppController the first time, which loads the
 * settings and shows the splash, then the home form.
 */
public final class TrsmsMidlet extends MIDlet {
    private AppController controller;

    protected final void startApp() {
        if (controller == null) {
            controller = new AppController(this);
            controller.initialize();
        }
    }

    protected final void pauseApp() {
    }

    protected final void destroyApp(boolean unconditional) {
        if (controller != null) {
            controller.exit();
        }
    }
}
