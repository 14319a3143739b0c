package unnamed;

import java.awt.BorderLayout;
import java.awt.Component;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.WindowConstants;

/** Shows the file a conversion wrote: its path as the title and its text. */
@SuppressWarnings("serial")
public class ResultFrame extends JFrame {

	public ResultFrame(final File result, final Component parent) {
		super(result.getAbsolutePath());
		setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
		CleanupTask.add(this::dispose);
		final JTextArea text = new JTextArea(20, 60);
		text.setEditable(false);
		try {
			text.setText(result.isFile() ? Files.readString(result.toPath(), StandardCharsets.UTF_8) : "");
		} catch (IOException e) {
			text.setText(e.toString());
		}
		getContentPane().add(new JScrollPane(text), BorderLayout.CENTER);
		final JButton close = new JButton("OK");
		close.addActionListener(e -> dispose());
		final JPanel buttons = new JPanel();
		buttons.add(close);
		getContentPane().add(buttons, BorderLayout.SOUTH);
		pack();
		setLocationRelativeTo(parent);
	}
}
