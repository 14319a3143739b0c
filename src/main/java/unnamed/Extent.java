package unnamed;

/** The width and height of {@link SizeD} under the name page images give them. */
public class Extent extends SizeD {

	public Extent(final double width, final double height) {
		super(width, height);
	}

	public Extent(final SizeD other) {
		super(other);
	}
}
