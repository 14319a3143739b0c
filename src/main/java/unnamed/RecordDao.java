/*
 * Static data-access helpers for one table of document records identified by a string key column.
 * The table name, the column names and the other SQL fragments come from a string table that the
 * static initializer fills, and class initialization runs that block before any method can read
 * those fields. Most operations hand off to DbHelper with the shared columnNames array and fixed
 * fragments. The two execute methods instead build and run a PreparedStatement on the JDBC
 * Connection that DatabaseConnection holds for the given table. toRow and getFieldValue turn a
 * Document2 into column values, and readRow maps a result row back through DbHelper.
 */
package unnamed;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.List;

import org.apache.logging.log4j.Logger;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;

public class RecordDao {
    /**
     * Set once in the static block and passed by reference to every DbHelper call, so its order is
     * the table's column order. It lists strings[0] at several positions, so its entries are not
     * unique.
     */
    private static String[] columnNames;
    private static final String tableName;
    private static final String keyColumn;
    /**
     * Indexes into this 36-entry table stand for fixed fragments throughout the class, so any
     * change to the packed data changes what every index means.
     */
    private static final String[] strings;

    /**
     * Creates the table keyed on strings[18] and then two indexes. Only the second index call's
     * result is returned, and the earlier two results are dropped.
     */
    public static boolean exists(DatabaseConnection conn, String table) {
        DbHelper.createTable(conn, table, strings[9], tableName, columnNames, new String[]{strings[18]});
        DbHelper.createIndex(conn, table, strings[9], tableName, columnNames, strings[8]);
        return DbHelper.createIndex(conn, table, strings[9], tableName, columnNames, strings[2]);
    }

    /**
     * Removes every row, passing the key column so DbHelper can build the statement.
     */
    public static void clearTable(DatabaseConnection connection, String table) {
        DbHelper.deleteAll(connection, table, strings[20], tableName, columnNames, strings[18]);
    }

    /**
     * Wraps the single record in a list and returns the affected-row count, or 0 if the statement
     * failed.
     */
    public static int update(DatabaseConnection conn, String table, Document2 record) {
        return executePreparedUpdate(conn, table, CollectionUtils.asList(record));
    }

    @Deprecated
    public static int executeStatement(DatabaseConnection conn, String table, List<Document2> records) {
        if (CollectionUtils.isEmpty(records)) {
            return 0;
        }

        StringBuilder statement = new StringBuilder(strings[10]);
        boolean first = true;
        for (int j = 0; j < records.size(); j++) {
            String str = "?";
            if (first) {
                first = false;
                statement.append(str);
            } else {
                statement.append("" + str);
            }
        }

        statement.append("");
        int result = 0;
        try {
            Connection jdbcConn = conn.connections.get(table);
            try (PreparedStatement ps = jdbcConn.prepareStatement(statement.toString())) {
                for (int i = 0; i < records.size(); i++) {
                    ps.setString(i + 1, records.get(i).getKey());
                }
                // The JDBC update count: the number of rows the statement changed.
                result = ps.executeUpdate();
            }
        } catch (Exception e) {
            Logger logger = Log.logger;
            String message = e.getMessage();
            logger.fatal(strings[7] + message);
        }

        return result;
    }

    /**
     * Appends to strings[27] one parameter per non-null record, joined with strings[33]. Null
     * records add no parameter and are not bound. Failures are logged as fatal and give 0.
     */
    public static int executePreparedUpdate(DatabaseConnection conn, String table, List<Document2> records) {
        if (CollectionUtils.isEmpty(records)) {
            return 0;
        }

        StringBuilder statement = new StringBuilder(strings[27]);
        List<String> params = new ArrayList<>(records.size());
        for (Document2 record : records) {
            if (record != null) {
                params.add("");
            }
        }
        statement.append(String.join(strings[33], params) + "");
        int result = 0;
        String existStatement = statement.toString();
        // Fetched before the try, so an exception from the lookup reaches the caller instead of
        // being logged.
        Connection jdbcConn = conn.connections.get(table);
        try {
            try (PreparedStatement ps = jdbcConn.prepareStatement(existStatement)) {
                for (int i = 0; i < records.size(); i++) {
                    if (records.get(i) != null) {
                        ps.setString(i + 1, records.get(i).getKey());
                    }
                }
                result = ps.executeUpdate();
            }
        } catch (Exception e) {
            Logger logger = Log.logger;
            String message = e.getMessage();
            logger.fatal(strings[14] + message);
        }

        return result;
    }

