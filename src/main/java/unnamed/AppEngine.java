package unnamed;

import java.util.Vector;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.List;
import javax.microedition.lcdui.TextBox;
import javax.microedition.midlet.MIDlet;

/**
 * The display: one full-screen MIDP Canvas that paints the current form and the dialogs over it,
 * and one UI thread that runs a queue of Runnables in order. Keys and pointer events become
 * Runnables on that queue, so forms and their command handlers run on the UI thread; other
 * threads reach the UI through post/callSerially. ask() on the UI thread keeps running the
 * queue until it is answered.
 */
public final class AppEngine implements Runnable {
    static final int UP = javax.microedition.lcdui.Canvas.UP;
    static final int DOWN = javax.microedition.lcdui.Canvas.DOWN;
    static final int FIRE = javax.microedition.lcdui.Canvas.FIRE;
    private static final int KEY = 0;
    private static final int PRESS = 1;
    private static final int RELEASE = 2;
    private static final int SIZE = 3;
    private static AppEngine instance;

    private final Display display;
    private final Screen screen;
    private final Vector queue = new Vector();
    private final Thread thread;
    private boolean running = true;
    private boolean dirty = true;
    private BaseForm form;
    private String messageTitle;
    private String messageText;
    private long messageEnd;
    private String noticeTitle;
    private String noticeText;
    private final Vector questions = new Vector();
    private final Command okCommand = new Command("OK", Command.OK, 1);
    private final Command cancelCommand = new Command("Annuler", Command.CANCEL, 2);
    private final Command listCommand = new Command("Liste", Command.SCREEN, 3);

    private AppEngine(MIDlet midlet) {
        display = Display.getDisplay(midlet);
        screen = new Screen();
        display.setCurrent(screen);
        thread = new Thread(this);
        thread.start();
    }

    /**
     * Makes the canvas and starts the UI thread, once.
     */
    public static void init(MIDlet midlet) {
        if (instance == null) {
            instance = new AppEngine(midlet);
        }
    }

    public static AppEngine getInstance() {
        return instance;
    }

    /**
     * Stops the UI thread; pending questions are answered no.
     */
    public static void shutdown() {
        AppEngine e = instance;
        if (e == null) {
            return;
        }
        e.running = false;
        while (!e.questions.isEmpty()) {
            e.answer((Question) e.questions.lastElement(), false);
        }
        synchronized (e.queue) {
            e.queue.notifyAll();
        }
    }

    /**
     * Runs r on the UI thread after everything posted before it.
     */
    public void post(Runnable r) {
        synchronized (queue) {
            queue.addElement(r);
            queue.notifyAll();
        }
    }

    public void callSerially(Runnable r) {
        post(r);
    }

    /**
     * The width of a form's content.
     */
    public int getWidth() {
        return screen.getWidth();
    }

    /**
     * The height of a form's content: the canvas less the title bar and the soft keys.
     */
    public int getHeight() {
        ThemeApplier t = ThemeApplier.getInstance();
        return screen.getHeight() - BaseForm.barHeight(t.createStyle("Title", false))
                - BaseForm.barHeight(t.createStyle("SoftButton", false));
    }

    public int getDisplayWidth() {
        return screen.getWidth();
    }

    public int getDisplayHeight() {
        return screen.getHeight();
    }

    /**
     * Asks for the current form and dialogs to be painted again.
     */
    public static void repaintCurrent() {
        AppEngine e = instance;
        if (e != null) {
            e.dirty = true;
            if (Thread.currentThread() != e.thread) {
                e.post(new Event(e, -1, 0, 0));
            }
        }
    }

    /**
     * Shows the form: the one it replaces gets onHide, the form onActivated.
     */
    void setForm(BaseForm f) {
        BaseForm old = form;
        form = f;
        if (display.getCurrent() != screen) {
            display.setCurrent(screen);
        }
        if (old != null && old != f) {
            old.onHide(0);
        }
        f.onActivated(new ActivationEvent());
        repaintCurrent();
    }

