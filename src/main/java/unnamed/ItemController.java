package unnamed;

/** Puts placed items into the project folders of the model. */
public class ItemController {

	/**
	 * Files the item in the project (nothing without a project) with its placing flags.
	 *
	 * @param index  where among the project's items (-1: at the end)
	 * @param parent the element the item belongs under (none when null)
	 */
	public void insert(final Element3 item, final Project2 project, final PlacementFlags flags, final boolean measured,
			final int index, final Element3 parent) {
		if (project == null) {
			return;
		}
		if (item instanceof ResultsModel r) {
			r.setFlags(flags);
			r.setProject(project);
		}
		if (parent != null) {
			item.setParentNode(parent);
		}
		project.addItem(item);
	}
}
