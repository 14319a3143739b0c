package unnamed;

import java.sql.ResultSet;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.poi.xssf.usermodel.XSSFWorkbook;

public class RecordOps {

	private static String[] columnNames;

	private static final String[] STRINGS;

	static {
		String[] decoded = new String[50];
		int count = 0;
		String packed = "";
		int packedLength = "".length();
		char partLength = '.';
		int position = -1;
		int key = 22;
		boolean lastPart = false;
		while (true) {
			position++;
			char[] chars = packed.substring(position, position + partLength).toCharArray();
			int index = 0;
			// each character is xored with the part key and a mask depending on its position
			do {
				int mask;
				switch (index % 7) {
					case 0:
						mask = 16;
						break;
					case 1:
						mask = 29;
						break;
					case 2:
						mask = 25;
						break;
					case 3:
						mask = 7;
						break;
					case 4:
						mask = 92;
						break;
					case 5:
						mask = 48;
						break;
					default:
						mask = 20;
						break;
				}
				chars[index] = (char) (chars[index] ^ (key ^ mask));
				index++;
			} while (index < chars.length);
			decoded[count++] = new String(chars).intern();
			position += partLength;
			if (position < packedLength) {
				partLength = packed.charAt(position);
				continue;
			}
			if (lastPart) {
				break;
			}
			packed = "";
			packedLength = "".length();
			partLength = '\u0003';
			position = -1;
			key = 97;
			lastPart = true;
		}
		STRINGS = decoded;
		columnNames = new String[] { STRINGS[13], STRINGS[43], STRINGS[35], STRINGS[22], STRINGS[45], STRINGS[22],
				STRINGS[19], STRINGS[15], STRINGS[5], STRINGS[20], STRINGS[1], STRINGS[8], STRINGS[17], STRINGS[14],
				STRINGS[47], STRINGS[33], STRINGS[16], STRINGS[48], STRINGS[42], STRINGS[34], STRINGS[18], STRINGS[44],
				STRINGS[24], STRINGS[31], STRINGS[6], STRINGS[48] };
	}
	
	/** @return true if the last step succeeded */
	public static boolean createTable(ConnectionManager connectionManager, String targetTable) {
		SqlExecutor.createTable(connectionManager, targetTable, STRINGS[39], STRINGS[7], columnNames, new String[] { STRINGS[26] } );
		SqlExecutor.createIndex(connectionManager, targetTable, STRINGS[39], STRINGS[7], columnNames, STRINGS[32]);
		SqlExecutor.createIndex(connectionManager, targetTable, STRINGS[39], STRINGS[7], columnNames, STRINGS[40]);
		SqlExecutor.createIndex(connectionManager, targetTable, STRINGS[39], STRINGS[7], columnNames, STRINGS[12]);
		SqlExecutor.createIndex(connectionManager, targetTable, STRINGS[39], STRINGS[7], columnNames, STRINGS[27]);
		SqlExecutor.createIndex(connectionManager, targetTable, STRINGS[39], STRINGS[7], columnNames, STRINGS[29]);
		SqlExecutor.createIndex(connectionManager, targetTable, STRINGS[39], STRINGS[7], columnNames, STRINGS[41]);
		SqlExecutor.createIndex(connectionManager, targetTable, STRINGS[39], STRINGS[7], columnNames, STRINGS[49]);
		boolean q = SqlExecutor.createIndex(connectionManager, targetTable, STRINGS[39], STRINGS[7], columnNames, STRINGS[25]);
		if (AppContext.getInstance() != null) {
			ConnectionManager.setStringTable(new String[4]);
		}
		return q;
	}

	public static void deleteAll(ConnectionManager connectionManager, String profileId) {
		SqlExecutor.deleteAll(connectionManager, profileId, STRINGS[39], STRINGS[7], columnNames, STRINGS[26]);
	}
	/**
	 * Insert one (ONE) values entry.
	 * @return true if succeeded
	 */
	public static boolean insert(ConnectionManager connectionManager, String tableName, PropertyMap properties) {
		return SqlExecutor.insert(connectionManager, tableName, STRINGS[7], columnNames, properties);
	}

