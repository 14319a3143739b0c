package unnamed;

import java.awt.event.ActionEvent;
import java.io.DataOutputStream;
import java.io.FileOutputStream;

import javax.swing.AbstractAction;
import javax.swing.JFileChooser;

class SaveDataAction extends AbstractAction {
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
		int key = 126;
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
			partLength = '\u001b';
			pos = -1;
			key = 68;
		}
		strings = table;
	}

	SaveDataAction(MainWindow2 frame, String name, MainWindow2 f) {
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
				mask = 22;
				break;
			case 1:
				mask = 2;
				break;
			case 2:
				mask = 89;
				break;
			case 3:
				mask = 33;
				break;
			case 4:
				mask = 50;
				break;
			case 5:
				mask = 26;
				break;
			default:
				mask = 96;
				break;
			}
			chars[i] = (char) (chars[i] ^ (key ^ mask));
			i++;
		} while (i < chars.length);
		return new String(chars).intern();
	}

	@Override
	public void actionPerformed(ActionEvent arg0) {

		FileChooser2 fch = new FileChooser2();
		fch.setDialogTitle(Messages.get(strings[2], new Object[0]));
		fch.setFileSelectionMode(JFileChooser.FILES_ONLY);
		fch.setAcceptAllFileFilterUsed(false);
		fch.addChoosableFileFilter(MainWindow2.videoFilter);
		fch.addChoosableFileFilter(MainWindow2.textFilter);
		fch.setFileFilter(MainWindow2.videoFilter);
		if (fch.showDialog(f, Messages.get(strings[5], new Object[0])) == JFileChooser.APPROVE_OPTION) {
			String filePath = fch.getSelectedFile().getAbsolutePath();
			if (fch.getFileFilter().getDescription().equals(strings[3])) {
				filePath += "" + strings[0];
			} else {
				filePath += "" + strings[1];
			}
			try (FileOutputStream fos = new FileOutputStream(filePath)) {
				DataOutputStream dataStream = new DataOutputStream(fos);
				Fields.writeHeader(dataStream);
				for (DocumentItem msg : frame.controller.getDocument().getItems()) {
					msg.write(dataStream);
				}
				dataStream.flush();
				dataStream.close();
				Sizes panelBuilder = Sizes.getInstance();
				panelBuilder.setStatus(panelBuilder.format(new Object[] { strings[6] }));
			} catch (Exception e) {
				Log.logger.error(strings[4] + Log.toText(e));
			}
			frame.setVisible(true);
		}

	}
}
