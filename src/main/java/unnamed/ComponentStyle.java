package unnamed;

import java.lang.ref.WeakReference;

/**
 * How a component looks: text colour, background, highlight (focus mark / selected background),
 * background alpha, padding, margin and font. ThemeApplier.createStyle fills one from the theme.
 * Colours are RRGGBB. The background is always a plain colour: getMode gives 0 and there are no
 * tiles or raster, so Border fills it with the style's colour.
 */
public final class ComponentStyle {
    /**
     * Border keeps its last built background bitmap here.
     */
    public WeakReference cache;
    private int color;
    private int background = 0xffffff;
    private int highlight = 0x1e5aa8;
    int defaultColor;
    private int alpha = 255;
    private int padding = 1;
    private int margin;
    private TextFont font;

    public ComponentStyle() {
        super();
    }

    public int getColor() {
        return this.color;
    }

    public void setColor(int rgb) {
        this.color = rgb & 0xffffff;
    }

    /**
     * The theme's text colour when the style was made.
     */
    public int getDefaultColor() {
        return this.defaultColor;
    }

    public int getBackgroundColor() {
        return this.background;
    }

    public int getBackground() {
        return this.background;
    }

    public void setBackground(int rgb) {
        this.background = rgb & 0xffffff;
    }

    public int getHighlight() {
        return this.highlight;
    }

    public void setHighlight(int rgb) {
        this.highlight = rgb & 0xffffff;
    }

    /**
     * The background's alpha: 0 fully transparent, 255 opaque.
     */
    public void setTransparency(int alpha) {
        this.alpha = alpha < 0 ? 0 : alpha > 255 ? 255 : alpha;
    }

    public boolean isTransparent() {
        return this.alpha == 0;
    }

    /**
     * -1 when the background is opaque, else its alpha 0..254; getAlpha() & 255 is always the
     * alpha.
     */
    public int getAlpha() {
        return this.alpha == 255 ? -1 : this.alpha;
    }

    public int getPadding() {
        return this.padding;
    }

    public void setPadding(int px) {
        this.padding = px;
    }

    public int getMargin() {
        return this.margin;
    }

    public void setMargin(int px) {
        this.margin = px;
    }

    /**
     * The padding on a side (0 top, 1 left, 2 bottom, 3 right). All sides share one value, so
     * neither argument changes it.
     */
    public int inset(boolean rightToLeft, int side) {
        return this.padding;
    }

    /**
     * The margin on one side, sides as in inset.
     */
    public int margin(boolean rightToLeft, int side) {
        return this.margin;
    }

    /**
     * The font set, else the device's default font.
     */
    public TextFont getFont() {
        return this.font != null ? this.font : TextFont.getDefault();
    }

    public void setFont(TextFont f) {
        this.font = f;
    }

    /**
     * The background mode: 0 a colour, 1 the tiles bitmap scaled, above 1 the raster.
     */
    public int getMode() {
        return 0;
    }

    public Bitmap getTiles() {
        return null;
    }

    public Raster getRaster() {
        return null;
    }
}
