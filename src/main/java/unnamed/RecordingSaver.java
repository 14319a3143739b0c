package unnamed;

import java.awt.Window;
import java.nio.file.Path;

/** Tells where a recording was saved and offers to open its folder; see {@link FileUtils2}. */
@SuppressWarnings("serial")
public class RecordingSaver extends FileUtils2 {

	protected RecordingSaver(Window owner, Path file, String message, boolean modal) {
		super(owner, file, message, modal);
	}

	public static void save(Path file, boolean modal, String message, Window owner) {
		RecordingSaver dialog = new RecordingSaver(owner, file, message, modal);
		dialog.addComponentListener(new ParentWindowListener(dialog));
		dialog.setVisible(true);
	}

	void initComponents() {
		refresh();
	}
}
