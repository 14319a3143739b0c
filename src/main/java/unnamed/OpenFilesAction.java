/*
 * Lets the user pick several files through the plugin filter, loads each one in turn into the
 * window's controller, and then shows the window. Each file is read inside its own try, so a
 * failing file is logged and the loop moves on to the next one. The selected indexes are read
 * before the dialog opens, and they decide only whether the loop checks bounds before its first
 * read. Dialog and log texts come from the static strings array.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.io.File;
import java.io.FileInputStream;

import javax.swing.AbstractAction;

import org.apache.logging.log4j.Logger;

class OpenFilesAction extends AbstractAction {
	OpenFilesAction(MainFrame4 window, String name, MainFrame4 dialogParent) {
		super(name);
		this.window = window;
		this.dialogParent = dialogParent;
	}

	public void actionPerformed(ActionEvent event) {
		ExportFileChooser chooser = new ExportFileChooser();
		chooser.setDialogTitle(Messages.format(strings[1], new Object[0]));
		chooser.setFileSelectionMode(0);
		chooser.setAcceptAllFileFilterUsed(false);
		chooser.setMultiSelectionEnabled(true);
		chooser.addChoosableFileFilter(MainFrame4.pluginFilter);
		chooser.setFileFilter(MainFrame4.pluginFilter);
		int[] selectedIndexes = Project.getSelectedIndexes();
		int result = chooser.showDialog(this.dialogParent, Messages.format(strings[0], new Object[0]));
		// A result other than 0 leaves before any file is read and without showing the window.
		if (result != 0) {
			return;
		}

		File[] files = chooser.getSelectedFiles();
		int count = files.length;
		int index = 0;
		// without a selection the first file is read before the bounds are checked
		boolean checkBounds = selectedIndexes != null;

		while (true) {
			if (checkBounds && index >= count) {
				this.window.setVisible(true);
				return;
			}

			File file = files[index];
			String path = file.getAbsolutePath();

			try (FileInputStream stream = new FileInputStream(path)) {
				StreamReader reader = new StreamReader(stream);
				if (this.window.mainPanel != null) {
					this.window.loaded = this.window.controller.load(reader, null);
					AppState state = AppState.getInstance();
					// Unlike the single-file action, this rewrites the stored value after the load
					// rather than before it.
					state.setValue(state.getValue(strings[3]));
				}
			} catch (Exception e) {
				Logger logger = Log.logger;
				String description = Log.describe(e);
				logger.error(strings[2] + description);
			}
			++index;
			// From the second pass on the bounds check always runs, so the loop ends once index
			// reaches the file count.
			checkBounds = true;
		}
	}

	static {
		String[] decoded = new String[4];
		int count = 0;
		String data = "";
		int dataLength = data.length();
		int partLength = '\u001b';
		int position = -1;
		int key = 26;
		boolean lastBlock = false;
		// each block holds length-prefixed parts; the second block uses another key
		while (true) {
			position++;
			decoded[count++] = decode(data.substring(position, position + partLength), key);
			position += partLength;
			if (position < dataLength) {
				// The character right after a part gives the next part's length, and the increment
				// at the top of the loop then steps past it.
				partLength = data.charAt(position);
				continue;
			}
			if (lastBlock) {
				break;
			}
			data = "";
			dataLength = data.length();
			partLength = '!';
			position = -1;
			key = 11;
			lastBlock = true;
		}
		strings = decoded;
	}

	private static String decode(String part, int key) {
		char[] chars = part.toCharArray();
		int index = 0;
		// every character is XORed with the key and a mask chosen by its position
		do {
			int mask;
			switch (index % 7) {
			case 0:
				mask = 85;
				break;
			case 1:
				mask = 112;
				break;
			case 2:
				mask = 72;
				break;
			case 3:
				mask = 4;
				break;
			case 4:
				mask = 70;
				break;
			case 5:
				mask = 44;
				break;
			default:
				mask = 1;
				break;
			}
			chars[index] = (char) (chars[index] ^ (key ^ mask));
			index++;
		} while (index < chars.length);
		return new String(chars).intern();
	}

	private static final String[] strings;
	final MainFrame4 window;
	private final MainFrame4 dialogParent;
}
