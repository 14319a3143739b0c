package unnamed;

import geometry.Attitude;
import geometry.Vector3;

/** Takes three points and gives the normal of the plane through them. */
public class OrientationTool extends MeasureTool {

	@Override
	public boolean isComplete() {
		return inputs.size() >= 3;
	}

	@Override
	protected Object result() {
		final Vector3 u = new Vector3(inputs.get(1).getPosition());
		u.sub(inputs.get(0).getPosition());
		final Vector3 v = new Vector3(inputs.get(2).getPosition());
		v.sub(inputs.get(0).getPosition());
		final Attitude n = new Attitude();
		n.cross(u, v);
		if (n.lengthSquared() > 0) {
			n.normalize();
		}
		return n;
	}
}
