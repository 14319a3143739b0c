package unnamed;

import java.awt.Font;

import javax.swing.JButton;
import javax.swing.JPanel;

import net.miginfocom.swing.MigLayout;

public class PathFieldPanel extends JPanel {

	private static final long serialVersionUID = 1L;

	private static final String FIRST_STRING;
	private static final int FONT_SIZE = 11;
	private static final String[] strings;

	// decodes the string table:
	static {
		String[] decoded = new String[13];
		int count = 0;
		String source = "";
		int sourceLength = "".length();
		char chunkLength = '\u0006';
		int position = -1;
		int key = 47;
		boolean lastSource = false;
		while (true) {
			position++;
			char[] chars = source.substring(position, position + chunkLength).toCharArray();
			int index = 0;
			do {
				int mask;
				switch (index % 7) {
				case 0:
					mask = 89;
					break;
				case 1:
					mask = 127;
					break;
				case 2:
					mask = 110;
					break;
				case 3:
					mask = 115;
					break;
				case 4:
					mask = 17;
					break;
				case 5:
					mask = 95;
					break;
				default:
					mask = 114;
					break;
				}
				chars[index] = (char) (chars[index] ^ (key ^ mask));
				index++;
			} while (index < chars.length);
			decoded[count++] = new String(chars).intern();
			position += chunkLength;
			if (position < sourceLength) {
				chunkLength = source.charAt(position);
				continue;
			}
			if (lastSource) {
				break;
			}
			// continue with the second encoded source:
			source = "";
			sourceLength = "".length();
			chunkLength = '\u0005';
			position = -1;
			key = 105;
			lastSource = true;
		}
		strings = decoded;
		FIRST_STRING = strings[0];
	}

	private AppContext3 owner;

	public void setOwner(AppContext3 owner) {
		this.owner = owner;
	}

	private ProgressBar header = null;
	private JPanel innerPanel;
	private PathLabel pathLabel;

	public PathLabel getPathLabel() {
		return pathLabel;
	}

	public ProgressBar getHeader() {
		return header;
	}

	public PathFieldPanel(AppContext3 owner) {
		this.owner = owner;

		// create the controls:
		setLayout(new MigLayout(strings[2], strings[6], strings[12]));

		innerPanel = new JPanel();
		add(innerPanel, strings[7]);

		innerPanel.setLayout(
				new MigLayout(strings[11], strings[1], strings[4]));

		pathLabel = new PathLabel("");
		pathLabel.applyFont(new Font(strings[5], Font.PLAIN, FONT_SIZE));
		innerPanel.add(pathLabel, strings[8]);

		JButton openInExplorer = new JButton("");
		openInExplorer.setEnabled(false);
		openInExplorer.setVisible(false);
		openInExplorer.setSize(30,50);
		openInExplorer.setIcon(IconLoader.load(strings[9], strings[10], 12));
		int flag = RuntimeFlag.get();
		innerPanel.add(openInExplorer, strings[3]);

		openInExplorer.addActionListener(e -> {
			// the button is hidden and has no action
		});

		if (flag != 0) {
			Launcher.launch(new String[1]);
		}

	}

	public void setPathText(String text) {
		this.pathLabel.setText(text);
	}

}
