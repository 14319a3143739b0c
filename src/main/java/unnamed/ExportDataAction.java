package unnamed;

import java.awt.event.ActionEvent;
import java.io.DataOutputStream;
import java.io.FileOutputStream;
import java.util.Map;

import javax.swing.AbstractAction;
import javax.swing.JFileChooser;

class ExportDataAction extends AbstractAction {
	final MainWindow2 frame;
	private final MainWindow2 f;
	private static final String[] strings;

	// decodes this action's string table from its two encoded parts
	static {
		String[] table = new String[7];
		int index = 0;
		String encoded = "";
		int encodedLength = encoded.length();
		char partLength = '\u0003';
		int pos = -1;
		int key = 44;
		boolean secondPart = false;
		while (true) {
			pos++;
			table[index++] = decode(encoded.substring(pos, pos + partLength), key);
			pos += partLength;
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
			partLength = '\u0003';
			pos = -1;
			key = 86;
		}
		strings = table;
	}

	ExportDataAction(MainWindow2 frame, String name, MainWindow2 f) {
		super(name);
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
				mask = 74;
				break;
			case 1:
				mask = 44;
				break;
			case 2:
				mask = 86;
				break;
			case 3:
				mask = 38;
				break;
			case 4:
				mask = 71;
				break;
			case 5:
				mask = 55;
				break;
			default:
				mask = 102;
				break;
			}
			chars[i] = (char) (chars[i] ^ (key ^ mask));
			i++;
		} while (i < chars.length);
		return new String(chars).intern();
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		FileChooser2 fileChooser = new FileChooser2();
		fileChooser.setDialogTitle(Messages.get(strings[6], new Object[0]));
		addChoosers(fileChooser);
		if (fileChooser.showDialog(f, Messages.get(strings[3], new Object[0])) == JFileChooser.APPROVE_OPTION) {
			String path = fileChooser.getSelectedFile().getAbsolutePath();
			if (fileChooser.getFileFilter().getDescription().equals(strings[0])) {
				path += "" + strings[5];
			} else {
				path += "" + strings[1];
			}
			try (FileOutputStream fos = new FileOutputStream(path)) {
				DataOutputStream dataStream = new DataOutputStream(fos);
				Fields.writeMap(dataStream, frame.controller.getSettingsMap());
				for (Map.Entry<String, DataEntry> entry : frame.controller.getEntryMap().entrySet()) {
					String date = entry.getKey();
					DataEntry info = entry.getValue();
					info.write(dataStream);
					Sizes panelBuilder = Sizes.getInstance();
					panelBuilder.setStatus(panelBuilder.format(new Object[] { strings[2] }));
				}
				dataStream.flush();
				dataStream.close();
			} catch (Exception z) {
				Log.logger.error(strings[4] + Log.toText(z));
			}
			frame.setVisible(true);
		}

	}

	private void addChoosers(FileChooser2 fileChooser) {
		fileChooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
		fileChooser.setAcceptAllFileFilterUsed(false);
		fileChooser.addChoosableFileFilter(MainWindow2.videoFilter);
		fileChooser.addChoosableFileFilter(MainWindow2.textFilter);
		fileChooser.setFileFilter(MainWindow2.videoFilter);
	}
}
