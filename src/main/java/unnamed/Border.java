/*
 * Describes and paints component borders of several kinds, chosen by an integer type that the
 * static factories set: 1 nested rectangles, 2 rounded arcs, 3 arcs inset by one pixel, 4 and 5
 * two-tone rectangles, 6 and 7 four-color line frames, 8 nine-tile bitmaps, and 0 for a bare
 * instance. Each kind is either themed, taking shades from the canvas and component style, or
 * colored, using the stored color fields. draw fills the component's interior and acts only for
 * types 2, 3 and 8, while drawFrame strokes the outline for types 1 through 7. grow derives a
 * related border, or returns a border chained with setNext.
 */
package unnamed;

import java.lang.ref.WeakReference;

public final class Border {
    /**
     * Built when the class initializes; getDefault returns this same instance on every call.
     */
    private static Border defaultBorder = bevelColored(131586, 12303291);
    /**
     * Selects the branch taken in draw, drawFrame and grow; 0, left by the constructor and by
     * getInstance, matches no drawing branch.
     */
    private int type;
    private int width;
    /**
     * When true, drawFrame keeps the canvas color and adjusts shades instead of applying the color
     * fields.
     */
    private boolean themed;
    private int color;
    private int lightColor;
    private int shadowColor;
    private int edgeColor;
    private int arcWidth;
    private int arcHeight;
    /**
     * Read only by drawFrame for types 2 and 3; nothing in this class sets it to false.
     */
    private boolean filled = true;
    /**
     * When set, grow returns it instead of deriving a new border.
     */
    private Border next;
    private static Border shared;
    /**
     * Holds the nine type 8 tiles in the order top, bottom, left, right, top-left, top-right,
     * bottom-left, bottom-right, center.
     */
    private Bitmap[] tiles;

    protected Border() {
        super();
    }

    /**
     * Lazily creates one shared type 0 instance, which grow returns unchanged and which draw and
     * drawFrame leave unpainted.
     */
    public static Border getInstance() {
        if(shared == null) {
            shared = new Border();
        }

        return shared;
    }

    /**
     * The edge and corner bitmaps must be non-null because draw reads their sizes; center may be
     * null, and then the interior is left unfilled.
     */
    public static Border fromNinePatch(Bitmap top, Bitmap bottom, Bitmap left, Bitmap right, Bitmap topLeft, Bitmap topRight, Bitmap bottomLeft, Bitmap bottomRight, Bitmap center) {
        Border b = new Border();
        b.type = 8;
        b.tiles = new Bitmap[]{top, bottom, left, right, topLeft, topRight, bottomLeft, bottomRight, center};
        return b;
    }

    /**
     * Derives all nine tiles from one edge and one corner: bottom, left and right are the edge
     * rotated by 180, 270 and 90, and top-right, bottom-left and bottom-right are the corner
     * rotated by 90, 270 and 180, so edge and corner must be non-null.
     */
    public static Border fromCorners(Bitmap edge, Bitmap corner, Bitmap center) {
        Border b = new Border();
        b.type = 8;
        b.tiles = new Bitmap[]{edge, edge.rotate(180), edge.rotate(270), edge.rotate(90), corner, corner.rotate(90), corner.rotate(270), corner.rotate(180), center};
        return b;
    }

    public static Border nestedRects(int width) {
        Border b = new Border();
        b.type = 1;
        b.themed = true;
        b.width = width;
        return b;
    }

    public static Border nestedRectsColored(int width, int color) {
        Border b = new Border();
        b.type = 1;
        b.themed = false;
        b.width = width;
        b.color = color;
        return b;
    }

    public static Border arcs(int arcWidth, int arcHeight) {
        Border b = new Border();
        b.type = 2;
        b.themed = true;
        b.arcHeight = arcHeight;
        b.arcWidth = arcWidth;
        return b;
    }

    public static Border arcsColored(int arcWidth, int arcHeight, int color) {
        Border b = new Border();
        b.type = 2;
        b.themed = false;
        b.color = color;
        b.arcHeight = arcHeight;
        b.arcWidth = arcWidth;
        return b;
    }

    public static Border roundRect() {
        Border b;
        (b = new Border()).type = 4;
        b.themed = true;
        return b;
    }

    /**
     * The shadow value is stored in color and the highlight in lightColor; drawFrame strokes the
     * rectangle in color and the highlight lines in lightColor.
     */
    public static Border roundRectColored(int highlight, int shadow) {
        Border b;
        (b = new Border()).type = 4;
        b.themed = false;
        b.color = shadow;
        b.lightColor = highlight;
        return b;
    }

