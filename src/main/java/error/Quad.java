package error;

/** Four numbers (x, y, z, w): two pixels of an image, one after the other. */
public class Quad extends geometry.Quad {
	private static final long serialVersionUID = 1L;

	public Quad(final double x, final double y, final double z, final double w) {
		super(x, y, z, w);
	}

	public Quad(final geometry.Quad q) {
		super(q);
	}
}
