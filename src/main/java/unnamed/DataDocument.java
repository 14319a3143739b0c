package unnamed;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;

/**
 * The rows of a document that the program saves as a table and reads back (a header line, then a line a row), with
 * what the reader is to do with the document once it is read.
 */
public class DataDocument {
	private final List<DocumentItem> items = new ArrayList<>();
	private final EnumSet<DocumentFlags> flags = EnumSet.noneOf(DocumentFlags.class);

	public List<DocumentItem> getItems() {
		return items;
	}

	/** Reads the rows after the header line of input in place of the ones held; false when input is empty. */
	public boolean read(final InputStream input) throws IOException {
		final DocumentInput in = input instanceof DocumentInput d ? d : new DocumentInput(input);
		items.clear();
		if (in.readValues() == null) {
			return false;
		}
		List<String> values;
		while ((values = in.readValues()) != null) {
			items.add(new DocumentItem(new ArrayList<>(values)));
		}
		return true;
	}

	public void setFlags(final DocumentFlags... newFlags) {
		flags.clear();
		flags.addAll(List.of(newFlags));
	}

	public boolean hasFlag(final DocumentFlags flag) {
		return flags.contains(flag);
	}
}
