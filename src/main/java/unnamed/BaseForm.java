package unnamed;

import java.util.Vector;

/**
 * A screen: a title bar, the content (a FieldGroup, stacked vertically unless another layout is
 * set) scrolled when taller than the room, and the soft keys at the bottom. With up to two
 * commands each soft key runs one (the back command on the right); with more, the left soft key
 * opens a menu of all of them. Commands, the default command (fire when the focused component
 * does not use it) and the back command (right soft key, clear key) go to the one
 * CommandListener. UP/DOWN move the focus over the focusable components.
 */
public class BaseForm extends FieldGroup {
    private String title;
    private final Vector commands = new Vector();
    private CommandListener listener;
    private ActionButton defaultCommand;
    private ActionButton backCommand;
    private PointerEvent focusedItem;
    private PointerEvent pressedItem;
    private boolean scrollable = true;
    private int scrollY;
    private boolean menuOpen;
    private int menuIndex;
    private int menuTop;
    private int themeVersion;
    private final TextLabel titleBar = new TextLabel("");
    private final PointerEvent softBar = new PointerEvent("SoftButton");
    private final PointerEvent menuRow = new PointerEvent("Command");
    private int titleHeight;
    private int softHeight;
    private int viewWidth;
    private int viewHeight;

    public BaseForm() {
        this("");
    }

