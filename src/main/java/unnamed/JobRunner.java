package unnamed;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.function.Consumer;

/**
 * Ends a conversion job: the index of the tree the builder wrote is saved in the job's folder, and the folder's node
 * files are packed into one data file (a table of name, offset and size, then their bytes).
 */
public class JobRunner {

	private final JobBuilder<?> job;
	private final Path dataFile;

	public JobRunner(final JobBuilder<?> job, final Path dataFile) {
		this.job = job;
		this.dataFile = dataFile;
	}

	public void run(final Consumer<Float> progress, final Consumer<String> messages) throws IOException {
		job.open();
		job.finish();
		final File folder = job.getOutputFolder().toFile();
		final File[] files = folder.listFiles(File::isFile);
		final File[] nodes = files == null ? new File[0] : files;
		Arrays.sort(nodes);
		final ByteArrayOutputStream table = new ByteArrayOutputStream();
		final DataOutputStream t = new DataOutputStream(table);
		long offset = 0;
		for (final File f : nodes) {
			t.writeUTF(f.getName());
			t.writeLong(offset);
			t.writeLong(f.length());
			offset += f.length();
		}
		final long total = offset;
		job.entryCount = nodes.length;
		job.headerBuffer = table;
		job.dataSize = total;
		Files.createDirectories(dataFile.toAbsolutePath().getParent());
		try (DataOutputStream out = new DataOutputStream(new BufferedOutputStream(Files.newOutputStream(dataFile)))) {
			job.dataWriter = () -> copy(nodes, out);
			job.writeData(out, written -> progress.accept(total + table.size() == 0 ? 1f : Math.min(1f, (float) written / (total + table.size()))));
		} finally {
			job.cleanup();
		}
		messages.accept(nodes.length + " files packed into " + dataFile);
	}

	private static long copy(final File[] nodes, final OutputStream out) {
		long n = 0;
		try {
			for (final File f : nodes) {
				n += Files.copy(f.toPath(), out);
			}
		} catch (final IOException e) {
			throw new UncheckedIOException(e);
		}
		return n;
	}
}
