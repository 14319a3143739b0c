package unnamed;

import java.sql.PreparedStatement;
import java.sql.SQLException;

/** The type of a value that a record store compares a column with. */
public enum ColumnType {
	INT,
	STRING;

	/** Sets the value as parameter i of the statement. */
	public void bind(final PreparedStatement statement, final int i, final Object value) throws SQLException {
		if (this == INT) {
			statement.setInt(i, value instanceof Number n ? n.intValue() : Integer.parseInt(String.valueOf(value).trim()));
		} else {
			statement.setString(i, value == null ? null : String.valueOf(value));
		}
	}
}
