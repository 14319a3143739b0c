package unnamed;

import java.nio.file.Path;

/** Where a point cloud converter writes a part of its points: the file of the part and the box the part covers. */
public class PointWriter {

	/** Makes the writer a conversion starts with. */
	public interface Factory {
		PointWriter create();
	}

	private Path outputPath;
	private Bounds2 bounds = new Bounds2();

	public static PointWriter createDefault() {
		return new PointWriter();
	}

	public Path getOutputPath() {
		return outputPath;
	}

	public void setOutputPath(final Path outputPath) {
		this.outputPath = outputPath;
	}

	public Bounds2 getBounds() {
		return bounds;
	}

	public void setBounds(final Bounds2 bounds) {
		this.bounds = bounds == null ? new Bounds2() : new Bounds2(bounds);
	}
}
