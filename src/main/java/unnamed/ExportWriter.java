package unnamed;

import java.io.BufferedWriter;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;

/** Writes items of the model to text files. */
public final class ExportWriter {

	private ExportWriter() {
	}

	/**
	 * Writes each item (type, category, name) as a line of the file in the folder; gives null when it is done, else
	 * what went wrong.
	 */
	public static String export(List<Document3> items, String folder, String fileName) {
		try (BufferedWriter out = Files.newBufferedWriter(Paths.get(folder).resolveSibling(fileName),
				StandardCharsets.UTF_8)) {
			for (Document3 item : items) {
				out.write(item.getType() + "\t" + item.getCategory() + "\t" + item);
				out.newLine();
			}
			return null;
		} catch (IOException | RuntimeException e) {
			Log.logger.error("Cannot export to " + fileName + ": " + e.getMessage());
			return e.getMessage();
		}
	}

	public static String write(List<Document3> items, String folder, String fileName) {
		return export(items, folder, fileName);
	}

	/** Writes a header of the columns and, for each item, the values of its attributes of those columns. */
	public static boolean writeColumns(List<Document3> items, String[] columns, String file, String separator) {
		try (BufferedWriter out = Files.newBufferedWriter(Paths.get(file), StandardCharsets.UTF_8)) {
			out.write(String.join(separator, columns));
			out.newLine();
			for (Document3 item : items) {
				StringBuilder line = new StringBuilder();
				for (int i = 0; i < columns.length; i++) {
					if (i > 0) {
						line.append(separator);
					}
					Object value = item.getAttribute(columns[i]);
					line.append(value == null ? "" : value);
				}
				out.write(line.toString());
				out.newLine();
			}
			return true;
		} catch (IOException | RuntimeException e) {
			Log.logger.error("Cannot write " + file + ": " + e.getMessage());
			return false;
		}
	}

	public static boolean write(List<Document3> items, String[] columns, String file, String separator) {
		return writeColumns(items, columns, file, separator);
	}
}
