package unnamed;

import java.util.ArrayList;
import java.util.List;

/** A named group of faces of a mesh. */
public class Polygon3 {

	public final String name;
	public final List<Triangle> triangles = new ArrayList<>();

	public Polygon3(final String name) {
		this.name = name;
	}

	public void add(final Triangle triangle) {
		triangles.add(triangle);
	}
}
