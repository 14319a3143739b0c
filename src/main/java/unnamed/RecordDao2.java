/*
 * Static helpers for one record table: they create it, insert rows, read every row or one row by
 * id, update a row's checksum and time, and export it to an Excel workbook. Table, key and column
 * names come from the static string table, which is filled when the class loads, before keyword
 * and columns are set from it. Most calls go through DbHelper. readRecord is shared by the two
 * read paths and reads the current row by column position, so those queries must list their
 * columns in the order readRecord expects.
 */
package unnamed;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;

import org.apache.logging.log4j.Logger;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;

public class RecordDao2 {
	/** 복호화된 문자열 테이블 */
    private static final String[] strings = strings();

	/** 레코드 테이블 조작시 공통으로 사용 */
	private final static String keyword = strings[0];

	/** 레코드 테이블 조작시 공통으로 사용 */
    private static String[] columns = new String[] {
            strings[11], strings[2], strings[14],
            strings[8], strings[6], strings[7]};

	public static void execute(DatabaseConnection dc, String filename) {
		DbHelper.createTable(dc, filename, strings[9], keyword, columns, strings[11]);
	}
	
	public static boolean executeAndCheck(DatabaseConnection dc, String filename) {
		DbHelper.createTable(dc, filename, strings[9], keyword, columns, new String[] {strings[11]});
		// Returns whether the table has the column named by the fifth columns entry.
		return DbHelper.hasColumn(dc, filename, strings[9], keyword, columns, strings[6]);
	}
	
	public static boolean saveRecord(DatabaseConnection dc, String name, PropertyMap map) {
		return DbHelper.insert(dc, name, keyword, columns, map);
	}
	
	/**
	 * Returns null when the select gives no result set, or an empty list when it has no rows. A
	 * read failure keeps the rows already read.
	 */
	public static List<PropertyMap> queryRecords(DatabaseConnection dc, String name, boolean matchCase) {
		  
		List<PropertyMap> list = null;
    	ResultSet rs = DbHelper.select(dc, name, strings[9], keyword, columns, matchCase, strings[11]);
    	if (rs != null) {
    		list = new ArrayList<PropertyMap>();
    		try {
				while (rs.next()) {
					list.add(readRecord(rs));
				}
    		} catch (Exception ex) {
    			Log.logger.fatal(strings[18] + ex.getMessage());
    		}
    		// Runs after the read loop even when it failed, so the result set is still closed.
    		try {
    			rs.close();
    		} catch (Exception ex) {
    			Log.logger.fatal(strings[15] + ex.getMessage());
    		}
    	}
        return list;
	}
	
	/**
	 * Returns false if no statement can be made or any bind or execute step throws.
	 */
	public static boolean updateRecord(DatabaseConnection dc, String name, UpdatableRecord record) {
		PreparedStatement ps = (PreparedStatement)dc.createStatement(
				name, StatementType.UPDATE_DE);
		if (ps == null) {
			return false;
		}
		boolean b = true;
    	try {
    		// The record id is bound twice, at positions 1 and 4, with the checksum and the update
    		// time between them.
    		ps.setInt(1, record.getId());
    		ps.setString(2, record.getChecksum());
    		DrawableNode node = record.getNode(false);
    		// With no node the time is stored as 0. Otherwise getUpdateTime is narrowed to int.
    		int updated = node != null ? (int)node.getUpdateTime() : 0;
    		ps.setInt(3, updated);
    		ps.setInt(4, record.getId());
    		ps.executeUpdate();
    	} catch (Exception ex) {
    		Log.logger.fatal(strings[4] + ex.getMessage());
    		b = false;
    	}
		return b;
	}

    /**
     * Reads positions 1 to 3 of the current row, so the caller must already have called next. If a
     * read throws, the partly filled map is returned, not null.
     */
    public static PropertyMap readRecord(ResultSet rs) {
    	if (rs == null) {
    		return null;
    	}
    	PropertyMap m = null;
          try {
              m = new PropertyMap();
              m.set(strings[13], rs.getInt(1));
              m.put((Object) strings[16], (Object) rs.getString(2));
              m.set(strings[5], rs.getInt(3));
          } catch (Exception ex) {
              Log.logger.debug(Log.stackTraceOf(ex));
          }
          return m;	
    }

	public static PropertyMap findRecordById(DatabaseConnection conn, String tableName, int uid) {
		Statement stmt = conn.createStatement(tableName, StatementType.SIMPLE);
		// With six columns ct is 3, so the loop adds columns[0], columns[2] and columns[4], joined
		// by strings[10], which matches readRecord's three positions.
		final int ct = columns.length / 2;
		ResultSet rs = null;
		String query = strings[12];
    	for (int i = 0; i < ct; ++i) {
    		final String cn = columns[2 * i];
        	if (i == 0) {
        		query += cn;
        	} else {
        		query += strings[10] + cn;
        	}
    	}
    	query += strings[1] + uid;
    	try {
    		rs = stmt.executeQuery(query);
    	} catch (Exception ex) {
            Log.logger.fatal(strings[3] + ex.getMessage());
    	}
        // A failed statement or query leaves rs null.
        if (rs == null) {
        	return null;
        }

    	// No matching row gives an empty map. With several rows, the last one wins.
    	PropertyMap m = null;
    	try {
            m = new PropertyMap();
			while (rs.next()) {
                m = readRecord(rs);
			}
        } catch (Exception ex) {
            Log.logger.debug(Log.stackTraceOf(ex));
        }
        return m;
	}
	
	public static boolean writeWorkbook(DatabaseConnection dc, String filename, XSSFWorkbook wb) {
		return DbHelper.exportToWorkbook(dc, filename, strings[19], strings[17], columns, wb);
	}

    /**
     * 길이 접두가 붙은 XOR 인코딩 문자열들을 복호화한다.
     * 첫 번째 구간은 20, 두 번째 구간은 19를 키에 섞는다.
     */
    private static String[] strings() {
        String[] result = new String[20];
        int count = 0;
        String encoded = "";
        int length = encoded.length();
        int pos = -1;
        char chunkLength = 2;
        int xorKey = 20;
        while (true) {
        	++pos;
            // pos was moved past the length character, so each chunk starts right after its
            // prefix.
            char[] chars = encoded.substring(pos, pos + chunkLength).toCharArray();
            int q = 0;
            do {
                // Each character's key is xorKey XORed with one of seven constants picked by q %
                // 7. For example, q = 0 with key 20 gives 20 ^ 51 = 39.
                chars[q] = (char)(chars[q] ^ (xorKey ^ ((q % 7 == 0) ? 51 : ((q % 7 == 1) ? 83 : ((q % 7 == 2) ? 62 : ((q % 7 == 3) ? 47 : ((q % 7 == 4) ? 126 : ((q % 7 == 5) ? 109 : 55))))))));
                ++q;
            } while (q < chars.length);
            result[count++] = new String(chars).intern();
            pos += chunkLength;
            if (pos < length) {
                chunkLength = encoded.charAt(pos);
                continue;
            }
            // The second section ends the loop. After the first one, the loop restarts on the
            // second with key 19 and a first chunk length of 32, the value of ' '.
            if (xorKey == 19) {
                break;
            }
            encoded = "";
            length = encoded.length();
            chunkLength = ' ';
            pos = -1;
            xorKey = 19;
        }
        return result;
    }
}
