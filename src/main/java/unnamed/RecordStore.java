/*
 * Reads and writes one table's records through JDBC. A static initializer builds a pool of twenty
 * strings once, at class load, and every method uses that pool for its table name, column names,
 * query text, map keys and log prefixes. Schema setup, clearing, inserting, workbook import and
 * listing all hand off to SqlExecutor. saveRecord and findById run statements directly through the
 * ConnectionManager. findAll and findById both turn each result row into a PropertyMap through
 * readRow, so the column order it expects must match the queries they run.
 */
package unnamed;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;

import org.apache.logging.log4j.Logger;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;

/**
 * 记录存储
 **/
public class RecordStore {

    private final static String tableName;
    private static String[] columnNames;
    /**
     * Filled in the order the chunks are read, so each index always refers to the same chunk;
     * every method below looks up its values by fixed index.
     */
    private final static String[] stringPool;

    static {
        // Decrypts two blobs of length-prefixed chunks into the string pool
        String[] pool = new String[20];
        int count = 0;
        String blob = "";
        int blobLength = ""
                .length();
        // The first chunk is 12 chars long; after that, each chunk's length is the char that
        // follows it in the blob.
        int chunkLength = '\f';
        int key = 107;
        int pos = -1;
        boolean secondBlob = false;
        while (true) {
            pos++;
            char[] chars = blob.substring(pos, pos + chunkLength).toCharArray();
            int j = 0;
            do {
                int mask;
                switch (j % 7) {
                    case 0:
                        mask = 69;
                        break;
                    case 1:
                        mask = 49;
                        break;
                    case 2:
                        mask = 87;
                        break;
                    case 3:
                        mask = 29;
                        break;
                    case 4:
                        mask = 72;
                        break;
                    case 5:
                        mask = 43;
                        break;
                    default:
                        mask = 88;
                        break;
                }
                // Each char is XORed with key ^ mask, where the mask cycles through seven values
                // by position; for example, with key 107 and position 0, 107 ^ 69 = 46.
                chars[j] = (char) (chars[j] ^ (key ^ mask));
                j++;
            } while (j < chars.length);
            pool[count++] = new String(chars).intern();
            if ((pos += chunkLength) < blobLength) {
                chunkLength = blob.charAt(pos);
                continue;
            }
            if (secondBlob) {
                break;
            }
            // Once the first blob is used up, decoding switches to the second blob with key 92 and
            // a first chunk length of 32; secondBlob makes the next run-out end the loop.
            blob = "";
            blobLength = ""
                    .length();
            chunkLength = ' ';
            key = 92;
            pos = -1;
            secondBlob = true;
        }
        stringPool = pool;
        tableName = stringPool[19];

        // The loop in findById reads only the even indexes of this array, so the order of these
        // six pool entries matters.
        columnNames = new String[]{
                stringPool[4],   stringPool[5],
                stringPool[8],   stringPool[0],
                stringPool[12],  stringPool[2]
        };
    }

    public static boolean removeRecord(ConnectionManager cm, String sqlText) {
        // Calls createTable before createIndex and returns only the index call's result; the
        // createTable outcome is ignored.
        SqlExecutor.createTable(cm, sqlText, stringPool[13], stringPool[10], columnNames, new String[]{stringPool[7]});
        return SqlExecutor.createIndex(cm, sqlText, stringPool[9], stringPool[19], columnNames, stringPool[14]);
    }

    public static void deleteRecord(ConnectionManager cm, String sqlText) {
        SqlExecutor.deleteAll(cm, sqlText, stringPool[9], stringPool[19], columnNames, stringPool[7]);
    }

    public static boolean insertRecord(ConnectionManager cm, String sqlText, PropertyMap docRecord) {
        return SqlExecutor.insert(cm, sqlText, stringPool[19], columnNames, docRecord);
    }

    public static boolean importWorkbook(ConnectionManager cm, String sqlText, XSSFWorkbook workbook) {
        return SqlExecutor.importWorkbook(cm, sqlText, stringPool[9], stringPool[19], columnNames, workbook);
    }

