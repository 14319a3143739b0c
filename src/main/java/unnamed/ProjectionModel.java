package unnamed;

/** The projection a renderer renders into, as the reference system of its camera. */
public class ProjectionModel extends CoordinateConverter {
	private final String name;

	public ProjectionModel(final String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	@Override
	public String toString() {
		return name;
	}
}
