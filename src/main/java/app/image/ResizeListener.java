package app.image;

/** Told when an image has been loaded and its size is known. */
public interface ResizeListener {
	/** Does nothing. */
	ResizeListener DEFAULT = image -> {
	};

	void resized(WindowStateListener<?> image);
}
