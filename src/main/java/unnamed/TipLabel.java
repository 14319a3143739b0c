package unnamed;

import java.awt.Color;
import java.awt.Font;
import java.util.Iterator;
import java.util.List;

import javax.swing.JLabel;
import javax.swing.border.Border;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.border.LineBorder;

public class TipLabel extends JLabel {
	private static final long serialVersionUID = 1L;

	private String path = "";


	public TipLabel(final String text) {
		super(text);
		this.path = text;
		setHorizontalAlignment(LEFT);

		setFont(new Font(strings[0], 0, 10));
		setBorder(new LineBorder(Color.LIGHT_GRAY));
		final Border lineBorder = getBorder();
		final EmptyBorder indentBorder = new EmptyBorder(0, 5, 0, 5);
		final CompoundBorder blankLineBorder = new CompoundBorder(lineBorder, indentBorder);
		setBorder(blankLineBorder);
		setOpaque(true);
		setVisible(true);
	}


	public void setCount(final int count) {
		setText(this.path + strings[7] + count);
	}


	public void setLabeledCount(final String path, final int count) {
		this.path = path;
		final String title = path + strings[8] + count;
		setText(title);
	}


	public void setLabeledText(final String abbrevTitle, final String text) {
		this.path = abbrevTitle;
		setText(abbrevTitle + strings[8] + text);
	}


	public void buildTooltip(final List<Detail> details) {
		final int mode = ButtonStyler.styleMode();
		String toolTip = strings[4] + this.path + strings[6];
		final Iterator<Detail> entries = details.iterator();
		// with a zero mode the first entry is read without checking for one
		boolean checkNext = mode != 0;
		while (!checkNext || entries.hasNext()) {
			final Detail entry = entries.next();
			checkNext = true;
			if (entry.getLabel() == null) {
				toolTip += (entry.getFallbackLabel()) + strings[2];
				if (mode != 0) {
					continue;
				}
			}
			toolTip += (entry.getLabel()) + strings[2];
		}

		setToolTipText(toolTip + strings[1]);
		new MessageDialog(ButtonStyler.windowOf(this), strings[5], "", toolTip);
	}


	public void applyStatus(
			final Boolean match,
			final Boolean activate,
			final List<Detail> details)
	{
		final int mode = ButtonStyler.styleMode();
		status: {
			if (match == null) {
				setBackground(Color.BLACK);
				setFont(new Font(strings[3], 0, 10));
				if (mode != 0) {
					break status;
				}
			}
			if (match) {
				setBackground(Styles.OK_COLOR);
				setFont(new Font(strings[0], 1, 11));
				if (mode != 0) {
					break status;
				}
			}
			setBackground(Color.RED);
			setForeground(Color.YELLOW);
			setFont(new Font(strings[0], 1, 11));
		}

		setToolTipText(null);

		if (activate && details != null && !details.isEmpty()) {
			buildTooltip(details);
		}
	}

	private static final String[] strings = decodeStrings();


	// decodes the string table used by this class
	private static String[] decodeStrings() {
		final String[] decoded = new String[9];
		int count = 0;
		String data = "";
		int length = data.length();
		char chunkLength = '\u0006';
		int position = -1;
		int key = 15;
		boolean lastBlock = false;
		while (true) {
			position++;
			final char[] chars = data.substring(position, position + chunkLength).toCharArray();
			int index = 0;
			do {
				chars[index] = (char) (chars[index] ^ (key ^ mask(index)));
				index++;
			} while (index < chars.length);
			decoded[count++] = new String(chars).intern();
			position += chunkLength;
			if (position < length) {
				chunkLength = data.charAt(position);
			} else if (lastBlock) {
				return decoded;
			} else {
				data = "";
				length = data.length();
				chunkLength = '\u0002';
				position = -1;
				key = 48;
				lastBlock = true;
			}
		}
	}


	private static int mask(final int index) {
		switch (index % 7) {
		case 0:
			return 69;
		case 1:
			return 127;
		case 2:
			return 58;
		case 3:
			return 112;
		case 4:
			return 59;
		case 5:
			return 63;
		default:
			return 21;
		}
	}
}
