/*
 * Reads and writes one table's records through a ConnectionManager, taking every SQL piece, column
 * name and log prefix from a string array built once in the static block. Deleting, inserting and
 * workbook export go to DbHelper with the table fragment and columnNames. queryRecords and
 * findById turn result rows into CompletionCallback maps through mapRow, and updateEntity fills a
 * prepared update statement. Most methods log a failure and return false or null rather than
 * throwing.
 */
package unnamed;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;

import org.apache.poi.xssf.usermodel.XSSFWorkbook;

public class DbQueries {
    /**
     * Twenty slots filled in decoding order; every method reads its SQL pieces and log prefixes
     * from fixed indices here.
     */
    private static final String[] sqlFragments;
    private static final String tableName;
    /**
     * Six column names picked by index in the order 17, 13, 19, 3, 14, 5; DbHelper receives the
     * whole array, while findById uses only its even positions.
     */
    private static String[] columnNames;

    static {
        // The strings are stored encoded in two packed parts and decoded once at class load.
        String[] decoded = new String[20];
        int count = 0;
        String packed = "";
        int packedLength = "".length();
        char segmentLength = '\f';
        // Offset starts at -1 because it is incremented before each read, which also steps over
        // the length character that precedes every later segment.
        int offset = -1;
        int key = 64;
        boolean secondPart = false;
        while (true) {
            offset++;
            char[] chars = packed.substring(offset, offset + segmentLength).toCharArray();
            int j = 0;
            do {
                int mask;
                // The mask cycles through seven values by position within the segment, and each
                // character is XORed with key XOR mask.
                switch (j % 7) {
                    case 0:
                        mask = 48;
                        break;
                    case 1:
                        mask = 20;
                        break;
                    case 2:
                        mask = 48;
                        break;
                    case 3:
                        mask = 49;
                        break;
                    case 4:
                        mask = 23;
                        break;
                    case 5:
                        mask = 39;
                        break;
                    default:
                        mask = 95;
                        break;
                }
                chars[j] = (char) (chars[j] ^ (key ^ mask));
                j++;
            } while (j < chars.length);
            // Interning makes equal fragments share one String instance.
            decoded[count++] = new String(chars).intern();
            // Moves past the segment; if data remains, the character there gives the next
            // segment's length and the loop's increment skips it.
            if ((offset += segmentLength) < packedLength) {
                segmentLength = packed.charAt(offset);
                continue;
            }
            // The loop ends only after the second part runs out; the first time, the state is
            // reset with the second part's string, first length and key.
            if (secondPart) {
                break;
            }
            secondPart = true;
            packed = "";
            packedLength = "".length();
            segmentLength = '\u0018';
            offset = -1;
            key = 9;
        }
        sqlFragments = decoded;
        tableName = sqlFragments[10];
        columnNames = new String[] { sqlFragments[17], sqlFragments[13], sqlFragments[19], sqlFragments[3], sqlFragments[14], sqlFragments[5] };
    }

    public static void deleteByKey(ConnectionManager connectionManager, String database)
    {
        String[] fragments = sqlFragments;
        // Passes fragment 17, which is also columnNames[0], along with the whole column list.
        DbHelper.deleteAll(connectionManager, database, fragments[0], fragments[10], columnNames, fragments[17]);
    }

    public static boolean deleteByKeyChecked(ConnectionManager connectionManager, String database)
    {
        String[] fragments = sqlFragments;
        DbHelper.deleteAll(connectionManager, database, fragments[0], fragments[10], columnNames, fragments[17]);
        // Runs the same delete as deleteByKey and then returns whatever DbHelper.verifyDeleted
        // reports.
        return DbHelper.verifyDeleted(connectionManager, database, fragments[0], fragments[10], columnNames, fragments[7]);
    }

    public static boolean saveRecord(ConnectionManager connectionManager, String database, CompletionCallback record)
    {
        return DbHelper.insert(connectionManager, database, sqlFragments[10], columnNames, record);
    }

    public static List<CompletionCallback> queryRecords(ConnectionManager connectionManager, String database, boolean flag)
    {
        Config[] interceptors = ConnectionManager.getInterceptors();
        List<CompletionCallback> records = null;
        String[] fragments = sqlFragments;
        // A null result from select yields a null list, while a query with no rows yields an empty
        // list.
        ResultSet set = DbHelper.select(connectionManager, database, fragments[9], fragments[8], columnNames, flag, fragments[11]);
        if (set != null)
        {
            records = new ArrayList<>();
            try
            {
                // With interceptors present, a row is mapped before the cursor is first advanced.
                boolean readNext = interceptors == null;
                // The loop alternates between advancing the cursor and mapping the current row; an
                // exception stops it, and the rows mapped so far are still returned.
                while (true) {
                    if (readNext)
                    {
                        if (!set.next()) {
                            break;
                        }
                        readNext = false;
                    } else {
                        records.add(mapRow(set));
                        readNext = true;
                    }
                }
            }
            catch (Exception e)
            {
                Log2.logger.fatal(sqlFragments[16] + e.getMessage());
            }
            try
            {
                // Closing sits in its own try so the set is closed even after a read failure.
                set.close();
            }
            catch (Exception e)
            {
                Log2.logger.fatal(sqlFragments[1] + e.getMessage());
            }
        }
        return records;
    }

