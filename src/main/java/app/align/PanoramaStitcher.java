package app.align;

import java.io.StringWriter;
import java.nio.file.FileAlreadyExistsException;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import annotations.NonNull;
import annotations.Nullable;
import app.AppConfig;
import unnamed.AppDirs;
import unnamed.AppPaths;
import unnamed.Capabilities;
import unnamed.Category;
import unnamed.Directory;
import unnamed.DownloadMode;
import unnamed.Flag;
import unnamed.ImageFormat;
import unnamed.Item2;
import unnamed.Messages;
import unnamed.ProcessRunner;
import unnamed.Record;

/** Runs the external stitching tool. */
public class PanoramaStitcher {

	// General.
	/** Base folder of the tool. */
	private static final Path toolBase;

	/** True to use the bundled version of the tool. */
	private static final Boolean bundledTool;

	/** Returns whether the bundled version of the tool is used. */
	private static boolean isBundled() {
		return bundledTool;
	}

	/** Returns path to the tool. */
	public static Path resolveToolPath() {
		final Flag[] flags = ImageUtil.getFlags();
		if (Capabilities.isSupported()) {
			Path resolved;
			if (isBundled()) {
				resolved = Paths.get(strings[22], strings[0], strings[6], strings[15], strings[9]);
				// The alternative location is used while flags are set.
				if (flags != null)
					resolved = Paths.get(strings[13], strings[10], strings[32], strings[11], strings[34]);
			} else {
				resolved = Paths.get(strings[13], strings[10], strings[32], strings[11], strings[34]);
			}

			return toolBase.resolve(resolved);
		} else {
			return Paths.get(AppDirs.getInstance().getToolPath());
		}
	}

	// Parameters.
	/** Path to the input. */
	@NonNull public final Path sourceDir;
	/** Output folder. */
	@NonNull public final Path outputDir;
	/** Stitching output mode. */
	@NonNull public final OutputMode mode;
	/** Whether existing output is overwritten. */
	public boolean overwrite = true;
	/** Tile size (at least 1). */
	public int tileSize = 16;
	/** Tile overlap (at least 1). */
	public int tileOverlap = 8;
	/** Blend width (not negative). */
	public int blendWidth = 0;
	/** Number of threads (at least 1). */
	public int threads = 1;
	/** Number of retries (at least 1). */
	public int retries = 2;
	/** Match threshold (at least 0.05). */
	public float threshold = 0.5f;
	/** Whether the result is cropped. */
	public boolean cropEnabled = true;
	/** Quality setting, only passed on when not 1. */
	public int quality = 1;
	/** Scale setting, only passed on when not 1. */
	public int scale = 1;
	/** Additional arguments, only passed on when not empty. */
	@NonNull public String extraArgs = "";
	/** Logger for the tool output. */
	@NonNull public final Category logger;

	// Constructors.
	public PanoramaStitcher(@NonNull Path sourceDir, @NonNull Path outputDir) {
		this(sourceDir, outputDir, null);
	}
	public PanoramaStitcher(@NonNull Path sourceDir, @NonNull Path outputDir, @Nullable OutputMode mode) {
		this(sourceDir, outputDir, mode, null);
	}
	public PanoramaStitcher(@NonNull Path sourceDir, @NonNull Path outputDir, @Nullable OutputMode outputMode, @Nullable Category logger) {
		this.sourceDir = Objects.requireNonNull(sourceDir);
		this.outputDir = Objects.requireNonNull(outputDir);
		mode = outputMode == null ? OutputMode.FOLDER : outputMode;
		this.logger = logger == null ? DownloadMode.DEFAULT_LOGGER : logger;
	}

	// Stitching.
	/** Runs the tool and returns its exit code, or -1 if the settings are invalid. */
	public int run() {
		if (!isValid()) {
			logger.error(strings[17]);
			return -1;
		}

		final List<String> commands = new ArrayList<>();
		commands.add(resolveToolPath().toString());
		commands.add(sourceDir.toString());
		commands.add(outputDir.toString());
		commands.add(mode.name().toLowerCase());
		if (!isBundled()) {
			commands.add(strings[33]);
			commands.add(Boolean.toString(overwrite));
			commands.add(strings[18]);
			commands.add(Integer.toString(tileSize));
			commands.add(strings[5]);
			commands.add(Integer.toString(tileOverlap));
			commands.add(strings[1]);
			commands.add(Integer.toString(blendWidth));
			commands.add(strings[23]);
			commands.add(Integer.toString(threads));
			commands.add(strings[20]);
			commands.add(Integer.toString(retries));
			commands.add(strings[24]);
			commands.add(Float.toString(threshold));
			commands.add(strings[31]);
			commands.add(Boolean.toString(cropEnabled));
			if (quality != 1) {
				commands.add(strings[3]);
				commands.add(Integer.toString(quality));
			}
			if (scale != 1) {
				commands.add(strings[4]);
				commands.add(Integer.toString(scale));
			}
			if (!extraArgs.isEmpty()) {
				commands.add(strings[25]);
				commands.add(extraArgs);
			}
		}
		final StringWriter outputWriter = new StringWriter(1000);
		final int exitCode = ProcessRunner.runCommand(outputWriter, resolveToolPath().getParent().toFile(), commands.toArray(new String[0]));
		logger.info(outputWriter.toString());
		logger.info(strings[21] + exitCode);
		logger.finish();

		return exitCode;
	}

