package unnamed;

/**
 * The thumb of a scroll bar, as ScrollBarPainter's subclasses paint and lay it out.
 */
public class Thumb extends PointerEvent {
}
