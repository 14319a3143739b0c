package unnamed;

/** The selection of {@link Selection} under the name the direction tool row gives it. */
public class Selection2 extends Selection {

	private static final long serialVersionUID = 1L;
}
