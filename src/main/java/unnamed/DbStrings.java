package unnamed;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;

import org.apache.poi.xssf.usermodel.XSSFWorkbook;

/**
 * Table access helpers.
 */
public class DbStrings {		
	/**
	 * Strings table.
	 */
	private static final String[]  strings;
	/**
	 * Table name.
	 */
	private static final String tableName;
	/**
	 * Columns names.
	 */
	private static String[] columns;

	static {
		String[] decoded = new String[20];
		int count = 0;
		count = unpack(decoded, count, "", '\u0002', 66);
		unpack(decoded, count, "", '\u0003', 102);
		
		strings = decoded;
		tableName = strings[3];
		columns = new String[] { 
				strings[5], strings[8], strings[16], strings[15], strings[4], strings[18] };
	}
	
	/* Decodes one packed block of length-prefixed strings into the table, returns the new count. */
	private static int unpack(final String[] target, int count, final String packed, final char firstLength, final int key)
	{
		int length = packed.length();
		char segmentLength = firstLength;
		int index = -1;
		while (true)
		{
			index++;
			char[] chars = packed.substring(index, index + segmentLength).toCharArray();
			int pos = 0;
			do
			{
				chars[pos] = (char) (chars[pos] ^ (key ^ mask(pos % 7)));
				pos++;
			} while (pos < chars.length);
			target[count++] = new String(chars).intern();
			index += segmentLength;
			if (index >= length)
				return count;
			segmentLength = packed.charAt(index);
		}
	}
	
	/* Per-position xor value of the string decoder. */
	private static int mask(final int slot)
	{
		switch (slot)
		{
			case 0:
				return 82;
			case 1:
				return 86;
			case 2:
				return 22;
			case 3:
				return 91;
			case 4:
				return 49;
			case 5:
				return 45;
			default:
				return 53;
		}
	}

	/**
	 * Remove bound records.
	 * @param connection Necessary connection_manager.
	 * @param root Target name.
	 */
	public static void delete(final ConnectionManager connection, final String root)
	{
		DbExecutor.deleteAll(connection, root
				, strings[2], tableName, columns
				, strings[5]);
	}	
	
	/**
	 * Check if exists.
	 * @param connection Necessary connection_manager.
	 * @param root Target name.
	 * @return Then something was found. 
	 */
	public static boolean exists(final ConnectionManager connection, final String root)
	{
		DbExecutor.createTable(connection, root
				, strings[2], tableName, columns
				, new String[] {strings[5]});
					
		return DbExecutor.hasColumn(connection, root
				, strings[2], tableName, columns
				, strings[4]);
	}
	
	/**
	 * Update record.
	 * @param connection Necessary connection_manager.
	 * @param root	Target name.
	 * @param values Values to write.
	 * @return	Has been updated. 
	 */
	public static boolean update(final ConnectionManager connection, final String root, final ValueMap values)
	{
		return DbExecutor.update(connection, root
				, tableName, columns
				, values);
	}
	
	/**
	 * Get records.
	 * @param connection Database Connection Manager.
	 * @param root	Target name.
	 * @param isNot Selection flag.
	 * @return Values map (column; value) list.
	 */
	public static List<ValueMap> findAll(final ConnectionManager connection, final String root, final boolean isNot)
	{
		List<ValueMap> records = null;
		
		ResultSet rs = DbExecutor.select(connection, root
				, strings[2], tableName, columns
				, isNot, strings[5]);
					
		if (rs != null)
		{
			records = new ArrayList<>();
		
			try {
				while (rs.next())
					records.add(mapRow(rs));
			} catch(Exception ex) {
				Log.logger.fatal(strings[14]+ex.getMessage());
			}
			
			try {
				rs.close();
			} catch(Exception ex) {
				Log.logger.fatal(strings[12]+ex.getMessage());
			}
		}
		
		return records;
	}

	/**
	 * Update record by item.
	 * @param connection Database Connection Manager.
	 * @param root	Target name.
	 * @param item Necessary record item.
	 * @return Has been updated.
	 */
	public static boolean updateRecord(final ConnectionManager connection, final String root, final ItemIndex item)
	{		
		PreparedStatement pstmt = (PreparedStatement) connection.getStatement(root, StatementType.UPDATE_DE);
		if (pstmt == null)
			return false;
					
		boolean res = true;

		try
		{
			int cnt = 1 ;

			pstmt.setInt(cnt++, item.getId());
			pstmt.setString(cnt++, item.getName());
			Document3 doc = item.getDocument(false);
			pstmt.setInt(cnt++, (doc != null) ? (int) doc.getId() : 0);
			pstmt.setInt(cnt++, item.getId());
					
			pstmt.executeUpdate();
		} catch (Exception ex) {
			Log.logger.fatal(strings[9]+ex.getMessage());
			res = false;
		}

		return res;
	}
	
	/* Building a record from database. */
	public static ValueMap mapRow(final ResultSet rs)
	{
		if (rs == null)
			return null;
		
		ValueMap record = null;
		
		try
		{
			record = new ValueMap();
			record.put(strings[10], rs.getInt(1));
			record.put((Object) strings[1], (Object) rs.getString(2));
			record.put(strings[7], rs.getInt(3));
		} catch(Exception ex) {
			Log.logger.debug(Log.describe(ex));
		}
	
		return record;
	}

	/**
	 * Get one record by ID.
	 * @param connection Database Connection Manager.
	 * @param root	Target name.
	 * @param id Necessary object id:
	 * @return Values map (column; value) list.
	 */
	public static ValueMap findById(final ConnectionManager connection, final String root, final int id)
	{
		Statement pstmt = connection.getStatement(root, StatementType.SIMPLE);
		ResultSet rs = null;
		String sql = strings[13];
		
		for (int j = 0; j < columns.length/2; j++)
			sql += (j==0?"":strings[0])+columns[j*2];
		 
		sql += strings[19]+id;
		
		try {
			rs = pstmt.executeQuery(sql);
		} catch (Exception ex) {
			Log.logger.fatal(strings[11]+ex.getMessage());
		}

		if (rs == null)
			return null;
		
		ValueMap record = null;
		
		try
		{
			record = new ValueMap();
			while (rs.next()) 
				record = mapRow(rs);
		} catch(Exception ex) {
			Log.logger.debug(Log.describe(ex));
		}
	
		return record;
	}

	/**
	 * Import a workbook.
	 * @param connection Database Connection Manager.
	 * @param root	Target name.
	 * @param workbook Workbook to import.
	 * @return Has been inserted.
	 */
	public static boolean importWorkbook(final ConnectionManager connection, final String root, final XSSFWorkbook workbook)
	{
		return DbExecutor.importWorkbook(connection, root
				, strings[17], strings[6], columns
				, workbook);				
	}
}
