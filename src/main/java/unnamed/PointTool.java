package unnamed;

/** Takes one point and gives it. */
public class PointTool extends MeasureTool {

	@Override
	public boolean isComplete() {
		return !inputs.isEmpty();
	}

	@Override
	protected Object result() {
		return new e.F(inputs.get(0).getPosition());
	}
}
