/*
 * Writes a delimited flag report to one output file. The constructor creates the file and writes a
 * header row only when the file is new, and writeReport then appends one row per checked folder. A
 * static session tag is kept apart from any instance. writeEntry separately writes a list of node
 * events to a per-key UTF-8 text file and reports the result through the given mode.
 */
package unnamed;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Map;

public class ReportWriter {
	private File outputFile;
	private String delimiter;
	private static String sessionTag = "";
	// string table, decoded once when the class loads
	private static final String[] STRINGS;

	static {
		// Fills the 11-entry table block by block: each character is XORed with the block's seed
		// XORed with a seven-entry mask, cycling the mask by character index.
		String[] decoded = new String[11];
		int count = 0;
		String[] blocks = { "", "" };
		char[] firstLengths = { '\u0011', '\u0015' };
		int[] seeds = { 2, 72 };
		int[] mask = { 27, 42, 77, 24, 67, 76, 23 };
		for (int block = 0; block < blocks.length; block++) {
			String data = blocks[block];
			char partLength = firstLengths[block];
			int position = 0;
			while (true) {
				char[] chars = data.substring(position, position + partLength).toCharArray();
				int index = 0;
				do {
					chars[index] = (char) (chars[index] ^ (seeds[block] ^ mask[index % 7]));
					index++;
				} while (index < chars.length);
				// Interning lets equal decoded strings share one instance.
				decoded[count++] = new String(chars).intern();
				position += partLength;
				if (position >= data.length()) {
					break;
				}
				// each further part is preceded by its length
				partLength = data.charAt(position);
				position++;
			}
		}
		STRINGS = decoded;
	}

	public ReportWriter(File outputFile) {
		this.delimiter = "";
		this.outputFile = outputFile;
		try {
			// createNewFile returns true only when it created the file, so the header is written
			// once and later runs append below existing rows.
			boolean exists = this.outputFile.createNewFile();
			if (exists) {
				Log2.logger.info(STRINGS[9] + this.outputFile.getPath());

				// new file: write the header row
				PrintWriter printWriter = new PrintWriter(new BufferedWriter(new FileWriter(this.outputFile, true)));

				printWriter.print(STRINGS[4] + this.delimiter);
				// There is one header column per FlagHelper value in values() order, matching the
				// per-index columns that writeReport writes for arrays sized to values().length.
				for (FlagHelper flag : FlagHelper.values()) {
					printWriter.print(flag.toString() + this.delimiter);
				}
				printWriter.print(STRINGS[3] + this.delimiter);
				printWriter.print(STRINGS[0] + this.delimiter);
				printWriter.println();
				printWriter.flush();
				printWriter.close();
			} else {
				Log2.logger.info(STRINGS[10] + this.outputFile.getPath() + STRINGS[8]);
			}
		} catch (IOException e) {
			Log2.logger.error(STRINGS[5] + String.valueOf(e.getStackTrace()));
		}
	}

	public void writeReport(Map<File, FlagHelper[]> errorMap) {
		try {
			// The timestamp is taken once per call, so every row of one report carries the same
			// time.
			SimpleDateFormat format = new SimpleDateFormat(STRINGS[2]);
			Date date = new Date();
			// FileWriter in append mode keeps earlier rows and the header.
			PrintWriter printWriter = new PrintWriter(new BufferedWriter(new FileWriter(this.outputFile, true)));
			for (Map.Entry<File, FlagHelper[]> entry : errorMap.entrySet()) {
				printWriter.print(entry.getKey().getName() + this.delimiter);
				for (int index = 0; index < entry.getValue().length; index++) {
					// A null slot means that flag was not raised; any non-null entry marks it.
					printWriter.print((entry.getValue()[index] == null ? STRINGS[1] : STRINGS[6]) + this.delimiter);
				}

				printWriter.print(entry.getKey().getAbsolutePath() + this.delimiter);
				printWriter.print(format.format(date) + this.delimiter);
				printWriter.println();
			}
			printWriter.flush();
			printWriter.close();
		} catch (IOException e) {
			Log2.logger.error(STRINGS[7] + String.valueOf(e.getStackTrace()));
		}
	}

	public static void setSessionTag(String tag) {
		ReportWriter.sessionTag = tag;
	}

	public static String getSessionTag() {
		return ReportWriter.sessionTag;
	}

	/** Writes the elements of one key, a line each, to the file of that name in the folder; the mode logs it. */
	public static boolean writeEntry(final Path dir, final String key, final List<NodeEvent> nodes, final CopyMode mode) {
		// Writing with default options creates the file or truncates an existing one of the same
		// name.
		final Path file = dir.resolve(key + ".txt");
		try (BufferedWriter out = Files.newBufferedWriter(file, StandardCharsets.UTF_8)) {
			for (NodeEvent n : nodes) {
				n.writeTo(out);
			}
		} catch (IOException e) {
			// On failure the writer is still closed, and only the error is logged; info is logged
			// after close, so it means the whole list was written.
			mode.error(file + ": " + e);
			return false;
		}
		mode.info(file.toString());
		return true;
	}
}
