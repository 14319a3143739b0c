package unnamed;

import java.awt.FlowLayout;
import java.awt.Frame;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.WindowConstants;

import net.miginfocom.swing.MigLayout;

/** Asks what to do with an imported item whose id the project holds already; closing the dialog cancels. */
public class ConflictDialog extends JDialog {
	private static final long serialVersionUID = 1L;

	private ConflictChoice choice = ConflictChoice.CANCEL;

	public ConflictDialog(final Frame owner, final String id, final String title) {
		super(owner, Messages.get("import.conflict.title"), true);
		setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
		final JPanel content = new JPanel(new MigLayout("wrap 1", "[grow,fill]"));
		content.add(new JLabel(Messages.get("import.conflict.message", title, id)));
		final JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		addButton(buttons, "import.conflict.replace", ConflictChoice.REPLACE);
		addButton(buttons, "import.conflict.replaceAll", ConflictChoice.REPLACEALL);
		addButton(buttons, "import.conflict.skip", ConflictChoice.SKIP);
		addButton(buttons, "import.conflict.skipAll", ConflictChoice.SKIPALL);
		addButton(buttons, "import.conflict.cancel", ConflictChoice.CANCEL);
		content.add(buttons);
		setContentPane(content);
		pack();
	}

	private void addButton(final JPanel buttons, final String key, final ConflictChoice value) {
		final JButton button = new JButton(Messages.get(key));
		button.addActionListener(e -> {
			choice = value;
			dispose();
		});
		buttons.add(button);
	}

	public ConflictChoice getChoice() {
		return choice;
	}
}
