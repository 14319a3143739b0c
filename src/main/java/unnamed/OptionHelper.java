package unnamed;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** A panorama of the input folder of a {@link CommandLine} run, as the run sorts them before its work. */
public class OptionHelper {

	private final ImageFile image;

	public OptionHelper(final ImageFile image) {
		this.image = image;
	}

	/**
	 * The panoramas of the input folder of the run, by whether they are new: true for those the output folder has
	 * no file of yet, false for those it has.
	 */
	public static Map<Boolean, List<OptionHelper>> classify(final CommandLine run) {
		final File[] files = run.inputPath.toFile().listFiles(f -> f.isFile() && new ImageFileFilter().accept(f));
		final Map<Boolean, List<OptionHelper>> tasks = new HashMap<>();
		tasks.put(true, new ArrayList<>());
		tasks.put(false, new ArrayList<>());
		for (final File f : Arrays.stream(files == null ? new File[0] : files).sorted().toList()) {
			tasks.get(!Files.exists(run.outputPath.resolve(f.getName()))).add(new OptionHelper(new ImageFile(f.toPath())));
		}
		return tasks;
	}

	/** The panorama. */
	public ImageFile getColor() {
		return image;
	}
}
