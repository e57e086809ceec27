package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * An image the toolkit draws with Canvas.drawBitmap. Bitmaps made by create can be drawn on through
 * getCanvas; those made from pixels keep their alpha. Pixels are ARGB, row after row.
 */
public final class Bitmap {
    Image image;

    private Bitmap(Image image) {
        this.image = image;
    }

    /**
     * An opaque bitmap filled with color (RRGGBB; the top byte is ignored).
     */
    public static Bitmap create(int width, int height, int color) {
        Image img = Image.createImage(width, height);
        Graphics g = img.getGraphics();
        g.setColor(color & 0xffffff);
        g.fillRect(0, 0, width, height);
        return new Bitmap(img);
    }

    public static Bitmap fromPixels(int[] argb, int width, int height) {
        return new Bitmap(Image.createRGBImage(argb, width, height, true));
    }

    /**
     * A canvas drawing on this bitmap. A bitmap made from pixels is first turned into an opaque
     * one, as MIDP draws only on mutable images; its transparent pixels become white.
     */
    public Canvas getCanvas() {
        if (!this.image.isMutable()) {
            Image img = Image.createImage(this.image.getWidth(), this.image.getHeight());
            img.getGraphics().drawImage(this.image, 0, 0, Graphics.TOP | Graphics.LEFT);
            this.image = img;
        }
        return new Canvas(this.image.getGraphics());
    }

    /**
     * A new array with the pixels.
     */
    public int[] getPixels() {
        int w = this.image.getWidth();
        int[] pix = new int[w * this.image.getHeight()];
        this.image.getRGB(pix, 0, w, 0, 0, w, this.image.getHeight());
        return pix;
    }

    /**
     * The same as getPixels.
     */
    public int[] getPixelData() {
        return getPixels();
    }

    /**
     * A new bitmap turned clockwise by 90, 180 or 270 degrees; other angles give a copy.
     */
    public Bitmap rotate(int degrees) {
        int w = getWidth();
        int h = getHeight();
        int[] src = getPixels();
        int[] dst = new int[src.length];
        int angle = (degrees % 360 + 360) % 360;
        boolean turned = angle == 90 || angle == 270;
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                int i;
                if (angle == 90) {
                    i = x * h + (h - 1 - y);
                } else if (angle == 180) {
                    i = (h - 1 - y) * w + (w - 1 - x);
                } else if (angle == 270) {
                    i = (w - 1 - x) * h + y;
                } else {
                    i = y * w + x;
                }
                dst[i] = src[y * w + x];
            }
        }
        return fromPixels(dst, turned ? h : w, turned ? w : h);
    }

    /**
     * A new bitmap of the given size, by nearest pixel.
     */
    public Bitmap scaled(int width, int height) {
        int w = getWidth();
        int h = getHeight();
        int[] src = getPixels();
        int[] dst = new int[width * height];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                dst[y * width + x] = src[y * h / height * w + x * w / width];
            }
        }
        return fromPixels(dst, width, height);
    }

    public int getWidth() {
        return this.image.getWidth();
    }

    public int getHeight() {
        return this.image.getHeight();
    }
}
