/*
 * Builds a modal dialog listing one row per key: each key is looked up through the ConfigLoader,
 * wrapped in a LicenceRow and stacked above a separator in a vertically scrolling panel, with a
 * button below that disposes the dialog. The title, layout constraints and button text come from a
 * string table that the static initializer fills once. The constructor stores the keys before
 * calling initLayout, because createItemPane reads them.
 */
package unnamed;

import java.awt.Dialog;
import java.awt.Dimension;
import java.util.Arrays;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;

import net.miginfocom.swing.MigLayout;

/**
 * A dialog showing one row per given key
 *
 */
public class StringListDialog extends JDialog {
	private static final long serialVersionUID = 1L;

	private List<String> items;
	
	private static final String[] strings;

	// decodes the string table
	static {

		// The table holds 11 entries, read by index elsewhere in the class.
		String[] sa = new String[11];
		int j = 0;
		String s = "";
		int length = s.length();
		char c = 12;
		int i = -1;
		int key = 76;
		boolean secondPart = false;
		while (true) {
			i++;
			char[] ca = s.substring(i, i + c).toCharArray();
			int n = 0;
			do {
				int t;
				switch (n % 7) {
					case 0:
						t = 55;
						break;
					case 1:
						t = 13;
						break;
					case 2:
						t = 73;
						break;
					case 3:
						t = 67;
						break;
					case 4:
						t = 78;
						break;
					case 5:
						t = 54;
						break;
					default:
						t = 92;
				}
				// Each char is XORed with the current key XORed with a constant that cycles with
				// the char's position modulo 7.
				ca[n] = (char) (ca[n] ^ (key ^ t));
				n++;
			} while (n < ca.length);
			sa[j++] = new String(ca).intern();
			// The char after a chunk gives the length of the next chunk.
			if ((i += c) < length) {
				c = s.charAt(i);
				continue;
			}
			if (secondPart) {
				break;
			}
			// Once the first source is used up, a second one is decoded with its own start length
			// and key, and the loop stops after it.
			s = "";
			length = s.length();
			c = 4;
			i = -1;
			key = 124;
			secondPart = true;
		}

		strings = sa;
	}

	public StringListDialog(JFrame parent, ConfigLoader parser, String... specKeys) {
		this(parent, parser, Arrays.asList(specKeys));
	}

	public StringListDialog(JFrame parent, ConfigLoader parser, List<String> specKeys) {
		super(parent, Dialog.ModalityType.APPLICATION_MODAL);
		this.items = specKeys;
		initLayout(parser);
	}

	private void initLayout(ConfigLoader parser) {
		setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
		setTitle(strings[1]);
		getContentPane().setLayout(new MigLayout("", strings[3], strings[9]));

		setResizable(false);
		
		if(null!=getParent()) {
			// With a parent of 1024x768, the dialog opens at the parent's origin with a maximum
			// size of 512x384.
			setBounds(getParent().getX(), getParent().getY(), 356, 356);
			setMaximumSize(new Dimension(getParent().getWidth()/2, getParent().getHeight()/2));
		} else {
			setBounds(100, 100, 356, 356);
			setMaximumSize(new Dimension(512, 512));
		}
		
		JScrollPane pane = createItemPane(parser);

		getContentPane().add(pane, strings[0]);
		JButton okWorks = new JButton(strings[7]);
		okWorks.addActionListener((e) -> dispose());
		getContentPane().add(okWorks, strings[5]);

		// pack must come after every add so the size reflects all components.
		pack();
	}

	private JScrollPane createItemPane(ConfigLoader parser) {
		JPanel pnl = new JPanel();
		StringBuilder layoutDesc = new StringBuilder();
		
		layoutDesc.append(strings[2]);
		// One row constraint is appended per key after the initial one.
		for(int i = 0; i < items.size();i++) {
			layoutDesc.append(strings[10]);
		}
		pnl.setLayout(new MigLayout("", strings[8],
			layoutDesc.toString()));
		int cntr = 0;
		// cntr advances by two per key: for the second key the row goes to index 2 and its
		// separator to index 3.
		for(String  key : items) {
			LicenceRow row = new LicenceRow( parser.getEntry(key));
			pnl.add(row, String.format(strings[6],cntr));
			cntr++;
			pnl.add(new JSeparator(), String.format(strings[4], cntr));
			cntr++;
		}

		JScrollPane pane = new JScrollPane(pnl);
		pane.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
		// The vertical bar is always shown and the horizontal one never is, so rows keep the
		// viewport width.
		pane.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);

		if(null!=getParent()) {
			pane.setMaximumSize(new Dimension(getParent().getWidth(), getParent().getHeight()/2));
		} else {
			pane.setMaximumSize(new Dimension(356, 356));
		}
		
		return pane;
	}
}
