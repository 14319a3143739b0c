/*
 * Maps folder items to rows of a named database table and back, handing all SQL to DbHelper and
 * ConnectionManager. Every table call passes the same keys column list, which the static
 * initializer builds from the strings table, so these methods rely on class initialization having
 * finished. checkTable creates the table and then adds columns one by one. The insert, upsert,
 * update and delete methods write rows made by FolderItem.toRow or by caller-built values.
 * loadRows reads rows back into FolderItem objects, and formatField renders one attribute of an
 * item as text.
 */
package unnamed;

import java.sql.ResultSet;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.poi.xssf.usermodel.XSSFWorkbook;

public class RowStore
{
	/**
	 * Column names shared by the DbHelper calls in this class; assigned once at the end of the
	 * static initializer.
	 */
	private static String[] keys;

	public static boolean checkTable(ConnectionManager connectionManager, String name)
	{
		// Creates the table first so the addColumn calls below have a table to alter.
		DbHelper.createTable(connectionManager, name, strings[28], strings[35], keys, new String[] { strings[34] });

		Config[] unlockBitStreamMemberInstructions = ConnectionManager.getInterceptors();

		DbHelper.addColumn(connectionManager, name, strings[28], strings[35], keys, strings[12]);
		DbHelper.addColumn(connectionManager, name, strings[28], strings[35], keys, strings[16]);
		DbHelper.addColumn(connectionManager, name, strings[28], strings[35], keys, strings[48]);
		DbHelper.addColumn(connectionManager, name, strings[28], strings[35], keys, strings[4]);
		DbHelper.addColumn(connectionManager, name, strings[28], strings[35], keys, strings[33]);
		DbHelper.addColumn(connectionManager, name, strings[28], strings[35], keys, strings[43]);
		DbHelper.addColumn(connectionManager, name, strings[28], strings[35], keys, strings[29]);

		// Only the outcome of this last addColumn call is returned; the results of the earlier
		// addColumn calls are discarded.
		boolean result = DbHelper.addColumn(connectionManager, name, strings[28], strings[35], keys, strings[0]);

		if (Config.getCurrent() != null)
		{
			ConnectionManager.setInterceptors(new Config[2]);
		}

		return result;
	}

	public static void dropTable(ConnectionManager connectionManager, String name)
	{
		DbHelper.createTable(connectionManager, name, strings[28], strings[35], keys, strings[34]);
	}

	public static boolean insertRow(ConnectionManager connectionManager, String name, CompletionCallback row)
	{
		return DbHelper.insert(connectionManager, name, strings[35], keys, row);
	}

	public static boolean saveRecord(ConnectionManager connectionManager, String name, FolderItem folderItem)
	{
		// A null item is rejected with false before toRow is called.
		if (folderItem == null)
		{
			return false;
		}

		CompletionCallback row = folderItem.toRow();

		return DbHelper.insert(connectionManager, name, strings[22], keys, row);
	}

	public static int deleteById(ConnectionManager connectionManager, String name, int id, FolderRecord entity)
	{
		return deleteByIds(connectionManager, name, CollectionUtils.asList(new Integer[] { Integer.valueOf(id) }), entity);
	}

