package unnamed;

/** Takes two points and gives the direction from the first to the second. */
public class LineTool extends MeasureTool {

	public e.w getPoint(final int i) {
		final geometry.Vector33 p = inputs.get(i).getPosition();
		return new e.w(p.x, p.y, p.z);
	}

	@Override
	public boolean isComplete() {
		return inputs.size() >= 2;
	}

	@Override
	protected Object result() {
		final e.E d = new e.E(getPoint(1));
		d.sub(getPoint(0));
		return d;
	}
}
