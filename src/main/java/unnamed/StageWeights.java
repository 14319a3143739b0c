package unnamed;

/** Follows an index build: the shares (0 to 1) of the points read and of the bytes written so far. */
public class StageWeights extends ProgressLogger {

	private volatile float readWeight;
	private volatile float writeWeight;

	@Override
	public void accept(final float progress, final float ratio) {
		readWeight = Math.max(0f, Math.min(1f, progress));
		writeWeight = Math.max(0f, Math.min(1f, ratio));
		super.accept(progress, ratio);
	}

	public float getReadWeight() {
		return readWeight;
	}

	public float getWriteWeight() {
		return writeWeight;
	}
}
