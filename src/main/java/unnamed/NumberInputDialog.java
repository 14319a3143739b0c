package unnamed;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.Window;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;

/** Asks for a few whole numbers, each with a name and bounds. */
@SuppressWarnings("serial")
public class NumberInputDialog extends JDialog {

	private final String message;
	private boolean confirmed;

	public NumberInputDialog(String title, boolean modal, String message, Window owner) {
		super(owner, title, modal ? ModalityType.APPLICATION_MODAL : ModalityType.MODELESS);
		this.message = message;
		setDefaultCloseOperation(DISPOSE_ON_CLOSE);
	}

	/** Shows the dialog; gives the entered numbers, or null when the user cancels. */
	public Integer[] showDialog(String[] names, Integer[] values, Integer[] min, Integer[] max) {
		JPanel fields = new JPanel(new GridLayout(0, 2, 6, 6));
		fields.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
		JSpinner[] spinners = new JSpinner[names.length];
		for (int i = 0; i < names.length; i++) {
			int value = Math.max(min[i], Math.min(max[i], values[i] == null ? min[i] : values[i]));
			spinners[i] = new JSpinner(new SpinnerNumberModel(value, (int) min[i], (int) max[i], 1));
			fields.add(new JLabel(names[i]));
			fields.add(spinners[i]);
		}
		JButton ok = new JButton("OK");
		ok.addActionListener(e -> {
			confirmed = true;
			dispose();
		});
		JButton cancel = new JButton("Cancel");
		cancel.addActionListener(e -> dispose());
		JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		buttons.add(ok);
		buttons.add(cancel);
		getContentPane().removeAll();
		if (message != null && !message.isEmpty()) {
			getContentPane().add(new JLabel(message), BorderLayout.NORTH);
		}
		getContentPane().add(fields, BorderLayout.CENTER);
		getContentPane().add(buttons, BorderLayout.SOUTH);
		getRootPane().setDefaultButton(ok);
		confirmed = false;
		pack();
		setLocationRelativeTo(getOwner());
		setVisible(true);
		if (!confirmed) {
			return null;
		}
		Integer[] result = new Integer[names.length];
		for (int i = 0; i < names.length; i++) {
			result[i] = (Integer) spinners[i].getValue();
		}
		return result;
	}
}
