package unnamed;

import org.jogamp.java3d.Group;
import org.jogamp.java3d.TransformGroup;

/** Makes nodes of a Java3D scene. */
public final class SceneNodes {
	private SceneNodes() {
	}

	/** A named transform group; a writable one may be moved and given children while the scene is live. */
	public static TransformGroup createTransformGroup(final String name, final boolean writable) {
		final TransformGroup tg = new TransformGroup();
		tg.setName(name);
		tg.setCapability(TransformGroup.ALLOW_TRANSFORM_READ);
		if (writable) {
			tg.setCapability(TransformGroup.ALLOW_TRANSFORM_WRITE);
			tg.setCapability(Group.ALLOW_CHILDREN_EXTEND);
			tg.setCapability(Group.ALLOW_CHILDREN_WRITE);
		}
		return tg;
	}
}