	public static int deleteByIds(ConnectionManager connectionManager, String name, List<Integer> ids, FolderRecord entity)
	{
		Config[] unlockBitStreamMemberInstructions = ConnectionManager.getInterceptors();

		// An empty id list returns 0 before the selection on entity is examined.
		if (CollectionUtils.isEmpty(ids))
		{
			return 0;
		}

		// -1 stands for no current selection, so no id matches it unless -1 is itself in the list.
		int currentEntityId = -1;

		if (entity.getSelected(false) != null)
		{
			currentEntityId = (int) entity.getSelected(false).getId();
		}

		List<List<String>> groups = new ArrayList<List<String>>();
		List<String> group = new ArrayList<String>();
		groups.add(group);

		for (Integer id : ids)
		{
			// Clears the entity's selection when the selected item is among the ids being deleted.
			if (id.intValue() == currentEntityId)
			{
				entity.setSelected((FolderItem) null, true);
			}

			// start a new batch once the current one holds more than 10000 ids
			if (group.size() > 10000)
			{
				group = new ArrayList<String>();
				groups.add(group);
			}

			// Because the size check runs before this add, each batch holds up to 10001 ids: 25000
			// ids split into batches of 10001, 10001 and 4998.
			group.add(String.valueOf(id));
		}

		int count = 0;

		for (List<String> instance : groups)
		{
			// Runs one update per batch and sums the affected-row counts returned for each.
			count += ConnectionManager.executeUpdateIn(connectionManager, name, strings[36], instance);
		}

		// Logs the number of ids requested, which can differ from the count returned.
		Log2.LOGGER.debug(strings[14] + ids.size() + strings[18]);

		return count;
	}

	private static boolean upsertRow(ConnectionManager connectionManager, String name, CompletionCallback row)
	{
		return DbHelper.insertOrUpdate(connectionManager, name, strings[35], keys, strings[34], row);
	}

	public static boolean saveRecordIfChanged(ConnectionManager connectionManager, String name, FolderItem folderItem)
	{
		// A null item is rejected with false before toRow is called.
		if (folderItem == null)
		{
			return false;
		}

		assert folderItem.getId() != 1;

		if (folderItem.getId() == 1)
		{
		}

		CompletionCallback row = folderItem.toRow();

		assert !(folderItem.getId() == 1) || Boolean.TRUE;

		// Unlike saveRecord, goes through insertOrUpdate, which also receives strings[34], the
		// first entry of keys.
		return upsertRow(connectionManager, name, row);
	}

	public static ResultSet queryRows(ConnectionManager connectionManager, String name, int parentId, boolean root)
	{
		// Selects rows whose strings[40] column equals parentId, typed as INT; root is passed
		// through to DbHelper unchanged.
		return DbHelper.select(connectionManager, name, strings[9], strings[35], keys, strings[40], Integer.valueOf(parentId), ColumnType.INT, root, strings[34]);
	}

	public static List<CompletionCallback> loadRows(ConnectionManager connectionManager, String name, int parentId)
	{
		Config[] unlockBitStreamMemberInstructions = ConnectionManager.getInterceptors();

		List<CompletionCallback> rows = null;
		// Always queries with root set to true.
		ResultSet resultSet = queryRows(connectionManager, name, parentId, true);

		// A null result set makes the method return null rather than an empty list.
		if (resultSet != null)
		{
			rows = new ArrayList<CompletionCallback>();

			try
			{
				// Each row is read through keys, turned into a FolderItem, and wrapped in a new
				// map that holds the item under strings[38] and the strings[39] integer under
				// strings[17].
				while (resultSet.next())
				{
					CompletionCallback values = readRow(resultSet);
					FolderItem folderItem = FolderItem.fromRow(values);
					CompletionCallback row = new CompletionCallback();
					row.put(strings[38], folderItem);
					// The value is cast and unboxed, so a missing or non-Integer value throws and
					// ends the loop.
					row.put(strings[17], Integer.valueOf(((Integer) values.get(strings[39])).intValue()));
					rows.add(row);
				}
			}
			catch (Exception e)
			{
				// A failure while reading is only logged; the rows gathered before it are still
				// returned.
				Log2.LOGGER.fatal(strings[49] + e.getMessage());
			}

			try
			{
				// Closing is attempted even after a read failure, since the catch above does not
				// return.
				resultSet.close();
			}
			catch (Exception e)
			{
				Log2.LOGGER.fatal(strings[1] + e.getMessage());
			}
		}

		return rows;
	}

	public static CompletionCallback readRow(ResultSet resultSet)
	{
		return DbHelper.readRow(resultSet, keys);
	}

