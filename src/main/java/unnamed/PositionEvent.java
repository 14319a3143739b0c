package unnamed;

/** A change of the position of an element, with its values by name. */
public class PositionEvent extends FrameEvent {
}
