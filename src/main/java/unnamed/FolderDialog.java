package unnamed;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Window;
import java.util.function.Consumer;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

/** Asks for the name of a new folder; the check it is given tells what is wrong or closes it. */
public class FolderDialog {

	private final String title;
	private final String prompt;
	private final Consumer<FolderDialog> check;
	private final JTextField field = new JTextField(24);
	private final JLabel message = new JLabel(" ");
	private JDialog dialog;
	private boolean confirmed;

	public FolderDialog(final String title, final String prompt, final Consumer<FolderDialog> check) {
		this.title = title;
		this.prompt = prompt;
		this.check = check;
	}

	/** The name typed so far. */
	public String getName() {
		return field.getText().trim();
	}

	/** Shows what is wrong with the name. */
	public void setMessage(final String text) {
		message.setText(text);
	}

	public void pack() {
		if (dialog != null) {
			dialog.pack();
		}
	}

	/** Closes the dialog, taking the name. */
	public void dispose() {
		confirmed = true;
		if (dialog != null) {
			dialog.dispose();
		}
	}

	/** Shows the dialog until a name passes the check or it is cancelled; the name, or null when cancelled. */
	public String show(final Component parent) {
		final Window owner = parent == null ? null : SwingUtilities.getWindowAncestor(parent);
		dialog = new JDialog(owner, title, JDialog.DEFAULT_MODALITY_TYPE);
		final JPanel panel = new JPanel(new BorderLayout(5, 5));
		panel.add(new JLabel(prompt), BorderLayout.NORTH);
		panel.add(field, BorderLayout.CENTER);
		panel.add(message, BorderLayout.SOUTH);
		final JButton ok = new JButton("OK");
		ok.addActionListener(e -> check.accept(this));
		final JButton cancel = new JButton("Cancel");
		cancel.addActionListener(e -> dialog.dispose());
		final JPanel buttons = new JPanel();
		buttons.add(ok);
		buttons.add(cancel);
		dialog.getContentPane().add(panel, BorderLayout.CENTER);
		dialog.getContentPane().add(buttons, BorderLayout.SOUTH);
		dialog.getRootPane().setDefaultButton(ok);
		dialog.pack();
		dialog.setLocationRelativeTo(parent);
		dialog.setVisible(true);
		return confirmed ? getName() : null;
	}
}
