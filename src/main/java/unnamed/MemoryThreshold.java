package unnamed;

/** The memory (in GiB) that the program needs for each quality tier. */
public enum MemoryThreshold {
	VERYLOW(1.5F), LOW(2.5F), MEDIUM(3.5F), HIGH(6.0F);

	private final float gigabytes;

	MemoryThreshold(final float gigabytes) {
		this.gigabytes = gigabytes;
	}

	public float getGigabytes() {
		return gigabytes;
	}
}
