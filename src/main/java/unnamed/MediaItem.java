package unnamed;

/** An entry of a media browser: an image or a video file. */
public interface MediaItem extends ListItem {

	/** The name of the item's file. */
	default String getFileName() {
		final java.nio.file.Path p = getPath();
		return p != null && p.getFileName() != null ? p.getFileName().toString() : getName();
	}

	/** How long the item plays, in milliseconds: an image does not play. */
	default long getDuration() {
		return 0L;
	}
}