    /**
     * Returns false for an empty record list without touching the database. Otherwise it passes
     * DbHelper.update the columns to set and one key per record.
     */
    public static boolean insertRecords(DatabaseConnection conn, String table, ArrayList<Document2> records, PropertyMap columnValueMap) {
        if (CollectionUtils.isEmpty(records)) {
            return false;
        }
        String[] columns1 = new String[columnValueMap.size()];
        String[] values1 = new String[columnValueMap.size()];
        int i = 0;
        // The map is read two ways: get(ii) gives the column name at that position, and
        // get(column) gives its value. String.valueOf turns a null value into the text "null".
        for (int ii=0; ii < columnValueMap.size(); ii++) {
            String column = (String) columnValueMap.get(ii);
            String value = String.valueOf(columnValueMap.get(column));
            columns1[i] = column;
            values1[i] = value;
            i++;
        }
        String[] values = new String[records.size()];
        i = 0;
        // A null entry throws here when getKey is called, because only the list as a whole was
        // checked.
        for (Document2 record : records) {
            values[i] = "" + record.getKey() + "";
            i++;
        }

        return DbHelper.update(conn, table, strings[9], tableName, columnNames, columns1, values1, strings[18], values);
    }

    public static boolean insertRecord(DatabaseConnection conn, String table, Document2 record, PropertyMap columnValueMap) {
        ArrayList<Document2> records = new ArrayList<>();
        records.add(record);
        return insertRecords(conn, table, records, columnValueMap);
    }

    public static boolean saveRecord(DatabaseConnection conn, String table, Document2 record) {
        // Builds the full column map and lets insertOrUpdate pick insert or update by matching on
        // strings[18].
        PropertyMap savePayload = toRow(record);
        return updateRecord(conn, table, savePayload);
    }

    public static boolean updateRecord(DatabaseConnection conn, String table, PropertyMap values) {
        return DbHelper.insertOrUpdate(conn, table, strings[22], columnNames, strings[18], values);
    }

    public static boolean deleteRecord(DatabaseConnection conn, String table, PropertyMap values) {
        return DbHelper.delete(conn, table, tableName, columnNames, values);
    }

    /**
     * Same delete as deleteRecord, with the match values taken from every field of the record.
     */
    public static boolean removeRecord(DatabaseConnection conn, String table, Document2 record) {
        PropertyMap removePayload = toRow(record);
        return DbHelper.delete(conn, table, tableName, columnNames, removePayload);
    }

    /**
     * Selects rows where columnName equals value, typed by columnType, ordered ascending or
     * descending. queryRows makes the identical call.
     */
    public static ResultSet queryRecords(DatabaseConnection conn, String table, String columnName, Object value, ColumnType columnType, boolean orderAsc) {
        return DbHelper.select(conn, table, strings[9], tableName, columnNames, columnName, value, columnType, orderAsc, strings[18]);
    }

    public static ResultSet queryRows(DatabaseConnection conn, String table, String columnName, Object value, ColumnType columnType, boolean orderAsc) {
        return DbHelper.select(conn, table, strings[9], tableName, columnNames, columnName, value, columnType, orderAsc, strings[18]);
    }

    /**
     * Counts matching rows by walking the result set. If an error occurs mid-walk, it is logged at
     * debug level and the count reached so far decides the result. It returns true when at least
     * one row matched.
     */
    public static boolean exists(DatabaseConnection conn, String table, Document2 record) {
        final String columnName = strings[18];
        int count = 0;
        ResultSet rs = queryRows(conn, table, columnName, record.getKey(), ColumnType.STRING, false);
        if (rs != null) {
            try {
                while (rs.next()) {
                    count++;
                }
            } catch (Exception e) {
                Log.logger.debug(Log.stackTrace(e));
            }
        }
        return count != 0;
    }

    public static PropertyMap readRow(ResultSet rs) {
        return DbHelper.readRow(rs, columnNames);
    }

    /**
     * Returns null for a column it does not know. Text columns turn null into "", but the date and
     * size branches are returned as formatted. The photo is fetched before the switch, so
     * getFile().getPhoto() runs whatever column is asked for.
     */
    public static String getFieldValue(Document2 record, String columnName) {
        String str = null;
        Photo photo = record.getFile().getPhoto();

        // Switches on the name's hash first. The equals check in each case then rules out a
        // different name that happens to share that hash.
        switch (columnName.hashCode()) {
            case -1528310836:
                if (columnName.equals(strings[17])) {
                    // Timestamp.toString gives the JDBC escape format yyyy-mm-dd
                    // hh:mm:ss.fffffffff.
                    str = (new Timestamp(record.getDate().getTime())).toString();
                }
                break;
            case -909688281:
                if (columnName.equals(strings[26])) {
                    str = String.valueOf(record.getSize());
                }
                break;
            case -757077946:
                if (columnName.equals(strings[34])) {
                    str = record.getTitle();
                    if (str == null) str = "";
                }
                break;
            case 2388619:
                if (columnName.equals(strings[18])) {
                    str = record.getKey();
                    if (str == null) str = "";
                }
                break;
            case 47858183:
                if (columnName.equals(strings[8])) {
                    str = record.getOwner().toString();
                    if (str == null) str = "";
                }
                break;
            case 180211188:
                if (columnName.equals(strings[16])) {
                    str = record.getDescription();
                    if (str == null) str = "";
                }
                break;
            case 332622639:
                if (columnName.equals(strings[15])) {
                    str = record.getMeta().getName();
                    if (str == null) str = "";
                }
                break;
            case 460497107:
                if (columnName.equals(strings[2])) {
                    str = record.getPath() == null ? null : record.getPath().toString();
                    if (str == null) str = "";
                }
                break;
            case 759388801:
                if (columnName.equals(strings[11])) {
                    str = record.getValue().toString();
                    if (str == null) str = "";
                }
                break;
            case 1458602441:
                if (columnName.equals(strings[12])) {
                    str = photo.getLabel();
                    if (str == null) str = "";
                }
                break;
            default:
                break;
        }

        return str;
    }


