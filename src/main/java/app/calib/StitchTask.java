package app.calib;

import java.io.StringWriter;
import java.nio.file.FileAlreadyExistsException;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import annotations.NonNull;
import annotations.Nullable;
import lombok.SneakyThrows;
import settings.AppSettings;
import unnamed.PathUtil;
import unnamed.ProcessRunner;
import unnamed.Document2;
import unnamed.Environment;
import unnamed.ImageFormat;
import unnamed.LoadFlag;
import unnamed.MessageViews;
import unnamed.Messages;
import unnamed.PathResolver;
import unnamed.ProgressListener2;

/**
 * Runs an external tool on an input path and an output path.
 */
public class StitchTask {
	private static final String[] STRINGS;
	private final static Path toolDir;
	private final static Boolean legacyPaths;

	static {
		String[] strings = new String[35];
		int count = decode("", 16, 17, strings, 0);
		decode("", 20, 81, strings, count);
		STRINGS = strings;
		legacyPaths = true;
		toolDir = Paths.get(STRINGS[1], STRINGS[25], STRINGS[21], STRINGS[33], STRINGS[29]);
	}

	/**
	 * Reads length-prefixed, XOR-encoded chunks of a string into the table.
	 * @return Number of entries in the table afterwards
	 */
	private static int decode(String encoded, int firstLength, int key, String[] table, int count) {
		int length = firstLength;
		int pos = 0;
		while (true) {
			char[] chars = encoded.substring(pos, pos + length).toCharArray();
			int j = 0;
			do {
				int mask;
				switch (j % 7) {
					case 0:
						mask = 36;
						break;
					case 1:
						mask = 6;
						break;
					case 2:
						mask = 9;
						break;
					case 3:
						mask = 50;
						break;
					case 4:
						mask = 22;
						break;
					case 5:
						mask = 68;
						break;
					default:
						mask = 90;
						break;
				}
				chars[j] = (char) (chars[j] ^ (key ^ mask));
				j++;
			} while (j < chars.length);
			table[count++] = new String(chars).intern();
			pos += length;
			if (pos >= encoded.length()) {
				return count;
			}
			length = encoded.charAt(pos);
			pos++;
		}
	}

	/**
	 * @return Path to the external tool
	 */
	public static Path getToolPath() {
		String[] flags = ImageUtils.getFlags();
		if (Environment.hasBundledTools()) {
			Path relPath;
			if (legacyPaths) {
				relPath = Paths.get(STRINGS[23], STRINGS[30], STRINGS[18], STRINGS[32], STRINGS[22]);
				if (flags != null) {
					relPath = Paths.get(STRINGS[19], STRINGS[3], STRINGS[28], STRINGS[15], STRINGS[8]);
				}
			} else {
				relPath = Paths.get(STRINGS[19], STRINGS[3], STRINGS[28], STRINGS[15], STRINGS[8]);
			}
			return toolDir.resolve(relPath);
		}
		return Paths.get(PathResolver.getInstance().getToolLocation());
	}

	/**
	 * Input path passed to the external tool
	 */
	@NonNull public final Path inputPath;
	/**
	 * Output path passed to the external tool
	 */
	@NonNull public final Path outputPath;
	/**
	 * Layout passed to the external tool
	 */
	@NonNull public final InputType layout;
	/**
	 * Receives all console output
	 */
	@NonNull public final ProgressListener2 logSink;

	public boolean enableOptimize = true;
	public int gridSize = 16;
	public int tileSize = 8;
	public int feather = 0;
	public int threads = 1;
	public int blendMode = 2;
	public float seamTolerance = 0.5f;
	public boolean autoCrop = true;
	public int projection = 1;
	public int blendLevels = 1;
	@NonNull public String extraArgs = "";

	/**
	 * @param inputPath Input path
	 * @param outputPath Output path
	 * @param layout Layout, {@link InputType#FOLDER} if null
	 * @param logSink Receives all console output. May be null
	 */
	public StitchTask(@NonNull Path inputPath, @NonNull Path outputPath, @Nullable InputType layout, @Nullable ProgressListener2 logSink) {
		super();
		this.inputPath = Objects.requireNonNull(inputPath);
		this.outputPath = Objects.requireNonNull(outputPath);
		this.layout = (layout!=null)? layout : InputType.FOLDER;
		this.logSink = (logSink!=null)? logSink : MessageViews.DEFAULT;
	}

	/**
	 * @param inputPath Input path
	 * @param outputPath Output path
	 * @param layout Layout, {@link InputType#FOLDER} if null
	 */
	public StitchTask(@NonNull Path inputPath, @NonNull Path outputPath, @Nullable InputType layout) {
		this(inputPath, outputPath, layout, null);
	}

