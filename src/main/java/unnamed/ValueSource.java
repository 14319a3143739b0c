package unnamed;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

/**
 * A source of values: an object whose named values a view looks up, or a table of rows read from a file of
 * separated values. Each member has a default, so that a source gives only what it has.
 */
public interface ValueSource {

	/** Whether the source offers its values. */
	default boolean accepts() {
		return true;
	}

	/** The header of a table source (the names of its columns). */
	default List<String> getHeader() {
		return List.of();
	}

	/** The rows of a table source, without the header. */
	default String[][] getRows() {
		return new String[0][];
	}

	/** The cell of a table source; empty where the row is shorter. */
	default String valueAt(final int row, final int column) {
		final String[] cells = getRows()[row];
		return column < cells.length ? cells[column] : "";
	}

	/** The table of a file of separated values: the first line is the header; ';', tab or ',' separates cells. */
	static ValueSource read(final Path path) throws IOException {
		final List<String> lines = new ArrayList<>();
		for (final String line : Files.readAllLines(path, StandardCharsets.UTF_8)) {
			if (!line.isBlank()) {
				lines.add(line.startsWith("\uFEFF") ? line.substring(1) : line);
			}
		}
		if (lines.isEmpty()) {
			return new Table(List.of(), new String[0][]);
		}
		final String first = lines.get(0);
		final char separator = first.indexOf(';') >= 0 ? ';' : first.indexOf('\t') >= 0 ? '\t' : ',';
		final String[][] rows = new String[lines.size() - 1][];
		for (int i = 1; i < lines.size(); i++) {
			rows[i - 1] = split(lines.get(i), separator);
		}
		return new Table(List.of(split(first, separator)), rows);
	}

	/** The cells of a line; a cell in double quotes may hold the separator, and "" stands for one quote. */
	static String[] split(final String line, final char separator) {
		final List<String> cells = new ArrayList<>();
		final StringBuilder cell = new StringBuilder();
		boolean quoted = false;
		for (int i = 0; i < line.length(); i++) {
			final char c = line.charAt(i);
			if (c == '"') {
				if (quoted && i + 1 < line.length() && line.charAt(i + 1) == '"') {
					cell.append('"');
					i++;
				} else {
					quoted = !quoted;
				}
			} else if (c == separator && !quoted) {
				cells.add(cell.toString().trim());
				cell.setLength(0);
			} else {
				cell.append(c);
			}
		}
		cells.add(cell.toString().trim());
		return cells.toArray(new String[0]);
	}

	/** A table read from a file. */
	record Table(List<String> header, String[][] rows) implements ValueSource {

		@Override
		public List<String> getHeader() {
			return header;
		}

		@Override
		public String[][] getRows() {
			return rows;
		}
	}
}