    public static boolean updateEntity(ConnectionManager connectionManager, String database, FolderRecord entity)
    {
        boolean success = true;
        PreparedStatement statement = (PreparedStatement) connectionManager.getStatement(database, StatementType.UPDATE_DE);
        // A missing statement returns false without logging.
        if (statement == null) {
            return false;
        }
        try
        {
            statement.setInt(1, entity.getId());
            statement.setString(2, entity.getName());
            // Stays 0 when the entity has no folder item; the item's id is cast to int.
            int folderId = 0;
            FolderItem folderItem = entity.getFolderItem(false);
            if (folderItem != null) {
                folderId = (int) folderItem.getId();
            }
            statement.setInt(3, folderId);
            // The entity id is bound twice, at parameters 1 and 4.
            statement.setInt(4, entity.getId());
            statement.executeUpdate();
        }
        catch (Exception e)
        {
            Log2.logger.fatal(sqlFragments[12] + e.getMessage());
            success = false;
        }
        return success;
    }

    /**
     * Reads columns 1 to 3 by position under keys fragments 17, 4 and 14; a null set gives null.
     */
    public static CompletionCallback mapRow(ResultSet set)
    {
        if (set == null)
        {
            return null;
        }
        CompletionCallback record = null;
        try
        {
            // The record exists before any column is read, so a failure partway returns it with
            // only the earlier entries.
            record = new CompletionCallback();
            String[] fragments = sqlFragments;
            record.put(fragments[17], Integer.valueOf(set.getInt(1)));
            record.put((Object) fragments[4], (Object) set.getString(2));
            record.put(fragments[14], Integer.valueOf(set.getInt(3)));
        }
        catch (Exception e)
        {
            Log2.logger.debug(Log2.getStackTrace(e));
        }
        return record;
    }

    public static CompletionCallback findById(ConnectionManager connectionManager, String database, int id)
    {
        Config[] interceptors = ConnectionManager.getInterceptors();
        ResultSet set = null;
        Statement statement = connectionManager.getStatement(database, StatementType.SIMPLE);
        String query = sqlFragments[6];
        int column = 0;
        // Appends every second entry of columnNames, joined by sqlFragments[2].
        boolean checkBound = interceptors == null;
        // With six names the loop stops once column reaches 3: column 0 appends columnNames[0],
        // then 1 and 2 append the separator plus columnNames[2] and columnNames[4]. When
        // interceptors is non-null the first bound check is skipped and columnNames[0] is appended
        // twice.
        while (true) {
            if (checkBound)
            {
                if (column >= columnNames.length / 2) {
                    break;
                }
                checkBound = false;
                continue;
            }
            if (column == 0)
            {
                query = query + columnNames[2 * column];
                if (interceptors != null) {
                    query = query + sqlFragments[2] + columnNames[2 * column];
                }
            }
            else
            {
                query = query + sqlFragments[2] + columnNames[2 * column];
            }
            column++;
            checkBound = true;
        }
        // The int id is appended directly, so only its digits enter the SQL.
        String sql = query + sqlFragments[15] + id;
        try
        {
            set = statement.executeQuery(sql);
        }
        catch (Exception e)
        {
            Log2.logger.fatal(sqlFragments[18] + e.getMessage());
        }
        // A failed query leaves set null, and the method returns null.
        if (set == null) {
            return null;
        }
        CompletionCallback record = null;
        try
        {
            record = new CompletionCallback();
            // If no row comes back, the empty record made above is returned rather than null; with
            // several rows, the last one mapped is returned.
            boolean readNext = interceptors == null;
            while (true)
            {
                if (readNext)
                {
                    if (!set.next()) {
                        return record;
                    }
                    readNext = false;
                }
                else
                {
                    record = mapRow(set);
                    readNext = true;
                }
            }
        }
        catch (Exception e)
        {
            Log2.logger.debug(Log2.getStackTrace(e));
        }
        return record;
    }

    public static boolean saveWorkbook(ConnectionManager connectionManager, String database, XSSFWorkbook workbook)
    {
        String[] fragments = sqlFragments;
        // Export goes entirely to DbHelper, which gets the same fragments 0 and 10 and the column
        // list that the delete calls use.
        return DbHelper.exportToWorkbook(connectionManager, database, fragments[0], fragments[10], columnNames, workbook);
    }
}