    /**
     * Unlike getFieldValue, it keeps native types: the size as an Integer, the date as a
     * Timestamp, and the path object as is. Its keys are different strings entries from the column
     * names used there.
     */
    public static PropertyMap toRow(Document2 record) {
        PropertyMap map = new PropertyMap();

        Photo photo = record.getFile().getPhoto();
        map.put((Object) strings[28], (Object) record.getKey());
        map.put(strings[30], record.getValue());
        map.put((Object) strings[5], (Object) photo.getAzimuth().toString());
        map.put((Object) strings[1], (Object) record.getDescription());
        map.put((Object) strings[32], (Object) record.getTitle());
        map.put(strings[25], Integer.valueOf(record.getSize()));
        map.put(strings[24], new Timestamp(record.getDate().getTime()));
        String mimeType = record.getMeta().getName();
        // Only the meta name is defaulted to "". The other fields go into the map as returned,
        // nulls included.
        if (mimeType == null) {
            mimeType = "";
        }
        map.put((Object) strings[6], (Object) mimeType);
        map.put((Object) strings[31], (Object) record.getOwner().toString());
        map.put((Object) strings[3], (Object) record.getPath());

        return map;
    }

    /**
     * DbHelper reads the workbook into this table using the shared column list.
     */
    public static boolean importWorkbook(DatabaseConnection conn, String table, XSSFWorkbook workbook) {
        return DbHelper.importWorkbook(conn, table, strings[9], tableName, columnNames, workbook);
    }

    static {
        // decodes the packed string table: each part is prefixed by its length and xor-masked
        String[] decoded = new String[36];
        int count = 0;
        String packed = "";
        int packedLength = packed.length();
        // Only the first part's length is fixed. Each later length is read from the single char
        // just after the previous part.
        char partLength = 12;
        int pos = -1;
        int key = 70;
        boolean lastPart = false;

        while (true) {
            pos++;
            // pos is advanced before slicing, so the first part starts at index 0 and each later
            // part starts one char past its length prefix.
            char[] chars = packed.substring(pos, pos + partLength).toCharArray();
            int n = 0;
            do {
                int mask;
                // Position n in a part is XORed with key ^ mask. The mask repeats every seven
                // chars, so position 7 reuses the mask of position 0.
                switch (n % 7) {
                    case 0:
                        mask = 30;
                        break;
                    case 1:
                        mask = 78;
                        break;
                    case 2:
                        mask = 96;
                        break;
                    case 3:
                        mask = 119;
                        break;
                    case 4:
                        mask = 8;
                        break;
                    case 5:
                        mask = 28;
                        break;
                    default:
                        mask = 91;
                        break;
                }
                chars[n] = (char) (chars[n] ^ (key ^ mask));
                n++;
            } while (n < chars.length);
            // Interned so that the decoded fragments are canonical String instances.
            decoded[count++] = new String(chars).intern();

            pos += partLength;
            if (pos < packedLength) {
                partLength = packed.charAt(pos);
                continue;
            }
            // The data comes in two segments. After the first segment runs out, the loop restarts
            // on the second with key 113 and a first part of length 9, and lastPart ends the loop
            // when that segment runs out.
            if (lastPart) {
                break;
            }
            packed = "";
            packedLength = packed.length();
            partLength = 9;
            pos = -1;
            key = 113;
            lastPart = true;
        }

        strings = decoded;
        tableName = strings[35];
        keyColumn = strings[18];

        // The key column comes first. DbHelper receives this array in every call, so reordering it
        // changes how rows are created, read and imported.
        columnNames = new String[] {
                keyColumn,
                strings[23],
                strings[11],
                strings[4],
                strings[12],
                strings[0],
                strings[16],
                strings[19],
                strings[34],
                strings[0],
                strings[26],
                strings[21],
                strings[17],
                strings[13],
                strings[15],
                strings[29],
                strings[8],
                strings[0],
                strings[2],
                strings[0],
        };
    }
}
