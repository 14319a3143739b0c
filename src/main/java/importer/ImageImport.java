package importer;

import java.awt.Image;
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

import engine.CalibrationEntry;
import geometry.Matrix;
import unnamed.Element2;
import unnamed.ExtensionRules;
import unnamed.ImageUtil;
import unnamed.Pose;
import unnamed.PrepareResult;
import unnamed.ProgressDialog2;
import unnamed.StageStatus;

/**
 * The import of an image into a scene: its name, the scene it goes to and where it stands in it (a transform,
 * which becomes its pose), the kind of image (rules) and the resolution it is worked at. An image imported
 * before is ready: it has its pose and its file in the scene's folder. Processing copies the image there and
 * writes its pose beside it.
 */
public class ImageImport {

	/** The settings of the import: the resolution it is worked at. */
	public final class Settings {
		public String getEntry() {
			return resolution.getLabel();
		}

		public CalibrationEntry getResolution() {
			return resolution;
		}
	}

	private final Object source;
	private final List<Element2> scenes = new ArrayList<>();
	private final AtomicInteger tasks = new AtomicInteger();
	private final Settings settings = new Settings();
	private Matrix transform;
	private ExtensionRules rules;
	private CalibrationEntry resolution;
	private String name;
	private String notes = "";
	private String outputPath = "";
	private boolean autoMode;
	private Pose pose;
	private volatile StageStatus status = StageStatus.UNKNOWN;

	private ImageImport(final Object source, final Matrix transform, final ExtensionRules rules,
			final CalibrationEntry resolution, final String name) {
		this.source = source;
		this.transform = transform;
		this.rules = rules;
		this.resolution = resolution;
		this.name = name == null ? "" : name;
		if (source instanceof Element2 scene) {
			scenes.add(scene);
		} else if (source instanceof List<?> list) {
			list.stream().filter(Element2.class::isInstance).map(Element2.class::cast).forEach(scenes::add);
		}
	}

	/** An import into the scene(s) of the source; with ready set, the image imported before under that name. */
	public static ImageImport create(final Object source, final Matrix transform, final ExtensionRules rules,
			final CalibrationEntry resolution, final String name, final boolean autoMode, final boolean ready) {
		final ImageImport i = new ImageImport(source, transform, rules, resolution, name);
		i.autoMode = autoMode;
		if (ready && transform != null) {
			i.pose = new Pose(transform);
		}
		return i;
	}

	/** An image can be imported when it has pixels and is at most twice as wide as 8K. */
	public static boolean isValidImage(final BufferedImage image) {
		return image != null && image.getWidth() > 0 && image.getHeight() > 0
				&& image.getWidth() <= 2 * CalibrationEntry._8K.getWidth();
	}

	public boolean isReady() {
		return pose != null;
	}

	public Pose getPose() {
		return pose;
	}

	public Settings getSettings() {
		return settings;
	}

	public void setMode(final CalibrationEntry resolution) {
		this.resolution = resolution;
	}

	public void setAutoMode(final boolean autoMode) {
		this.autoMode = autoMode;
	}

	public boolean isAutoMode() {
		return autoMode;
	}

	public ExtensionRules getRules() {
		return rules;
	}

	public void setRules(final ExtensionRules rules) {
		this.rules = rules;
	}

	public void setTransform(final Matrix transform) {
		this.transform = transform;
	}

	public String getName() {
		return name;
	}

	public void setName(final String name) {
		this.name = name == null ? "" : name.trim();
	}

	/** Takes the name unless an image of that name is in the scene already and force is not set. */
	public boolean setName(final boolean force, final String newName) {
		final String n = newName == null ? "" : newName.trim();
		if (!force && !n.equals(name) && Files.exists(imageFile(n))) {
			return false;
		}
		name = n;
		return true;
	}

	public ImageImport setNotes(final String notes) {
		this.notes = notes == null ? "" : notes;
		return this;
	}

