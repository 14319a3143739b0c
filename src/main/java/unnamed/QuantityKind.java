package unnamed;

/** The kinds of quantities whose unit the user chooses; each has a topic on the {@link LocaleBus}. */
public enum QuantityKind {
	LENGTH(Quantity.Kind.LENGTH), ANGLE(Quantity.Kind.ANGLE);

	private final Quantity.Kind kind;

	QuantityKind(final Quantity.Kind kind) {
		this.kind = kind;
	}

	public Quantity.Kind getKind() {
		return kind;
	}

	/** @return the topic that tells of a change of the unit of this kind */
	public String getTopic() {
		return "unit." + kind.getKey();
	}
}
