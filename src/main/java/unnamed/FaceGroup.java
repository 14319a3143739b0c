package unnamed;

import java.util.ArrayList;
import java.util.List;

/** A named group of the faces of a mesh made for export. */
public class FaceGroup {

	private final String name;
	public final List<Face> faces = new ArrayList<>();

	public FaceGroup(final String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public void add(final Face face) {
		faces.add(face);
	}
}