    // ---- the UI thread

    public void run() {
        while (running) {
            step();
        }
    }

    /**
     * Runs the next Runnable, or waits for one while no dialog can time out, then repaints.
     */
    private void step() {
        Runnable r = null;
        synchronized (queue) {
            if (queue.isEmpty() && running) {
                try {
                    queue.wait(messageEnd > 0 || !questions.isEmpty() ? 200 : 0);
                } catch (InterruptedException e) {
                }
            }
            if (!queue.isEmpty()) {
                r = (Runnable) queue.firstElement();
                queue.removeElementAt(0);
            }
        }
        if (r != null) {
            try {
                r.run();
            } catch (Throwable t) {
                t.printStackTrace();
            }
            // after the run: a question answered inside it has repainted before its changes
            dirty = true;
        }
        long now = System.currentTimeMillis();
        if (messageEnd > 0 && now >= messageEnd) {
            messageText = null;
            messageEnd = 0;
            dirty = true;
        }
        for (int i = questions.size() - 1; i >= 0; i--) {
            Question q = (Question) questions.elementAt(i);
            if (q.end > 0 && now >= q.end) {
                answer(q, false);
            }
        }
        if (dirty && running) {
            dirty = false;
            screen.repaint();
            try {
                screen.serviceRepaints();
            } catch (Throwable t) {
            }
        }
    }

    private void dispatch(int type, int a, int b) {
        Question q = questions.isEmpty() ? null : (Question) questions.lastElement();
        if (type == KEY) {
            if (q != null) {
                if (a == -6 || a == -7 || a == -8) {
                    answer(q, a == -6);
                }
            } else if (messageText != null) {
                messageText = null;
                messageEnd = 0;
            } else if (form != null) {
                form.handleKey(a, b);
            }
        } else if (type == PRESS) {
            if (q == null && messageText == null && form != null) {
                form.pointerPressed(a, b);
            }
        } else if (type == RELEASE) {
            if (q != null) {
                if (b >= screen.getHeight() - BaseForm.barHeight(ThemeApplier.getInstance().createStyle("SoftButton", false))) {
                    answer(q, a < screen.getWidth() / 2);
                }
            } else if (messageText != null) {
                messageText = null;
                messageEnd = 0;
            } else if (form != null) {
                form.pointerReleased(a, b);
            }
        } else if (type == SIZE && form != null) {
            form.onResize(a, b);
        }
    }

    // ---- dialogs

    /**
     * A message over the current form until seconds pass (none when 0) or a key is pressed. It
     * ends any progress notice: the result replaces it.
     */
    public static void showDialog(String title, String text, int seconds) {
        AppEngine e = instance;
        if (e != null && !queued(0, title, text, seconds)) {
            e.noticeText = null;
            e.messageTitle = title;
            e.messageText = text == null ? "" : text;
            e.messageEnd = seconds > 0 ? System.currentTimeMillis() + seconds * 1000L : 0;
            repaintCurrent();
        }
    }

    /**
     * A modal yes/no question: left soft key yes, right soft key (or clear) no; no when seconds
     * pass. On the UI thread the queue keeps running while it waits, from another thread the
     * caller blocks.
     */
    public static boolean ask(String title, String text, int seconds) {
        AppEngine e = instance;
        if (e == null || !e.running) {
            return false;
        }
        Question q = new Question(title, text == null ? "" : text, seconds > 0 ? System.currentTimeMillis() + seconds * 1000L : 0);
        e.questions.addElement(q);
        repaintCurrent();
        if (Thread.currentThread() == e.thread) {
            while (!q.done && e.running) {
                e.step();
            }
        } else {
            synchronized (q) {
                while (!q.done) {
                    try {
                        q.wait();
                    } catch (InterruptedException ex) {
                    }
                }
            }
        }
        return q.answer;
    }

