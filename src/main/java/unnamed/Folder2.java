package unnamed;

import java.nio.file.Path;
import java.util.Objects;

/** A watched folder that files come from, and the source they count for. */
public class Folder2 {

	private final Path path;
	private final ChangeSource source;

	public Folder2(final Path path, final ChangeSource source) {
		this.path = path;
		this.source = source;
	}

	public Path getPath() {
		return path;
	}

	public ChangeSource getSource() {
		return source;
	}

	public ChangeSource getChangeSource() {
		return source;
	}

	@Override
	public boolean equals(final Object o) {
		return o instanceof Folder2 f && Objects.equals(path, f.path) && source == f.source;
	}

	@Override
	public int hashCode() {
		return Objects.hash(path, source);
	}
}
