package unnamed;

import org.jogamp.java3d.BranchGroup;

/** An item of a scene with the scene group that draws it. */
public class ItemBinding {

	public final Object item;
	public final BranchGroup target;

	public ItemBinding(Object item, BranchGroup target) {
		this.item = item;
		this.target = target;
	}
}
