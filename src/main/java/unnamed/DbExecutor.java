package unnamed;

import java.sql.ResultSet;

/** The SQL helper of the record stores whose rows are {@link ValueMap}s. */
public class DbExecutor extends DbHelper {

	/** The present row of a result as a value map. */
	public static ValueMap readRecord(final ResultSet rs, final String[] columns) {
		final CompletionCallback row = readRow(rs, columns);
		return row == null ? null : new ValueMap(row);
	}
}
