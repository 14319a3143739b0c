package unnamed;

/** The scale and the width of the time axis of a time line panel. */
public class ViewLayout {

	/** Milliseconds that one pixel of the axis stands for. */
	public int a = 1000;
	/** The width of the axis in pixels. */
	public int d;
}
