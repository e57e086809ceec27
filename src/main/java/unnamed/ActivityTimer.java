package unnamed;

/**
 * Keeps the home form's lock timer alive: a touch counts as user activity.
 */
public final class ActivityTimer {
    public static void touch(long time) {
        AppState.lastActivity = time;
    }
}
