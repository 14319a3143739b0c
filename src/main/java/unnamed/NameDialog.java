package unnamed;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.FlowLayout;
import java.awt.Window;
import java.util.function.Consumer;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

/**
 * Asks for a name. On OK the check is run: it either disposes the dialog (the name is taken) or sets a message that
 * tells what is wrong with the name, and the dialog stays.
 */
public class NameDialog extends JDialog {
	private final JTextField field = new JTextField(24);
	private final JLabel messageLabel = new JLabel(" ");
	private final Consumer<NameDialog> check;
	private boolean accepted;

	public NameDialog(final String title, final String message, final Consumer<NameDialog> check) {
		super((Window) null, title, Dialog.ModalityType.APPLICATION_MODAL);
		this.check = check;
		setDefaultCloseOperation(DISPOSE_ON_CLOSE);
		final JPanel content = new JPanel(new BorderLayout(4, 4));
		content.setBorder(BorderFactory.createEmptyBorder(8, 8, 8, 8));
		content.add(new JLabel(message), BorderLayout.NORTH);
		content.add(field, BorderLayout.CENTER);
		messageLabel.setForeground(Color.RED);
		final JPanel south = new JPanel(new BorderLayout());
		south.add(messageLabel, BorderLayout.NORTH);
		final JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		final JButton ok = new JButton("OK");
		final JButton cancel = new JButton("Cancel");
		ok.addActionListener(e -> onOk());
		field.addActionListener(e -> onOk());
		cancel.addActionListener(e -> dispose());
		buttons.add(ok);
		buttons.add(cancel);
		south.add(buttons, BorderLayout.SOUTH);
		content.add(south, BorderLayout.SOUTH);
		setContentPane(content);
		getRootPane().setDefaultButton(ok);
		pack();
	}

	private void onOk() {
		accepted = false;
		setMessage(" ");
		runCheck();
		accepted = !isDisplayable();
	}

	/** Runs the check of the name; the dialog is closed by the check when the name is taken. */
	protected void runCheck() {
		if (check != null) {
			check.accept(this);
		} else {
			dispose();
		}
	}

	/** The name typed. */
	public String text() {
		return field.getText().trim();
	}

	public void setMessage(final String message) {
		messageLabel.setText(message);
	}

	/** Shows the dialog over the component and waits; the name taken, or "" when the dialog was cancelled. */
	public String show(final Component parent) {
		setLocationRelativeTo(parent != null ? SwingUtilities.getWindowAncestor(parent) : null);
		setVisible(true);
		return accepted ? text() : "";
	}
}
