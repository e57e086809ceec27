/*
 * Serves as the base for scroll bar painters: subclasses supply the per-part paint and layout
 * methods, while this class paints the vertical and horizontal bars by giving a track and a thumb
 * their bounds and painting them. The four track and thumb objects are created together on first
 * use by any painting or sizing method, and reloadTracks replaces them. The bar's thickness comes
 * from the track style's insets and margins, and the thumb's offset and length come from fractions
 * of the component's extent. The other fields hold settings read through getters.
 */
package unnamed;

public abstract class ScrollBarPainter {
    /**
     * The vertical track's style also fixes the bar width; all four of these objects are replaced
     * together by initTracks.
     */
    private PointerEvent scroll;
    private PointerEvent horizontalScroll;
    private PointerEvent scrollThumb;
    private PointerEvent horizontalScrollThumb;
    private long fadeDelay = 50L;
    private int trackColor = 1996488704;
    private int thumbColor = 13421772;
    private boolean floating = true;
    private int thumbAlpha = 150;
    /**
     * getImages returns this same array, so callers share and can change its three slots.
     */
    private Bitmap[] images = new Bitmap[3];
    private int scrollPosition = 0;

    /**
     * Hook with an empty default body.
     */
    public void onBind(PointerEvent c) {
    }

    public abstract void paintArrowUp(Canvas g, Button button);

    public abstract void paintArrowDown(Canvas g, Button button);

    public abstract void paintThumb(Canvas g, Thumb thumb);

    public abstract void paintBackground(Canvas g, Track track);

    public abstract void paintTrack(Canvas g, Button button);

    public abstract void paintScrollThumb(Canvas g, ScrollBarModel model);

    public abstract void paintScrollThumbStart(Canvas g, ScrollBarModel model);

    public abstract void paintScrollThumbEnd(Canvas g, ScrollBarModel model);

    public abstract Layout layoutArrowUp(Button button);

    public abstract Layout layoutArrowDown(Button button);

    public abstract Layout layoutTrack(Track t);

    public abstract Layout layoutThumb(Thumb t);

    public abstract Layout layoutButton(Button b);

    public abstract Layout layoutScrollThumb(ScrollBarModel scrollBarModel, boolean leading);

    public abstract Layout layoutScrollBar(ScrollBarModel scrollBarModel);

    public abstract Layout layoutThumbEnd(Thumb t);

    /**
     * Places the vertical bar at the component's left edge when isLeading is true, otherwise
     * against the right edge; with width 300 and a 10-pixel bar, a trailing bar starts at x + 290.
     */
    public final void paintScrollBar(Canvas canvas, PointerEvent component, float position, float size) {
        // Any painting or sizing method can be the first call, so each creates the tracks on
        // demand.
        if(this.scroll == null) {
            this.initTracks();
        }

        int x = component.getX();
        if(!component.isLeading()) {
        	x += component.getWidth() - this.getScrollBarWidth();
        }

        int y = component.getY();
        int height = component.getHeight();
        paintThumbPair(canvas, component, position, size, true, x, y, this.getScrollBarWidth(), height, this.scroll, this.scrollThumb);
    }

    /**
     * The horizontal bar spans the full component width along the bottom, as tall as
     * getScrollBarHeight.
     */
    public final void paintHorizontalScrollBar(Canvas canvas, PointerEvent component, float position, float size) {
        if(this.horizontalScroll == null) {
            this.initTracks();
        }

        paintThumbPair(canvas, component, position, size, false, component.getX(), component.getY() + component.getHeight() - this.getScrollBarHeight(), component.getWidth(), this.getScrollBarHeight(), this.horizontalScroll, this.horizontalScrollThumb);
    }