	public static boolean insertRecord(ConnectionManager connectionManager, String targetTable, ChangeNotifier wrapper) {
		if (wrapper == null)
			return false;
		return SqlExecutor.insert(connectionManager, targetTable, STRINGS[21], columnNames, wrapper.toPropertyMap());

	}

	public static int deleteRecord(ConnectionManager connectionManager, String id, int recordId, ItemActions2 itemActions) {
		return deleteRecords(connectionManager, id, CollectionUtils.listOf(new Integer[] { recordId }), itemActions);
	}


	/**
	 *
	 * @param connectionManager
	 * @param profileId
	 * @param ids
	 * @param itemActions its selection is cleared if the selected record is deleted
	 * @return number of deleted items
	 */
	public static int deleteRecords(ConnectionManager connectionManager, String profileId, List<Integer> ids, ItemActions2 itemActions) {

		if (CollectionUtils.isEmpty(ids))
			return 0;

		int selectedId = -1;
		if (itemActions.getSelected(false) != null)
			selectedId = (int)itemActions.getSelected(false).getId();

		List<List<String>> deleteStatements = new ArrayList<>();


		List<String> values =  new ArrayList<>();
		deleteStatements.add(values);
		for (Integer id:ids) {
			if (id == selectedId)
				itemActions.setSelected(null, true);

			if (values.size() > 10000) {
				values = new ArrayList<>();
				deleteStatements.add(values);
			}
			values.add(String.valueOf(id));
		}
		int i = 0;
		for (List<String> currentIds:deleteStatements) {
			i += ConnectionManager.executeUpdateIn(connectionManager, profileId, STRINGS[36], currentIds);
		}

		Log.logger.debug(STRINGS[23] + ids.size() + STRINGS[28]);
		return i;
	}

	private static boolean insertOrUpdate(ConnectionManager connectionManager, String tableName, PropertyMap properties) {
		return SqlExecutor.insertOrUpdate(connectionManager, tableName, STRINGS[7], columnNames, STRINGS[26], properties);
	}

	public static boolean insertOrUpdateRecord(ConnectionManager connectionManager, String tableName, ChangeNotifier wrapper) {
		if (wrapper == null)
			return false;
		assert wrapper.getId() != 1L;
		if (wrapper.getId() == 1L) {
		}
		if (wrapper.getId() == 1L) {
			assert Boolean.TRUE;
		}
		return insertOrUpdate(connectionManager, tableName, wrapper.toPropertyMap());
	}

	public static ResultSet queryResultSet(ConnectionManager connectionManager, String profileId, int investigatorId, boolean isProfileTable) {
		return SqlExecutor.select(connectionManager, profileId, STRINGS[39], STRINGS[7], columnNames, STRINGS[37], investigatorId, ColumnType.INT, isProfileTable, STRINGS[26]);
	}

	/**
	 * Find the records from given table in resultset format
	 * @return null if the query returned no result set
	 */
	public static List<PropertyMap> queryRecords(ConnectionManager connectionManager, String profileId, int recordId) {
		List<PropertyMap> returnTable = null;
		ResultSet result = queryResultSet(connectionManager, profileId, recordId, true);
		
		if (result != null) {
			returnTable = new ArrayList<>();
			try {
				
				while (result.next()) {
					PropertyMap rowTable = rowFromResultSet(result);
					ChangeNotifier record = ChangeNotifier.fromPropertyMap(rowTable);
					PropertyMap resTable = new PropertyMap();
					resTable.put(STRINGS[9], record);
					resTable.put(STRINGS[10], (int) (Integer) rowTable.get(STRINGS[32]));
					returnTable.add(resTable);

				}
			} catch(Exception e) {
				Log.logger.fatal(STRINGS[30] + e.getMessage());
			}
			try {
				result.close();

				
			} catch(Exception e) {
				Log.logger.fatal(STRINGS[4] + e.getMessage());
			}
			
		}
		return returnTable;
	}

