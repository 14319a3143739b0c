package Config2;

/** The four values of {@link geometry.Quad} under another name. */
public class Quad extends geometry.Quad {
	private static final long serialVersionUID = 1L;

	public Quad(final double x, final double y, final double z, final double w) {
		super(x, y, z, w);
	}

	public Quad(final Quad q) {
		super(q);
	}
}
