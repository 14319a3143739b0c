package unnamed;

import geometry.Vector3;
import geometry.Vector33;

import java.io.IOException;
import java.io.PrintWriter;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Locale;

/** Writes the section of the clouds at a job's picked point as a CSV file: a line x;y;z for each point. */
public final class CsvExporter {

	private CsvExporter() {
	}

	/**
	 * @param digits the decimals written
	 * @param folder the folder of the file (the user's folder when null); the file is named after the job
	 * @return the file written, or the error met
	 */
	public static String export(final Job job, final List<Loader> loaders, final Vector33 at, final Vector3 direction,
			final AppContext2 context, final int digits, final boolean all, final int threads, final Path folder,
			final Object options, final Project2 project, final int index) {
		final Path dir = folder != null ? folder : Path.of(System.getProperty("user.home"));
		final Path file = dir.resolve((job.name != null ? job.name : "section") + "_" + index + ".csv");
		final String format = "%." + digits + "f;%." + digits + "f;%." + digits + "f";
		try {
			Files.createDirectories(dir);
			try (PrintWriter w = new PrintWriter(Files.newBufferedWriter(file))) {
				for (final double[] p : CloudSection.of(loaders, at, direction, threads)) {
					w.println(String.format(Locale.ROOT, format, p[0], p[1], p[2]));
				}
				if (w.checkError()) {
					throw new IOException("Could not write " + file);
				}
			}
			return file.toString();
		} catch (final IOException e) {
			return Log.describe(e);
		}
	}
}
