package unnamed;

/** The level (the floor of a building) a scan was taken on; empty when it is not known. */
public class LevelInfo {
	private final String level;

	public LevelInfo(final String level) {
		this.level = level == null ? "" : level;
	}

	public String getLevel() {
		return level;
	}
}
