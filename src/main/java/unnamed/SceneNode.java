package unnamed;

import org.jogamp.java3d.BranchGroup;

/** A node of the scene of a 3D view that shapes and scans add their geometry under; it can be taken out again. */
public class SceneNode extends BranchGroup {

	public SceneNode() {
		setCapability(ALLOW_DETACH);
		setCapability(ALLOW_CHILDREN_EXTEND);
		setCapability(ALLOW_CHILDREN_WRITE);
	}
}
