package unnamed;

/** Tests an object against the criteria of a search: a column is the object's named value, "name" its text too. */
final class RowFilters {

	private RowFilters() {
	}

	static boolean matches(final CriteriaGroup group, final Object row) {
		return group == null || group.test(column -> {
			final Object v = FieldValueReader.read(column, row);
			return v != null ? v : row;
		});
	}

	/** The criteria of a filter event (null for none). */
	static CriteriaGroup groupOf(final FilterEvent event) {
		if (event != null && event.getValue() != null) {
			for (final Object value : event.getValue().values()) {
				if (value instanceof CriteriaGroup g) {
					return g;
				}
			}
		}
		return null;
	}
}
