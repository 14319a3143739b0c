package unnamed;

import geometry.Vector3;
import geometry.Vector33;

/** Takes two points and gives the direction from the first to the second. */
public class DirectionTool extends MeasureTool {

	public Vector33 getPoint(final int i) {
		return inputs.get(i).getPosition();
	}

	@Override
	public boolean isComplete() {
		return inputs.size() >= 2;
	}

	@Override
	protected Object result() {
		final Vector3 d = new Vector3(getPoint(1));
		d.sub(getPoint(0));
		return d;
	}
}