	/**
	 * @param inputPath Input path
	 * @param outputPath Output path
	 */
	public StitchTask(@NonNull Path inputPath, @NonNull Path outputPath) {
		this(inputPath, outputPath, null);
	}

	/**
	 * @return Exit code of external tool, or -1 if the settings are invalid
	 */
	public int runStitch() {
		if (!validate()) {
			logSink.error(STRINGS[2]);
			return -1;
		}

		List<String> args = new ArrayList<>();
		args.add(getToolPath().toString());
		args.add(inputPath.toString());
		args.add(outputPath.toString());
		args.add(layout.name().toLowerCase());

		if (!legacyPaths) {
			args.add(STRINGS[9]);
			args.add(Boolean.toString(enableOptimize));
			args.add(STRINGS[27]);
			args.add(Integer.toString(gridSize));
			args.add(STRINGS[10]);
			args.add(Integer.toString(tileSize));
			args.add(STRINGS[11]);
			args.add(Integer.toString(feather));
			args.add(STRINGS[24]);
			args.add(Integer.toString(threads));
			args.add(STRINGS[7]);
			args.add(Integer.toString(blendMode));
			args.add(STRINGS[5]);
			args.add(Float.toString(seamTolerance));
			args.add(STRINGS[20]);
			args.add(Boolean.toString(autoCrop));

			if (projection != 1) {
				args.add(STRINGS[31]);
				args.add(Integer.toString(projection));
			}

			if (blendLevels != 1) {
				args.add(STRINGS[16]);
				args.add(Integer.toString(blendLevels));
			}

			if (!extraArgs.isEmpty()) {
				args.add(STRINGS[17]);
				args.add(extraArgs);
			}
		}

		StringWriter outStream = new StringWriter(1000);

		int exitCode = ProcessRunner.runCommand(
				outStream,
				getToolPath().getParent().toFile(),
				args.toArray(new String[0]));

		logSink.message(outStream.toString());
		logSink.message(STRINGS[13] + exitCode);
		logSink.finish();

		return exitCode;
	}

	/**
	 * Checks if the parameters are valid
	 * @return True if the stitch has valid settings
	 */
	public boolean validate() {
		Path toolPath = getToolPath();
		if (!toolPath.toFile().exists()) {
			logSink.error(toolPath + STRINGS[14]);
			return false;
		}
		if (!inputPath.toFile().exists()) {
			logSink.error(inputPath + STRINGS[0]);
			return false;
		}
		if (!outputPath.toFile().exists()) {
			logSink.error(outputPath + STRINGS[0]);
			return false;
		}
		if (layout == null) return false;
		if (gridSize < 1) return false;
		if (tileSize < 1) return false;
		if (feather < 0) return false;
		if (blendMode < 1) return false;
		if (seamTolerance < 0.05f) return false;
		if (threads < 1) return false;
		return true;
	}

	/**
	 * Executes {@link #runStitch()} with a progress tracker
	 * @param doc The document to stitch
	 * @return True if the stitch was successful
	 */
	public static boolean stitchProject(@NonNull Document2 doc) {
		AppSettings settings = AppSettings.getInstance();
		ProgressListener2 progress = settings.createProgress(Messages.get(STRINGS[12]) + STRINGS[4] + doc.getName());
		progress.setStatus(Messages.get(STRINGS[26]));
		boolean success = stitchProjectLogged(doc, progress);

		progress.finish();
		return success;
	}

	/**
	 * Executes {@link #runStitch()} for the document, reporting to the given progress tracker
	 * @param doc The document to stitch
	 * @return True if the stitch was successful
	 */
	@SneakyThrows
	public static boolean stitchProjectLogged(@NonNull Document2 doc, @Nullable ProgressListener2 progress) {
		if (progress == null) progress = MessageViews.DEFAULT;
		if (doc.isInvalid()) {
			progress.error(STRINGS[6]);
			return false;
		}

		Path inputPath, outputPath;
		try {
			outputPath = PathUtil.createOutputPath(doc.getOutputDirectory(), 100.0f);
		} catch (FileAlreadyExistsException e) {
			progress.reportException(e);
			return false;
		}

		inputPath = doc.getInputDirectory();
		if (!doc.isUhd()) {
			String ext = doc.getProperties().getString(LoadFlag.FILE_NAME);
			inputPath = inputPath.resolve(ImageFormat.JPG.toFileName(ext, false));
		}

		InputType layout = doc.isUhd() ? InputType.STITCHED_UHD_FOLDER : InputType.SINGLE_IMAGE;
		StitchTask stitch = new StitchTask(inputPath, outputPath, layout, progress);
		stitch.enableOptimize = true;

		if (stitch.runStitch() != 0) {
			progress.error(STRINGS[34]);
			return false;
		} else {
			return true;
		}
	}
}
