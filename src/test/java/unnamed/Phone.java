package unnamed;

import java.io.BufferedReader;
import java.io.FileReader;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.ServerSocket;
import java.util.Vector;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.List;
import javax.microedition.lcdui.TextBox;

/**
 * Test helper: starts the MIDlet once in MicroEmulator's headless device (RMS in memory, JSR-75
 * files under the test user.home) and drives it as a user does: keys into the canvas, text into
 * the TextBox, picks in the List, menu commands by their label. Also starts the stand-ins.
 */
final class Phone {
    static final int LEFT = -6, RIGHT = -7, CLEAR = -8, FIRE = -5, UP = -1, DOWN = -2;
    private static Object screen;
    private static int boxPort, ipPort;

    static synchronized void start() throws Exception {
        if (screen != null) {
            return;
        }
        Thread t = new Thread() {
            public void run() {
                org.microemu.app.Headless.main(new String[]{"--rms", "memory", "--impl", "org.microemu.cldc.file.FileSystem",
                        "--appclassloader", "system", "abbn.j2me.trsms.TrsmsMidlet"});
            }
        };
        t.setDaemon(true);
        t.start();
        for (int i = 0; i < 300 && !(AppEngine.getInstance() != null && form() instanceof TransferNetForm); i++) {
            Thread.sleep(100);
        }
        screen = get(AppEngine.getInstance(), "screen");
        idle();
    }

