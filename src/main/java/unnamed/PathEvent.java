package unnamed;

import java.nio.file.Path;
import java.util.EventObject;

/** A change of the data kept at a path (a file, or null for data in memory). */
public class PathEvent extends EventObject {
	private static final long serialVersionUID = 1L;
	private final transient Path path;

	public PathEvent(final Object source, final Path path) {
		super(source);
		this.path = path;
	}

	public Path getPath() {
		return path;
	}
}
