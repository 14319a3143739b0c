package unnamed;

import java.nio.file.Path;

import javafx.scene.media.Media;

/** A video or sound file of a media list. */
public class VideoItem extends Item3 {

	public VideoItem(Path path) {
		super(path);
	}

	/** The media to play; made anew for every player. */
	public Media getMedia() {
		return new Media(getPath().toUri().toString());
	}
}
