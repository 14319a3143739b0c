package unnamed;

import java.io.BufferedReader;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

/**
 * Reads a point cloud file (XYZ: "x y z ..." a line; PTS: the same after a line with the count) into the cache
 * file of a node: the points within the region, written as a {@link RenderTarget}.
 */
public final class CloudImporter {
	private CloudImporter() {
	}

	/**
	 * @param workDir a folder for the importer's own files
	 * @param region the region whose points are kept; all without one
	 * @param share the share (percent) of the task's progress the import takes
	 * @return whether the cache was written
	 */
	public static boolean importCloud(final Path file, final CloudFormat format, final Path workDir, final Path cacheFile,
			final Shape2 region, final Task task, final int share, final Category progress) {
		if (format == CloudFormat.E57) {
			Log.logger.error("E57 clouds are imported as scans, not into a cloud node: {}", file);
			return false;
		}
		final long size = Math.max(1L, file.toFile().length());
		final RenderTarget target = new RenderTarget(new Camera());
		long read = 0L;
		int index = 0;
		try (BufferedReader in = Files.newBufferedReader(file)) {
			boolean first = format == CloudFormat.PTS;
			for (String line = in.readLine(); line != null; line = in.readLine()) {
				read += line.length() + 1;
				final String[] v = line.trim().split("[\\s,;]+");
				if (first) {
					first = false;
					if (v.length == 1) {
						continue;
					}
				}
				if (v.length < 3) {
					continue;
				}
				final float x = Float.parseFloat(v[0]);
				final float y = Float.parseFloat(v[1]);
				final float z = Float.parseFloat(v[2]);
				if (region == null || region.contains(x, y, z)) {
					target.add(new ProjectedPoint(x, y, z, index, 0));
				}
				index++;
				if ((index & 0xFFFF) == 0) {
					final float percent = 100.0F * read / size;
					if (task != null) {
						if (task.isCancelled()) {
							return false;
						}
						task.setProgress(Math.round(percent * share / 100.0F));
					}
					if (progress != null) {
						progress.setProgress(percent);
					}
				}
			}
			Files.createDirectories(cacheFile.toAbsolutePath().getParent());
			target.write(cacheFile);
			return true;
		} catch (final IOException | NumberFormatException e) {
			Log.logger.error("cannot import {}: {}", file, e.toString());
			return false;
		}
	}
}
