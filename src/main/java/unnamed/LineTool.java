package unnamed;

import org.jogamp.vecmath.Vector3d;

/** Takes two points and gives the direction from the first to the second. */
public class LineTool extends MeasureTool {

	public Vector3d getPoint(final int i) {
		final geometry.Vector33 p = inputs.get(i).getPosition();
		return new Vector3d(p.x, p.y, p.z);
	}

	@Override
	public boolean isComplete() {
		return inputs.size() >= 2;
	}

	@Override
	protected Object result() {
		final Vector3d d = new Vector3d(getPoint(1));
		d.sub(getPoint(0));
		return d;
	}
}
