package unnamed;

/** The kinds of quantity whose units the unit panels follow; the values are those of {@link Quantity.Kind}. */
public interface UnitKind {
	Quantity.Kind LENGTH = Quantity.Kind.LENGTH;
	Quantity.Kind ANGLE = Quantity.Kind.ANGLE;
}