    public static List<PropertyMap> findAll(ConnectionManager cm, String sqlText, boolean countOnly) {
        PropertyMap doc = null;
        List<PropertyMap> docList = null;
        // A null result set makes this method return null rather than an empty list.
        ResultSet rs = SqlExecutor.select(cm, sqlText, stringPool[9], stringPool[19], columnNames, countOnly, stringPool[7]);
        if (rs != null) {
            docList = new ArrayList<PropertyMap>();
            try {
                while (rs.next()) {
                    doc = readRow(rs);
                    docList.add(doc);
                }
            } catch (Exception e) {
                Logger logger = Log.logger;
                logger.fatal(stringPool[11] + e.getMessage());
            }
            try {
                rs.close();
            } catch (Exception e) {
                Logger logger = Log.logger;
                logger.fatal(stringPool[18] + e.getMessage());
            }
        }
        return docList;
    }

    public static boolean saveRecord(ConnectionManager cm, String sqlText, ChangeNotifier cn) {
        boolean ok = true;

        PreparedStatement pstmt = (PreparedStatement)
        cm.getStatement(sqlText, StatementType.UPDATE_DE);
        if (pstmt == null) {
            return false;
        }
        // The four parameters are bound in this order: id, name, document id, then id again.
        int pos = 1;
        try {
            pstmt.setInt(pos++, (int) cn.getId());
            pstmt.setString(pos++, cn.getName());

            // Stays 0 when the notifier has no document info.
            int docId = 0;
            DocumentInfo docInfo = cn.getDocumentInfo(false);
            if (docInfo != null) {
                docId = (int) docInfo.getDocId();
            }
            pstmt.setInt(pos++, docId);
            pstmt.setInt(pos++, (int) cn.getId());
            pstmt.executeUpdate();
        } catch (Exception e) {
            // Any failure while binding or executing is logged and turns the result into false.
            Log.logger.fatal(stringPool[1] + e.getMessage());
            ok = false;
        }
        return ok;
    }

    public static PropertyMap findById(ConnectionManager cm, String sqlText, int resultId) {
        Statement stmt = null;
        ResultSet rs = null;
        PropertyMap doc = null;
        String strQry = stringPool[6];

        stmt = cm.getStatement(sqlText, StatementType.SIMPLE);
        // Every other entry of columnNames is a column name
        for (int i = 0; i < columnNames.length / 2; i++) {
            if (i == 0) {
                strQry += columnNames[i * 2];
            } else {
                strQry += stringPool[15] + columnNames[i * 2];
            }
        }
        // With six entries, i runs from 0 to 2 and picks entries 0, 2 and 4, joined by pool entry
        // 15; resultId is then appended straight into the query text.
        strQry += stringPool[3] + resultId;

        try {
            // If the statement is null, the resulting exception is caught here, rs stays null and
            // the method returns null.
            rs = stmt.executeQuery(strQry);
        } catch (Exception e) {
            Log.logger.fatal(stringPool[16] + e.getMessage());
        }

        if (rs == null) {
            return null;
        }
        try {
            doc = new PropertyMap();
            // No rows gives an empty map; if there are several rows, the last one read wins.
            while (rs.next()) {
                doc = readRow(rs);
            }
        } catch (Exception e) {
            Log.logger.debug(Log.stackTraceOf(e));
        }
        return doc;
    }

    public static PropertyMap readRow(ResultSet rs) {
        if (rs == null) {
            return null;
        }

        PropertyMap doc = null;
        try {
            doc = new PropertyMap();
            // Reads columns 1 to 3 by position as int, string and int; if a read fails, the map
            // holds only the keys set before the failure.
            doc.put(stringPool[7], Integer.valueOf(rs.getInt(1)));
            doc.put((Object) stringPool[17], (Object) rs.getString(2));
            doc.put(stringPool[14], Integer.valueOf(rs.getInt(3)));
        } catch (Exception e) {
            Log.logger.debug(Log.stackTraceOf(e));
        }
        return doc;
    }

}
