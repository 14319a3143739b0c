package app.image;

import java.io.IOException;

/**
 * An image that is loaded on demand and can be let go again: the loaded form G (a raster, a file's pixels), where it
 * comes from, and whether it is still in use.
 */
public abstract class WindowStateListener<G> {
	private final Class<G> type;
	private final ResizeListener resizeListener;
	private G image;
	private boolean loaded;
	private boolean active = true;

	protected WindowStateListener(final Class<G> type, final ResizeListener resizeListener) {
		this.type = type;
		this.resizeListener = resizeListener != null ? resizeListener : ResizeListener.DEFAULT;
	}

	/** Reads the image from its source; null when there is none. */
	protected abstract G loadImage() throws IOException;

	/** Whether the other image is read from the same source. */
	protected abstract <H> boolean isSameSource(WindowStateListener<H> other);

	/** The memory the loaded image takes, in bytes; with raster only that of its pixels. */
	public abstract long getByteSize(boolean raster);

	/** Whether the source of the image exists; force checks it anew. */
	public abstract boolean exists(boolean force);

	public abstract SourceType getSourceType();

	public abstract Object getSource();

	public Class<G> getType() {
		return type;
	}

	/** The image, loaded on the first call; null when it cannot be loaded or the image was disposed. */
	public synchronized G load() throws IOException {
		if (!loaded && active) {
			image = loadImage();
			loaded = image != null;
			if (loaded) {
				resizeListener.resized(this);
			}
		}
		return image;
	}

	/** The image as loaded so far, without loading it. */
	public synchronized G getBufferedImage() {
		return image;
	}

	public boolean hasImage() {
		return getBufferedImage() != null;
	}

	public boolean isActive() {
		return active;
	}

	public synchronized boolean isLoaded() {
		return loaded;
	}

	/** Marks the image loaded or not; an image marked not loaded is let go and read again when next asked for. */
	public synchronized void setLoaded(final boolean loaded) {
		this.loaded = loaded && image != null;
		if (!loaded) {
			image = null;
		}
	}

	/** Lets the image go for good. */
	void dispose() {
		synchronized (this) {
			active = false;
			setLoaded(false);
		}
		detach();
	}

	/** Lets go of what the image holds in shared caches. */
	protected void detach() {
	}

	@Override
	public String toString() {
		return getClass().getSimpleName() + (isLoaded() ? "[loaded]" : "[not loaded]");
	}
}
