package unnamed;

/** The versions of the model file format from which its parts are written as they are now. */
public final class FormatVersions {

	/** From here boxes are written as a matrix and three sizes, before as an extruded outline. */
	public static final Point2 BOX_MATRIX = new Point2(1, 3);

	private FormatVersions() {
	}
}