	public static String formatField(FolderItem item, String attrName)
	{
		Config[] unlockBitStreamMemberInstructions = ConnectionManager.getInterceptors();

		String formattedValue = null;

		// An item with no anchor is logged and yields null before attrName is examined.
		Anchor anchor = App2.getAnchor(item);

		if (anchor == null)
		{
			Log2.LOGGER.error(strings[7] + item.getName() + strings[11]);

			return null;
		}

		// Switches on the name's hash and then confirms with equals, so a different name sharing a
		// hash falls through; any unmatched name returns null.
		switch (attrName.hashCode())
		{
			case -1528310836:

				if (!attrName.equals(strings[3]))
				{
					break;
				}

				// Timestamp.toString gives the JDBC escape form yyyy-mm-dd hh:mm:ss.fffffffff.
				formattedValue = new Timestamp(item.getCreated().getTime()).toString();

				break;

			case -909688281:

				if (!attrName.equals(strings[15]))
				{
					break;
				}

				formattedValue = String.valueOf(item.getPriority());

				break;

			case -757077946:

				if (!attrName.equals(strings[23]))
				{
					break;
				}

				formattedValue = item.getDescription();

				// A null description becomes an empty string; the name and comment cases do the
				// same, while the category case can still return null.
				if (formattedValue == null)
				{
					formattedValue = "";
				}

				break;

			case 2331:

				if (!attrName.equals(strings[45]))
				{
					break;
				}

				formattedValue = String.valueOf(item.getId());

				break;

			case 2242268:

				if (!attrName.equals(strings[37]))
				{
					break;
				}

				// Uses the id of the anchor's owner rather than a field of the item itself.
				formattedValue = String.valueOf(anchor.getOwner().getId());

				break;

			case 2388619:

				if (!attrName.equals(strings[30]))
				{
					break;
				}

				formattedValue = item.getName();

				if (formattedValue == null)
				{
					formattedValue = "";
				}

				break;

			case 64304963:

				if (!attrName.equals(strings[20]))
				{
					break;
				}

				// Color is written as space-separated red, green and blue components, for example
				// 255 0 128.
				formattedValue = item.getColor().getRed() + " " + item.getColor().getGreen() + " " + item.getColor().getBlue();

				break;

			case 180211188:

				if (!attrName.equals(strings[31]))
				{
					break;
				}

				formattedValue = item.getComment();

				if (formattedValue == null)
				{
					formattedValue = "";
				}

				break;

			case 332622639:

				if (!attrName.equals(strings[42]))
				{
					break;
				}

				formattedValue = item.getCategory();

				break;

			case 663487031:

				if (!attrName.equals(strings[12]))
				{
					break;
				}

				// An item without a parent reports 0.
				formattedValue = String.valueOf(item.getParent() != null ? item.getParent().getId() : 0L);

				break;

			case 1223038284:

				if (!attrName.equals(strings[46]))
				{
					break;
				}

				Timestamp localTimestamp;

				// Falls back to the creation time when the item has no modification time.
				if (item.getModified() == null)
				{
					localTimestamp = new Timestamp(item.getCreated().getTime());
				}
				else
				{
					localTimestamp = new Timestamp(item.getModified().getTime());
				}

				formattedValue = localTimestamp.toString();

				break;

			case 1485465561:

				if (!attrName.equals(strings[19]))
				{
					break;
				}

				formattedValue = String.valueOf(item.getStatus());

				break;

			case 2086966711:

				if (!attrName.equals(strings[2]))
				{
					break;
				}

				// The enabled flag is written as 1 or 0 rather than true or false.
				formattedValue = String.valueOf(item.isEnabled() ? 1 : 0);

				break;

			default:

				break;
		}

		return formattedValue;
	}

