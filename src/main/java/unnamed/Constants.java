package unnamed;

/**
 * Values shared by every screen: the theme names (resource names and the labels shown) and the
 * time of the last pointer release, which the list screens compare for their double tap.
 */
public final class Constants {
    /** Resource names under /themes/, in the order of themes. */
    public static final String[] themeNames = {"bleu", "vert", "sombre"};
    public static final String[] themes = {"Bleu", "Vert", "Sombre"};
    public static long lastPressTime = 0L;
    public static long lastTapTime = 0L;
}
