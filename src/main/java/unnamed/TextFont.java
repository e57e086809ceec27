package unnamed;

import javax.microedition.lcdui.Font;

/**
 * A MIDP font as the toolkit's styles carry it. create takes Font.getFont's values: face 0 system;
 * style 0 plain, 1 bold; size 0 medium, 8 small, 16 large.
 */
public final class TextFont {
    private static TextFont defaultFont;
    private Font font;

    private TextFont(Font font) {
        this.font = font;
    }

    public static TextFont create(int face, int style, int size) {
        return new TextFont(Font.getFont(face, style, size));
    }

    /**
     * The device's default font, made on first use.
     */
    public static TextFont getDefault() {
        if (defaultFont == null) {
            defaultFont = new TextFont(Font.getDefaultFont());
        }
        return defaultFont;
    }

    public Font getFont() {
        return this.font;
    }

    public int getHeight() {
        return this.font.getHeight();
    }

    public int stringWidth(String s) {
        return this.font.stringWidth(s);
    }
}
