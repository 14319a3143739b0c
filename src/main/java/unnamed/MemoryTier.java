package unnamed;

/** The memory tiers of {@link MemoryThreshold} under the names the quality settings use. */
public enum MemoryTier {
	VERYLOW, LOW, MEDIUM, HIGH;

	/** The memory (in GiB) that the tier needs. */
	public float threshold() {
		return MemoryThreshold.valueOf(name()).getGigabytes();
	}
}
