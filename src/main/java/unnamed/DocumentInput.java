package unnamed;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Reads a document saved as lines of values (see {@link DataEntry}). */
public class DocumentInput extends DataInputStream {

	public DocumentInput(final InputStream in) {
		super(in);
	}

	/** The values of the next line, or null at the end of the input. */
	public List<String> readValues() throws IOException {
		final byte[] buffer = new byte[256];
		int n = 0;
		byte[] line = buffer;
		int b;
		while ((b = read()) >= 0 && b != '\n') {
			if (n == line.length) {
				line = Arrays.copyOf(line, n * 2);
			}
			line[n++] = (byte) b;
		}
		if (b < 0 && n == 0) {
			return null;
		}
		final String text = new String(line, 0, n, StandardCharsets.UTF_8);
		final List<String> values = new ArrayList<>(Arrays.asList(text.split(DataEntry.SEPARATOR, -1)));
		if (!values.isEmpty() && values.get(values.size() - 1).isEmpty()) {
			values.remove(values.size() - 1);
		}
		return values;
	}
}
