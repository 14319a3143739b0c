package unnamed;

import java.nio.file.Path;

/** Imports a cloud file into a point cloud import, in the background (its format is told by the file). */
public class CloudImportTask extends Task {
	private final PointCloudImport node;
	private final Path path;

	public CloudImportTask(final PointCloudImport node, final CellPanel panel, final DataSource source, final Path path,
			final CloudFormat format, final Category progress) {
		this.node = node;
		this.path = path;
		setCellPanel(panel);
	}

	@Override
	protected Integer doInBackground() throws Exception {
		return node.importPoints(path, this, true) ? 0 : 1;
	}
}
