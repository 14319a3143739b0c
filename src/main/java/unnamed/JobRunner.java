package unnamed;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.function.Consumer;

/**
 * Ends a conversion job: the index of the tree the builder wrote is saved in the job's folder, and the folder's files
 * (index, node files, data file) are copied into the cache folder, where {@link SceneProject}'s loader reads the tree
 * (see {@link DumpTree#canLoad}) once the job's folder is gone.
 */
public class JobRunner {

	private final JobBuilder<?> job;
	private final Path cacheDir;

	public JobRunner(final JobBuilder<?> job, final Path cacheDir) {
		this.job = job;
		this.cacheDir = cacheDir;
	}

	public void run(final Consumer<Float> progress, final Consumer<String> messages) throws IOException {
		job.open();
		job.finish();
		final File[] files = job.getOutputFolder().toFile().listFiles(File::isFile);
		final File[] nodes = files == null ? new File[0] : files;
		long total = 0;
		for (final File f : nodes) {
			total += f.length();
		}
		Files.createDirectories(cacheDir);
		long copied = 0;
		for (final File f : nodes) {
			Files.copy(f.toPath(), cacheDir.resolve(f.getName()), StandardCopyOption.REPLACE_EXISTING);
			copied += f.length();
			progress.accept(total == 0 ? 1f : (float) copied / total);
		}
		messages.accept(nodes.length + " files copied to " + cacheDir);
	}
}
