package unnamed;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;

import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

/**
 * The content of a popup of recent entries: a combo box to pick or type a filter, a clear button, and the
 * scrolled list of entries. It also keeps a program-wide mark that popups test for, unset (null) until recorded.
 */
public class PopupHelper extends JPanel {

	private static final long serialVersionUID = 1L;
	private static volatile String marker;

	private final JComboBox<String> comboBox = new JComboBox<>();
	private final JButton clearButton = new JButton("Clear");
	private final JPanel listPanel = new JPanel();
	private final JScrollPane scrollPane = new JScrollPane(listPanel);

	public PopupHelper() {
		super(new BorderLayout());
		listPanel.setLayout(new BoxLayout(listPanel, BoxLayout.Y_AXIS));
		final JPanel top = new JPanel(new BorderLayout());
		top.add(comboBox, BorderLayout.CENTER);
		top.add(clearButton, BorderLayout.EAST);
		add(top, BorderLayout.NORTH);
		add(scrollPane, BorderLayout.CENTER);
	}

	public static String marker() {
		return marker;
	}

	public JComboBox<String> getComboBox() {
		return comboBox;
	}

	public JPanel getListPanel() {
		return listPanel;
	}

	public JButton getClearButton() {
		return clearButton;
	}

	public JScrollPane getScrollPane() {
		return scrollPane;
	}

	/** The content, sized for the popup. */
	public Component createContent(final Dimension size) {
		setPreferredSize(size);
		return this;
	}
}
