package unnamed;

import java.io.IOException;
import java.nio.file.Path;

/** Reads the elements of a cached page stream. */
public final class ElementReader {

	private ElementReader() {
	}

	/**
	 * Reads one element: its type, the id of its parent node and its size, then its values as a header (see
	 * {@link DrawableNode#readHeader}), which become its properties. @return the element, or null at the end of
	 * the stream
	 */
	public static Element3 read(final InputStreamReader2 in, final AppContext2 context, final String headerName,
			final String headerOption, final Path reportPath) throws IOException {
		if (in.available() <= 0) {
			return null;
		}
		final Element3 element = new Element3(context);
		element.setType(in.readInt());
		element.setParentId(in.readLong());
		element.setSize(in.readDouble());
		final PropertyMap values = DrawableNode.readHeader(in, headerName, headerOption);
		if (values != null) {
			for (final Object k : values.keys()) {
				element.setProperty(String.valueOf(k), values.get(k), false);
			}
		}
		return element;
	}
}