    static Object get(Object o, String name) {
        try {
            Class c = o instanceof Class ? (Class) o : o.getClass();
            while (!hasField(c, name)) {
                c = c.getSuperclass();
            }
            Field f = c.getDeclaredField(name);
            f.setAccessible(true);
            return f.get(o instanceof Class ? null : o);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    private static boolean hasField(Class c, String name) {
        Field[] fields = c.getDeclaredFields();
        for (int i = 0; i < fields.length; i++) {
            if (fields[i].getName().equals(name)) {
                return true;
            }
        }
        return false;
    }

    static BaseForm form() {
        return AppEngine.getInstance() == null ? null : (BaseForm) get(AppEngine.getInstance(), "form");
    }

    /** Runs r on the UI thread and waits for it. */
    static void on(Runnable r) throws Exception {
        AppEngine.getInstance().post(r);
        idle();
    }

    /** A field of the form on screen. */
    static Object field(String name) {
        return get(form(), name);
    }

    /** Moves the focus to the named component of the form on screen. */
    static void focus(String name) throws Exception {
        final BaseForm f = form();
        final PointerEvent c = (PointerEvent) field(name);
        on(() -> f.setFocused(c));
    }

    /** Moves the focus to the named component and presses fire on it. */
    static void fire(String name) throws Exception {
        focus(name);
        key(FIRE);
    }

    static String title() {
        return (String) get(form(), "title");
    }

    /** Waits until the UI thread has run everything posted so far. */
    static void idle() throws Exception {
        final boolean[] done = new boolean[1];
        AppEngine.getInstance().post(new Runnable() {
            public void run() {
                synchronized (done) {
                    done[0] = true;
                    done.notifyAll();
                }
            }
        });
        synchronized (done) {
            for (int i = 0; i < 100 && !done[0]; i++) {
                done.wait(100);
            }
        }
        if (!done[0]) {
            throw new IllegalStateException("UI thread busy");
        }
    }

    static void key(int code) throws Exception {
        Method m = screen.getClass().getDeclaredMethod("keyPressed", new Class[]{int.class});
        m.setAccessible(true);
        m.invoke(screen, new Object[]{Integer.valueOf(code)});
        idle();
    }

    static void keys(String digits) throws Exception {
        for (int i = 0; i < digits.length(); i++) {
            key(digits.charAt(i));
        }
    }

    /** Runs the current form's command with that label through its listener, as the menu does. */
    static void command(String label) throws Exception {
        final BaseForm f = form();
        final ActionButton b = button(label);
        if (b == null) {
            throw new IllegalArgumentException("no command " + label + " on " + f.getClass().getName());
        }
        AppEngine.getInstance().post(new Runnable() {
            public void run() {
                f.runCommand(b);
            }
        });
        idle();
    }

    static boolean hasCommand(String label) {
        return button(label) != null;
    }

    /** The current form's command with that label, null when it has none. */
    static ActionButton button(String label) {
        Vector commands = (Vector) get(form(), "commands");
        for (int i = 0; i < commands.size(); i++) {
            if (((ActionButton) commands.elementAt(i)).getLabel().equals(label)) {
                return (ActionButton) commands.elementAt(i);
            }
        }
        return null;
    }

    /** Answers the open yes/no question. */
    static void answer(boolean yes) throws Exception {
        for (int i = 0; i < 50 && question() == null; i++) {
            Thread.sleep(100);
        }
        key(yes ? LEFT : RIGHT);
    }

    static String question() {
        Vector q = (Vector) get(AppEngine.getInstance(), "questions");
        return q.isEmpty() ? null : (String) get(q.lastElement(), "text");
    }

    /** The message on screen (waits for it up to 10 s), then closes it. */
    static String message() throws Exception {
        String m = null;
        for (int i = 0; i < 100 && (m = (String) get(AppEngine.getInstance(), "messageText")) == null; i++) {
            Thread.sleep(100);
        }
        if (m != null) {
            key(FIRE);
        }
        return m;
    }

    static Displayable current() {
        return Display.getDisplay((javax.microedition.midlet.MIDlet) get(abbn.j2me.trsms.AppController.getInstance(), "midlet")).getCurrent();
    }

    /** The displayable of class c, once the display shows it (it may switch a moment late). */
    static Displayable shown(Class c) throws Exception {
        for (int i = 0; i < 100 && !c.isInstance(current()); i++) {
            Thread.sleep(20);
        }
        return current();
    }

    /** Types text into the open TextBox, presses OK and waits for the form. */
    static void type(String text) throws Exception {
        TextBox box = (TextBox) shown(TextBox.class);
        box.setString(text);
        listener(box).commandAction((Command) get(AppEngine.getInstance(), "okCommand"), box);
        idle();
        shown(javax.microedition.lcdui.Canvas.class);
    }

    /** Types the text in the named field's editor and comes back to the form. */
    static void type(String name, String text) throws Exception {
        fire(name);
        type(text);
    }

    /** Picks row i of the open List and waits for the form. */
    static void pick(int i) throws Exception {
        List list = (List) shown(List.class);
        list.setSelectedIndex(i, true);
        listener(list).commandAction(List.SELECT_COMMAND, list);
        idle();
        shown(javax.microedition.lcdui.Canvas.class);
    }

    /** Picks row i in the named choice's picker and comes back to the form. */
    static void pick(String name, int i) throws Exception {
        fire(name);
        pick(i);
    }

    private static CommandListener listener(Displayable d) throws Exception {
        Method m = Displayable.class.getDeclaredMethod("getCommandListener", new Class[0]);
        m.setAccessible(true);
        return (CommandListener) m.invoke(d, new Object[0]);
    }

    /** The last line of the SMS stand-in's log. */
    static String lastSms() throws Exception {
        BufferedReader in = new BufferedReader(new FileReader(System.getProperty("sms.log", "sms-sent.log")));
        String line, last = null;
        while ((line = in.readLine()) != null) {
            last = line;
        }
        in.close();
        return last;
    }

    static int freePort() throws Exception {
        ServerSocket s = new ServerSocket(0);
        int p = s.getLocalPort();
        s.close();
        return p;
    }

    /** Starts the box and IP server stand-ins once, on free loopback ports. */
    static synchronized void startStandIns() throws Exception {
        if (boxPort != 0) {
            return;
        }
        boxPort = freePort();
        ipPort = freePort();
        daemon(new Runnable() {
            public void run() {
                try {
                    stubs.BoxServer.main(new String[]{"" + boxPort, "stubs/box.properties"});
                } catch (Exception e) {
                }
            }
        });
        daemon(new Runnable() {
            public void run() {
                try {
                    stubs.IpServer.main(new String[]{"" + ipPort, "stubs/ip-table.txt"});
                } catch (Exception e) {
                }
            }
        });
        Thread.sleep(500);
    }

    static int boxPort() {
        return boxPort;
    }

    static int ipPort() {
        return ipPort;
    }

    private static void daemon(Runnable r) {
        Thread t = new Thread(r);
        t.setDaemon(true);
        t.start();
    }
}