    public static Border bevel() {
        Border b;
        (b = new Border()).type = 5;
        b.themed = true;
        return b;
    }

    /**
     * Unlike roundRectColored, the highlight goes into color and the shadow into lightColor.
     */
    public static Border bevelColored(int highlight, int shadow) {
        Border b;
        (b = new Border()).type = 5;
        b.themed = false;
        b.color = highlight;
        b.lightColor = shadow;
        return b;
    }

    /**
     * True only for types 2, 3 and 8, the same types that draw paints.
     */
    public final boolean isCornered() {
        return this.type == 2 || this.type == 3 || this.type == 8;
    }

    public static Border lines() {
        Border b = new Border();
        b.type = 7;
        b.themed = true;
        return b;
    }

    public static Border linesColored(int color, int light, int shadow, int edge) {
        Border b = new Border();
        b.type = 7;
        b.themed = false;
        b.color = color;
        b.lightColor = light;
        b.shadowColor = shadow;
        b.edgeColor = edge;
        return b;
    }

    public static Border frame() {
        Border b;
        (b = new Border()).type = 6;
        b.themed = true;
        return b;
    }

    public static Border frameColored(int color, int light, int shadow, int edge) {
        Border b;
        (b = new Border()).type = 6;
        b.themed = false;
        b.color = color;
        b.lightColor = light;
        b.shadowColor = shadow;
        b.edgeColor = edge;
        return b;
    }

    public final void setNext(Border b) {
        this.next = b;
    }

    public final void attach(Border b) {
    }

    /**
     * Returns the chained next border when one was set, otherwise a new border of a related type
     * built from this border's fields.
     */
    public final Border grow() {
        if(this.next != null) {
            return this.next;
        } else {
            Border b;
            switch(this.type) {
            case 1:
                // Adds one more rectangle; the colored factory makes the result unthemed whatever
                // this border's setting.
                return nestedRectsColored(this.width + 1, this.color);
            case 2:
                b = arcsColored(this.arcWidth, this.arcHeight, this.color);
                (b).themed = this.themed;
                // Grown arcs become type 3, which draw and drawFrame inset by one pixel on every
                // side before drawing.
                b.type = 3;
                break;
            case 3:
                b = arcsColored(this.arcWidth, this.arcHeight, this.color);
                (b).themed = this.themed;
                b.type = 3;
                break;
            case 4:
                // A round rect grows into a bevel; bevelColored stores its arguments so that color
                // and lightColor carry over unchanged.
                b = bevelColored(this.color, this.lightColor);
                (b).themed = this.themed;
                break;
            case 5:
                // A bevel grows into a round rect; roundRectColored stores its first argument in
                // lightColor, so color and lightColor trade places here.
                b = roundRectColored(this.color, this.lightColor);
                (b).themed = this.themed;
                break;
            case 6:
                // Types 6 and 7 grow into each other, keeping all four colors.
                b = linesColored(this.color, this.lightColor, this.shadowColor, this.edgeColor);
                (b).themed = this.themed;
                break;
            case 7:
                b = frameColored(this.color, this.lightColor, this.shadowColor, this.edgeColor);
                (b).themed = this.themed;
                break;
            default:
                // Tile borders and bare instances have no grown form, so the same instance comes
                // back.
                return this;
            }

            return b;
        }
    }

