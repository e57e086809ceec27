package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * The toolkit's drawing surface over a MIDP Graphics. Colours are RRGGBB. Besides the Graphics
 * calls it keeps an alpha (0 draws nothing, 255 opaque) that fillRect and fillRoundRect honour,
 * draws ARGB pixels and bitmaps with their alpha, and gives shades of the colour last set:
 * setFillShade lightens it and setLineShade darkens it by a percentage.
 */
public final class Canvas {
    private static final int TOP_LEFT = Graphics.TOP | Graphics.LEFT;
    private Graphics g;
    private int baseColor;
    private int alpha = 255;

    public Canvas(Graphics g) {
        this.g = g;
        this.baseColor = g.getColor();
    }

    /**
     * Sets the drawing colour and the base colour that the shades start from.
     */
    public void setColor(int rgb) {
        this.baseColor = rgb & 0xffffff;
        this.g.setColor(this.baseColor);
    }

    /**
     * The colour drawn with now, a shade included.
     */
    public int getColor() {
        return this.g.getColor();
    }

    /**
     * Draws with the base colour moved percent of the way towards white, e.g. 50 on 0x204060 gives
     * 0x8f9faf. The base colour itself stays.
     */
    public void setFillShade(int percent) {
        this.g.setColor(mix(this.baseColor, 0xffffff, percent));
    }

    /**
     * Draws with the base colour moved percent of the way towards black.
     */
    public void setLineShade(int percent) {
        this.g.setColor(mix(this.baseColor, 0, percent));
    }

    /**
     * The colour percent (0..100) of the way from a to b.
     */
    static int mix(int a, int b, int percent) {
        int c = 0;
        for (int shift = 0; shift <= 16; shift += 8) {
            int ca = a >> shift & 255;
            int cb = b >> shift & 255;
            c |= (ca + (cb - ca) * percent / 100) << shift;
        }
        return c;
    }

    /**
     * Fills honour the alpha on any Graphics: translucent fills are drawn as ARGB images.
     */
    public boolean hasAlpha() {
        return true;
    }

    public int getAlpha() {
        return this.alpha;
    }

    /**
     * Only the low byte counts, so -1 (a style's "opaque") gives 255.
     */
    public void setAlpha(int alpha) {
        this.alpha = alpha & 255;
    }

    public void fillRect(int x, int y, int w, int h) {
        if (this.alpha == 255) {
            this.g.fillRect(x, y, w, h);
            return;
        }
        // only the part inside the clip is built as pixels
        int x1 = Math.max(x, this.g.getClipX());
        int y1 = Math.max(y, this.g.getClipY());
        int x2 = Math.min(x + w, this.g.getClipX() + this.g.getClipWidth());
        int y2 = Math.min(y + h, this.g.getClipY() + this.g.getClipHeight());
        if (this.alpha == 0 || x2 <= x1 || y2 <= y1) {
            return;
        }
        int[] pix = new int[(x2 - x1) * (y2 - y1)];
        int argb = this.alpha << 24 | this.g.getColor();
        for (int i = 0; i < pix.length; i++) {
            pix[i] = argb;
        }
        drawArgb(pix, x1, y1, x2 - x1, y2 - y1);
    }

    public void fillRoundRect(int x, int y, int w, int h, int arcWidth, int arcHeight) {
        if (this.alpha == 255) {
            this.g.fillRoundRect(x, y, w, h, arcWidth, arcHeight);
            return;
        }
        if (this.alpha == 0 || w <= 0 || h <= 0) {
            return;
        }
        // the shape is drawn black on a white mask, and its black pixels take colour and alpha
        Image mask = Image.createImage(w, h);
        Graphics mg = mask.getGraphics();
        mg.setColor(0);
        mg.fillRoundRect(0, 0, w, h, arcWidth, arcHeight);
        int[] pix = new int[w * h];
        mask.getRGB(pix, 0, w, 0, 0, w, h);
        int argb = this.alpha << 24 | this.g.getColor();
        for (int i = 0; i < pix.length; i++) {
            pix[i] = (pix[i] & 0xffffff) == 0 ? argb : 0;
        }
        drawArgb(pix, x, y, w, h);
    }

    public void strokeRect(int x, int y, int w, int h) {
        this.g.drawRect(x, y, w, h);
    }

    public void drawLine(int x1, int y1, int x2, int y2) {
        this.g.drawLine(x1, y1, x2, y2);
    }

    public void drawRoundRect(int x, int y, int w, int h, int arcWidth, int arcHeight) {
        this.g.drawRoundRect(x, y, w, h, arcWidth, arcHeight);
    }

    /**
     * Draws s with its top-left corner at (x, y).
     */
    public void drawString(String s, int x, int y) {
        this.g.drawString(s, x, y, TOP_LEFT);
    }

    public void setFont(TextFont font) {
        this.g.setFont(font.getFont());
    }

    public void drawBitmap(Bitmap b, int x, int y) {
        this.g.drawImage(b.image, x, y, TOP_LEFT);
    }

    /**
     * Draws the pixels with their own alpha.
     */
    public void drawPixels(PixelImage p, int x, int y) {
        drawArgb(p.getPixels(), x, y, p.getWidth(), p.getHeight());
    }

    /**
     * Goes through an RGB image: MicroEmulator's drawRGB ignores the translation and the clip and
     * writes the alpha instead of blending it.
     */
    private void drawArgb(int[] pix, int x, int y, int w, int h) {
        if (w > 0 && h > 0) {
            this.g.drawImage(Image.createRGBImage(pix, w, h, true), x, y, TOP_LEFT);
        }
    }

    public void setClip(int x, int y, int w, int h) {
        this.g.setClip(x, y, w, h);
    }

    public void clipRect(int x, int y, int w, int h) {
        this.g.clipRect(x, y, w, h);
    }

    public int getClipX() {
        return this.g.getClipX();
    }

    public int getClipY() {
        return this.g.getClipY();
    }

    public int getClipWidth() {
        return this.g.getClipWidth();
    }

    public int getClipHeight() {
        return this.g.getClipHeight();
    }

    public void translate(int dx, int dy) {
        this.g.translate(dx, dy);
    }
}
