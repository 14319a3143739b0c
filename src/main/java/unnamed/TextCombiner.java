/*
 * Builds semicolon-separated text from one file or from the regular files of a directory, using
 * LicenceFile, and appends it to a destination file. The main method reads a flag from Flags
 * first, and that value decides both which text is kept and which value is written back to Flags
 * at the end. The appendToFile method either uses the destination as given or creates a dated file
 * inside it. A header row is written only when the file is newly created. Messages and names come
 * from the messages table, which the static initializer fills by decoding.
 */
package unnamed;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.nio.file.Paths;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

public class TextCombiner {

	/**
	 * The same separator goes to every LicenceFile and sits between the header fields, so the rows
	 * and the header line up.
	 */
	private static char separator = ';';
	private static final String[] messages;

	static {
		final String[] decoded = new String[16];
		final int count = decode(decoded, 0, "", 5, 57);
		decode(decoded, count, "", 7, 94);
		messages = decoded;
	}

	// Reads consecutive chunks from the data: the first chunk has the given length,
	// every later chunk is preceded by a character holding its length
	private static int decode(final String[] target, int index, final String data, final int firstLength, final int key) {
		int position = 0;
		int length = firstLength;
		while (true) {
			final char[] chars = data.substring(position, position + length).toCharArray();
			for (int i = 0; i < chars.length; i++)
				chars[i] = (char) (chars[i] ^ (key ^ mask(i)));
			target[index++] = new String(chars).intern();
			position += length;
			if (position >= data.length())
				return index;
			length = data.charAt(position);
			position++;
		}
	}

	private static int mask(final int index) {
		switch (index % 7) {
			case 0:
				return 56;
			case 1:
				return 20;
			case 2:
				return 51;
			case 3:
				return 60;
			case 4:
				return 93;
			case 5:
				return 64;
			default:
				return 26;
		}
	}

	public static void main(final String[] args) {
		final boolean notChangedParams = Flags.isEnabled();
		Log2.init(Paths.get(System.getProperty(messages[5]) + messages[0]));

		if (args.length >= 1) {
			final File inputFile = new File(args[0]);
			// Without a second argument, the output is placed relative to the input's parent
			// directory.
			final File destinationFile = new File(args.length > 1 ? args[1] : inputFile.getParent());

			String toFile = "";
			if (inputFile.isDirectory()) {
				toFile = readDirectory(inputFile);
				// When the flag is off, the combined directory text is replaced by LicenceFile
				// built from the directory itself.
				if (!notChangedParams)
					toFile = new LicenceFile(inputFile, separator).toString();
			} else
				toFile = new LicenceFile(inputFile, separator).toString();
			// Text that is empty or only whitespace is not appended.
			if (!toFile.trim().equals("")) {
				appendToFile(destinationFile, toFile);

				if (!notChangedParams)
					Log2.logger.error(messages[15]);
			}
		} else {
			Log2.logger.error(messages[15]);
		}

		if (Config.getSettings() == null)
			return;

		// The flag is flipped only when settings exist, and the method returns before this line
		// otherwise.
		Flags.setEnabled(!notChangedParams);
	}

	private static String readDirectory(final File directory) {
		final File[] files = directory.listFiles();

		Flags.isEnabled();
		final StringBuilder littleDescriptions = new StringBuilder();
		String finalValue = "";
		for (final File file : files) {
			if (file.isFile()) {
				try {
					finalValue = new LicenceFile(file, separator).toString();

					littleDescriptions.append(finalValue);
				} catch (final IllegalArgumentException illegalArgumentException) {
					// A file that LicenceFile rejects is logged and skipped, and the remaining
					// files are still read.
					Log2.logger.error(illegalArgumentException.getMessage());
				}
			}
		}
		return littleDescriptions.toString();
	}

	private static void appendToFile(final File file, final String value) {
		File destinationFile = null;

		// A name ending in the stored suffix, checked in lowercase, is treated as the file itself.
		// Any other name is treated as a directory that gets a new file named from a prefix and
		// the current date.
		if (file.getName().toLowerCase().endsWith(messages[6]))
			destinationFile = file;
		else {
			final DateFormat dateFormat = new SimpleDateFormat(messages[7]);
			final Date date = new Date();
			final String finalFileName = messages[2] + dateFormat.format(date);
			destinationFile = Paths.get(file.getAbsolutePath(), finalFileName).toFile();
		}

		try {
			String header = "";
			// The createNewFile call returns true only when it creates the file, so the header is
			// written once. On later appends the header stays empty and println adds a blank line.
			if (destinationFile.createNewFile()) {
				header = messages[4] + separator + messages[11] + separator + messages[14] + separator + messages[12]
						+ separator + messages[9] + separator + messages[8] + separator + messages[1] + separator
						+ messages[3];
			}

			// The writer opens in append mode, so earlier content is kept.
			final PrintWriter out = new PrintWriter(new BufferedWriter(new FileWriter(destinationFile, true)));
			out.println(header);
			out.print(value);
			out.flush();

			Log2.logger.info(messages[10]);
		} catch (final IOException e) {
			Log2.logger.error(messages[13] + destinationFile.getAbsolutePath());
		}
	}
}
