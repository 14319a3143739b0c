package unnamed;

import org.jogamp.vecmath.Point3d;

/** Takes one point and gives it. */
public class PointTool extends MeasureTool {

	@Override
	public boolean isComplete() {
		return !inputs.isEmpty();
	}

	@Override
	protected Object result() {
		return new Point3d(inputs.get(0).getPosition());
	}
}
