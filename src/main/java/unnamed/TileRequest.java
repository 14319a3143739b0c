package unnamed;

/** The size asked for an image: its first measure (the width) and its second (the height). */
public class TileRequest extends SizeD {

	public TileRequest(final double first, final double second) {
		super(first, second);
	}

	public TileRequest(final SizeD other) {
		super(other);
	}

	public double getFirst() {
		return getWidth();
	}

	public double getSecond() {
		return getHeight();
	}
}
