package unnamed;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.stream.Stream;

/**
 * A source of the points of an indexing job: a scan file (E57) or a text file of points (one a line: x y z, then
 * optionally the intensity and red, green, blue).
 */
public interface PointSource {

	/** Takes the points of a source. */
	@FunctionalInterface
	interface PointSink {
		void accept(PointRecord point);
	}

	String getName();

	/** The points of the source, as far as known before reading it. */
	long getPointCount();

	/** The box of the points (read from the file when its header does not tell it). */
	PointIndex<?> getBounds() throws IOException;

	/** Reads the points to the sink; returns how many were read. */
	long read(PointSink sink) throws IOException;

	/** The sources of the point files of a folder and its subfolders (or of the file itself). */
	static List<InputSource> listFolder(final Path folder) {
		final List<InputSource> list = new ArrayList<>();
		if (folder == null || !Files.exists(folder)) {
			return list;
		}
		try (Stream<Path> files = Files.walk(folder)) {
			files.filter(Files::isRegularFile).sorted().forEach(p -> {
				final String n = p.getFileName().toString().toLowerCase(Locale.ROOT);
				if (n.endsWith(".e57")) {
					final ScanReader r = ScanReader.open(p, false);
					if (r != null) {
						list.add(new ScanSource(r));
					}
				} else if (n.endsWith(".pts") || n.endsWith(".xyz") || n.endsWith(".txt")) {
					list.add(new TextSource(p));
				}
			});
		} catch (final IOException | UncheckedIOException e) {
			Log.logger.error(Log.stackTrace(e));
		}
		return list;
	}

	/** The sources of scans read already. */
	static List<InputSource> listScans(final List<ScanReader> scans) {
		final List<InputSource> list = new ArrayList<>();
		if (scans != null) {
			for (final ScanReader r : scans) {
				if (r != null) {
					list.add(new ScanSource(r));
				}
			}
		}
		return list;
	}

	/** The box of all sources. */
	static PointIndex<Object> bounds(final List<? extends PointSource> sources) {
		final PointIndex<Object> box = new PointIndex<>();
		for (final PointSource s : sources) {
			try {
				box.include(s.getBounds());
			} catch (final IOException e) {
				Log.logger.error(Log.stackTrace(e));
			}
		}
		return box;
	}

	/** The total of the points of the sources. */
	static long countPoints(final List<? extends PointSource> sources) {
		long n = 0;
		for (final PointSource s : sources) {
			n += Math.max(0, s.getPointCount());
		}
		return n;
	}

	/** A text file of points. */
	final class TextSource implements InputSource {
		private final Path file;
		private long count = -1;
		private PointIndex<?> bounds;

		TextSource(final Path file) {
			this.file = file;
		}

		@Override
		public String getName() {
			return file.toString();
		}

		@Override
		public long getPointCount() {
			return count >= 0 ? count : file.toFile().length() / 24;
		}

		@Override
		public PointIndex<?> getBounds() throws IOException {
			if (bounds == null) {
				final PointIndex<Object> box = new PointIndex<>();
				count = read(p -> box.expand(p.getX(), p.getY(), p.getZ()));
				bounds = box;
			}
			return bounds;
		}

		@Override
		public long read(final PointSink sink) throws IOException {
			long n = 0;
			try (BufferedReader in = Files.newBufferedReader(file, StandardCharsets.ISO_8859_1)) {
				for (String line; (line = in.readLine()) != null;) {
					final String[] f = line.trim().split("[\\s,;]+");
					if (f.length < 3) {
						continue;
					}
					try {
						final int color = f.length >= 7 ? 0xff << 24 | Integer.parseInt(f[4]) << 16 | Integer.parseInt(f[5]) << 8
								| Integer.parseInt(f[6]) : 0;
						sink.accept(PointRecord.of(Float.parseFloat(f[0]), Float.parseFloat(f[1]), Float.parseFloat(f[2]),
								(int) n, color));
						n++;
					} catch (final NumberFormatException e) {
						// a header line (the count of points) or a comment
					}
				}
			}
			count = n;
			return n;
		}
	}

	/** The points of the scans of an E57 file. */
	final class ScanSource implements InputSource {
		private final ScanReader reader;

		ScanSource(final ScanReader reader) {
			this.reader = reader;
		}

		@Override
		public String getName() {
			final File f = reader.getFile();
			return f == null ? "" : f.toString();
		}

		@Override
		public long getPointCount() {
			return reader.frameCount();
		}

		@Override
		public PointIndex<?> getBounds() throws IOException {
			final PointIndex<?> scene = reader.getScene();
			if (PointIndex.isValid(scene)) {
				return scene;
			}
			final PointIndex<Object> box = new PointIndex<>();
			read(p -> box.expand(p.getX(), p.getY(), p.getZ()));
			return box;
		}

		@Override
		public long read(final PointSink sink) throws IOException {
			final long[] n = { 0 };
			for (final Track t : reader.getTracks()) {
				if (t.xKey < 0 || t.yKey < 0 || t.zKey < 0) {
					continue;
				}
				final geometry.Matrix pose = t.transform();
				try {
					reader.forEachFrame(t, s -> {
						final int color = t.redKey < 0 || t.greenKey < 0 || t.blueKey < 0 ? 0
								: 0xff << 24 | s.get(t.redKey).intValue() << 16 | s.get(t.greenKey).intValue() << 8
										| s.get(t.blueKey).intValue();
						final geometry.Vector33 p = MatrixUtil.transformPoint(s.get(t.xKey).doubleValue(),
								s.get(t.yKey).doubleValue(), s.get(t.zKey).doubleValue(), pose);
						sink.accept(PointRecord.of((float) p.x, (float) p.y, (float) p.z, (int) n[0]++, color));
					}, -1);
				} catch (final IOException e) {
					throw e;
				} catch (final Exception e) {
					throw new IOException(e);
				}
			}
			return n[0];
		}
	}
}
