package unnamed;

import error.Point3d;
import error.Vector3;

import org.jogamp.vecmath.Tuple3d;
import org.jogamp.vecmath.Vector3d;

/** The reference system of {@link Camera} under another name, with the lookups its callers make by context. */
public class Anchor extends Camera {

	/** The matrix of a project's reference system (display to scene, or scene to display with inverse). */
	public static Transform resolve(final Object owner, final Object project, final boolean inverse) {
		return project instanceof Camera c ? c.getTransform(inverse) : transformOf(null, inverse);
	}

	/** A scene position in the display coordinates of a reference system (unchanged without one). */
	public static Point3d resolvePosition(final Tuple3d p, final Anchor system, final Object frame) {
		return system != null ? system.toLocal(p, true) : new Point3d(p);
	}

	/** A position in the display coordinates of a reference system, in scene coordinates (unchanged without one). */
	public static Point3d resolvePosition(final Tuple3d p, final Object frame, final Anchor system) {
		return system != null ? system.toWorld(p, true) : new Point3d(p);
	}

	public static Point3d toDisplay(final Tuple3d p, final Object context, final Object display) {
		return toDisplayPoint(p, context, display);
	}

	public static Vector3 toDisplayDirection(final Tuple3d v, final Object context, final Object display) {
		return toDisplayVector(v, context, display);
	}

	public static Vector3 convert(final Vector3d v, final Object display, final Object context) {
		return toDisplayVector(v, context, display);
	}

	/** The coordinate system of this reference system (one not in the trash), or null. */
	public FileItem getItem() {
		for (final FileItem item : App.listItems(false)) {
			if (item.getAnchor() == this) {
				return item;
			}
		}
		return null;
	}

	/** The coordinate system to fall back on when this one has none: the first not in the trash, or null. */
	public FileItem getFallback() {
		final FileItem[] items = App.listItems(false);
		return items.length > 0 ? items[0] : null;
	}

	/** A model position given in the display coordinates of the context, in scene coordinates. */
	public static Point3d apply(final Tuple3d p, final Object context) {
		return toModel(p, context);
	}

	private Entity entity;

	/** The element of the project tree the reference system belongs to; none until one is set. */
	public Entity entity() {
		return entity;
	}

	public void setEntity(final Entity entity) {
		this.entity = entity;
	}

	private final java.util.Map<EntryOrigin, FolderItem> folders = new java.util.EnumMap<>(EntryOrigin.class);

	/** The folders of files of the station, by where their files came from. */
	public java.util.Map<EntryOrigin, FolderItem> getFolders() {
		return folders;
	}

	/** Where the station's files lie. */
	public Location getLocation() {
		return new Location(getDirectory());
	}

	/** The folders below which files belong to a station. */
	public static final class Location {
		private final java.util.List<java.nio.file.Path> roots;

		Location(final java.nio.file.Path dir) {
			this.roots = dir == null ? java.util.List.of() : java.util.List.of(dir);
		}

		public java.util.List<java.nio.file.Path> getRoots() {
			return roots;
		}
	}

	/** The points of the station as the document its 3D view shows; null when there are none. */
	public RenderTarget getDocument() {
		return getPointCloud();
	}

	/** Checks that the station is loaded: it fails when its points are not there. */
	public void ensureReady() {
		if (getDocument() == null) {
			throw new IllegalStateException("the station is not loaded");
		}
	}

	private FolderRecord owner;

	/** The stored record of the tree the station belongs to, once set. */
	public FolderRecord getOwner() {
		return owner;
	}

	public void setOwner(final FolderRecord owner) {
		this.owner = owner;
	}

	/** The folder for the station's temporary files: "tmp" in its folder (the system's without one), made when missing. */
	public java.nio.file.Path tempDir() throws java.io.IOException {
		final java.nio.file.Path dir = getDirectory();
		return java.nio.file.Files.createDirectories(dir != null ? dir.resolve("tmp") : java.nio.file.Paths.get(System.getProperty("java.io.tmpdir")));
	}
}
