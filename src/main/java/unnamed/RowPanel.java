package unnamed;

import java.util.Arrays;
import java.util.List;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

import model.Item;
import net.miginfocom.swing.MigLayout;

/** A row of a {@link GroupPanel}: the name of a mouse action and the button it is bound to. */
public class RowPanel extends JPanel {
	private static final long serialVersionUID = 1L;
	static final String[] BUTTONS = { "LEFT", "MIDDLE", "RIGHT" };

	private final Item item;
	private final JComboBox<String> buttonBox = new JComboBox<>(BUTTONS);
	private final CheckItem check;

	public RowPanel(final Item item, final Runnable onChange) {
		super(new MigLayout("insets 0", "[grow][]"));
		this.item = item;
		this.check = new CheckItem(item.getLabel(), Item.Field.BINDING, item, null, null);
		add(new JLabel(item.getLabel().toString()));
		buttonBox.setSelectedItem(item.getValue());
		buttonBox.addActionListener(e -> {
			item.setValue((String) buttonBox.getSelectedItem());
			if (onChange != null) {
				onChange.run();
			}
		});
		add(buttonBox);
	}

	public Item getItem() {
		return item;
	}

	/** @return the entries whose bindings are compared with those of the other rows */
	public List<CheckItem> getCheckItems() {
		return List.of(check);
	}

	public boolean hasValidValue() {
		return isButton(item.getValue());
	}

	/** @return whether the binding clashes with no other row */
	public boolean isReady() {
		return !check.isMatched();
	}

	/** Shows value as the binding when it names a button. */
	public boolean applyValue(final String value) {
		if (!isButton(value)) {
			return false;
		}
		buttonBox.setSelectedItem(value);
		return true;
	}

	private static boolean isButton(final String value) {
		return Arrays.asList(BUTTONS).contains(value);
	}
}
