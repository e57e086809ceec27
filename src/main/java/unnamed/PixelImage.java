package unnamed;

/**
 * Pixels as an ARGB array, row after row, drawn by Canvas.drawPixels with their alpha.
 */
public final class PixelImage {
    private int[] pixels;
    private int width;
    private int height;

    /**
     * pixels holds width*height entries and is kept, not copied.
     */
    public PixelImage(int[] pixels, int width, int height) {
        this.pixels = pixels;
        this.width = width;
        this.height = height;
    }

    public int[] getPixels() {
        return this.pixels;
    }

    public int getWidth() {
        return this.width;
    }

    public int getHeight() {
        return this.height;
    }
}