	public static boolean updateRows(ConnectionManager connectionManager, String table, List<FolderItem> folderItems, CompletionCallback values)
	{
		Config[] unlockBitStreamMemberInstructions = ConnectionManager.getInterceptors();

		// A null or empty item list returns false without touching the database.
		if (folderItems != null && folderItems.size() != 0)
		{
			String[] columns = new String[values.size()];
			String[] valueArray = new String[values.size()];
			int count = 0;

			// Copies each entry into parallel column and value arrays in iteration order, so
			// columns[i] pairs with valueArray[i]; String.valueOf turns a null value into the text
			// null.
			Iterator entries = values.entries().iterator();

			while (entries.hasNext())
			{
				Map.Entry value = (Map.Entry) entries.next();
				String key = (String) value.getKey();
				String path = String.valueOf(value.getValue());
				columns[count] = key;
				valueArray[count] = path;
				++count;
			}

			String[] attrIds = new String[folderItems.size()];
			count = 0;

			// Each item's id becomes one target: with two values and three items, DbHelper
			// receives two columns, two values and three ids.
			for (FolderItem item : folderItems)
			{
				attrIds[count] = String.valueOf(item.getId());
				++count;
			}

			return DbHelper.update(connectionManager, table, strings[28], strings[35], keys, columns, valueArray, strings[34], attrIds);
		}

		return false;
	}

	public static boolean updateRow(ConnectionManager connectionManager, String table, FolderItem folderItem, CompletionCallback row)
	{
		// Wraps the single item in a list so it takes the batch update path.
		List<FolderItem> items = new ArrayList<FolderItem>();
		items.add(folderItem);

		return updateRows(connectionManager, table, items, row);
	}

	public static boolean writeWorkbook(ConnectionManager connectionManager, String table, XSSFWorkbook workbook)
	{
		return DbHelper.exportToWorkbook(connectionManager, table, strings[28], strings[35], keys, workbook);
	}

	private static final String[] strings;

	// Decodes the string table and builds the column list from it
	static
	{
		// Fixed 50 slots; count advances once per decoded part.
		String[] decoded = new String[50];
		int count = 0;
		String data = "";
		int dataLength = data.length();
		int partLength = 8;
		int offset = -1;
		int key = 1;
		boolean secondPart = false;

		while (true)
		{
			// Each part starts one past offset and spans partLength characters; after the first
			// part, the length of the next one is read from the character that follows the
			// previous part.
			String part = data.substring(++offset, offset + partLength);
			char[] chars = part.toCharArray();
			int i = 0;

			do
			{
				int mask;

				switch (i % 7)
				{
					case 0:
						mask = 112;
						break;
					case 1:
						mask = 27;
						break;
					case 2:
						mask = 127;
						break;
					case 3:
						mask = 42;
						break;
					case 4:
						mask = 86;
						break;
					case 5:
						mask = 110;
						break;
					default:
						mask = 9;
						break;
				}

				// Each character is XORed with the key combined with one of seven masks chosen by
				// its position modulo 7.
				chars[i] = (char) (chars[i] ^ (key ^ mask));
				i++;
			}
			while (i < chars.length);

			decoded[count++] = new String(chars).intern();

			if ((offset += partLength) < dataLength)
			{
				partLength = data.charAt(offset);
				continue;
			}

			// Once the first data string is used up, the loop moves to a second string with its
			// own key and first-part length, and stops when that one is used up too.
			if (secondPart)
			{
				break;
			}

			data = "";
			dataLength = data.length();
			partLength = 9;
			offset = -1;
			key = 71;
			secondPart = true;
		}

		strings = decoded;

		// Built after strings is assigned, since every entry reads from it.
		keys = new String[] {
				strings[34], strings[32], strings[40], strings[47], strings[5], strings[47], strings[25],
				strings[27], strings[24], strings[44], strings[12], strings[13], strings[16], strings[21],
				strings[48], strings[26], strings[4], strings[10], strings[33], strings[8], strings[43],
				strings[41], strings[29], strings[6], strings[0], strings[10]
		};
	}
}
