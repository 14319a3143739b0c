/*
 * Provides static file helpers that write a list of lines to a file between fixed prefix and
 * suffix texts, copy one file to another, and create directories. Each logs its outcome through
 * Log2 using templates from a string table that the static initializer builds once. A static
 * base-directory string is set by the initializer, read by writeLines and may be reset by
 * copyFile.
 */
package unnamed;

import annotations.NotNull;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.nio.file.Path;
import java.text.MessageFormat;
import java.util.List;

import org.apache.commons.io.IOUtils;

public class FileOps {

	private static String baseDir;
	/**
	 * Indexed 0 to 9 by the methods below; filled only in the static initializer.
	 */
	private static final String[] texts;

	private FileOps() {
	}

	// Decodes the message table: length-prefixed segments, each XORed with a position-dependent key
	static { String[] decoded = new String[10]; int count = 0;
		String encoded = "";
		int encodedLength = "".length();
		setBaseDir("".intern());
		char shift = 4; int pos = -1;
		int mask = 29;
		boolean secondBlock = false;

		L0:
		while (true) {
			pos++;
			// A segment is `shift` chars from pos; after it, the char at pos+shift gives the next
			// segment's length. For example, with shift 4 and pos 0, chars 0 to 3 are read, the
			// char at 4 holds the next length, and the next pos++ skips past it.
			String textBuffer = encoded.substring(pos, pos + shift);
			char[] chars = textBuffer.toCharArray();
			for (int index = 0; index < chars.length; index++) {
				int key;
				switch (index % 7) {
					case 0:
						key = 96;
						break;
					case 1:
						key = 104;
						break;
					case 2:
						key = 27;
						break;
					case 3:
						key = 54;
						break;
					case 4:
						key = 53;
						break;
					case 5:
						key = 6;
						break;
					default:
						key = 6;
						break;
				}
				// The key cycles every seven chars by index within the segment and is combined
				// with the block's mask.
				chars[index] ^= mask ^ key;
			}
			String string = new String(chars).intern();
			decoded[count++] = string;
			pos += shift;
			if (pos < encodedLength) {
				shift = encoded.charAt(pos);
				continue;
			}
			// The first block's end switches to a second block with its own starting length and
			// mask; the second block's end stops the loop.
			if (secondBlock) {
				break L0;
			}
			// Continue with the second encoded block
			encoded = "";
			encodedLength = "".length();
			shift = 5; pos = -1;
			mask = 44;
			secondBlock = true;
		}
		texts = decoded;
	}

	public static boolean writeLines(Path file, List<String> lines) {
		String base = getBaseDir();
		// texts[6] is appended to the path string, so the written file is not exactly `file`.
		File outfile = new File(file + texts[6]);
		boolean written = false;
		try {
			FileWriter writer;
			try {
				writer = new FileWriter(outfile);
			} catch (IOException | RuntimeException e) {
				if (base == null) {
					Config.main(new String[1]);
				}
				throw e;
			}
			try (FileWriter out = writer) {
				out.write(texts[0]);
				out.write(String.join(texts[8], lines));
				out.write(texts[1]);
				Log2.logger.info(MessageFormat.format(texts[3], outfile));
			}
			// Set only after the resource block has closed the writer without error.
			written = true;
		} catch (IOException e) {
			Log2.logger.error(MessageFormat.format(texts[9], outfile));
			Log2.logger.error(Log2.describe(e));
		} finally {
			// Runs on success and failure alike, picking template 4 or 2; a RuntimeException still
			// logs here before propagating.
			Log2.logger.info(MessageFormat.format(texts[written ? 4 : 2], outfile));
		}
		return written;
	}

	public static boolean copyFile(Path input, Path output) {
		File inputFILE = input.toFile();
		File outputFILE = output.toFile(); 
		try {
			boolean copied;
			try (FileInputStream inStream = new FileInputStream(inputFILE);
					FileOutputStream outStream = new FileOutputStream(outputFILE)) {
				int copyResult = IOUtils.copy(inStream, outStream);
				long length = inputFILE.length();
				// Success requires the returned copy count to equal the input's length, read after
				// the streams close.
				copied = copyResult == length;
			}
			return copied;
		} catch (IOException e) {
			Log2.logger.error(MessageFormat.format(texts[5], input, output));
			Log2.logger.error(Log2.describe(e));
			if (Config.getSource() != null) {
				setBaseDir("".intern());
			}
			return false;
		}
	}

	/**
	 *
	 * @param outputDirectory The Path of the directory to create
	 * @return the Path of the directory
	 */
	public static Path ensureDirectory(@NotNull Path outputDirectory) {
		File outputFolder = outputDirectory.toFile();
		// mkdirs returns false both when the directory already exists and when creation fails;
		// either way the path is still returned.
		if (!outputFolder.mkdirs()) {
			Log2.logger.info(MessageFormat.format(texts[7], outputFolder));
		}
		return outputFolder.toPath();
	}

	public static void setBaseDir(String base) {
		baseDir = base;
	}

	public static String getBaseDir() {
		return baseDir;
	}

}
