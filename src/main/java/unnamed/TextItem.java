package unnamed;

/**
 * A label whose font style can be set by number (MIDP Font style: 0 plain, 1 bold, 2 italic,
 * 4 underlined); the font is kept when the theme changes.
 */
public class TextItem extends TextLabel {
    private TextFont font;

    public TextItem(String text) {
        super(text);
    }

    public TextItem() {
        super("");
    }

    public void setFont(int fontStyle) {
        font = TextFont.create(0, fontStyle, 0);
    }

    public ComponentStyle getStyle() {
        ComponentStyle s = super.getStyle();
        if (font != null) {
            s.setFont(font);
        }
        return s;
    }

    public ComponentStyle getSelectedStyle() {
        ComponentStyle s = super.getSelectedStyle();
        if (font != null) {
            s.setFont(font);
        }
        return s;
    }
}
