package unnamed;

/** The image laid on a contour region, under the name the regions use ({@link TextureInfo}). */
public class SelectionBox extends TextureInfo {

	public SelectionBox(final double width) {
		super(width);
	}
}