    private void answer(Question q, boolean yes) {
        questions.removeElement(q);
        synchronized (q) {
            q.answer = yes;
            q.done = true;
            q.notifyAll();
        }
        dirty = true;
    }

    /**
     * A progress notice over the current form until hideNotice.
     */
    public static void showNotice(String title, String text) {
        AppEngine e = instance;
        if (e != null && !queued(1, title, text, 0)) {
            e.noticeTitle = title;
            e.noticeText = text == null ? "" : text;
            repaintCurrent();
        }
    }

    public static void hideNotice() {
        AppEngine e = instance;
        if (e != null && !queued(2, null, null, 0)) {
            e.noticeText = null;
            repaintCurrent();
        }
    }

    /**
     * Off the UI thread, posts the dialog call (0 showDialog, 1 showNotice, 2 hideNotice) so that
     * it runs in order with what the caller posted before it; true when it did.
     */
    private static boolean queued(final int kind, final String title, final String text, final int seconds) {
        if (Thread.currentThread() == instance.thread) {
            return false;
        }
        instance.post(new Runnable() {
            public void run() {
                if (kind == 0) {
                    showDialog(title, text, seconds);
                } else if (kind == 1) {
                    showNotice(title, text);
                } else {
                    hideNotice();
                }
            }
        });
        return true;
    }

    private void paintAll(Graphics graphics) {
        Canvas g = new Canvas(graphics);
        int w = screen.getWidth();
        int h = screen.getHeight();
        g.setClip(0, 0, w, h);
        g.setColor(0xffffff);
        g.fillRect(0, 0, w, h);
        BaseForm f = form;
        if (f != null) {
            f.paintForm(g, w, h);
        }
        g.setClip(0, 0, w, h);
        if (noticeText != null) {
            paintBox(g, w, h, noticeTitle, noticeText);
        }
        if (messageText != null) {
            paintBox(g, w, h, messageTitle, messageText);
        }
        if (!questions.isEmpty()) {
            Question q = (Question) questions.lastElement();
            paintBox(g, w, h, q.title, q.text);
            BaseForm.paintSoftBar(g, ThemeApplier.getInstance().createStyle("SoftButton", false), w, h, "Oui", "Non");
        }
    }

    /**
     * A box in the middle of the screen: the title on a title bar, then the text wrapped.
     */
    private static void paintBox(Canvas g, int w, int h, String title, String text) {
        ThemeApplier t = ThemeApplier.getInstance();
        ComponentStyle ds = t.createStyle("Dialog", false);
        ComponentStyle ts = t.createStyle("Title", false);
        TextFont f = ds.getFont();
        TextFont tf = ts.getFont();
        int pad = ds.getPadding() + 2;
        int bw = w - 12;
        Vector lines = PointerEvent.wrap(text, f, bw - 2 * pad);
        int th = title == null || title.length() == 0 ? 0 : tf.getHeight() + 2 * pad;
        int n = Math.max(1, Math.min(lines.size(), (h - th - 2 * pad - 24) / f.getHeight()));
        int bh = th + n * f.getHeight() + 2 * pad;
        int bx = 6;
        int by = (h - bh) / 2;
        g.setColor(ds.getBackground());
        g.fillRect(bx, by, bw, bh);
        if (th > 0) {
            g.setColor(ts.getBackground());
            g.fillRect(bx, by, bw, th);
            g.setColor(ts.getColor());
            g.setFont(tf);
            g.drawString(title, bx + pad, by + pad);
        }
        g.setColor(ds.getColor());
        g.setFont(f);
        for (int i = 0; i < n; i++) {
            g.drawString((String) lines.elementAt(i), bx + pad, by + th + pad + i * f.getHeight());
        }
        g.setColor(ds.getHighlight());
        g.strokeRect(bx, by, bw - 1, bh - 1);
    }

    // ---- text editor and picker

