package unnamed;

import java.nio.file.Path;
import java.util.List;

/** The sources an index builder's job found, the root of the drive they are on, and the points they hold. */
public class PreparedInput {

	public final List<InputSource> inputs;
	public final Path rootPath;
	public final long totalSize;

	public PreparedInput(final List<InputSource> inputs, final Path rootPath) {
		this.inputs = inputs;
		this.rootPath = rootPath;
		this.totalSize = inputs == null ? 0 : PointSource.countPoints(inputs);
	}
}
