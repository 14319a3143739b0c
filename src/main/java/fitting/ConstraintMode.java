package fitting;

/** Whether a fit takes the points inside a constraint's item, or leaves them out. */
public enum ConstraintMode {
	INCLUDE, EXCLUDE
}
