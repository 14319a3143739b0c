package unnamed;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.DataFormatter;
import org.apache.poi.ss.usermodel.DateUtil;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.util.NumberToTextConverter;
import org.apache.poi.ss.util.WorkbookUtil;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;

/**
 * Builds and runs the SQL of the record stores on a connection of a {@link ConnectionManager}. A store describes
 * its table by the names and SQL types of its columns, in pairs: {name, type, name, type, ...}. Values always go
 * in as parameters.
 */
public class DbHelper {

	/** The table's name, after its schema when there is one. */
	static String qualified(final String schema, final String table) {
		return schema == null || schema.isEmpty() ? table : schema + "." + table;
	}

	/** The names of the columns: every other entry, from the first. */
	static List<String> names(final String[] columns) {
		final List<String> names = new ArrayList<>();
		for (int i = 0; i < columns.length; i += 2) {
			names.add(columns[i]);
		}
		return names;
	}

	/** The SQL type of the column, in upper case; empty when the table has no such column. */
	static String type(final String[] columns, final String name) {
		for (int i = 0; i + 1 < columns.length; i += 2) {
			if (columns[i].equalsIgnoreCase(name)) {
				return columns[i + 1].toUpperCase();
			}
		}
		return "";
	}

	/** The value of a text for the column, after the column's SQL type. */
	static Object typed(final String[] columns, final String name, final String text) {
		final String type = type(columns, name);
		try {
			if (type.contains("INT")) {
				return Long.valueOf(text.trim());
			}
			if (type.contains("DOUBLE") || type.contains("FLOAT") || type.contains("REAL") || type.contains("DECIMAL")) {
				return Double.valueOf(text.trim());
			}
			if (type.contains("TIMESTAMP")) {
				return Timestamp.valueOf(text.trim());
			}
			if (type.startsWith("DATE")) {
				return java.sql.Date.valueOf(text.trim());
			}
		} catch (final IllegalArgumentException e) {
			Log.logger.debug("not a " + type + " for " + name + ": " + text);
		}
		return text;
	}

	private static String marks(final int n) {
		return String.join(", ", Collections.nCopies(n, "?"));
	}

	private static Connection connection(final ConnectionManager cm, final String db) {
		final Connection c = cm == null ? null : cm.getConnection(db);
		if (c == null) {
			Log.logger.error("no connection to " + db);
		}
		return c;
	}

	/** Runs a statement that returns no rows; false when it fails. */
	private static boolean execute(final ConnectionManager cm, final String db, final String sql) {
		final Connection c = connection(cm, db);
		if (c == null) {
			return false;
		}
		try (Statement s = c.createStatement()) {
			s.execute(sql);
			return true;
		} catch (final SQLException e) {
			Log.logger.debug(sql + ": " + e.getMessage());
			return false;
		}
	}

	/** Runs an update with its parameters; the number of rows changed, -1 when it fails. */
	private static int run(final ConnectionManager cm, final String db, final String sql, final List<Object> values) {
		final Connection c = connection(cm, db);
		if (c == null) {
			return -1;
		}
		try (PreparedStatement ps = c.prepareStatement(sql)) {
			for (int i = 0; i < values.size(); i++) {
				ps.setObject(i + 1, values.get(i));
			}
			return ps.executeUpdate();
		} catch (final SQLException e) {
			Log.logger.error(sql + ": " + e.getMessage());
			return -1;
		}
	}

	/** Runs a query; its statement closes with the result set. Null when it fails. */
	private static ResultSet query(final ConnectionManager cm, final String db, final String sql, final ColumnType type,
			final Object value) {
		final Connection c = connection(cm, db);
		if (c == null) {
			return null;
		}
		try {
			final PreparedStatement ps = c.prepareStatement(sql);
			try {
				if (type != null) {
					type.bind(ps, 1, value);
				}
				ps.closeOnCompletion();
				return ps.executeQuery();
			} catch (final SQLException e) {
				try {
					ps.close();
				} catch (final SQLException x) {
					e.addSuppressed(x);
				}
				throw e;
			}
		} catch (final SQLException e) {
			Log.logger.error(sql + ": " + e.getMessage());
			return null;
		}
	}

