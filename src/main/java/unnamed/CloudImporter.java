package unnamed;

import java.nio.file.Path;

/**
 * Imports a point cloud file (PTS, XYZ, E57) into the cache folder of a node, through
 * {@link PointCloudConverter#convertFile}.
 */
public final class CloudImporter {
	private CloudImporter() {
	}

	/**
	 * @param workDir a folder for the importer's own files
	 * @param cacheFile the cache folder the node's loader reads
	 * @param region the region whose points are kept; all without one
	 * @param share the share (percent) of the task's progress the import takes
	 * @return whether the cache was written
	 */
	public static boolean importCloud(final Path file, final CloudFormat format, final Path workDir, final Path cacheFile,
			final Shape2 region, final Task task, final int share, final Category progress) {
		return PointCloudConverter.convertFile(file, format, workDir, cacheFile, region, task, share, progress);
	}
}
