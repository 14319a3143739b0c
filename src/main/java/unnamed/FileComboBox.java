package unnamed;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.ComboBoxModel;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;

public class FileComboBox extends JComboBox<Object> {

	private static final long serialVersionUID = 1L;

	private List<EntryVariant> items = new ArrayList<>();
	private static final String[] labels;
	// Decodes the packed string table.
	static {
		String[] decoded = new String[2];
		int count = 0;
		String currentString = "";
		int currentLength = currentString.length();
		char segmentLength = '\u0002';
		int key = 85;
		int i = -1;

		while (true) {
			i++;
			char[] currentChars = currentString.substring(i, i + segmentLength).toCharArray();
			int j = 0;
			do {
				int mask;
				switch (j % 7) {
				case 0:
					mask = 66;
					break;
				case 1:
					mask = 91;
					break;
				case 2:
					mask = 11;
					break;
				case 3:
					mask = 69;
					break;
				case 4:
					mask = 29;
					break;
				case 5:
					mask = 105;
					break;
				default:
					mask = 63;
					break;
				}
				currentChars[j] = (char) (currentChars[j] ^ (key ^ mask));
				j++;
			} while (j < currentChars.length);

			decoded[count++] = new String(currentChars).intern();
			i += segmentLength;
			if (i >= currentLength) {
				break;
			}
			segmentLength = currentString.charAt(i);
		}

		labels = decoded;
	}
	private ComboBoxModel<Object> model = new DefaultComboBoxModel<>();

	public FileComboBox() {
		setModel(model);
		setRenderer(new EntryCellRenderer());
		addItems(items);
	}

	public void addItems(List<EntryVariant> items) {
		String code = FlowKey.current();
		Iterator<EntryVariant> iterator = items.iterator();

		// Without a key the first item is taken before checking hasNext.
		boolean checkNext = code != null;
		while (true) {
			if (checkNext && !iterator.hasNext()) {
				return;
			}
			checkNext = true;

			EntryVariant item = iterator.next();
			((DefaultComboBoxModel<Object>) model).addElement(item);
		}
	}

	public void selectByCode(String language) {
		String code = FlowKey.current();
		boolean found = false;
		language = language.toLowerCase();
		int n = getItemCount();

		boolean checkBounds = code != null;
		for (int i = 0;; i++) {
			if (checkBounds && i >= n) {
				break;
			}
			checkBounds = true;

			String[] item = (String[]) getItemAt(i);

			if (language.equals(item[2])) {
				found = true;
				setSelectedItem(item);
				if (code != null) {
					break;
				}
			}
		}

		if (found == false && language != labels[0]) {
			selectByCode(labels[1]);
		}
	}

	public String getSelectedCode() {
		return ((String[]) getSelectedItem())[2];
	}

	public void loadDirectory(String vendor) {
		String code = FlowKey.current();
		items.clear();

		File rootDir = new File(vendor);
		File[] directories = rootDir.listFiles(new EntryFileFilter(this));

		boolean checkBounds = code != null;
		for (int index = 0;; index++) {
			if (checkBounds && index >= directories.length) {
				return;
			}
			checkBounds = true;

			File dir = directories[index];
		}
	}
}
