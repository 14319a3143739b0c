package unnamed;

/** The quality of the view's textures, each with the projection it is drawn in and its depth buffer. */
public enum QualityLevel {
	NONE(ProjectionType.ORIG, ProjectionType.ORIG), MEDIUM(ProjectionType.ORIG, ProjectionType.Z),
	HIGH(ProjectionType.EYE_BASED, ProjectionType.Z);

	private final ProjectionType projectionType;
	private final ProjectionType bufferType;

	QualityLevel(final ProjectionType projectionType, final ProjectionType bufferType) {
		this.projectionType = projectionType;
		this.bufferType = bufferType;
	}

	public ProjectionType getProjectionType() {
		return projectionType;
	}

	public ProjectionType getBufferType() {
		return bufferType;
	}

	public boolean exceeds(final QualityLevel other) {
		return compareTo(other) > 0;
	}

	public boolean matches(final QualityLevel other) {
		return this == other;
	}
}