	public ImageImport setOutputPath(final String outputPath) {
		this.outputPath = outputPath == null ? "" : outputPath;
		return this;
	}

	public List<Element2> getScenes() {
		return scenes;
	}

	/** The folders of the scenes, in their order. */
	public List<Path> getSceneModel() {
		final List<Path> folders = new ArrayList<>();
		for (final Element2 s : scenes) {
			folders.add(s.getFolder());
		}
		return folders;
	}

	/** The scene the image goes to: the first one, or null. */
	public Element2 getScene() {
		return scenes.isEmpty() ? null : scenes.get(0);
	}

	/** The folder the image goes to: the output path when one is set, else the scene's folder. */
	public Path getFolder() {
		if (!outputPath.isBlank()) {
			return Paths.get(outputPath);
		}
		final Element2 scene = getScene();
		return scene != null && scene.getFolder() != null ? scene.getFolder() : Paths.get("").toAbsolutePath();
	}

	private Path imageFile(final String n) {
		return getFolder().resolve(n + ".png");
	}

	public StageStatus getStatus() {
		return status;
	}

	/** The number of imports running. */
	public int getTaskCount() {
		return tasks.get();
	}

	/** Reads the image imported before, at the width of the resolution. */
	public CompletableFuture<PrepareResult> prepare() {
		return CompletableFuture.supplyAsync(() -> {
			final Path file = imageFile(name);
			final BufferedImage image = Files.isRegularFile(file) ? ImageUtil.read(file) : null;
			if (image == null) {
				return PrepareResult.of(StageStatus.UNPREPARED);
			}
			if (pose == null && transform != null) {
				pose = new Pose(transform);
			}
			return new PrepareResult(StageStatus.SUCCESS, scaled(image));
		});
	}

	private BufferedImage scaled(final BufferedImage image) {
		final int w = resolution == null ? image.getWidth() : Math.min(image.getWidth(), resolution.getWidth());
		if (w == image.getWidth()) {
			return image;
		}
		final int h = (int) Math.round(image.getHeight() * (double) w / image.getWidth());
		final BufferedImage out = new BufferedImage(w, h, BufferedImage.TYPE_INT_ARGB);
		out.getGraphics().drawImage(image.getScaledInstance(w, h, Image.SCALE_SMOOTH), 0, 0, null);
		return out;
	}

	/**
	 * Imports the image file into the scene's folder and writes its pose (the transform) beside it, with the
	 * notes; nothing is written unless save is set.
	 */
	public CompletableFuture<StageStatus> process(final PrepareResult prepared, final File imageFile,
			final Element2 scene, final boolean save, final ProgressDialog2 progress) {
		if (scene != null && !scenes.contains(scene)) {
			scenes.add(0, scene);
		}
		tasks.incrementAndGet();
		return CompletableFuture.supplyAsync(() -> {
			try {
				if (!save) {
					return status = StageStatus.SKIPPED;
				}
				final Path folder = getFolder();
				Files.createDirectories(folder);
				if (imageFile != null) {
					Files.copy(imageFile.toPath(), imageFile(name), StandardCopyOption.REPLACE_EXISTING);
				} else if (prepared != null && prepared.getImage() != null) {
					javax.imageio.ImageIO.write(prepared.getImage(), "png", imageFile(name).toFile());
				}
				if (transform != null) {
					pose = new Pose(transform);
					Files.writeString(folder.resolve(name + Pose.FORMAT.getExtension()), transform + "\n" + notes);
				}
				if (progress != null) {
					progress.accept(100f, name);
				}
				return status = StageStatus.SUCCESS;
			} catch (final IOException e) {
				if (progress != null) {
					progress.showException(e);
				}
				return status = StageStatus.EXCEPTION;
			} finally {
				tasks.decrementAndGet();
			}
		});
	}

	public Object getSource() {
		return source;
	}
}
