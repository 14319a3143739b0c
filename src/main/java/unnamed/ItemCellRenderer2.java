/*
 * Renders each list entry by filling one centered text field and returning this same panel for
 * every cell. For values that are ChangeNotifier, the field shows the entry's text and, when
 * borders are enabled, a matte border painted with the entry's icon that is wider when selected.
 */
package unnamed;

import java.awt.Component;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.ListCellRenderer;
import javax.swing.SwingConstants;

class ItemCellRenderer2 extends JPanel implements ListCellRenderer {
	private static final long serialVersionUID = 1L;

	private JTextField jtf;

	private boolean borderEnabled;
	final ItemContext owner;

	public ItemCellRenderer2(ItemContext owner, boolean isBorderEnabled) {
		this.owner = owner;
		this.borderEnabled = isBorderEnabled;
		jtf = new JTextField();
		jtf.setHorizontalAlignment(SwingConstants.CENTER);

		setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));

		add(jtf);
	}

	/**
	 * Return this panel showing the text of the item
	 */
	@Override
	public Component getListCellRendererComponent(JList list, Object value,
			int index, boolean isSelected, boolean cellHasFocus) {

		if (value instanceof ChangeNotifier) {
			ChangeNotifier cdp = (ChangeNotifier) value;
			if (cdp != null) {
				// A selected cell gets a border 10 wide on the left and right and 2 on the top and
				// bottom; an unselected cell gets 2 on every side.
				if (borderEnabled) {
					// set the selection borders
					int left = isSelected ? 10 : 2;
					int top = 2;
					int right = left;
					int bottom = top;

					jtf.setBorder(BorderFactory.createMatteBorder(top, left,
							bottom, right, cdp.getIcon()));
				}

				// set the displayed text
				jtf.setText(cdp.getText());
			}
		}

		return this;
	}
}
