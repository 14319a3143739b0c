package unnamed;

import java.io.DataOutputStream;
import java.io.IOException;
import java.util.List;

/** A row of an exported data table: its values, written as one line in column order. */
public class DataEntry {
	/** Separates the values of a line. */
	public static final String SEPARATOR = ";";

	private final List<Object> values;

	public DataEntry(final List<Object> values) {
		this.values = values;
	}

	public List<Object> getValues() {
		return values;
	}

	public void write(final DataOutputStream out) throws IOException {
		final StringBuilder line = new StringBuilder();
		for (final Object v : values) {
			line.append(v == null ? "" : v).append(SEPARATOR);
		}
		out.write(line.append('\n').toString().getBytes(java.nio.charset.StandardCharsets.UTF_8));
	}
}
