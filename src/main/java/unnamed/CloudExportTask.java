package unnamed;

import java.io.BufferedWriter;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Locale;

/** Writes the points of a cloud node to a file (XYZ or PTS text), in the background. */
public class CloudExportTask extends Task {
	private final CloudImportNode node;
	private final DataSource source;
	private final Path path;
	private final CloudFormat format;
	private final Category progress;

	public CloudExportTask(final CloudImportNode node, final CellPanel panel, final DataSource source, final Path path,
			final CloudFormat format, final Category progress) {
		this.node = node;
		this.source = source;
		this.path = path;
		this.format = format;
		this.progress = progress;
		setCellPanel(panel);
	}

	@Override
	protected Integer doInBackground() throws Exception {
		final RenderTarget target = node.getSegmentation().getTarget() != null ? node.getSegmentation().getTarget()
				: source != null ? source.getRenderTarget() : null;
		if (target == null || format == CloudFormat.E57) {
			Log.logger.error("nothing to export as {} to {}", format, path);
			return 1;
		}
		final long count = Math.max(1L, target.getPointCount());
		long written = 0L;
		try (BufferedWriter out = Files.newBufferedWriter(path)) {
			if (format == CloudFormat.PTS) {
				out.write(Long.toString(target.getPointCount()));
				out.newLine();
			}
			for (final ProjectedPoint p : target.getPoints()) {
				if (isCancelled() || CellPanel.isCancelled(getCellPanel())) {
					return 2;
				}
				out.write(String.format(Locale.ROOT, "%f %f %f", p.getX(), p.getY(), p.getZ()));
				out.newLine();
				if ((++written & 0xFFFF) == 0) {
					setProgress((int) (100L * written / count));
				}
			}
		}
		setProgress(100);
		if (progress != null) {
			progress.setProgress(100.0F);
		}
		return 0;
	}
}
