package unnamed;

import java.util.concurrent.atomic.AtomicInteger;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

/** Builds the text rows of entry forms and formats their values for tables. */
public final class FormHelper {
	private FormHelper() {
	}

	/** @return yes or no in the user's language */
	public static String format(final boolean value) {
		return Messages.get(value ? "yes" : "no");
	}

	/** Adds a labelled text input for an entry filed under category to the panel at the row, and moves the row on. */
	public static EntryForm createForm(final JPanel panel, final String label, final String prefix,
			final model.Category category, final AtomicInteger row) {
		final EntryForm form = new EntryForm();
		form.category = category;
		form.textField = new JTextField();
		form.textField.setColumns(10);
		panel.add(new JLabel(label), "cell 0 " + row.get());
		panel.add(form.textField, "cell 1 " + row.get() + ",growx");
		form.textField.setName(prefix);
		row.incrementAndGet();
		return form;
	}
}
