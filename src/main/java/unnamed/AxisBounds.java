package unnamed;

/** The slider of an offset or turn about one axis of a control frame. */
public class AxisBounds extends SliderSpec {
}
