package unnamed;

import java.io.InputStream;

/** Reads a document saved as lines of values (see {@link DocumentInput}). */
public class DocumentReader extends DocumentInput {

	public DocumentReader(final InputStream in) {
		super(in);
	}
}
