package unnamed;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Locale;

/**
 * Reads a markings file of a converter's input: a line a clip volume, its name and two opposite corners
 * (name x1 y1 z1 x2 y2 z2); other lines are left out.
 */
public final class FileReader2 {

	private final FolderItem folder;

	private FileReader2(final FolderItem folder) {
		this.folder = folder;
	}

	/** The markings of the file; none when it cannot be read (logged). */
	public static FileReader2 open(final Path file) {
		final FolderItem folder = new FolderItem(file.getFileName().toString());
		try {
			for (final String line : Files.readAllLines(file, StandardCharsets.UTF_8)) {
				final String[] f = line.trim().split("\\s+");
				if (f.length < 7) {
					continue;
				}
				try {
					final double[] v = new double[6];
					for (int i = 0; i < 6; i++) {
						v[i] = Double.parseDouble(f[f.length - 6 + i].replace(',', '.'));
					}
					final String name = String.join(" ", java.util.Arrays.copyOf(f, f.length - 6));
					folder.add(new ClipVolume(name, v[0], v[1], v[2], v[3], v[4], v[5]));
				} catch (final NumberFormatException e) {
					Log.logger.debug(String.format(Locale.ROOT, "%s: not a marking: %s", file, line));
				}
			}
		} catch (final IOException e) {
			Log.logger.error(Log.stackTrace(e));
		}
		return new FileReader2(folder);
	}

	public FolderItem getFolder() {
		return folder;
	}
}
