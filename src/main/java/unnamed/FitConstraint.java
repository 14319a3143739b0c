package unnamed;

/** A rule that chooses the points a surface fit takes. */
public interface FitConstraint {

	boolean accepts(double x, double y, double z);
}
