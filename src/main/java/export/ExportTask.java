package export;

import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.atomic.AtomicInteger;

import javax.imageio.ImageIO;

import org.apache.commons.io.FilenameUtils;

import error.ErrorInfo;
import imaging.ImageSize;
import unnamed.DrawableNode;
import unnamed.EntryValue;
import unnamed.ExportResult;
import unnamed.Photo;
import unnamed.Pose;
import unnamed.ProgressListener2;
import unnamed.ResultCode;

/**
 * The export of a scan's image into a folder: the image of the scan's name in the source folder is scaled to the
 * width of the size and written there as a PNG file; the result is the node of the file written.
 */
public class ExportTask {
	private final Path target;
	private final Path source;
	private EntryValue kind;
	private ImageSize size;
	private String name;
	private final boolean overwrite;
	private final boolean keepSource;
	private String key = "";
	private String label = "";
	private boolean flag;
	private DrawableNode result;
	private final List<Photo> photos = new ArrayList<>();
	private final AtomicInteger running = new AtomicInteger();
	private ErrorInfo transform;
	private boolean option;
	private String notes = "";
	private String outputPath = "";
	private Pose entry;
	private volatile ResultCode resultCode = ResultCode.UNKNOWN;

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

	/**
	 * An import of a scan's image into the folder, placed by the transform; with ready set, the image imported
	 * before under that name (it has its pose).
	 */
	public static ExportTask create(final Path folder, final ErrorInfo transform, final EntryValue kind, final ImageSize size,
			final String name, final boolean option, final boolean ready) {
		final ExportTask t = new ExportTask(folder, null, kind, size, name == null ? "" : name, true, true);
		t.transform = transform;
		t.option = option;
		if (ready && transform != null) {
			t.entry = new Pose(transform);
		}
		return t;
	}

	/** An image can be imported when it has pixels and is at most twice as wide as 8K. */
	public static boolean isSupported(final BufferedImage image) {
		return image != null && image.getWidth() > 0 && image.getHeight() > 0
				&& image.getWidth() <= 2 * ImageSize._8K.getWidth();
	}

	/** Whether the image was imported before: it has its pose and its file in the folder. */
	public boolean hasImages() {
		return entry != null;
	}

	public Pose getEntry() {
		return entry;
	}

	public void setTransform(final ErrorInfo transform) {
		this.transform = transform;
	}

	public void setOption(final boolean option) {
		this.option = option;
	}

	public ImageSize getImageSize() {
		return size;
	}

	public void setImageSize(final ImageSize size) {
		this.size = size;
	}

	public EntryValue getFormat() {
		return kind;
	}

	public void setFormat(final EntryValue kind) {
		this.kind = kind;
	}

	public String getName() {
		return name;
	}

	public void setName(final String name) {
		this.name = name == null ? "" : name.trim();
	}

	/** Takes the name unless an image of that name is in the folder already and force is not set. */
	public boolean validateName(final boolean force, final String newName) {
		final String n = newName == null ? "" : newName.trim();
		if (!force && !n.equals(name) && Files.exists(imageFile(n))) {
			return false;
		}
		name = n;
		return true;
	}

	public ExportTask setNotes(final String notes) {
		this.notes = notes == null ? "" : notes;
		return this;
	}

	public ExportTask setOutputPath(final String outputPath) {
		this.outputPath = outputPath == null ? "" : outputPath;
		return this;
	}

	/** The folder the image goes to: the output path when one is set, else the folder of the import. */
	public Path getDirectory() {
		if (!outputPath.isBlank()) {
			return Paths.get(outputPath);
		}
		return target != null ? target : Paths.get("").toAbsolutePath();
	}

	private Path imageFile(final String n) {
		return getDirectory().resolve(n + ".png");
	}

	public List<Photo> getPhotos() {
		return photos;
	}

	/** The photo the image goes with: the first one, or null. */
	public Photo getPhoto() {
		return photos.isEmpty() ? null : photos.get(0);
	}

	/** The folders of the photos, in their order. */
	public List<Path> getSourcePaths() {
		final List<Path> folders = new ArrayList<>();
		for (final Photo p : photos) {
			folders.add(p.getLocation());
		}
		return folders;
	}

	public ResultCode getResultCode() {
		return resultCode;
	}

	/** The number of imports running. */
	public int getRunningTasks() {
		return running.get();
	}

	/** Reads the image imported before, at the width of the size. */
	public CompletableFuture<ExportResult> render() {
		return CompletableFuture.supplyAsync(() -> {
			final Path file = imageFile(name);
			final BufferedImage image;
			try {
				image = Files.isRegularFile(file) ? ImageIO.read(file.toFile()) : null;
			} catch (final IOException e) {
				return ExportResult.of(ResultCode.EXCEPTION);
			}
			if (image == null) {
				return ExportResult.of(ResultCode.UNPREPARED);
			}
			if (entry == null && transform != null) {
				entry = new Pose(transform);
			}
			return new ExportResult(scaled(image), file, transform, ResultCode.SUCCESS);
		});
	}

	private BufferedImage scaled(final BufferedImage in) {
		final int w = size == null ? in.getWidth() : Math.min(size.getWidth(), in.getWidth());
		if (w == in.getWidth()) {
			return in;
		}
		final int h = Math.max(1, (int) Math.round((double) in.getHeight() * w / in.getWidth()));
		final BufferedImage out = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
		final Graphics2D g = out.createGraphics();
		g.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
		g.drawImage(in, 0, 0, w, h, null);
		g.dispose();
		return out;
	}

	/**
	 * Imports the image file (or the image rendered) into the folder and writes its pose (the transform) beside it,
	 * with the notes; nothing is written unless save is set.
	 */
	public CompletableFuture<Void> start(final ExportResult rendered, final File imageFile, final Photo photo,
			final boolean save, final ProgressListener2 progress) {
		if (photo != null && !photos.contains(photo)) {
			photos.add(0, photo);
		}
		running.incrementAndGet();
		return CompletableFuture.runAsync(() -> {
			try {
				if (!save) {
					resultCode = ResultCode.SKIPPED;
					return;
				}
				Files.createDirectories(getDirectory());
				if (imageFile != null) {
					Files.copy(imageFile.toPath(), imageFile(name), StandardCopyOption.REPLACE_EXISTING);
				} else if (rendered != null && rendered.getImage() != null) {
					ImageIO.write(rendered.getImage(), "png", imageFile(name).toFile());
				}
				if (transform != null) {
					entry = new Pose(transform);
					Files.writeString(getDirectory().resolve(name + Pose.FORMAT.getExtension()), transform + "\n" + notes);
				}
				if (progress != null) {
					progress.accept(1f, name);
				}
				resultCode = ResultCode.SUCCESS;
			} catch (final IOException e) {
				if (progress != null) {
					progress.logMessage("cannot import " + name + ": " + e);
				}
				resultCode = ResultCode.EXCEPTION;
			} finally {
				running.decrementAndGet();
			}
		});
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
