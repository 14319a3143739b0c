package unnamed;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Frame;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

/** Shows the outcome of a step: a message, the details (the log of the step) and a summary line. */
public class ResultDialog extends JDialog {
	private static final long serialVersionUID = 1L;
	private final JLabel summary = new JLabel();

	public ResultDialog(final String title, final String message, final String details, final Frame owner) {
		super(owner, title, true);
		final JPanel content = new JPanel(new BorderLayout(5, 5));
		content.add(new JLabel(message), BorderLayout.NORTH);
		final JTextArea text = new JTextArea(details, 15, 60);
		text.setEditable(false);
		content.add(new JScrollPane(text), BorderLayout.CENTER);
		final JPanel bottom = new JPanel(new BorderLayout());
		bottom.add(summary, BorderLayout.CENTER);
		final JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		final JButton close = new JButton(Messages.get("OK"));
		close.addActionListener(e -> dispose());
		buttons.add(close);
		bottom.add(buttons, BorderLayout.EAST);
		content.add(bottom, BorderLayout.SOUTH);
		setContentPane(content);
		pack();
		setLocationRelativeTo(owner);
	}

	public void setSummary(final String text) {
		summary.setText(text);
	}
}
