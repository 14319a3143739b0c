package unnamed;

import java.nio.file.Path;
import java.util.List;

import javax.swing.DefaultComboBoxModel;

/** The scenes the import dialog can put an image into: their folders. */
class SceneComboModel extends DefaultComboBoxModel<Path> {
	private static final long serialVersionUID = 1L;
	final ImageImportDialog dialog;

	SceneComboModel(final ImageImportDialog dialog, final List<Path> scenes) {
		super(scenes.toArray(new Path[0]));
		this.dialog = dialog;
	}
}