    /**
     * Paints the interior of the component's bounds for types 2, 3 and 8, then resets the canvas
     * to the color it had on entry.
     */
    public final void draw(Canvas g, PointerEvent c) {
        ComponentStyle t;
        int entryColor = g.getColor();
        int areaX = c.getX();
        int areaY = c.getY();
        int areaW = c.getWidth();
        int areaH = c.getHeight();
        switch(this.type) {
        // Type 3 moves in one pixel and shrinks by two, then falls through to the type 2 code; a
        // 20x20 component ends up drawn at offset 1 as a 17x17 shape.
        case 3:
            ++areaX;
            ++areaY;
            areaW -= 2;
            areaH -= 2;
        case 2: {
            // The shape spans width-1 by height-1, the same sizes drawFrame uses for these types.
            --areaW;
            --areaH;
            // Since && binds tighter than ||, this image path is taken for mode 1 with tiles
            // present, or for any mode above 1 even without tiles; every other case fills with the
            // style color.
            if((t = c.getStyle()).getTiles() != null && t.getMode() == 1 || t.getMode() > 1) {
                // The masked image is cached weakly on the style and reused only while its size
                // still equals the area; a collected or mismatched entry is rebuilt.
                WeakReference ce = t.cache;
                Bitmap b = null;
                if(ce != null) {
                    b = (Bitmap)ce.get();
                }

                if(b != null && b.getWidth() == areaW && b.getHeight() == areaH) {
                    g.drawBitmap(b, areaX, areaY);
                } else {
                    // The mask starts as a bitmap created with -1, and a rounded rect painted in 0
                    // then marks the inside, so inside and outside pixels hold different values.
                    Bitmap mask = Bitmap.create(areaW, areaH, -1);
                    Canvas mc = mask.getCanvas();
                    mc.setColor(0);
                    mc.fillRoundRect(0, 0, areaW, areaH, this.arcWidth, this.arcHeight);
                    int[] p = mask.getPixels();
                    // pixels matching the corner pixel lie outside the rounded shape
                    int outside = p[0];
                    int[] pix;
                    if (t.getMode() == 1) {
                        // Mode 1 stretches the style's tiles to exactly the area.
                        pix = t.getTiles().scaled(areaW, areaH).getPixels();
                    } else {
                        Bitmap rb = Bitmap.create(areaW, areaH, -1);
                        Raster r;
                        if((r = t.getRaster()) == null) {
                            // Without a raster nothing is drawn, and this early return also skips
                            // the final color reset.
                            return;
                        }

                        r.draw(rb.getCanvas(), new Rect(0, 0, areaW, areaH));
                        pix = rb.getPixelData();
                    }

                    // Both pixel arrays hold areaW*areaH entries, so the same index refers to the
                    // same pixel in each.
                    for(int i = 0; i < p.length; ++i) {
                        if(p[i] == outside) {
                            pix[i] = 0;
                        }
                    }

                    // The masked pixels become a new bitmap, which is cached before it is drawn.
                    b = Bitmap.fromPixels(pix, areaW, areaH);
                    t.cache = new WeakReference<>(b);
                    g.drawBitmap(b, areaX, areaY);
                }
            } else {
                int savedColor = g.getColor();
                g.setColor(t.getColor());
                // An alpha of -1 fills directly with the style color; any other value applies its
                // low byte, through the canvas when it supports alpha, or per pixel otherwise.
                if(t.getAlpha() == -1) {
                    g.fillRoundRect(areaX, areaY, areaW, areaH, this.arcWidth, this.arcHeight);
                } else if(g.hasAlpha()) {
                    int alpha = g.getAlpha();
                    g.setAlpha(t.getAlpha() & 255);
                    g.fillRoundRect(areaX, areaY, areaW, areaH, this.arcWidth, this.arcHeight);
                    g.setAlpha(alpha);
                } else if(t.getAlpha() != 0) {
                    Bitmap b = Bitmap.create(areaW, areaH, -1);
                    int[] pix;
                    // For that one color value the bitmap is first cleared to 0 before the shape
                    // is drawn, so pixel 0 then holds the cleared value rather than the creation
                    // value.
                    if(g.getColor() != 16777215) {
                        Canvas bc = b.getCanvas();
                        bc.setColor(g.getColor());
                        bc.fillRoundRect(0, 0, areaW, areaH, this.arcWidth, this.arcHeight);
                        pix = b.getPixels();
                    } else {
                        Canvas bc = b.getCanvas();
                        bc.setColor(0);
                        bc.fillRect(0, 0, areaW, areaH);
                        bc.setColor(g.getColor());
                        bc.fillRoundRect(0, 0, areaW, areaH, this.arcWidth, this.arcHeight);
                        pix = b.getPixels();
                    }

                    int outside = pix[0];
                    int count = areaW * areaH;
                    // Puts the style alpha into the top byte; an alpha of 128 yields 128 << 24, a
                    // top byte of 0x80 over zero color bits.
                    int alphaBits = (t.getAlpha() & 255) << 24 & -16777216;

                    // Outside pixels become 0; pixels with a nonzero top byte keep their low 24
                    // color bits and take alphaBits, and pixels whose top byte is 0 are left as
                    // they are.
                    for(int i = 0; i < count; ++i) {
                        if(outside == pix[i]) {
                            pix[i] = 0;
                        } else if((pix[i] & -16777216) != 0) {
                            pix[i] = pix[i] & 16777215 | alphaBits;
                        }
                    }

                    g.drawPixels(new PixelImage(pix, areaW, areaH), areaX, areaY);
                }

                g.setColor(savedColor);
            }
            break;
        }
        // Repeats the center tile over the region inside the corners, then draws the corners and
        // edges, reapplying the caller's clip before each step.
        case 8: {
            int clipX = g.getClipX();
            int clipY = g.getClipY();
            int clipW = g.getClipWidth();
            int clipH = g.getClipHeight();
            Bitmap ctl = this.tiles[4];
            Bitmap ctr = this.tiles[5];
            Bitmap cbl = this.tiles[6];
            Bitmap bg = this.tiles[8];
            int innerX = areaX + ctl.getWidth();
            int innerY = areaY + ctl.getHeight();
            // A 100x60 area with 8x8 corners gives an 84x44 interior beginning 8 pixels in from
            // the left and top.
            int innerH = areaH - (ctl.getHeight() + cbl.getHeight());
            int innerW = areaW - (ctl.getWidth() + ctr.getWidth());
            // The interior clip trims the last, partly covered center tiles; setClip later puts
            // back the clip saved above.
            g.clipRect(innerX, innerY, innerW, innerH);
            if(bg != null) {
                int tileW = bg.getWidth();
                int tileH = bg.getHeight();

                for(int x = innerX; x < innerX + innerW; x += tileW) {
                    for(int y = innerY; y < innerY + innerH; y += tileH) {
                        g.drawBitmap(bg, x, y);
                    }
                }
            }

            Bitmap top = this.tiles[0];
            Bitmap bottom = this.tiles[1];
            Bitmap left = this.tiles[2];
            Bitmap right = this.tiles[3];
            Bitmap cbr = this.tiles[7];
            g.setClip(clipX, clipY, clipW, clipH);
            int compX = c.getX();
            int compY = c.getY();
            int compW = c.getWidth();
            int compH = c.getHeight();
            g.drawBitmap(ctl, compX, compY);
            g.drawBitmap(cbl, compX, compY + compH - cbl.getHeight());
            g.drawBitmap(ctr, compX + compW - ctr.getWidth(), compY);
            g.drawBitmap(cbr, compX + compW - cbr.getWidth(), compY + compH - cbr.getHeight());
            // Each tiling call narrows the clip to its own strip, so the saved clip is reapplied
            // before each call and once after the last.
            g.setClip(clipX, clipY, clipW, clipH);
            tileHorizontal(g, ctl, ctr, top, compX, compY, compW);
            g.setClip(clipX, clipY, clipW, clipH);
            tileHorizontal(g, cbl, cbr, bottom, compX, compY + compH - bottom.getHeight(), compW);
            g.setClip(clipX, clipY, clipW, clipH);
            tileVertical(g, ctl, cbl, left, compX, compY, compH);
            g.setClip(clipX, clipY, clipW, clipH);
            tileVertical(g, ctr, cbr, right, compX + compW - right.getWidth(), compY, compH);
            g.setClip(clipX, clipY, clipW, clipH);
            break;
        }
        default:
            break;
        }

        g.setColor(entryColor);
    }

