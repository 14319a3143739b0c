package unnamed;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.List;
import java.util.function.Consumer;
import java.util.stream.Collectors;
import java.util.stream.Stream;

/** Copies the folder of an index (its header, index and node files) to a backup folder, reporting its progress in percent. */
public class BackupTask {

	private final PointIndex<?> index;
	private final Path target;
	private volatile float progress;
	private long startTime;
	private long elapsed;

	public BackupTask(final PointIndex<?> index, final Path target) {
		this.index = index;
		this.target = target;
	}

	/** Copies the files; progress gets the percent done, messages a line a file that failed. */
	public void run(final Consumer<Float> progressListener, final Consumer<String> messages) {
		startTime = System.currentTimeMillis();
		progress = 0;
		final Path source = index.header.directory;
		try (Stream<Path> walk = Files.walk(source)) {
			final List<Path> files = walk.filter(Files::isRegularFile).collect(Collectors.toList());
			int done = 0;
			for (final Path f : files) {
				final Path to = target.resolve(source.relativize(f).toString());
				try {
					Files.createDirectories(to.getParent());
					Files.copy(f, to, StandardCopyOption.REPLACE_EXISTING);
				} catch (final IOException e) {
					messages.accept(e.toString());
				}
				progress = 100f * ++done / files.size();
				progressListener.accept(progress);
			}
		} catch (final IOException e) {
			throw new UncheckedIOException(e);
		} finally {
			progress = 100;
			elapsed = System.currentTimeMillis() - startTime;
		}
	}

	public float getProgress() {
		return progress;
	}

	public long getStartTime() {
		return startTime;
	}

	/** How long the copy took (or takes so far). */
	public java.time.Duration getElapsed() {
		return java.time.Duration.ofMillis(elapsed > 0 || startTime == 0 ? elapsed : System.currentTimeMillis() - startTime);
	}
}
