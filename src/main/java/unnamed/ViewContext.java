package unnamed;

import java.nio.file.Path;
import java.nio.file.Paths;

/**
 * The context of a view: the context it stands under, its base folder and whether it may be written to. It is the
 * camera the view is seen with; one context is the current one.
 */
public class ViewContext extends CoordinateConverter {

	private static volatile ViewContext current = new ViewContext(null, Paths.get(""), false);

	private final ViewContext parent;
	private final Path baseDir;
	private final boolean readOnly;

	public ViewContext(final ViewContext parent, final Path baseDir, final boolean readOnly) {
		this.parent = parent;
		this.baseDir = baseDir;
		this.readOnly = readOnly;
	}

	public static ViewContext getInstance() {
		return current;
	}

	public static void setInstance(final ViewContext context) {
		current = context;
	}

	public ViewContext getParent() {
		return parent;
	}

	/** The base folder, or the parent's when this context has none. */
	public Path getBaseDir() {
		return baseDir != null || parent == null ? baseDir : parent.getBaseDir();
	}

	public boolean isReadOnly() {
		return readOnly;
	}

	public Camera getCamera() {
		return this;
	}
}
