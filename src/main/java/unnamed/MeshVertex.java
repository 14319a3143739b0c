package unnamed;

/** The face of {@link Face} under the name boxes give it. */
public class MeshVertex extends Face {
	private static final long serialVersionUID = 1L;
}
