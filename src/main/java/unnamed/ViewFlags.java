/*
 * Builds a bordered panel with a header label, a vertically scrolling list panel, and a footer
 * holding a combo box and an action button, with layout constraints and texts taken from a static
 * string table. It also keeps a static compact flag shared by the whole program: isCompact returns
 * it and isExpanded returns its opposite, so other views can change behavior without an instance.
 */
package unnamed;

import java.awt.Component;
import java.awt.Dimension;

import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.border.BevelBorder;
import javax.swing.border.EtchedBorder;

import net.miginfocom.swing.MigLayout;

public class ViewFlags extends JPanel {
	private JButton actionButton;
	private JComboBox comboBox;
	private JPanel listPanel;
	private JPanel headerPanel;
	private JPanel footerPanel;
	private JScrollPane scrollPane;
	/**
	 * Static, so a single value is shared by all instances and read through the static accessors;
	 * class initialization sets it to true.
	 */
	private static boolean compact;

	/**
	 * Create the panel.
	 */
	public ViewFlags() {
		setBorder(new BevelBorder(BevelBorder.RAISED, null, null, null, null));
		setLayout(new MigLayout("", strings[1], strings[11]));
		
		headerPanel = new JPanel();
		headerPanel.setBorder(new EtchedBorder(EtchedBorder.LOWERED, null, null));
		add(headerPanel, strings[2]);
		
		scrollPane = new JScrollPane();
		scrollPane.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
		// Keeping the vertical bar always shown stops the viewport width from changing when the
		// list starts to overflow.
		scrollPane.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);
		add(scrollPane, strings[8]);
		
		listPanel = new JPanel();
		scrollPane.setViewportView(listPanel);
		// BoxLayout on the Y axis stacks list entries top to bottom in the order they are added.
		listPanel.setLayout(new BoxLayout(listPanel, BoxLayout.Y_AXIS));
		
		footerPanel = new JPanel();
		add(footerPanel, strings[3]);
		footerPanel.setLayout(new MigLayout("", strings[9], strings[6]));
		
		comboBox = new JComboBox<String>();
		footerPanel.add(comboBox, strings[4]);
		
		actionButton = new JButton(Messages.get(strings[0],new Object[0]));
		footerPanel.add(actionButton, strings[10]);
		
		JLabel lblNewLabel = new JLabel(strings[7]);
		lblNewLabel.setToolTipText(strings[5]);
		headerPanel.add(lblNewLabel);
	}
	
	
	/**
	 * Pins preferred and maximum size to the given size, lets the scroll pane grow without
	 * vertical bound but only as wide as size, and caps the list panel at the viewport's current
	 * width; for example, 300x400 gives the scroll pane a 300 by Integer.MAX_VALUE maximum.
	 * revalidate and repaint then queue a new layout, and the panel is returned for chaining.
	 */
	public Component applySize(Dimension size){
		this.setPreferredSize(size);
		this.setMaximumSize(size);
		
		Dimension scrollDim = new Dimension((int)size.getWidth(),Integer.MAX_VALUE);
		scrollPane.setMaximumSize(scrollDim);

		Dimension panelDim = new Dimension(scrollPane.getViewport().getWidth(),Integer.MAX_VALUE);
		listPanel.setMaximumSize(panelDim);
		listPanel.getPreferredSize();
		
		this.getPreferredSize();
		this.revalidate();
		this.repaint();
		
		return this;
	}
	
	
	public JButton getActionButton() {
		return actionButton;
	}

	public JComboBox<String> getComboBox() {
		return comboBox;
	}
	
	public JPanel getListPanel() {
		return listPanel;
	}

	
	public JScrollPane getScrollPane() {
		return scrollPane;
	}


	public static void setCompact(boolean b) {
		compact = b;
	}

	
	public static boolean isCompact() {
		return compact;
	}

	
	/**
	 * Always the negation of isCompact.
	 */
	public static boolean isExpanded() {
		if (isCompact()) {
			return false;
		}else {
			return true;
		}
	}


	private static final String[] strings;

	// decodes the string table in chunks
	static{
		// Twelve slots, matching the indices 0 to 11 that the constructor reads.
		String[] decoded = new String[12];
		int count = 0;
		String data = "";
		int dataLength = data.length();
		// Runs during class initialization, so the compact flag is true until setCompact(false) is
		// called.
		setCompact(true);
		char chunkLength = '\u001e';
		int position = -1;
		int key = 26;
		boolean lastPart = false;
		while (true) {
			position++;
			char[] chars = data.substring(position, position + chunkLength).toCharArray();
			int index = 0;
			do {
				int mask;
				switch (index % 7) {
				case 0:
					mask = 47;
					break;
				case 1:
					mask = 2;
					break;
				case 2:
					mask = 59;
					break;
				case 3:
					mask = 11;
					break;
				case 4:
					mask = 83;
					break;
				case 5:
					mask = 35;
					break;
				default:
					mask = 111;
					break;
				}
				chars[index] = (char) (chars[index] ^ (key ^ mask));
				index++;
			} while (index < chars.length);
			decoded[count++] = new String(chars).intern();
			if ((position += chunkLength) < dataLength) {
				chunkLength = data.charAt(position);
				continue;
			}
			if (lastPart) {
				break;
			}
			data = "";
			dataLength = data.length();
			chunkLength = '\b';
			position = -1;
			key = 122;
			lastPart = true;
		}
		strings = decoded;
	}

}
