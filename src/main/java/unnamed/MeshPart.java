package unnamed;

/** A named group of faces of a mesh: the group of {@link Polygon3} under the name swept shapes give it. */
public class MeshPart extends Polygon3 {

	public MeshPart(final String name) {
		super(name);
	}
}
