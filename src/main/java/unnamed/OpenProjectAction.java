/*
 * Lets the user pick one file with a chooser limited to the archive filter, then reads it into the
 * frame's controller as a document, stores the result in frame.saved, applies a fixed set of
 * document flags and shows the frame again. Dialog text, the status message and the log prefix all
 * come from the decoded string table. Reading happens only while the frame has a main panel, and
 * any failure is logged rather than thrown.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.io.FileInputStream;

import javax.swing.AbstractAction;
import javax.swing.JFileChooser;

class OpenProjectAction extends AbstractAction {
	final MainWindow2 frame;
	private final MainWindow2 f;
	private static final String[] strings;

	// decodes this action's string table from its two encoded parts
	static {
		String[] table = new String[4];
		int index = 0;
		String encoded = "";
		int encodedLength = encoded.length();
		char partLength = '"';
		int pos = -1;
		int key = 108;
		boolean secondPart = false;
		while (true) {
			pos++;
			table[index++] = decode(encoded.substring(pos, pos + partLength), key);
			pos += partLength;
			// After each part, the char just past it gives the next part's length, and the pos++
			// at the loop top then skips that length char.
			if (pos < encodedLength) {
				partLength = encoded.charAt(pos);
				continue;
			}
			if (secondPart) {
				break;
			}
			secondPart = true;
			encoded = "";
			encodedLength = encoded.length();
			partLength = 'F';
			pos = -1;
			key = 78;
		}
		strings = table;
	}

	OpenProjectAction(MainWindow2 frame, String string, MainWindow2 f) {
		super(string);
		this.frame = frame;
		this.f = f;

	}

	private static String decode(String part, int key) {
		char[] chars = part.toCharArray();
		int i = 0;
		do {
			int mask;
			switch (i % 7) {
			case 0:
				mask = 70;
				break;
			case 1:
				mask = 68;
				break;
			case 2:
				mask = 23;
				break;
			case 3:
				mask = 21;
				break;
			case 4:
				mask = 84;
				break;
			case 5:
				mask = 85;
				break;
			default:
				mask = 54;
				break;
			}
			// The XOR uses key ^ mask, with the mask chosen by position mod 7, so the masks repeat
			// every seven chars and applying the same step twice gives back the input.
			chars[i] = (char) (chars[i] ^ (key ^ mask));
			i++;
		} while (i < chars.length);
		return new String(chars).intern();
	}

	@Override
	public void actionPerformed(ActionEvent arg0) {
		// Fetched before the dialog opens and passed to readDocument as its third argument.
		ScanChecks obj = Application.getScanChecks();
		FileChooser2 fileChooser = new FileChooser2();
		fileChooser.setDialogTitle(Messages.get(strings[0], new Object[0]));
		addChoosers(fileChooser);
		if (fileChooser.showDialog(f, Messages.get(strings[1], new Object[0])) == JFileChooser.APPROVE_OPTION) {
			String filePath = fileChooser.getSelectedFile().getAbsolutePath();
			try (FileInputStream is = new FileInputStream(filePath)) {
				DocumentInput dataStream = new DocumentInput(is);
				// With no main panel the file is opened and closed but never read.
				if (frame.mainPanel != null) {
					Sizes panelBuilder = Sizes.getInstance();
					panelBuilder.setStatus(panelBuilder.format(new Object[] { strings[2] }));
					frame.saved = frame.controller.readDocument(dataStream, null, obj);
					frame.controller.applyFlags(DocumentFlags.RELOAD, DocumentFlags.RESET, DocumentFlags.CLEAR,
							DocumentFlags.REFRESH, DocumentFlags.REDRAW, DocumentFlags.UPDATE);
				}
			} catch (Exception e) {
				// Any failure while opening or reading is logged here, and the frame is still
				// shown below.
				Log.logger.error(strings[3] + Log.toText(e));
			}
			frame.setVisible(true);
		}

	}

	private void addChoosers(FileChooser2 fileChooser) {
		fileChooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
		// Turning off the accept-all filter leaves the archive filter as the only choice.
		fileChooser.setAcceptAllFileFilterUsed(false);
		fileChooser.addChoosableFileFilter(MainWindow2.archiveFilter);
		fileChooser.setFileFilter(MainWindow2.archiveFilter);

	}
}
