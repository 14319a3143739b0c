package unnamed;

import java.awt.event.ActionEvent;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.swing.AbstractAction;
import javax.swing.JOptionPane;

import org.apache.logging.log4j.Logger;

@SuppressWarnings("serial")
class ExportReportAction extends AbstractAction {

	ExportReportAction(MainWindow3 owner, String s) {
		super (s);
		this.owner = owner;
	}

	final MainWindow3 owner;

	static private final String[] strings;

	// The strings are kept encoded in two blocks, each part preceded by its length.
	static {
		String[] decoded = new String[20];
		int count = unpack("", ' ', 67, decoded, 0);
		unpack("", '\u0004', 90, decoded, count);
		strings = decoded;
	}

	private static int unpack(String packed, char firstLength, int seed, String[] out, int count) {
		int length = firstLength;
		int offset = 0;
		while (true) {
			out[count++] = decode(packed.substring(offset, offset + length), seed);
			offset += length;
			if (offset >= packed.length()) return count;
			length = packed.charAt(offset);
			offset++;
		}
	}

	private static String decode(String chunk, int seed) {
		char[] chars = chunk.toCharArray();
		int pos = 0;
		do {
			int mask;
			switch (pos % 7) {
			case 0: mask = 22; break;
			case 1: mask = 30; break;
			case 2: mask = 94; break;
			case 3: mask = 96; break;
			case 4: mask = 59; break;
			case 5: mask = 50; break;
			default: mask = 6; break;
			}
			chars[pos] = (char) (chars[pos] ^ (seed ^ mask));
			pos++;
		} while (pos < chars.length);
		return new String(chars).intern();
	}

	/**
	 * Menu action: writes the controller's items to a file chosen by the user,
	 * one line per item, and offers to open the containing directory.
	 */
	@Override
	public void actionPerformed (ActionEvent e) {

		if (owner.viewport == null) return;

		final Path filePath = ExportFileChooser.choosePath(
				Messages.get(strings[9], new Object[0]),

				null,

				strings[6],

				AppContext.getInstance().getWindow(),

				0,

				null,

				true);

		if (filePath != null && ! AppPaths.isUsableDirectory(filePath.getParent()))
			return;

		if (filePath == null) return;

		String header = filePath.toFile().getAbsolutePath();

		String ext = strings[14];

		if (header.endsWith(ext))
			header = header.substring(0, header.length() - ext.length());

		Map<String, String> headers = new LinkedHashMap<String, String>();

		headers.put(strings[7], strings[3]);
		headers.put(strings[16], strings[15]);
		headers.put(strings[19], strings[10]);
		headers.put(strings[4], strings[17]);
		headers.put(strings[12], strings[2]);

		File file = new File(header + (ext));

		try (BufferedWriter output = new BufferedWriter(new FileWriter(file))) {
			output.write(String.join("", headers.values()) + '\n');

			List<DataModel> list = owner.viewport.getItems();

			if (CollectionChecks.isEmpty(list)) {
			} else for (DataModel current : list) {
				List<String> line = new ArrayList<String>();
				line.add((header = current.getLabel()) != null ? header : "");
				line.add((header = String.format(strings[18], 100.0 * current.getRatio())) != null ? header : "");
				line.add((header = String.format(strings[13], 100.0 * current.getLowRatio())) != null ? header : "");
				line.add((header = String.format(strings[13], 100.0 * current.getHighRatio())) != null ? header : "");
				line.add((header = current.describe(false)) != null ? header : "");

				output.write(String.join("", line) + '\n');
			}
		} catch (IOException io) {

			Logger logger = Log.logger;
			final String s5 = Log.describe(io);
			logger.error(strings[1] + s5);
			return;
		}

		{ Logger logger = Log.logger;
		logger.info(strings[5] + file);}

		// Pick up newly created file's parent directory
		final Path dir = file.toPath().getParent();

		final String message = Messages.get(strings[0], new Object[0]) + dir + "\n" +
		Messages.get(strings[8], new Object[0]);

		int i = JOptionPane.showConfirmDialog(
				owner,
				message,
				strings[11],
				JOptionPane.YES_NO_OPTION);

		// Stop unless the user confirmed
		if (i != 0) return;

		// Open the directory
		Desktop2.open(dir);
	}
}