	/** 
	 * Maps a table row into a PropertyMap
	 */
	public static PropertyMap rowFromResultSet(ResultSet rsCl) {
		return SqlExecutor.readRow(rsCl, columnNames);
	}

	/**
	 * Returns the text of the given column for the record, or null if the column is unknown.
	 */
	public static String cellText(ChangeNotifier wrapper, String editorTag) {
		String val = null;
		
		Converter rec = AppContext4.getConverter(wrapper);
		if (rec == null) {
			Log.logger.error(STRINGS[11] + wrapper.getType() + STRINGS[0]);
            return null;
		}
		if (editorTag.equals(STRINGS[26])) {
			val = String.valueOf(wrapper.getId());
		} else if (editorTag.equals(STRINGS[3])) {
			val = String.valueOf(wrapper.isActive() ? 1 : 0);
		} else if (editorTag.equals(STRINGS[12])) {
			val = wrapper.getName();
			if (val == null) val = "";
		} else if (editorTag.equals(STRINGS[38])) {
			val = wrapper.getType();
			if (val == null) val = "";
		} else if (editorTag.equals(STRINGS[40])) {
			val = wrapper.getInfo();
			if (val == null) val = "";
		} else if (editorTag.equals(STRINGS[49])) {
			val = (wrapper.getStartDate() == null ? new Timestamp(wrapper.getEndDate().getTimeInMillis()) : new Timestamp(wrapper.getStartDate().getTimeInMillis())).toString();
		} else if (editorTag.equals(STRINGS[29])) {
			val = new Timestamp(wrapper.getEndDate().getTimeInMillis()).toString();
		} else if (editorTag.equals(STRINGS[32])) {
			val = String.valueOf(wrapper.getLocation() != null ? wrapper.getLocation().getId() : 0L);
		} else if (editorTag.equals(STRINGS[41])) {
			val = wrapper.getCharacteristics().serialize();
		} else if (editorTag.equals(STRINGS[37])) {
			val = String.valueOf(rec.getCategory().getCode());
		} else if (editorTag.equals(STRINGS[46])) {
			val = wrapper.getColor().getRed() + " " + wrapper.getColor().getGreen() + " " + wrapper.getColor().getBlue();
		} else if (editorTag.equals(STRINGS[27])) {
			val = String.valueOf(wrapper.getValue());
		} else if (editorTag.equals(STRINGS[25])) {
			val = String.valueOf(wrapper.getDescription());
		}
		return val;
	}

	/** 
	 * @return true if succeeded
	 */
	public static boolean updateRecords(ConnectionManager connectionManager, String tableName, List<ChangeNotifier> recordsToUpdate, PropertyMap values) {

		if (recordsToUpdate == null || recordsToUpdate.size() == 0)
			return false;

		String columnTags[] = new String[values.size()];
		String values2[] = new String[values.size()];
		
		int i = 0;
		for (Map.Entry<Object, Object> entry : values.entrySet()) {
			String columnTag = (String) entry.getKey();
			String value = String.valueOf(entry.getValue());

			columnTags[i] = columnTag;
			values2[i++] = value;
		}


		// collect the record ids
		String[] idArray = new String[recordsToUpdate.size()];
		int j = 0;
		for (ChangeNotifier records:recordsToUpdate) {

			idArray[j++] = String.valueOf(records.getId());
		}
		
		return SqlExecutor.update(connectionManager, tableName, STRINGS[39], STRINGS[7], columnNames, columnTags, values2, STRINGS[26], idArray);

	}
	
	/**
	 * Only update one record
	 * @return true if succeeded
	 */
	public static boolean updateRecord(ConnectionManager connectionManager, String tableName, ChangeNotifier rec, PropertyMap values) {
		ArrayList<ChangeNotifier> recs = new ArrayList<>();
		recs.add(rec);
		return updateRecords(connectionManager, tableName, recs, values);
	}

		public static boolean importWorkbook(ConnectionManager connectionManager, String tableName, XSSFWorkbook workbook) {
			return SqlExecutor.importWorkbook(connectionManager, tableName, STRINGS[2], STRINGS[7], columnNames, workbook);
		}

}
