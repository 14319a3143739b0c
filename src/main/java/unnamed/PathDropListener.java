package unnamed;

import java.awt.Component;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.nio.file.Path;

import javax.swing.JOptionPane;

/** Opens a path with the desktop when the component that shows it is clicked. */
public class PathDropListener extends MouseAdapter {

	private final Path path;
	private final Component parent;

	/** @param parent the component a failure is told over */
	public PathDropListener(final Path path, final Component parent) {
		this.path = path;
		this.parent = parent;
	}

	@Override
	public void mouseClicked(final MouseEvent e) {
		if (!Desktop2.open(path)) {
			JOptionPane.showMessageDialog(parent, path.toString(), Messages.get("error"), JOptionPane.WARNING_MESSAGE);
		}
	}
}
