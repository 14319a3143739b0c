package unnamed;

import geometry.Matrix;

/** Where a camera stood and how it was turned when it took an image: a matrix from its frame to the scene's. */
public class Pose {
	/** The file format poses are saved in. */
	public record Format(String name, String extension) {
		public String getExtension() {
			return extension;
		}
	}

	public static final Format FORMAT = new Format("pose", ".pose");

	private final Matrix matrix;

	public Pose(final Matrix matrix) {
		this.matrix = matrix;
	}

	public Matrix getMatrix() {
		return matrix;
	}
}
