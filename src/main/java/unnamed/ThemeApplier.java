package unnamed;

import java.util.Hashtable;

/**
 * Holds the current theme (a table from SettingsStore.getTheme) and makes component styles from
 * it. A key is looked up as uiid + "." + key, then as key alone; selected styles ask for "sel#" +
 * key first. Keys: fgColor, bgColor (Integer RRGGBB), font (TextFont), transparency, padding,
 * margin (Integer).
 */
public final class ThemeApplier {
    private static ThemeApplier instance;
    private Hashtable theme = new Hashtable();
    private int version;

    private ThemeApplier() {
        super();
    }

    public static ThemeApplier getInstance() {
        if (instance == null) {
            instance = new ThemeApplier();
        }
        return instance;
    }

    /**
     * Makes the table the current theme. Nothing is repainted here: components compare
     * getVersion with the one their styles were made at.
     */
    public void applyTheme(Hashtable theme) {
        this.theme = theme;
        this.version++;
    }

    /**
     * Counts the applyTheme calls.
     */
    public int getVersion() {
        return this.version;
    }

    /**
     * A new style from the current theme. Missing colours take black on white, and white on
     * 0x1e5aa8 when selected; a selected style missing font, transparency, padding or margin takes
     * the unselected value. Defaults besides: opaque, padding 1, margin 0, the default font. The
     * highlight is the selected background.
     */
    public ComponentStyle createStyle(String uiid, boolean selected) {
        ComponentStyle s = new ComponentStyle();
        s.setColor(intValue(uiid, selected, "fgColor", selected ? 0xffffff : 0));
        s.setBackground(intValue(uiid, selected, "bgColor", selected ? 0x1e5aa8 : 0xffffff));
        s.setHighlight(intValue(uiid, true, "bgColor", 0x1e5aa8));
        s.setTransparency(intValue(uiid, selected, "transparency", 255));
        s.setPadding(intValue(uiid, selected, "padding", 1));
        s.setMargin(intValue(uiid, selected, "margin", 0));
        Object f = lookup(uiid, selected, "font");
        if (f != null) {
            s.setFont((TextFont) f);
        }
        s.defaultColor = s.getColor();
        return s;
    }

    private int intValue(String uiid, boolean selected, String key, int otherwise) {
        Object v = lookup(uiid, selected, key);
        return v != null ? ((Integer) v).intValue() : otherwise;
    }

    private Object lookup(String uiid, boolean selected, String key) {
        String k = selected ? "sel#" + key : key;
        Object v = this.theme.get(uiid + "." + k);
        if (v == null) {
            v = this.theme.get(k);
        }
        if (v == null && selected && !key.endsWith("Color")) {
            v = lookup(uiid, false, key);
        }
        return v;
    }
}
