package unnamed;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.function.Predicate;

import org.apache.commons.io.FilenameUtils;

/** The photos of the scans of a project: one for each scan file, found by the path of the scan. */
public class PhotoChecks {

	/** The photos in order; going through them stops when the action gives false. */
	public static class PhotoList extends ArrayList<Photo> {
		private static final long serialVersionUID = 1L;

		public void forEach(final Predicate<? super Photo> action) {
			for (Photo p : this) {
				if (!action.test(p)) {
					return;
				}
			}
		}
	}

	private static final Map<Object, PhotoChecks> BY_PROJECT = new WeakHashMap<>();

	private final Map<Path, Photo> photos = new LinkedHashMap<>();
	private final Map<Path, Document2> scans = new LinkedHashMap<>();

	/** The photos of the project's scans (none for no project). */
	public static synchronized PhotoChecks of(final Project project) {
		return project == null ? new PhotoChecks() : BY_PROJECT.computeIfAbsent(project, k -> new PhotoChecks());
	}

	/** The photo of the scan at the path; a new one when it has none yet, whose image bears the scan's base name. */
	public Photo getPhoto(final Path source) {
		return photos.computeIfAbsent(source, s -> new Photo(String.valueOf(s.getFileName()), s.getParent(),
				FilenameUtils.getBaseName(String.valueOf(s.getFileName()))));
	}

	/** Takes the scan with its photo; with replace a scan of the same file taken before is replaced. */
	public void add(final Document2 scan, final Photo photo, final boolean replace, final CopyMode mode) {
		final Path path = scan.getPath();
		if (replace || !scans.containsKey(path)) {
			scans.put(path, scan);
			photos.put(path, photo);
			mode.info(String.valueOf(path));
		}
	}

	/** Whether a scan of the file was taken. */
	public boolean contains(final Path path) {
		return scans.containsKey(path);
	}

	/** Drops the scans whose files are gone; with all, their photos go too. */
	public void refresh(final boolean all) {
		scans.values().removeIf(ScanChecks::hasIssues);
		if (all) {
			photos.keySet().retainAll(scans.keySet());
		}
	}

	public PhotoList getPhotos() {
		final PhotoList list = new PhotoList();
		list.addAll(photos.values());
		return list;
	}
}
