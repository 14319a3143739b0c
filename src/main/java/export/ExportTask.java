package export;

import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

import javax.imageio.ImageIO;

import org.apache.commons.io.FilenameUtils;

import imaging.ImageSize;
import unnamed.DrawableNode;
import unnamed.EntryValue;
import unnamed.ExportResult;
import unnamed.ProgressListener2;

/**
 * The export of a scan's image into a folder: the image of the scan's name in the source folder is scaled to the
 * width of the size and written there as a PNG file; the result is the node of the file written.
 */
public class ExportTask {
	private final Path target;
	private final Path source;
	private final EntryValue kind;
	private final ImageSize size;
	private final String name;
	private final boolean overwrite;
	private final boolean keepSource;
	private String key = "";
	private String label = "";
	private boolean flag;
	private DrawableNode result;

	private ExportTask(final Path target, final Path source, final EntryValue kind, final ImageSize size, final String name,
			final boolean overwrite, final boolean keepSource) {
		this.target = target;
		this.source = source;
		this.kind = kind;
		this.size = size;
		this.name = name;
		this.overwrite = overwrite;
		this.keepSource = keepSource;
	}

	/** An export of the image name of the source folder into the target folder; with keepSource the source stays. */
	public static ExportTask create(final Path target, final Path source, final EntryValue kind, final ImageSize size,
			final String name, final boolean overwrite, final boolean keepSource) {
		return new ExportTask(target, source, kind, size, name, overwrite, keepSource);
	}

	public ExportTask withKey(final String newKey) {
		key = newKey;
		return this;
	}

	public ExportTask withLabel(final String newLabel) {
		label = newLabel;
		return this;
	}

	/** Marks the export (its file is flagged as made by it). */
	public ExportTask withFlag(final boolean on) {
		flag = on;
		return this;
	}

	public EntryValue getKind() {
		return kind;
	}

	public String getKey() {
		return key;
	}

	public String getLabel() {
		return label;
	}

	public boolean isFlagged() {
		return flag;
	}

	/** Runs the export, telling its progress to the listener; false when the image cannot be read or written. */
	public boolean run(final ExportResult into, final Object options, final ProgressListener2 listener, final boolean quiet) {
		final File[] found = source.toFile().listFiles(f -> f.isFile() && FilenameUtils.getBaseName(f.getName()).equals(name));
		final Path out = target.resolve(name + ".png");
		try {
			if (found == null || found.length == 0 || (Files.exists(out) && !overwrite)) {
				return false;
			}
			final BufferedImage in = ImageIO.read(found[0]);
			if (in == null) {
				return false;
			}
			final int w = Math.min(size.getWidth(), in.getWidth());
			final int h = Math.max(1, (int) Math.round((double) in.getHeight() * w / in.getWidth()));
			final BufferedImage scaled = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
			final Graphics2D g = scaled.createGraphics();
			g.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
			g.drawImage(in, 0, 0, w, h, null);
			g.dispose();
			if (!quiet && listener != null) {
				listener.setProgress(0.5f);
			}
			Files.createDirectories(target);
			ImageIO.write(scaled, "png", out.toFile());
			if (!keepSource) {
				Files.deleteIfExists(found[0].toPath());
			}
			result = new DrawableNode(out);
			if (!quiet && listener != null) {
				listener.setProgress(1f);
			}
			return true;
		} catch (final IOException e) {
			if (listener != null) {
				listener.logMessage("cannot export " + name + ": " + e);
			}
			return false;
		}
	}

	/** The node of the file written, or null before a run that wrote one. */
	public DrawableNode getResult() {
		return result;
	}
}
