package unnamed;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Window;
import java.nio.file.Path;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;

/** A dialog that tells where a file was saved and offers to open its folder. */
@SuppressWarnings("serial")
public class FileUtils2 extends JDialog {

	private final Path file;
	private final String message;
	private final JLabel label = new JLabel();

	protected FileUtils2(Window owner, Path file, String message, boolean modal) {
		super(owner, file.getFileName().toString(), modal ? ModalityType.APPLICATION_MODAL : ModalityType.MODELESS);
		this.file = file;
		this.message = message;
		setDefaultCloseOperation(DISPOSE_ON_CLOSE);
		label.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
		JButton open = new JButton("Open folder");
		open.addActionListener(e -> Desktop2.open(file.toAbsolutePath().getParent()));
		JButton close = new JButton("Close");
		close.addActionListener(e -> dispose());
		JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		buttons.add(open);
		buttons.add(close);
		getContentPane().add(label, BorderLayout.CENTER);
		getContentPane().add(buttons, BorderLayout.SOUTH);
	}

	/** Shows where the file was saved, with the message below when it is not empty. */
	public static void showFile(Path file, boolean modal, String message, Window owner) {
		FileUtils2 dialog = new FileUtils2(owner, file, message, modal);
		dialog.addComponentListener(new VisibilityAdapter(dialog));
		dialog.setVisible(true);
	}

	/** Fills the dialog with the file and the message. */
	void refresh() {
		String text = "<html>" + file.toAbsolutePath();
		if (message != null && !message.isEmpty()) {
			text += "<br>" + message;
		}
		label.setText(text + "</html>");
		pack();
	}
}