    /**
     * Strokes the outline for types 1 through 7, using the stored color for unthemed borders, and
     * restores the entry color at the end.
     */
    public final void drawFrame(Canvas g, PointerEvent c) {
        int savedColor = g.getColor();
        int x = c.getX();
        int y = c.getY();
        int w = c.getWidth();
        int h = c.getHeight();
        if(!this.themed) {
            g.setColor(this.color);
        }

        switch(this.type) {
        case 1:
            --w;
            --h;

            // Each pass moves in one pixel and shrinks by two, so width 3 on a 10x10 component
            // strokes 9x9 at offset 0, 7x7 at offset 1 and 5x5 at offset 2.
            for(int i = 0; i < this.width; ++i) {
                g.strokeRect(x + i, y + i, w, h);
                w -= 2;
                h -= 2;
            }
        	break;
        case 3:
            ++x;
            ++y;
            w -= 2;
            h -= 2;
        case 2:
        	--w;
            --h;
            if(this.filled) {
                g.drawRoundRect(x, y, w, h, this.arcWidth, this.arcHeight);
            }
	        break;
        case 4:
        case 5:
            // Strokes a rectangle two pixels short on each axis, then adds highlight lines just
            // inside its top and left edges and outer lines along the bottom and right.
            g.strokeRect(x, y, w - 2, h - 2);
            if(this.themed) {
                // Themed type 4 shifts the fill shade and themed type 5 the line shade, both by
                // 40.
                if(this.type == 4) {
                    g.setFillShade(40);
                } else {
                    g.setLineShade(40);
                }
            } else {
                g.setColor(this.lightColor);
            }

            g.drawLine(x + 1, y + h - 3, x + 1, y + 1);
            g.drawLine(x + 1, y + 1, x + w - 3, y + 1);
            g.drawLine(x, y + h - 1, x + w - 1, y + h - 1);
            g.drawLine(x + w - 1, y + h - 1, x + w - 1, y);
	        break;
        // Four passes of two lines each: outer top-left, inner top-left, outer bottom-right, inner
        // bottom-right; unthemed type 6 colors them color, lightColor, shadowColor, edgeColor.
        case 6:
            if(this.themed) {
                g.setColor(c.getStyle().getColor());
                g.setFillShade(50);
            } else {
                g.setColor(this.color);
            }

            g.drawLine(x, y, x, y + h - 2);
            g.drawLine(x + 1, y, x + w - 2, y);
            if(this.themed) {
                g.setLineShade(25);
            } else {
                g.setColor(this.lightColor);
            }

            g.drawLine(x + 1, y + 1, x + 1, y + h - 3);
            g.drawLine(x + 2, y + 1, x + w - 3, y + 1);
            if(this.themed) {
                g.setLineShade(50);
            } else {
                g.setColor(this.shadowColor);
            }

            g.drawLine(x, y + h - 1, x + w - 1, y + h - 1);
            g.drawLine(x + w - 1, y, x + w - 1, y + h - 2);
            if(this.themed) {
                g.setLineShade(25);
            } else {
                g.setColor(this.edgeColor);
            }

            g.drawLine(x + 1, y + h - 2, x + w - 2, y + h - 2);
            g.drawLine(x + w - 2, y + 1, x + w - 2, y + h - 3);
	        break;
        // Same four passes as type 6, with the unthemed colors in reverse: edgeColor, shadowColor,
        // lightColor, color.
        case 7:
            if(this.themed) {
                g.setColor(c.getStyle().getColor());
                g.setLineShade(50);
            } else {
                g.setColor(this.edgeColor);
            }

            g.drawLine(x, y, x, y + h - 1);
            g.drawLine(x + 1, y, x + w - 1, y);
            if(this.themed) {
                g.setFillShade(25);
            } else {
                g.setColor(this.shadowColor);
            }

            g.drawLine(x + 1, y + 1, x + 1, y + h - 2);
            g.drawLine(x + 2, y + 1, x + w - 2, y + 1);
            if(this.themed) {
                g.setFillShade(50);
            } else {
                g.setColor(this.lightColor);
            }

            g.drawLine(x + 1, y + h - 1, x + w - 1, y + h - 1);
            g.drawLine(x + w - 1, y + 1, x + w - 1, y + h - 2);
            if(this.themed) {
                g.setFillShade(25);
            } else {
                g.setColor(this.color);
            }

            g.drawLine(x + 2, y + h - 2, x + w - 2, y + h - 2);
            g.drawLine(x + w - 2, y + 2, x + w - 2, y + h - 3);
            break;
        default:
            break;
        }

        g.setColor(savedColor);
    }

