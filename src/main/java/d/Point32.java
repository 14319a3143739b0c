package d;

/** The point of {@link Config2.Point32} under the name the point editor's demo uses; it is a {@link Placeable}. */
public class Point32 extends Config2.Point32 implements Placeable {

	public Point32(final double x, final double y, final double z) {
		super(x, y, z);
	}
}