    /**
     * Sets the track to the bar area minus its style insets and paints it, then sets the thumb
     * inside the track minus the thumb style insets and paints it; inset is used here with 0 top,
     * 1 left, 2 bottom, 3 right.
     */
    private static void paintThumbPair(Canvas canvas, PointerEvent component, float position, float size, boolean vertical, int x, int y, int width, int height, PointerEvent track, PointerEvent thumb) {
        ComponentStyle ts = track.getStyle();
        ComponentStyle ths = thumb.getStyle();
        int trackLeft = ts.inset(component.isLeading(), 1);
        int trackTop = ts.inset(false, 0);
        int trackX = x + trackLeft;
        int trackWidth = width - (trackLeft + ts.inset(component.isLeading(), 3));
        int trackY = y + trackTop;
        int trackHeight = height - (trackTop + ts.inset(false, 2));
        track.setX(trackX);
        track.setY(trackY);
        track.setWidth(trackWidth);
        track.setHeight(trackHeight);
        int clipX = canvas.getClipX();
        int clipY = canvas.getClipY();
        int clipW = canvas.getClipWidth();
        int clipH = canvas.getClipHeight();
        track.paint(canvas);
        int thumbLeft = ths.inset(component.isLeading(), 1);
        int thumbTop = ths.inset(false, 0);
        int thumbX = trackX + thumbLeft;
        int thumbWidth = trackWidth - (thumbLeft + ths.inset(component.isLeading(), 3));
        int thumbY = trackY + thumbTop;
        int thumbHeight = trackHeight - (thumbTop + ths.inset(false, 2));
        int thumbLength;
        int thumbOffset;
        if(vertical) {
            // Length and offset scale the component's extent, not the track's, and 2 is added to
            // every length; height 200, size 0.25 and position 0.5 give length 52 placed 100 below
            // thumbY.
            thumbLength = (int)(component.getHeight() * size) + 2;
            thumbOffset = (int)(component.getHeight() * position);
        } else {
            thumbLength = (int)(component.getWidth() * size) + 2;
            thumbOffset = (int)(component.getWidth() * position);
        }

        if(vertical) {
            thumb.setX(thumbX);
            thumb.setY(thumbY + thumbOffset);
            thumb.setWidth(thumbWidth);
            thumb.setHeight(thumbLength);
        } else {
            thumb.setX(thumbX + thumbOffset);
            thumb.setY(thumbY);
            thumb.setWidth(thumbLength);
            thumb.setHeight(thumbHeight);
        }

        // The clip saved before the track was painted is reapplied before and after the thumb is
        // painted.
        canvas.setClip(clipX, clipY, clipW, clipH);
        thumb.paint(canvas);
        canvas.setClip(clipX, clipY, clipW, clipH);
    }

    /**
     * Paints nothing; it leaves the canvas color set to the style highlight when pressed and to
     * thumbColor otherwise.
     */
    public final void paintFrame(Canvas g, PointerEvent c) {
        ComponentStyle s = c.getStyle();
        g.setColor(s.getBackground());
        if(c.isPressed()) {
            g.setColor(s.getHighlight());
            return;
        }

        g.setColor(this.thumbColor);
    }

    /**
     * Bar width is the sum of the left and right insets and margins of the vertical track's style.
     */
    public final int getScrollBarWidth() {
        if(this.scroll == null) {
            this.initTracks();
        }

        ComponentStyle s = this.scroll.getStyle();
        return s.inset(false, 1) + s.inset(false, 3) + s.margin(false, 1) + s.margin(false, 3);
    }

    /**
     * Bar height is the sum of the top and bottom insets and margins of the horizontal track's
     * style.
     */
    public final int getScrollBarHeight() {
        if(this.horizontalScroll == null) {
            this.initTracks();
        }

        ComponentStyle s = this.horizontalScroll.getStyle();
        return s.inset(false, 0) + s.inset(false, 2) + s.margin(false, 0) + s.margin(false, 2);
    }

    public final int getTrackColor() {
        return this.trackColor;
    }

    public final boolean isFloating() {
        return this.floating;
    }

    public final int getThumbAlpha() {
        return this.thumbAlpha;
    }

    public final Bitmap[] getImages() {
        return this.images;
    }

    public final long getFadeDelay() {
        return this.fadeDelay;
    }

    private void initTracks() {
        this.scroll = new Track();
        this.scroll.setName("Scroll");
        this.horizontalScroll = new Track();
        this.horizontalScroll.setName("HorizontalScroll");
        this.scrollThumb = new Track();
        this.scrollThumb.setName("ScrollThumb");
        this.horizontalScrollThumb = new Track();
        this.horizontalScrollThumb.setName("HorizontalScrollThumb");
    }

    /**
     * Replaces all four track and thumb objects, so later sizing and painting work from new
     * instances.
     */
    public final void reloadTracks() {
        this.initTracks();
    }
}
