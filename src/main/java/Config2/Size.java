package Config2;

/** The column and row of a cell of a grid. */
public class Size extends geometry.Bounds2 {

	private static final long serialVersionUID = 1L;

	public Size() {
	}

	public Size(final float x, final float y) {
		super(x, y);
	}
}
