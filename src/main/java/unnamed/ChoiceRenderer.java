package unnamed;

/** The renderer of {@link ItemRenderer} under the name that format lists give it: coordinate systems by name. */
public class ChoiceRenderer extends ItemRenderer {

	private static final long serialVersionUID = 1L;
}