	/** Creates the table with its columns and, when keys are given, its primary key. */
	public static boolean createTable(final ConnectionManager cm, final String db, final String schema, final String table,
			final String[] columns, final String[] keys) {
		final List<String> defs = new ArrayList<>();
		for (int i = 0; i + 1 < columns.length; i += 2) {
			defs.add(columns[i] + " " + columns[i + 1]);
		}
		if (keys != null && keys.length > 0) {
			defs.add("PRIMARY KEY (" + String.join(", ", keys) + ")");
		}
		return execute(cm, db, "CREATE TABLE " + qualified(schema, table) + " (" + String.join(", ", defs) + ")");
	}

	/** Creates the table with its columns and the key as its primary key. */
	public static boolean createTable(final ConnectionManager cm, final String db, final String schema, final String table,
			final String[] columns, final String key) {
		return createTable(cm, db, schema, table, columns, new String[] { key });
	}

	/** Creates an index of the table on the column. */
	public static boolean createIndex(final ConnectionManager cm, final String db, final String schema, final String table,
			final String[] columns, final String column) {
		return execute(cm, db, "CREATE INDEX " + table + "_" + column + " ON " + qualified(schema, table) + " (" + column + ")");
	}

	/** Whether the table has the column. */
	public static boolean hasColumn(final ConnectionManager cm, final String db, final String schema, final String table,
			final String[] columns, final String column) {
		return execute(cm, db, "SELECT " + column + " FROM " + qualified(schema, table) + " WHERE 1 = 0");
	}

	/** Adds the column, with its type among the columns, to the table where it lacks; whether the table has it then. */
	public static boolean addColumn(final ConnectionManager cm, final String db, final String schema, final String table,
			final String[] columns, final String column) {
		return hasColumn(cm, db, schema, table, columns, column)
				|| execute(cm, db, "ALTER TABLE " + qualified(schema, table) + " ADD COLUMN " + column + " " + type(columns, column));
	}

	/** Deletes every row of the table (the columns and key name the table as at its creation). */
	public static boolean deleteAll(final ConnectionManager cm, final String db, final String schema, final String table,
			final String[] columns, final String key) {
		return run(cm, db, "DELETE FROM " + qualified(schema, table), List.of()) >= 0;
	}

	/** Whether no row of the table is left with a value in the column. */
	public static boolean verifyDeleted(final ConnectionManager cm, final String db, final String schema, final String table,
			final String[] columns, final String column) {
		final ResultSet rs = query(cm, db, "SELECT COUNT(" + column + ") FROM " + qualified(schema, table), null, null);
		if (rs == null) {
			return false;
		}
		try (rs) {
			return rs.next() && rs.getInt(1) == 0;
		} catch (final SQLException e) {
			Log.logger.error(table + ": " + e.getMessage());
			return false;
		}
	}

	/** Inserts the row's values of the table's columns. */
	public static boolean insert(final ConnectionManager cm, final String db, final String table, final String[] columns,
			final PropertyMap row) {
		final List<String> names = new ArrayList<>();
		final List<Object> values = new ArrayList<>();
		for (final String name : names(columns)) {
			if (row.containsKey(name)) {
				names.add(name);
				values.add(row.get(name));
			}
		}
		if (names.isEmpty()) {
			return false;
		}
		return run(cm, db, "INSERT INTO " + table + " (" + String.join(", ", names) + ") VALUES (" + marks(names.size()) + ")",
				values) > 0;
	}

