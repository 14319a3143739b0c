package app.image;

import java.util.concurrent.CompletableFuture;

/** What images that come from elsewhere than a file (computed, fetched) share. */
final class Defaults {
	/** The cache of such images. */
	static final EntryCache cache = new EntryCache();

	private Defaults() {
	}

	/** A source of its own for one such image. */
	static ImageSource source() {
		return new ImageSource(new ResourceKey<>(null, new CompletableFuture<>()), null);
	}
}