    /**
     * With width 100, 8-pixel end tiles and a 10-pixel tile, span is 92 and tiles are drawn at x+8
     * through x+98, while the clip keeps only x+8 up to x+92.
     */
    private static void tileHorizontal(Canvas dst, Bitmap left, Bitmap right, Bitmap tile, int x, int y, int width) {
        int span = width - right.getWidth();
        if(span > 0) {
            int tx = x + left.getWidth();
            int end = tx + span;
            dst.clipRect(tx, y, span - left.getWidth(), tile.getHeight());
            int w = tile.getWidth();

            for(; tx < end; tx += w) {
                dst.drawBitmap(tile, tx, y);
            }
        }

    }

    /**
     * The vertical twin of tileHorizontal: the tile repeats downward from below the top piece
     * under a clip of span minus the top height.
     */
    private static void tileVertical(Canvas dst, Bitmap top, Bitmap bottom, Bitmap tile, int x, int y, int height) {
        int span = height - bottom.getHeight();
        if(span > 0) {
            int ty = y + top.getHeight();
            int end = ty + span;
            dst.clipRect(x, ty, tile.getWidth(), span - top.getHeight());
            int h = tile.getHeight();

            for(; ty < end; ty += h) {
                dst.drawBitmap(tile, x, ty);
            }
        }

    }

    public static Border getDefault() {
        return defaultBorder;
    }
}
