package unnamed;

/** The {@link TextureInfo} of a solid shape's picture: its width in the world under the name size. */
public class Scale extends TextureInfo {

	public final double size;

	public Scale(final double size) {
		super(size);
		this.size = size;
	}
}