    /**
     * Opens MIDP's TextBox on text; OK hands the new text to target.edited on the UI thread.
     * withList adds a "Liste" command that opens the target's picker.
     */
    void editText(PointerEvent target, String title, String text, int maxSize, int constraints, boolean withList) {
        TextBox box;
        int size = Math.max(1, maxSize);
        try {
            box = new TextBox(title, text, size, constraints);
        } catch (IllegalArgumentException e) {
            box = new TextBox(title, "", size, constraints);
        }
        box.addCommand(okCommand);
        box.addCommand(cancelCommand);
        if (withList) {
            box.addCommand(listCommand);
        }
        box.setCommandListener(new Editor(target));
        display.setCurrent(box);
    }

    /**
     * Opens a list of items; the one chosen goes to target.picked on the UI thread.
     */
    void pick(PointerEvent target, String title, String[] items, int selected) {
        List list = new List(title, List.IMPLICIT, items, null);
        if (selected >= 0 && selected < items.length) {
            list.setSelectedIndex(selected, true);
        }
        list.addCommand(cancelCommand);
        list.setCommandListener(new Editor(target));
        display.setCurrent(list);
    }

    /**
     * Takes the TextBox's or List's command on the MIDP thread and finishes on the UI thread.
     */
    private final class Editor implements javax.microedition.lcdui.CommandListener, Runnable {
        private final PointerEvent target;
        private Command command;
        private String text;
        private int index;

        Editor(PointerEvent target) {
            this.target = target;
        }

        public void commandAction(Command c, Displayable d) {
            command = c;
            if (d instanceof TextBox) {
                text = ((TextBox) d).getString();
            } else if (d instanceof List) {
                index = ((List) d).getSelectedIndex();
            }
            post(this);
        }

        public void run() {
            if (command == listCommand && target instanceof ChoiceField) {
                ((ChoiceField) target).openPicker();
                return;
            }
            display.setCurrent(screen);
            if (command == okCommand) {
                target.edited(text);
            } else if (command == List.SELECT_COMMAND && index >= 0) {
                target.picked(index);
            }
        }
    }

    private static final class Question {
        final String title;
        final String text;
        final long end;
        boolean done;
        boolean answer;

        Question(String title, String text, long end) {
            this.title = title;
            this.text = text;
            this.end = end;
        }
    }

    /**
     * A key, pointer or size event (or, with type -1, only a repaint) for the UI thread.
     */
    private static final class Event implements Runnable {
        private final AppEngine engine;
        private final int type;
        private final int a;
        private final int b;

        Event(AppEngine engine, int type, int a, int b) {
            this.engine = engine;
            this.type = type;
            this.a = a;
            this.b = b;
        }

        public void run() {
            engine.dispatch(type, a, b);
        }
    }

    /**
     * The one MIDP canvas: it paints and queues its events.
     */
    private final class Screen extends javax.microedition.lcdui.Canvas {
        Screen() {
            setFullScreenMode(true);
        }

        protected void paint(Graphics g) {
            try {
                paintAll(g);
            } catch (Throwable t) {
                t.printStackTrace();
            }
        }

        private void key(int keyCode) {
            int action = 0;
            if (keyCode < 0) {
                try {
                    action = getGameAction(keyCode);
                } catch (Exception e) {
                }
            }
            post(new Event(AppEngine.this, KEY, keyCode, action));
        }

        protected void keyPressed(int keyCode) {
            key(keyCode);
        }

        protected void keyRepeated(int keyCode) {
            key(keyCode);
        }

        protected void pointerPressed(int x, int y) {
            post(new Event(AppEngine.this, PRESS, x, y));
        }

        protected void pointerReleased(int x, int y) {
            post(new Event(AppEngine.this, RELEASE, x, y));
        }

        protected void sizeChanged(int w, int h) {
            post(new Event(AppEngine.this, SIZE, w, h));
        }
    }
}
