package unnamed;

import java.nio.file.Path;
import java.util.List;

import javax.swing.DefaultComboBoxModel;

/** The folders of the photos the scan import dialog can put an image with. */
class SourceComboModel extends DefaultComboBoxModel<Path> {
	private static final long serialVersionUID = 1L;
	final ScanImportDialog dialog;

	SourceComboModel(final ScanImportDialog dialog, final List<Path> sources) {
		super(sources.toArray(new Path[0]));
		this.dialog = dialog;
	}
}
