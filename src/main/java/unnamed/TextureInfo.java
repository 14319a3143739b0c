package unnamed;

/** The image laid on a shape: how wide it is in the world (metres), which sizes a pixel of it. */
public class TextureInfo {

	public final double width;
	/** The width under the name the quad faces read it by. */
	public final double pixelsPerUnit;

	public TextureInfo(final double width) {
		this.width = width;
		this.pixelsPerUnit = width;
	}
}