	/** Sets the row's other values in the row of the key's value: the number of rows changed, 0 when there is nothing
	 * to set, -1 when it fails. */
	private static int set(final ConnectionManager cm, final String db, final String table, final String[] columns,
			final String key, final PropertyMap row) {
		final List<String> sets = new ArrayList<>();
		final List<Object> values = new ArrayList<>();
		for (final String name : names(columns)) {
			if (row.containsKey(name) && !name.equals(key)) {
				sets.add(name + " = ?");
				values.add(row.get(name));
			}
		}
		if (sets.isEmpty() || !row.containsKey(key)) {
			return 0;
		}
		values.add(row.get(key));
		return run(cm, db, "UPDATE " + table + " SET " + String.join(", ", sets) + " WHERE " + key + " = ?", values);
	}

	/** Updates the row of the key's value with the row's other values; inserts the row when there is none. */
	public static boolean insertOrUpdate(final ConnectionManager cm, final String db, final String table,
			final String[] columns, final String key, final PropertyMap row) {
		final int n = set(cm, db, table, columns, key, row);
		return n == 0 ? insert(cm, db, table, columns, row) : n > 0;
	}

	/** Updates the row whose first column (its id) has the row's id with the row's other values. */
	public static boolean update(final ConnectionManager cm, final String db, final String table, final String[] columns,
			final PropertyMap row) {
		return set(cm, db, table, columns, columns[0], row) > 0;
	}

	/** Deletes the row whose first column (its id) has the row's id. */
	public static boolean delete(final ConnectionManager cm, final String db, final String table, final String[] columns,
			final PropertyMap row) {
		return row.containsKey(columns[0])
				&& run(cm, db, "DELETE FROM " + table + " WHERE " + columns[0] + " = ?", Collections.singletonList(row.get(columns[0]))) > 0;
	}

	/** Sets the named columns to the values (as text) in the rows whose key is one of the ids. */
	public static boolean update(final ConnectionManager cm, final String db, final String schema, final String table,
			final String[] columns, final String[] names, final String[] values, final String key, final String[] ids) {
		if (names.length == 0 || ids.length == 0) {
			return false;
		}
		final List<String> sets = new ArrayList<>();
		final List<Object> params = new ArrayList<>();
		for (int i = 0; i < names.length; i++) {
			sets.add(names[i] + " = ?");
			params.add(typed(columns, names[i], values[i]));
		}
		for (final String id : ids) {
			params.add(typed(columns, key, id));
		}
		return run(cm, db, "UPDATE " + qualified(schema, table) + " SET " + String.join(", ", sets) + " WHERE " + key
				+ " IN (" + marks(ids.length) + ")", params) >= 0;
	}

	/** Sets one column of the row whose first column (its id) is the id. */
	public static boolean updateValue(final ConnectionManager cm, final String db, final String table, final String[] columns,
			final String column, final Object value, final int id) {
		return run(cm, db, "UPDATE " + table + " SET " + column + " = ? WHERE " + columns[0] + " = ?", List.of(value, id)) >= 0;
	}

	/** The rows whose column equals the value, by their key in ascending or descending order. */
	public static ResultSet select(final ConnectionManager cm, final String db, final String schema, final String table,
			final String[] columns, final String column, final Object value, final ColumnType type, final boolean ascending,
			final String key) {
		return query(cm, db, "SELECT " + String.join(", ", names(columns)) + " FROM " + qualified(schema, table) + " WHERE "
				+ column + " = ? ORDER BY " + key + (ascending ? " ASC" : " DESC"), type, value);
	}

	/** All rows, by their key in ascending or descending order. */
	public static ResultSet select(final ConnectionManager cm, final String db, final String schema, final String table,
			final String[] columns, final boolean ascending, final String key) {
		return query(cm, db, "SELECT " + String.join(", ", names(columns)) + " FROM " + qualified(schema, table)
				+ " ORDER BY " + key + (ascending ? " ASC" : " DESC"), null, null);
	}

