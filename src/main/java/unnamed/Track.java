package unnamed;

/**
 * A scroll-bar part: ScrollBarPainter makes one for each bar and each thumb, named after it, and
 * PointerEvent.paint draws it as that name's style background.
 */
public class Track extends PointerEvent {
}
