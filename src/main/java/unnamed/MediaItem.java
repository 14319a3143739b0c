package unnamed;

/** An entry of a media browser: an image or a video file. */
public interface MediaItem extends ListItem {
}