	/** The present row of a result of {@link #select}: its values by column name. */
	public static CompletionCallback readRow(final ResultSet rs, final String[] columns) {
		if (rs == null) {
			return null;
		}
		final CompletionCallback row = new CompletionCallback();
		final List<String> names = names(columns);
		try {
			for (int i = 0; i < names.size(); i++) {
				row.put(names.get(i), rs.getObject(i + 1));
			}
		} catch (final SQLException e) {
			Log.logger.debug(Log.stackTrace(e));
		}
		return row;
	}

	/** Writes the table into a new sheet of the workbook: a row of column names, then its rows by first column. */
	public static boolean exportToWorkbook(final ConnectionManager cm, final String db, final String schema,
			final String table, final String[] columns, final XSSFWorkbook workbook) {
		final ResultSet rs = select(cm, db, schema, table, columns, true, columns[0]);
		if (rs == null) {
			return false;
		}
		try (rs) {
			final Sheet sheet = workbook.createSheet(WorkbookUtil.createSafeSheetName(table));
			final List<String> names = names(columns);
			Row row = sheet.createRow(0);
			for (int i = 0; i < names.size(); i++) {
				row.createCell(i).setCellValue(names.get(i));
			}
			while (rs.next()) {
				row = sheet.createRow(sheet.getLastRowNum() + 1);
				for (int i = 0; i < names.size(); i++) {
					final Object v = rs.getObject(i + 1);
					final Cell cell = row.createCell(i);
					if (v instanceof Number n) {
						cell.setCellValue(n.doubleValue());
					} else if (v instanceof Date d) {
						cell.setCellValue(d);
					} else if (v != null) {
						cell.setCellValue(String.valueOf(v));
					}
				}
			}
			return true;
		} catch (final SQLException e) {
			Log.logger.error(table + ": " + e.getMessage());
			return false;
		}
	}

	/** Reads the table's sheet of the workbook, as {@link #exportToWorkbook} writes it, into the table. */
	public static boolean importWorkbook(final ConnectionManager cm, final String db, final String schema,
			final String table, final String[] columns, final XSSFWorkbook workbook) {
		final Sheet sheet = workbook.getSheet(WorkbookUtil.createSafeSheetName(table));
		if (sheet == null) {
			Log.logger.error("no sheet " + table + " in the workbook");
			return false;
		}
		boolean done = true;
		for (final PropertyMap record : records(sheet, columns)) {
			done &= insert(cm, db, qualified(schema, table), columns, record);
		}
		return done;
	}

	/** The records of a sheet whose first row names the columns: their values after the columns' SQL types. */
	static List<PropertyMap> records(final Sheet sheet, final String[] columns) {
		final List<PropertyMap> records = new ArrayList<>();
		final Row header = sheet.getRow(sheet.getFirstRowNum());
		for (final Row row : sheet) {
			if (row == header) {
				continue;
			}
			final PropertyMap record = new PropertyMap();
			for (final Cell cell : row) {
				final Cell name = header.getCell(cell.getColumnIndex());
				if (name != null) {
					record.put(name.getStringCellValue(), value(cell, columns, name.getStringCellValue()));
				}
			}
			records.add(record);
		}
		return records;
	}

	/** The value of a cell for the column: a number in a date or time column is a date, as Excel keeps dates. */
	private static Object value(final Cell cell, final String[] columns, final String name) {
		final String type = type(columns, name);
		return switch (cell.getCellType()) {
			case NUMERIC -> DateUtil.isCellDateFormatted(cell) || type.startsWith("DATE") || type.startsWith("TIMESTAMP")
					? new Timestamp(cell.getDateCellValue().getTime())
					: typed(columns, name, NumberToTextConverter.toText(cell.getNumericCellValue()));
			case BOOLEAN -> cell.getBooleanCellValue();
			case BLANK -> null;
			default -> typed(columns, name, new DataFormatter().formatCellValue(cell));
		};
	}
}
