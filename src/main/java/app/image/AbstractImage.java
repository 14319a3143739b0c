package app.image;

import java.awt.image.BufferedImage;
import java.nio.file.Path;

/** A raster image kept in an {@link EntryCache}, loaded as its {@link Category} says. */
abstract class AbstractImage extends WindowStateListener<BufferedImage> {
	protected final EntryCache entryCache;
	private final Category category;

	protected AbstractImage(final Category category, final EntryCache cache) {
		super(BufferedImage.class, ResizeListener.DEFAULT);
		this.category = category != null ? category : Category.ANY;
		this.entryCache = cache;
	}

	public Category getCategory() {
		return category;
	}

	/** What the loader is told about how to read the image. */
	protected Category getLoadOptions() {
		return category;
	}

	public abstract int getWidth2();

	public abstract int getHeight2();

	/** The file the image is read from; null when it is not a file. */
	public abstract Path getPath();

	/** Whether the whole of the image's data is there. */
	public abstract boolean isComplete();
}
