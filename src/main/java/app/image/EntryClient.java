package app.image;

/** An image that shares a {@link CacheEntry} with others; D is the data of the entry. */
public interface EntryClient<D> {
	/** Whether the other image shows the same data as this one. */
	boolean isSameImage(WindowStateListener<? extends D> other);
}
