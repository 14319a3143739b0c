package unnamed;

/** Something shown by a text of its own, as in the hover tip of a time line. */
public interface Renderable {

	String format();
}