    public BaseForm(String title) {
        super("Form", new AxisLayout(2));
        this.title = title;
        titleBar.setName("Title");
        titleBar.setAlignment(2);
        themeVersion = ThemeApplier.getInstance().getVersion();
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * Makes this the form on the display.
     */
    public void show() {
        AppEngine.getInstance().setForm(this);
    }

    /**
     * Reads every style of the form and its components again from the current theme.
     */
    public void refreshTheme() {
        themeVersion = ThemeApplier.getInstance().getVersion();
        refreshStyle();
        titleBar.refreshStyle();
        softBar.refreshStyle();
        menuRow.refreshStyle();
        AppEngine.repaintCurrent();
    }

    public void refreshView() {
        AppEngine.repaintCurrent();
    }

    public void setScrollable(boolean scrollable) {
        this.scrollable = scrollable;
    }

    public int readScreenWidth() {
        return AppEngine.getInstance() == null ? 0 : AppEngine.getInstance().getWidth();
    }

    public int readScreenHeight() {
        return AppEngine.getInstance() == null ? 0 : AppEngine.getInstance().getHeight();
    }

    // ---- commands

    /**
     * Adding a command already there does nothing.
     */
    public void addCommand(ActionButton command) {
        if (command != null && !commands.contains(command)) {
            commands.addElement(command);
        }
    }

    public void removeCommand(ActionButton command) {
        commands.removeElement(command);
        if (menuIndex >= commands.size()) {
            menuIndex = 0;
            menuOpen = false;
        }
    }

    public void setCommandListener(CommandListener listener) {
        this.listener = listener;
    }

    public void setDefaultCommand(ActionButton command) {
        this.defaultCommand = command;
    }

    public void setBackCommand(ActionButton command) {
        this.backCommand = command;
    }

    /**
     * Runs the command through the form's listener.
     */
    final void runCommand(ActionButton command) {
        if (command != null && listener != null) {
            listener.handleCommand(new CommandEvent(command, command, this));
        }
    }

    private ActionButton command(int i) {
        return (ActionButton) commands.elementAt(i);
    }

    /**
     * With one or two commands: the one that is not the back command, else the first.
     */
    private ActionButton leftCommand() {
        int n = commands.size();
        if (n == 0 || n > 2) {
            return null;
        }
        if (n == 1) {
            return command(0) == backCommand ? null : command(0);
        }
        return command(0) == backCommand ? command(1) : command(0);
    }

    /**
     * With one or two commands the other one; with more, the back command.
     */
    private ActionButton rightCommand() {
        int n = commands.size();
        if (n > 2) {
            return commands.contains(backCommand) ? backCommand : null;
        }
        if (n == 1) {
            return command(0) == backCommand ? command(0) : null;
        }
        return n == 2 ? (command(0) == backCommand ? command(0) : command(1)) : null;
    }

    // ---- hooks

    protected void onResize(int width, int height) {
    }

    /**
     * Called each time the form is shown.
     */
    public void onActivated(ActivationEvent event) {
    }

    /**
     * Called when another form replaces this one.
     */
    public void onHide(int code) {
    }

    /**
     * Called for every key the focused component does not use (MIDP key code; digits are
     * 48..57).
     */
    public void onDigitKey(int keyCode) {
    }

    // ---- focus

    public PointerEvent getFocused() {
        return focusedItem;
    }

    final void setFocused(PointerEvent c) {
        if (focusedItem != null) {
            focusedItem.focused = false;
        }
        focusedItem = c;
        if (c != null) {
            c.focused = true;
            ensureVisible(c);
        }
    }

    /**
     * The focusable components, top to bottom.
     */
    private Vector focusables() {
        Vector v = new Vector();
        collectFocusable(v);
        for (int i = 1; i < v.size(); i++) {
            PointerEvent c = (PointerEvent) v.elementAt(i);
            int j = i;
            while (j > 0 && ((PointerEvent) v.elementAt(j - 1)).getY() > c.getY()) {
                j--;
            }
            if (j != i) {
                v.removeElementAt(i);
                v.insertElementAt(c, j);
            }
        }
        return v;
    }

    private void ensureVisible(PointerEvent c) {
        if (c.getY() < scrollY || c.getHeight() > viewHeight) {
            scrollY = c.getY();
        } else if (c.getY() + c.getHeight() > scrollY + viewHeight) {
            scrollY = c.getY() + c.getHeight() - viewHeight;
        }
        clampScroll();
    }

    private void clampScroll() {
        scrollY = Math.max(0, Math.min(scrollY, getHeight() - viewHeight));
    }

    /**
     * Moves the focus to the next focusable component in direction dir (1 down, -1 up) when it
     * shows on screen, else scrolls a third of the screen towards it.
     */
    private void moveFocus(int dir) {
        Vector f = focusables();
        int i = f.indexOf(focusedItem) + dir;
        if (focusedItem == null && dir < 0) {
            i = f.size() - 1;
        }
        PointerEvent next = i >= 0 && i < f.size() ? (PointerEvent) f.elementAt(i) : null;
        int step = Math.max(8, viewHeight / 3);
        if (dir > 0) {
            if (next != null && next.getY() < scrollY + viewHeight) {
                setFocused(next);
            } else if (scrollY + viewHeight < getHeight()) {
                scrollY += step;
                clampScroll();
            } else if (next != null) {
                setFocused(next);
            }
        } else {
            if (next != null && next.getY() + next.getHeight() > scrollY) {
                setFocused(next);
            } else if (scrollY > 0) {
                scrollY -= step;
                clampScroll();
            } else if (next != null) {
                setFocused(next);
            }
        }
    }

    // ---- layout and painting

    static int barHeight(ComponentStyle s) {
        return s.getFont().getHeight() + 2 * s.getPadding() + 2;
    }

    /**
     * Lays the form out for the current display size, keeps the scroll inside the content and
     * the focus on a focusable component. Styles are read again first when the theme changed
     * since they were made, so a theme switch shows at once on the form on screen.
     */
    synchronized final void validate() {
        if (themeVersion != ThemeApplier.getInstance().getVersion()) {
            refreshTheme();
        }
        AppEngine e = AppEngine.getInstance();
        int w = e.getDisplayWidth();
        titleHeight = title == null || title.length() == 0 ? 0 : barHeight(titleBar.getStyle());
        softHeight = barHeight(softBar.getStyle());
        viewWidth = w;
        viewHeight = Math.max(0, e.getDisplayHeight() - titleHeight - softHeight);
        setBounds(0, 0, w, 0);
        setHeight(scrollable ? Math.max(getPreferredHeight(w), viewHeight) : viewHeight);
        doLayout();
        clampScroll();
        Vector f = focusables();
        if (focusedItem == null || !f.contains(focusedItem)) {
            PointerEvent next = f.isEmpty() ? null : (PointerEvent) f.lastElement();
            int from = focusedItem != null ? focusedItem.getY() : scrollY;
            for (int i = f.size() - 1; i >= 0; i--) {
                if (((PointerEvent) f.elementAt(i)).getY() >= from) {
                    next = (PointerEvent) f.elementAt(i);
                }
            }
            if (focusedItem != null) {
                focusedItem.focused = false;
            }
            focusedItem = next;
            if (next != null) {
                next.focused = true;
            }
        }
    }

    synchronized final void paintForm(Canvas g, int width, int height) {
        validate();
        g.setClip(0, titleHeight, viewWidth, viewHeight);
        g.translate(0, titleHeight - scrollY);
        paint(g);
        g.translate(0, scrollY - titleHeight);
        g.setClip(0, 0, width, height);
        if (getHeight() > viewHeight && viewHeight > 0) {
            int barH = Math.max(8, viewHeight * viewHeight / getHeight());
            int barY = titleHeight + (viewHeight - barH) * scrollY / (getHeight() - viewHeight);
            g.setColor(getSelectedStyle().getHighlight());
            g.fillRect(viewWidth - 3, barY, 3, barH);
        }
        if (titleHeight > 0) {
            titleBar.setText(title);
            titleBar.setBounds(0, 0, width, titleHeight);
            g.clipRect(0, 0, width, titleHeight);
            titleBar.paint(g);
            g.setClip(0, 0, width, height);
        }
        String left = menuOpen ? "Choisir" : commands.size() > 2 ? "Menu" : label(leftCommand());
        String right = menuOpen ? "Fermer" : label(rightCommand());
        paintSoftBar(g, softBar.getStyle(), width, height, left, right);
        if (menuOpen) {
            paintMenu(g);
        }
    }

    private static String label(ActionButton c) {
        return c == null ? "" : c.getLabel();
    }

    static void paintSoftBar(Canvas g, ComponentStyle s, int width, int height, String left, String right) {
        int h = barHeight(s);
        TextFont f = s.getFont();
        int ty = height - h + (h - f.getHeight()) / 2;
        g.setColor(s.getBackground());
        g.fillRect(0, height - h, width, h);
        g.setColor(s.getColor());
        g.setFont(f);
        g.drawString(left, s.getPadding() + 2, ty);
        g.drawString(right, width - f.stringWidth(right) - s.getPadding() - 2, ty);
    }

    private int menuRowHeight() {
        return barHeight(menuRow.getStyle());
    }

    private int menuRows() {
        return Math.max(1, Math.min(commands.size(), viewHeight / menuRowHeight()));
    }

    private void paintMenu(Canvas g) {
        int rh = menuRowHeight();
        int rows = menuRows();
        if (menuIndex < menuTop) {
            menuTop = menuIndex;
        } else if (menuIndex >= menuTop + rows) {
            menuTop = menuIndex - rows + 1;
        }
        int w = viewWidth * 4 / 5;
        int y = titleHeight + viewHeight - rows * rh;
        for (int i = menuTop; i < commands.size() && i < menuTop + rows; i++) {
            ComponentStyle s = i == menuIndex ? menuRow.getSelectedStyle() : menuRow.getStyle();
            g.setColor(s.getBackground());
            g.fillRect(0, y, w, rh);
            g.setColor(s.getColor());
            g.setFont(s.getFont());
            g.drawString((i + 1) + ". " + command(i).getLabel(), s.getPadding() + 2, y + (rh - s.getFont().getHeight()) / 2);
            y += rh;
        }
        g.setColor(menuRow.getSelectedStyle().getHighlight());
        g.strokeRect(0, titleHeight + viewHeight - rows * rh, w - 1, rows * rh - 1);
    }

    // ---- keys and pointer

    /**
     * A key press, on the UI thread: menu, soft keys and back first, then the focused
     * component, then onDigitKey, the default command (fire) and focus moves (UP/DOWN).
     */
    final void handleKey(int keyCode, int action) {
        validate();
        if (menuOpen) {
            int n = commands.size();
            if (action == AppEngine.UP && n > 0) {
                menuIndex = (menuIndex + n - 1) % n;
            } else if (action == AppEngine.DOWN && n > 0) {
                menuIndex = (menuIndex + 1) % n;
            } else if (keyCode == -6 || isFire(keyCode, action)) {
                menuOpen = false;
                if (menuIndex < n) {
                    runCommand(command(menuIndex));
                }
            } else if (keyCode == -7 || keyCode == -8) {
                menuOpen = false;
            }
            return;
        }
        if (keyCode == -6) {
            if (commands.size() > 2) {
                menuOpen = true;
                menuIndex = 0;
                menuTop = 0;
            } else {
                runCommand(leftCommand());
            }
            return;
        }
        if (keyCode == -7) {
            runCommand(rightCommand());
            return;
        }
        if (keyCode == -8) {
            runCommand(backCommand);
            return;
        }
        PointerEvent f = focusedItem;
        if (f != null && f.keyPressed(keyCode, action)) {
            if (f == focusedItem && f instanceof ListView) {
                ensureVisible(f);
            }
            return;
        }
        onDigitKey(keyCode);
        if (isFire(keyCode, action)) {
            runCommand(defaultCommand);
        } else if (action == AppEngine.UP) {
            moveFocus(-1);
        } else if (action == AppEngine.DOWN) {
            moveFocus(1);
        }
    }

    /**
     * The pointer went down at screen point (x, y): the focusable component there takes the
     * focus.
     */
    final void pointerPressed(int x, int y) {
        validate();
        pressedItem = null;
        if (menuOpen) {
            return;
        }
        PointerEvent c = componentAt(x, y);
        if (c != null && c.isFocusable()) {
            setFocused(c);
            pressedItem = c;
            c.pressedAt(x, y - titleHeight + scrollY);
        }
    }

    /**
     * The pointer was released at screen point (x, y): a soft key, a menu row, or the component
     * it went down on acts as on fire. Subclasses that override it call super.
     */
    public void pointerReleased(int x, int y) {
        PointerEvent pressed = pressedItem;
        pressedItem = null;
        if (menuOpen) {
            int rh = menuRowHeight();
            int top = titleHeight + viewHeight - menuRows() * rh;
            menuOpen = false;
            if (y >= top && y < titleHeight + viewHeight && x < viewWidth * 4 / 5) {
                int i = menuTop + (y - top) / rh;
                if (i < commands.size()) {
                    runCommand(command(i));
                }
            }
            return;
        }
        if (y >= titleHeight + viewHeight) {
            handleKey(x < viewWidth / 2 ? -6 : -7, 0);
            return;
        }
        if (pressed != null && pressed == focusedItem && componentAt(x, y) == pressed) {
            pressed.released();
        }
    }

    /**
     * The component under screen point (x, y), the list itself for a list; null outside the
     * content.
     */
    public PointerEvent componentAt(int x, int y) {
        if (y < titleHeight || y >= titleHeight + viewHeight) {
            return null;
        }
        return findAt(x, y - titleHeight + scrollY);
    }
}
