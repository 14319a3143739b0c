package unnamed;

import java.awt.BorderLayout;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

/** The view of the model viewer in debug mode: the settings of the workspace, one a line. */
public class DebugView extends JPanel {

	private static final long serialVersionUID = 1L;

	private final Workspace workspace;
	private final JTextArea text = new JTextArea();

	public DebugView(final Workspace workspace) {
		super(new BorderLayout());
		this.workspace = workspace;
		text.setEditable(false);
		add(new JScrollPane(text), BorderLayout.CENTER);
		refresh();
	}

	/** Shows the workspace's state again. */
	public void refresh() {
		text.setText(String.valueOf(workspace));
	}
}
