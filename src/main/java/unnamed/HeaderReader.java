package unnamed;

import java.io.IOException;

/** Reads the header that opens a cached page stream. */
public final class HeaderReader {

	private HeaderReader() {
	}

	/** The values of the header (see {@link DrawableNode#readHeader}); null when there is none or it cannot be read. */
	public static CompletionCallback read(final InputStreamReader2 in, final CacheStore view) {
		try {
			final PropertyMap header = DrawableNode.readHeader(in, null, null);
			return header == null ? null : new CompletionCallback(header);
		} catch (final IOException e) {
			view.error(e);
			return null;
		}
	}
}
