package unnamed;

/**
 * The scroll thumb with its two ends, as ScrollBarPainter's subclasses paint and lay it out.
 */
public class ScrollBarModel extends PointerEvent {
}
