package unnamed;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;

/** Imports the file of a panorama scan into a workspace: it is copied into the workspace's folder. */
public final class ScanImporter {

	private ScanImporter() {
	}

	/** Copies the scan's file into the workspace's folder and points the scan at the copy; false when it cannot. */
	public static boolean importScan(final ScanItem scan, final Workspace workspace, final Task task) {
		final Path file = scan.getPath();
		if (file == null || !Files.isRegularFile(file)) {
			return false;
		}
		final Path target = workspace.getWorkPath().resolve(file.getFileName());
		try {
			Files.createDirectories(target.getParent());
			if (!target.equals(file)) {
				Files.copy(file, target, StandardCopyOption.REPLACE_EXISTING);
			}
		} catch (final IOException e) {
			if (task != null && task.getListener() != null) {
				task.getListener().logMessage("cannot import " + file + ": " + e);
			}
			return false;
		}
		return scan.setPath(target);
	}
}
