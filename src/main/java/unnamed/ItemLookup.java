package unnamed;

import org.jogamp.java3d.BranchGroup;

/** Finds how the items of a scene are drawn in a view. */
public final class ItemLookup {

	private ItemLookup() {
	}

	/** The item with the scene group that draws it in the view of the controller; null when it is not drawn. */
	public static ItemBinding resolve(Object item, MainController controller) {
		if (item == null || controller == null) {
			return null;
		}
		BranchGroup group = controller.getRenderer().getGroup(item);
		return group == null ? null : new ItemBinding(item, group);
	}
}
