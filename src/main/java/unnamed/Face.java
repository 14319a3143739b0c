package unnamed;

import java.util.ArrayList;
import java.util.List;

/** A face of a mesh: the indices of its corner points in turn, and of their normals. */
public class Face extends Triangle {
	private static final long serialVersionUID = 1L;

	private final List<Integer> normalIndices = new ArrayList<>();

	public void addVertex(final int index) {
		add(index);
	}

	public void addIndex(final int index) {
		add(index);
	}

	public void addNormal(final int index) {
		normalIndices.add(index);
	}
}
