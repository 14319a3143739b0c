package unnamed;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.Collections;
import java.util.List;

/** A connection manager as the drawing stores take it: statements by key, and counts over lists of ids. */
public class DatabaseConnection extends ConnectionManager {

	private static AppState[] states;

	public DatabaseConnection(final Workspace owner, final String url, final String user) {
		super(owner, url, user);
	}

	public static void setStates(final AppState[] states) {
		DatabaseConnection.states = states;
	}

	/** The statement kept for the connection under the type. */
	public Statement createStatement(final String database, final QueryType type) {
		return getStatement(database, type);
	}

	/** The count that the query (ending in the column to compare) gives for the ids; 0 on error. */
	public static int countIn(final ConnectionManager manager, final String database, final String query,
			final List<Integer> ids) {
		if (CollectionUtils.isEmpty(ids)) {
			return 0;
		}
		final Connection c = manager.getConnection(database);
		if (c == null) {
			return 0;
		}
		final String sql = query + " IN (" + String.join(", ", Collections.nCopies(ids.size(), "?")) + ")";
		try (PreparedStatement ps = c.prepareStatement(sql)) {
			for (int i = 0; i < ids.size(); i++) {
				ps.setInt(i + 1, ids.get(i));
			}
			try (ResultSet rs = ps.executeQuery()) {
				return rs.next() ? rs.getInt(1) : 0;
			}
		} catch (final Exception e) {
			Log.logger.fatal(e.getMessage() + ": " + sql);
			return 0;
		}
	}
}
