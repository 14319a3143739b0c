package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/** Cancels the import of a cloud when its progress panel is told to. */
public class ImportProgressListener implements ActionListener {
	private final ImportNodeBase node;
	private final String name;
	private final Task task;

	public ImportProgressListener(final ImportNodeBase node, final String name, final Task task) {
		this.node = node;
		this.name = name;
		this.task = task;
	}

	@Override
	public void actionPerformed(final ActionEvent e) {
		Log.logger.info("import {} of {} cancelled", name, node.getName());
		if (task != null) {
			task.cancel(true);
		}
	}
}
