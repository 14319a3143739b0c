package unnamed;

/** The picture laid on a feature, under the name the features use ({@link TextureInfo}): its width as size. */
public class EpisodeInfoHolder extends TextureInfo {

	/** How wide the picture is in the world (metres). */
	public final double size;

	public EpisodeInfoHolder(final double width) {
		super(width);
		this.size = width;
	}
}
