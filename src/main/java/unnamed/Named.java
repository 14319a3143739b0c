package unnamed;

/** Something that has a name. */
public interface Named {

	String getName();
}
