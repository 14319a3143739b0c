package unnamed;

import javax.swing.ComboBoxModel;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;

public class LocaleComboBox extends JComboBox<Object> {

	private static final long serialVersionUID = 1L;

	String[][] entries;
	private ComboBoxModel<Object> model;
	private static final String[] labels;
	// Decodes the string table, stored as two packed parts with different keys.
	static {
		String[] decoded = new String[10];
		int count = 0;
		String currentString = "";
		int currentLength = currentString.length();
		char segmentLength = '\u0002';
		int key = 2;
		boolean secondPart = false;
		int i = -1;

		while (true) {
			i++;
			char[] currentChars = currentString.substring(i, i + segmentLength).toCharArray();
			int j = 0;
			do {
				int mask;
				switch (j % 7) {
				case 0:
					mask = 108;
					break;
				case 1:
					mask = 28;
					break;
				case 2:
					mask = 106;
					break;
				case 3:
					mask = 29;
					break;
				case 4:
					mask = 72;
					break;
				case 5:
					mask = 109;
					break;
				default:
					mask = 26;
					break;
				}
				currentChars[j] = (char) (currentChars[j] ^ (key ^ mask));
				j++;
			} while (j < currentChars.length);

			decoded[count++] = new String(currentChars).intern();
			i += segmentLength;
			if (i < currentLength) {
				segmentLength = currentString.charAt(i);
				continue;
			}
			if (secondPart) {
				break;
			}

			currentString = "";
			currentLength = currentString.length();
			segmentLength = '\u0007';
			key = 113;
			secondPart = true;
			i = -1;
		}

		labels = decoded;
	}

	public LocaleComboBox() {
		entries = new String[][] { new String[] { labels[5], labels[9], labels[2] }, new String[] { labels[8], labels[7], labels[4] },
				new String[] { labels[1], labels[3], labels[0] } };

		model = new DefaultComboBoxModel<>();
		setModel(model);
		setRenderer(new PairCellRenderer());
		addEntries(entries);
	}

	public void addEntries(String[][] entries) {
		String[] tokens = FlowTokens.current();
		int length = entries.length;
		// With a token present the first entry is taken before the bounds check.
		boolean checkBounds = tokens == null;
		for (int index = 0;; index++) {
			if (checkBounds && index >= length) {
				break;
			}
			checkBounds = true;

			String[] language = entries[index];
			((DefaultComboBoxModel<Object>) model).addElement(language);
		}
	}

	public void selectByCode(String language) {
		boolean found = false;
		language = language.toLowerCase();
		String[] tokens = FlowTokens.current();
		int n = getItemCount();

		boolean checkBounds = tokens == null;
		for (int i = 0;; i++) {
			if (checkBounds && i >= n) {
				break;
			}
			checkBounds = true;

			String[] item = (String[]) getItemAt(i);

			if (language.equals(item[2])) {
				found = true;
				setSelectedItem(item);
				if (tokens == null) {
					break;
				}
			}
		}

		if (found == false && language != labels[6]) {
			selectByCode(labels[6]);
		}
	}

	public String getSelectedCode() {
		return ((String[]) getSelectedItem())[2];
	}
}
