package unnamed;

import java.awt.Color;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.function.BiConsumer;
import java.util.stream.Stream;
import java.util.zip.Deflater;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/** Writes the zip archives of the program: report bundles, packed folders and saved trees. */
public final class Archiver {

	private Archiver() {
	}

	/**
	 * Packs the files of the folder into the archive beside it named folder + extension, with the report file
	 * (when it names one) as an entry of its own; false when the archive could not be written.
	 */
	public static Boolean pack(final Path folder, final String report, final FileNameFilter extension, final boolean log) {
		final Path target = folder.resolveSibling(folder.getFileName() + extension.getExtension());
		try (ZipOutputStream zip = new ZipOutputStream(Files.newOutputStream(target))) {
			addFolder(zip, folder, folder);
			if (report != null && !report.isEmpty() && Files.isRegularFile(Path.of(report))) {
				addFile(zip, Path.of(report), Path.of(report).getFileName().toString());
			}
			return true;
		} catch (IOException e) {
			if (log) {
				Log.logger.error(Log.stackTraceOf(e));
			}
			return false;
		}
	}

	/** Reads the manifest that opens a page stream (see {@link DrawableNode#readHeader}); null when there is none. */
	public static PropertyMap readManifest(final StreamReader in, final MessageView view) {
		try {
			return DrawableNode.readHeader(in, null, null);
		} catch (final IOException e) {
			view.report(e);
			return null;
		}
	}

	/**
	 * Saves the tree below root as an archive: an entry of key=value lines (values it has) for each node, in visiting
	 * order; dates as epoch milliseconds and colours as ARGB numbers, which {@link PropertyMap#getAs} reads back.
	 */
	public static void write(final DrawableNode root, final File file) throws IOException {
		final List<DrawableNode> nodes = new ArrayList<>();
		root.visit(nodes::add);
		try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(file))) {
			for (int i = 0; i < nodes.size(); i++) {
				final StringBuilder b = new StringBuilder();
				nodes.get(i).toPropertyMap().forEach((k, v) -> {
					if (v != null) {
						b.append(k).append('=').append(v instanceof Date d ? d.getTime() : v instanceof Color c ? c.getRGB() : v)
								.append('\n');
					}
				});
				addText(zip, "nodes/" + i + ".properties", b.toString());
			}
		}
	}

	/**
	 * Writes the report bundle of the reporter into the folder zipRoot, as the file that nameFilter names after
	 * fileName: the report lines, a description of the build and, when asked, the program's logs. The bytes of the
	 * archive, or null when it could not be made.
	 */
	public static byte[] archive(final Event reporter, final boolean withReport, final boolean isNode,
			final String locale, final Path zipRoot, final String fileName, final FileNameFilter nameFilter,
			final String buildId, final String description, final AppContext2 context, final boolean includeLogs,
			final BiConsumer<Float, String> progress, final boolean quiet, final boolean compress,
			final boolean keepFolder) {
		final ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
			zip.setLevel(compress ? Deflater.BEST_COMPRESSION : Deflater.NO_COMPRESSION);
			if (withReport && reporter != null) {
				final List<String> lines = new ArrayList<>();
				lines.add(isNode ? reporter.getName() : reporter.toString());
				reporter.addLines(lines, 1, reporter, null, null);
				addText(zip, "report.txt", String.join("\n", lines));
			}
			addText(zip, "build.properties", "build=" + buildId + "\nlocale=" + locale + "\ndescription="
					+ (description == null ? "" : description.replace('\n', ' ')) + "\ndate=" + new Date() + "\n");
			if (progress != null && !quiet) {
				progress.accept(0.5f, fileName);
			}
			if (includeLogs && Files.isDirectory(Log.logDirectory)) {
				try (Stream<Path> logs = Files.list(Log.logDirectory)) {
					for (Path p : (Iterable<Path>) logs.filter(Files::isRegularFile)::iterator) {
						addFile(zip, p, "logs/" + p.getFileName());
					}
				}
			}
		} catch (IOException e) {
			Log.logger.error(Log.stackTraceOf(e));
			return null;
		}
		final byte[] data = bytes.toByteArray();
		try {
			Files.createDirectories(zipRoot);
			Files.write(zipRoot.resolve(nameFilter.apply(fileName, false)), data);
		} catch (IOException e) {
			Log.logger.error(Log.stackTraceOf(e));
			return null;
		}
		if (progress != null && !quiet) {
			progress.accept(1f, fileName);
		}
		return data;
	}

	/**
	 * Imports an item in the background: the tree of its options' node is written, by way of the temporary folder,
	 * into the target archive beside a description of where it came from. The result tells how it ended.
	 */
	public static CompletableFuture<ImportResult> importAsync(final File target, final String name, final File tempDir,
			final RefactorOptions options, final String location, final long modified, final PathResolver source,
			final String primary, final String secondary, final String category, final String tags,
			final BiConsumer<Float, String> progress, final String flags) {
		return CompletableFuture.supplyAsync(() -> {
			final ImportResult result = new ImportResult();
			try {
				progress.accept(0f, name);
				final File tree = new File(tempDir, name + ".tree");
				write(options.getNode(), tree);
				try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(target))) {
					addFile(zip, tree.toPath(), tree.getName());
					addText(zip, "import.properties", "name=" + name + "\nlocation=" + location + "\nmodified=" + modified
							+ "\nsource=" + (source == null ? "" : source.getBaseDirectory()) + "\nprimary=" + primary
							+ "\nsecondary=" + secondary + "\ncategory=" + category + "\ntags=" + tags + "\nflags=" + flags
							+ "\n");
				}
				result.setFile(target);
				result.setData(options.getNode());
				result.setStatus(CheckResult.FILEOK);
				progress.accept(100f, name);
			} catch (IOException e) {
				result.setStatus(CheckResult.ERROR);
				result.getLog().addError(e);
			}
			return result;
		});
	}

	/** Ends the bundle in the folder: notes the time and the reporter that made it. */
	public static void finish(final Event reporter, final File zipRoot) throws IOException {
		Files.writeString(zipRoot.toPath().resolve("finished.txt"),
				new Date() + (reporter == null ? "" : " " + reporter) + "\n", StandardCharsets.UTF_8);
	}

	private static void addFolder(final ZipOutputStream zip, final Path base, final Path folder) throws IOException {
		try (Stream<Path> files = Files.walk(folder)) {
			for (Path p : (Iterable<Path>) files.filter(Files::isRegularFile)::iterator) {
				addFile(zip, p, base.relativize(p).toString().replace(File.separatorChar, '/'));
			}
		}
	}

	private static void addFile(final ZipOutputStream zip, final Path file, final String name) throws IOException {
		zip.putNextEntry(new ZipEntry(name));
		Files.copy(file, zip);
		zip.closeEntry();
	}

	private static void addText(final ZipOutputStream zip, final String name, final String text) throws IOException {
		zip.putNextEntry(new ZipEntry(name));
		final OutputStream out = zip;
		out.write(text.getBytes(StandardCharsets.UTF_8));
		zip.closeEntry();
	}
}
