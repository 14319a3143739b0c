package unnamed;

import javax.swing.JPanel;

import net.miginfocom.swing.MigLayout;

public class SectionPanel extends JPanel {

	private static final long serialVersionUID = 1L;
	private AppContext3 owner;

	private static final String[] strings;

	// decodes the string table:
	static {
		String[] decoded = new String[8];
		int count = 0;
		String source = "";
		int sourceLength = "".length();
		char chunkLength = '\u0006';
		int position = -1;
		int key = 12;
		boolean lastSource = false;
		while (true) {
			position++;
			char[] chars = source.substring(position, position + chunkLength).toCharArray();
			int index = 0;
			do {
				int mask;
				switch (index % 7) {
				case 0:
					mask = 126;
					break;
				case 1:
					mask = 100;
					break;
				case 2:
					mask = 20;
					break;
				case 3:
					mask = 7;
					break;
				case 4:
					mask = 32;
					break;
				case 5:
					mask = 8;
					break;
				default:
					mask = 16;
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
			key = 44;
			lastSource = true;
		}
		strings = decoded;
	}

	public void setOwner(AppContext3 owner) {
		this.owner = owner;
	}

	private ProgressBar body = null;
	private JPanel innerPanel = null;

	public ProgressBar getBody() {
		return body;
	}

	/**
	 * Create the panel.
	 * 
	 * @param owner
	 */
	public SectionPanel(AppContext3 owner) {

		setBorder(null);

		this.owner = owner;

		String[] texts = strings;
		setLayout(new MigLayout(texts[5], texts[0], texts[1]));
		
		innerPanel = new JPanel();
		add(innerPanel, texts[7]);
		innerPanel.setLayout(new MigLayout(texts[6], texts[3], texts[2]));

		// make the text editing control:
		this.body = new ProgressBar(false);
		innerPanel.add(body, texts[4]);
	}

}
