package unnamed;

/**
 * The base of the point cloud converters: the name of the source, how it is read, the box of the points taken, and the
 * writer of the part being written.
 */
public class PointConverterBase {

	protected String sourceName;
	protected PointWriter output;
	protected ParseState parseState = ParseState.UNDEFINED;
	private final Bounds2 bounds = new Bounds2();

	public PointConverterBase(final PointWriter output) {
		this.output = output;
	}

	/** Takes the points within the box: the first part is prepared for them. */
	public void load(final Bounds2 inputBounds) throws Exception {
		if (Bounds2.isValid(inputBounds)) {
			bounds.include(inputBounds);
		}
		prepareOutput(bounds);
	}

	/** The writer of the next part, covering the box. */
	public PointWriter prepareOutput(final Bounds2 partBounds) {
		output.setBounds(partBounds);
		return output;
	}

	public Bounds2 getBounds() {
		return bounds;
	}

	/** Ends the conversion: the writer's part is the last one. */
	public void finish() {
		output.setBounds(bounds);
	}
}
