package unnamed;

import java.util.function.Consumer;

import javax.swing.JButton;
import javax.swing.JLabel;

/** The detail window of a filter panel: the item's name and label, and a button that opens the form of the item's kind. */
class FilterDetailDialog extends BasePanel {

	private static final long serialVersionUID = 1L;

	final FilterPanel owner;
	private final Consumer<ChangeEvent2> openForm;

	FilterDetailDialog(final FilterPanel owner, final String title, final MainFrame context, final Item4 account,
			final Consumer<ChangeEvent2> openForm) {
		super(title, context, account);
		this.owner = owner;
		this.openForm = openForm;
	}

	@Override
	protected void buildOptions() {
		optionsGroup.add(new JLabel(account == null ? "" : account.getName()), "wrap");
		optionsGroup.add(new JLabel(account == null ? "" : String.valueOf(account.getLabel())), "wrap");
		final JButton form = new JButton("...");
		form.setEnabled(account != null && account.getKind() instanceof ChangeEvent2);
		form.addActionListener(e -> openForm.accept((ChangeEvent2) account.getKind()));
		optionsGroup.add(form, "wrap");
	}
}
