package unnamed;

/**
 * An arrow button or the track button of a scroll bar, as ScrollBarPainter's subclasses paint and
 * lay it out.
 */
public class Button extends PointerEvent {
}
