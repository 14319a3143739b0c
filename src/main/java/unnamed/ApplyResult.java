package unnamed;

/** How well an item fits the points around it: how many lie on its surface and how far they are off it. */
public class ApplyResult {

	private final int count;
	private final double rms;
	private final double max;

	public ApplyResult(final int count, final double rms, final double max) {
		this.count = count;
		this.rms = rms;
		this.max = max;
	}

	public int getCount() {
		return count;
	}

	public double getRms() {
		return rms;
	}

	public double getMax() {
		return max;
	}

	/** Gathers the distances of points from a surface. */
	public static class Builder {

		private int count;
		private double squares;
		private double max;

		public void add(final double distance) {
			count++;
			squares += distance * distance;
			max = Math.max(max, Math.abs(distance));
		}

		public ApplyResult build() {
			return new ApplyResult(count, count == 0 ? 0 : Math.sqrt(squares / count), max);
		}
	}

	@Override
	public String toString() {
		return String.format(java.util.Locale.ROOT, "%d points, rms %.4f, max %.4f", count, rms, max);
	}
}
