package unnamed;

/**
 * A background painter: fills a rectangle with a vertical gradient from the top colour to the
 * bottom colour (both RRGGBB). Equal colours give a plain fill.
 */
public class Raster {
    private int topColor;
    private int bottomColor;

    public Raster(int topColor, int bottomColor) {
        this.topColor = topColor;
        this.bottomColor = bottomColor;
    }

    /**
     * Draws one line per row, and leaves the canvas colour as it found it.
     */
    public void draw(Canvas g, Rect r) {
        int saved = g.getColor();
        int h = r.getHeight();
        int x2 = r.getX() + r.getWidth() - 1;
        for (int i = 0; i < h; i++) {
            g.setColor(Canvas.mix(this.topColor, this.bottomColor, h > 1 ? i * 100 / (h - 1) : 0));
            g.drawLine(r.getX(), r.getY() + i, x2, r.getY() + i);
        }
        g.setColor(saved);
    }
}
