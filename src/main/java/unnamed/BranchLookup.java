package unnamed;

import org.jogamp.java3d.Transform3D;
import org.jogamp.java3d.TransformGroup;
import org.jogamp.vecmath.Matrix4d;

/** Makes the scene graph nodes that place the items of a branch. */
public final class BranchLookup {

	private BranchLookup() {
	}

	/** A transform group placing its children by the matrix; writable later when editable. */
	public static TransformGroup createTransformGroup(final Matrix4d m, final boolean editable) {
		final TransformGroup tg = new TransformGroup(new Transform3D(m));
		if (editable) {
			tg.setCapability(TransformGroup.ALLOW_TRANSFORM_READ);
			tg.setCapability(TransformGroup.ALLOW_TRANSFORM_WRITE);
		}
		return tg;
	}
}
