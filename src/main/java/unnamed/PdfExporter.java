package unnamed;

import geometry.Vector3;
import geometry.Vector33;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/** Draws the section of the clouds at a job's picked point on a PDF page: a dot for each point, the scale fitted. */
public final class PdfExporter {

	private PdfExporter() {
	}

	/**
	 * @param digits the decimals of the coordinates on the page
	 * @param folder the folder of the file (the user's folder when null); the file is named after the job
	 * @return the file written, or the error met
	 */
	public static String export(final Job job, final List<Loader> loaders, final Vector33 at, final Vector3 direction,
			final AppContext2 context, final int digits, final boolean all, final int threads, final Path folder,
			final Object options, final Project2 project, final int index) {
		final Path dir = folder != null ? folder : Path.of(System.getProperty("user.home"));
		final Path file = dir.resolve((job.name != null ? job.name : "section") + "_" + index + ".pdf");
		final List<double[]> points = CloudSection.of(loaders, at, direction, threads);
		final double scale = 280.0 / CloudSection.HALF_SIZE;
		final StringBuilder page = new StringBuilder("0 g\n");
		for (final double[] p : points) {
			page.append(String.format(Locale.ROOT, "%." + digits + "f %." + digits + "f 1 1 re f\n", 297.5 + p[0] * scale,
					421 + p[1] * scale));
		}
		try {
			Files.createDirectories(dir);
			Files.write(file, pdf(page.toString()));
			return file.toString();
		} catch (final IOException e) {
			return Log.describe(e);
		}
	}

	/** A PDF file of one A4 page that draws the content. */
	private static byte[] pdf(final String content) {
		final List<String> objects = new ArrayList<>();
		objects.add("<< /Type /Catalog /Pages 2 0 R >>");
		objects.add("<< /Type /Pages /Kids [3 0 R] /Count 1 >>");
		objects.add("<< /Type /Page /Parent 2 0 R /MediaBox [0 0 595 842] /Contents 4 0 R >>");
		objects.add("<< /Length " + content.getBytes(StandardCharsets.US_ASCII).length + " >>\nstream\n" + content
				+ "endstream");
		final ByteArrayOutputStream out = new ByteArrayOutputStream();
		final List<Integer> offsets = new ArrayList<>();
		write(out, "%PDF-1.4\n");
		for (int i = 0; i < objects.size(); i++) {
			offsets.add(out.size());
			write(out, (i + 1) + " 0 obj\n" + objects.get(i) + "\nendobj\n");
		}
		final int xref = out.size();
		write(out, "xref\n0 " + (objects.size() + 1) + "\n0000000000 65535 f \n");
		for (final int o : offsets) {
			write(out, String.format(Locale.ROOT, "%010d 00000 n \n", o));
		}
		write(out, "trailer\n<< /Size " + (objects.size() + 1) + " /Root 1 0 R >>\nstartxref\n" + xref + "\n%%EOF\n");
		return out.toByteArray();
	}

	private static void write(final ByteArrayOutputStream out, final String text) {
		out.writeBytes(text.getBytes(StandardCharsets.US_ASCII));
	}
}
