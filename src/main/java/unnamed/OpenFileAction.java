/*
 * Lets the user pick one file through the archive filter, reads it with a StreamReader into the
 * window's controller together with the current album, applies the timeline filters and then shows
 * the window. The dialog title, button text and error log prefix come from the strings array that
 * the static block fills through decode. The window's mainPanel, controller and loaded fields are
 * shared with the window, and the window is shown even when loading fails or is skipped.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.io.File;
import java.io.FileInputStream;

import javax.swing.AbstractAction;

import org.apache.logging.log4j.Logger;

class OpenFileAction extends AbstractAction {
	OpenFileAction(MainFrame4 window, String name, MainFrame4 dialogParent) {
		super(name);
		this.window = window;
		this.dialogParent = dialogParent;
	}

	public void actionPerformed(ActionEvent event) {
		Project.getSelectedIndexes();
		Album album = AppContext3.getAlbum();
		ExportFileChooser chooser = new ExportFileChooser();
		chooser.setDialogTitle(Messages.format(strings[3], new Object[0]));
		chooser.setFileSelectionMode(0);
		chooser.setAcceptAllFileFilterUsed(false);
		chooser.addChoosableFileFilter(MainFrame4.archiveFilter);
		chooser.setFileFilter(MainFrame4.archiveFilter);
		int result = chooser.showDialog(this.dialogParent, Messages.format(strings[1], new Object[0]));
		// Any dialog result other than 0 ends the action before a file is opened and without
		// showing the window.
		if (result != 0) {
			return;
		}

		File file = chooser.getSelectedFile();
		String path = file.getAbsolutePath();

		try (FileInputStream stream = new FileInputStream(path)) {
			StreamReader reader = new StreamReader(stream);
			// Without a main panel the file is opened and closed, but nothing is read from it.
			if (this.window.mainPanel != null) {
				AppState state = AppState.getInstance();
				state.setValue(state.getValue(strings[0]));
				this.window.loaded = this.window.controller.load(reader, null, album);
				this.window.controller.applyFilters(TimelinePanel.filterE, TimelinePanel.filterF, TimelinePanel.filterB, TimelinePanel.filterG, TimelinePanel.filterH, TimelinePanel.filterI);
			}
		} catch (Exception e) {
			// Failures from opening or loading are only logged, and control still reaches
			// setVisible below.
			Logger logger = Log.logger;
			String description = Log.describe(e);
			logger.error(strings[2] + description);
		}

		this.window.setVisible(true);
	}

	static {
		String[] decoded = new String[4];
		int count = 0;
		String data = "";
		int dataLength = data.length();
		int partLength = 'F';
		int position = -1;
		int key = 31;
		boolean lastBlock = false;
		// each block holds length-prefixed parts; the second block uses another key
		while (true) {
			position++;
			// Each part is decoded and stored in the next of the four slots, so more than four
			// parts in total would overflow the array.
			decoded[count++] = decode(data.substring(position, position + partLength), key);
			position += partLength;
			if (position < dataLength) {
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
			key = 65;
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
				mask = 24;
				break;
			case 1:
				mask = 25;
				break;
			case 2:
				mask = 119;
				break;
			case 3:
				mask = 22;
				break;
			case 4:
				mask = 89;
				break;
			case 5:
				mask = 112;
				break;
			default:
				mask = 103;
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
