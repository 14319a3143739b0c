package unnamed;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

import net.miginfocom.swing.MigLayout;

/** The stamp put on captured pictures: a text, and whether the date is added; kept in the preferences. */
public class StampPanel extends JPanel {
	private static final long serialVersionUID = 1L;
	static final String TEXT_KEY = "stamp.text";
	static final String DATE_KEY = "stamp.date";

	public StampPanel() {
		super(new MigLayout("", "[][grow]"));
		final JTextField text = new JTextField(Settings.get(TEXT_KEY) == null ? "" : Settings.get(TEXT_KEY), 20);
		text.addActionListener(e -> Settings.set(TEXT_KEY, text.getText()));
		text.addFocusListener(new java.awt.event.FocusAdapter() {
			@Override
			public void focusLost(final java.awt.event.FocusEvent e) {
				Settings.set(TEXT_KEY, text.getText());
			}
		});
		final JCheckBox date = new JCheckBox(Messages.get("stamp.date"), Boolean.parseBoolean(Settings.get(DATE_KEY)));
		date.addActionListener(e -> Settings.set(DATE_KEY, Boolean.toString(date.isSelected())));
		add(new JLabel(Messages.get("stamp.text")));
		add(text, "growx, wrap");
		add(date, "span 2");
	}
}