	/** Checks the tool path, the input and output paths and the parameters. */
	public boolean isValid() {
		final Path toolPath = resolveToolPath();
		if (!toolPath.toFile().exists()) {
			logger.error(toolPath + strings[30]);
			return false;
		}
		if (!sourceDir.toFile().exists()) {
			logger.error(sourceDir + strings[14]);
			return false;
		}
		if (!outputDir.toFile().exists()) {
			logger.error(outputDir + strings[14]);
			return false;
		}

		if (mode == null) return false;
		if (tileSize < 1) return false;
		if (tileOverlap < 1) return false;
		if (blendWidth < 0.0f) return false;
		if (retries < 1) return false;
		if (threshold < 0.05f) return false;
		if (threads < 1) return false;

		return true;
	}

	/** Stitches the given project, reporting to a newly created logger. */
	public static boolean stitchProject(@NonNull Record project) {
		Item2 stitcherLogger = AppConfig.getInstance().createLogger(Messages.get(strings[19]) + strings[8] + project.getName());
		stitcherLogger.setMessage(Messages.get(strings[29]));
		final boolean result = stitchProjectLogged(project, stitcherLogger);
		stitcherLogger.finish();
		return result;
	}

	/** Stitches the given project, reporting to the given logger. */
	public static boolean stitchProjectLogged(@NonNull Record project, @Nullable Item2 stitcherLogger) {
		if (project.isUnavailable()) {
			stitcherLogger.error(strings[28]);
			return false;
		}
		final Path buffer;
		try {
			buffer = AppPaths.createDirectory(project.getOutputLocation(), 100.0f);
		} catch (FileAlreadyExistsException e) {
			stitcherLogger.logException(e);
			return false;
		}
		Path inputDir = project.getDirectory();
		Path outputDir = buffer;
		if (!project.isFolder()) {
			String fileName = project.getMetadata().get(Directory.FILE_NAME);
			inputDir = inputDir.resolve(ImageFormat.JPG.toFileName(fileName, false));
		}

		OutputMode targetMode;
		if (project.isFolder())
			targetMode = OutputMode.STITCHED_UHD_FOLDER;
		else
			targetMode = OutputMode.SINGLE_IMAGE;
		final PanoramaStitcher instance = new PanoramaStitcher(inputDir, outputDir, targetMode, stitcherLogger);
		instance.overwrite = true;
		if (instance.run() != 0) {
			stitcherLogger.error(strings[16]);
			return false;
		}
		return true;
	}

	// Strings.
	/** Decoded string constants. */
	private static final String[] strings;
	static {
		final String[] decoded = new String[35];
		int count = 0;
		final String[] blocks = {"", ""};
		final int[] firstLengths = {16, 2};
		final int[] keys = {54, 32};
		for (int block = 0; block < blocks.length; block++) {
			final String data = blocks[block];
			int position = 0;
			int length = firstLengths[block];
			while (true) {
				final char[] chars = data.substring(position, position + length).toCharArray();
				int index = 0;
				do {
					int mask;
					switch (index % 7) {
						case 0:
							mask = 6;
							break;
						case 1:
							mask = 108;
							break;
						case 2:
							mask = 51;
							break;
						case 3:
							mask = 82;
							break;
						case 4:
							mask = 97;
							break;
						case 5:
							mask = 28;
							break;
						default:
							mask = 109;
							break;
					}
					chars[index] = (char) (chars[index] ^ (keys[block] ^ mask));
				} while (++index < chars.length);
				decoded[count++] = new String(chars).intern();
				position += length;
				if (position >= data.length())
					break;
				// Each following entry is preceded by its length.
				length = data.charAt(position);
				position++;
			}
		}
		strings = decoded;
		bundledTool = true;
		toolBase = Paths.get(strings[27], strings[7], strings[2], strings[26], strings[12]);
	}
}
