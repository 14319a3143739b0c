package unnamed;

import java.sql.ResultSet;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.poi.xssf.usermodel.XSSFWorkbook;

public class ReportDao {

  private static String[] columnNames;
  private static final String[] strings;

  static {
    // Decodes the string table used by this class
    String[] decoded = new String[50];
    int count = 0;
    String data = "";
    int dataLength = data.length();
    char partLength = '\u0002';
    int pos = -1;
    outer:
    while (true) {
      int key = 83;
      pos++;
      String part = data.substring(pos, pos + partLength);
      int stage = -1;
      while (true) {
        char[] chars = part.toCharArray();
        int n = 0;
        do {
          int mask;
          switch (n % 7) {
            case 0:
              mask = 62;
              break;
            case 1:
              mask = 47;
              break;
            case 2:
              mask = 98;
              break;
            case 3:
              mask = 71;
              break;
            case 4:
              mask = 119;
              break;
            case 5:
              mask = 6;
              break;
            default:
              mask = 21;
              break;
          }
          chars[n] = (char) (chars[n] ^ (key ^ mask));
          n++;
        } while (n < chars.length);
        String value = new String(chars).intern();
        switch (stage) {
          case 0:
            decoded[count++] = value;
            if ((pos += partLength) < dataLength) {
              partLength = data.charAt(pos);
              break;
            }
            break outer;
          default:
            decoded[count++] = value;
            if ((pos += partLength) < dataLength) {
              partLength = data.charAt(pos);
              continue outer;
            }
            data = "";
            dataLength = data.length();
            partLength = '\b';
            pos = -1;
            break;
        }
        key = 87;
        pos++;
        part = data.substring(pos, pos + partLength);
        stage = 0;
      }
    }
    strings = decoded;
    columnNames = (new String[] {
      strings[0], strings[10], strings[39], strings[14], strings[23],
      strings[14], strings[6], strings[9], strings[5], strings[41],
      strings[42], strings[18], strings[48], strings[22], strings[34],
      strings[19], strings[45], strings[16], strings[40], strings[26],
      strings[13], strings[27], strings[2], strings[24], strings[33],
      strings[16]
    });
  }

  /**
   * Creates the table and its indexes
   * 
   * @return result of the last index creation
   */
  public static boolean createTable(ConnectionManager conn, String table) {
    DbExecutor.createTable(conn, table, strings[36], strings[4], columnNames,
        new String[] {
          strings[0]
        });
    DbExecutor.createIndex(conn, table, strings[36], strings[4], columnNames, strings[12]);
    DbExecutor.createIndex(conn, table, strings[36], strings[4], columnNames,
        strings[37]);
    DbExecutor.createIndex(conn, table, strings[36], strings[4], columnNames, strings[35]);
    DbExecutor.createIndex(conn, table, strings[36], strings[4], columnNames,
        strings[15]);
    DbExecutor.createIndex(conn, table, strings[36], strings[4], columnNames, strings[25]);
    DbExecutor.createIndex(conn, table, strings[36], strings[4], columnNames,
        strings[21]);
    DbExecutor.createIndex(conn, table, strings[36], strings[4], columnNames, strings[3]);
    boolean bChk =
        DbExecutor.createIndex(conn, table, strings[36], strings[4], columnNames, strings[11]);
    return bChk;
  }

  public static void ensureTable(ConnectionManager conn, String table) {
    DbExecutor.createTable(conn, table, strings[36], strings[4], columnNames, strings[0]);
  }

  public static boolean insert(ConnectionManager conn, String table, ValueMap record) {
    return DbExecutor.insert(conn, table, strings[4], columnNames, record);
  }

  public static boolean insertDocument(ConnectionManager conn,
      String table, Document3 doc) {
    if (doc == null) {
      return false;
    }
    return DbExecutor.insert(conn, table, strings[4], columnNames,
        doc.toRecord());
  }

  public static int deleteById(ConnectionManager conn, String table,
      int id, ItemIndex index) {
    return deleteByIds(conn, table, CollectionUtils.asList(new Integer[] {
        Integer.valueOf(id)
    }), index);
  }

  /**
   * Deletes the records with the given ids in batches; clears the selection of
   * the index when the selected record is among them
   * 
   * @return number of deleted records
   */
  public static int deleteByIds(ConnectionManager conn,
      String table,
      List<Integer> ids,
      ItemIndex index) {
    if (CollectionUtils.isEmpty(ids)) {
      return 0;
    }
    int selectedId = -1;
    if (index.getSelected(false) != null) {
      selectedId = (int) index.getSelected(false).getId();
    }
    List<List<String>> batches = new ArrayList<List<String>>();
    List<String> currentBatch = new ArrayList<String>();
    batches.add(currentBatch);
    for (Integer idx : ids) {
      if (idx.intValue() == selectedId) {
        index.setSelected((Document3) null, true);
      }
      if (currentBatch.size() > 10000) {
        currentBatch = new ArrayList<String>();
        batches.add(currentBatch);
      }

      currentBatch.add(String.valueOf(idx));
    }

    int i = 0;
    for (List<String> currentQueryParams : batches) {
      int n =
          ConnectionManager.executeUpdateIn(conn, table, strings[43], currentQueryParams);
      i += n;
    }
    Log.logger.debug(strings[28] + ids.size() + strings[7]);
    return i;
  }

  private static boolean update(ConnectionManager conn, String table, ValueMap record) {
    return DbExecutor.insertOrUpdate(conn, table, strings[4], columnNames, strings[0], record);
  }

  public static boolean updateDocument(ConnectionManager conn, String table,
      Document3 doc) {
    if (doc == null) {
      return false;
    }
    assert doc.getId() != 1L;
    if (doc.getId() == 1L) {
    }
    if (doc.getId() == 1L) {
      assert Boolean.TRUE;
    }
    return update(conn, table, doc.toRecord());
  }

  /**
   * Reads the records and wraps each one with its document
   * 
   * @return list of records or null if the query failed
   */
  public static List<ValueMap> fetchRecords(ConnectionManager conn,
      String tableName, int iRowsNumber) {

    List<ValueMap> resultRecords = null;
    ResultSet rs = queryRecords(conn, tableName, iRowsNumber, true);
    if (rs != null) {
      resultRecords = new ArrayList<ValueMap>();
      try {
        while (rs.next()) {
          ValueMap rec = rowToRecord(rs);
          Document3 doc = Document3.fromRecord(rec);
          ValueMap additionalDocData = new ValueMap();

          additionalDocData.put(strings[47], doc);
          additionalDocData.put(strings[49],
              Integer.valueOf(((Integer) rec.get(strings[42])).intValue()));

          resultRecords.add(additionalDocData);
        }
      } catch (Exception eex) {
        Log.logger.fatal(strings[38] + eex.getMessage());
      }
      try {
        rs.close();
      } catch (Exception eex) {
        Log.logger.fatal(strings[30] + eex.getMessage());
      }
    }
    return resultRecords;
  }

  public static ResultSet queryRecords(ConnectionManager conn, String table,
      int id, boolean sorted) {

    return DbExecutor.select(conn, table, strings[36], strings[4], columnNames,
        strings[20],
        Integer.valueOf(id), ColumnType.INT, sorted, strings[0]);
  }

  /**
   * Maps a row of the given ResultSet to a record
   */
  public static ValueMap rowToRecord(ResultSet rs) {
    return DbExecutor.readRecord(rs, columnNames);
  }

  /**
   * Formats the value of the given column of a document
   * 
   * @return the text, or null for an unknown column or when no camera is found
   */
  public static String formatField(Document3 doc, String cr) {
    String rv = null;
    Camera cam = AppContext3.getCamera(doc);
    if (cam == null) {
      Log.logger.error(strings[29] + doc.getName() + strings[44]);
      return null;
    }
    if (cr.equals(strings[40])) {
      Timestamp ts = new Timestamp(doc.getCreated().getTime());
      rv = ts.toString();
    } else if (cr.equals(strings[45])) {
      rv = String.valueOf(doc.getRevision());
    } else if (cr.equals(strings[34])) {
      String prName = doc.getTitle();
      rv = prName == null ? "" : prName; //$NON-NLS-1$
    } else if (cr.equals(strings[0])) {
      rv = String.valueOf(doc.getId());
    } else if (cr.equals(strings[39])) {
      rv = String.valueOf(cam.getSettings().getValue());
    } else if (cr.equals(strings[17])) {
      String prName = doc.getName();
      rv = prName == null ? "" : prName; //$NON-NLS-1$
    } else if (cr.equals(strings[8])) {
      rv = doc.getColor().getRed() + " " + doc.getColor().getGreen() + " " + doc.getColor().getBlue(); //$NON-NLS-1$
    } else if (cr.equals(strings[48])) {
      rv = doc.getDescription();
      if (rv == null) {
        rv = ""; //$NON-NLS-1$
      }
    } else if (cr.equals(strings[13])) {
      rv = doc.getCreator().getName();
    } else if (cr.equals(strings[42])) {
      rv = String.valueOf(doc.getParent() != null ? doc.getParent().getId() : 0L);
    } else if (cr.equals(strings[2])) {
      Timestamp ts = (doc.getModified() == null) ? new Timestamp(doc.getCreated().getTime()) : new Timestamp(doc.getModified().getTime());
      rv = ts.toString();
    } else if (cr.equals(strings[33])) {
      rv = String.valueOf(doc.getPrintCount());
    } else if (cr.equals(strings[46])) {
      rv = String.valueOf(doc.isEnabled() ? 1 : 0);
    }
    return rv;
  }

  /**
   * Sets the given field values on all given documents
   * 
   * @return result, false if there are no documents
   */
  public static boolean updateDocuments(ConnectionManager conn, String table,
      List<Document3> docs, ValueMap fields) {
    if (docs != null && docs.size() != 0) {
      String[] colNames = new String[fields.size()];
      String[] colValues = new String[fields.size()];

      int cNum = 0;
      for (Map.Entry<Object, Object> item : fields.entries()) {
        String cName = (String) item.getKey();
        String cValue = String.valueOf(item.getValue());

        colNames[cNum] = cName;
        colValues[cNum] = cValue;
        cNum++;
      }

      String[] docIds = new String[docs.size()];
      int j = 0;
      for (Document3 doc : docs) {
        docIds[j] = String.valueOf(doc.getId());
        j++;
      }

      return DbExecutor.update(conn, table, strings[32], strings[31], columnNames,
          colNames, colValues, strings[1], docIds);
    }
    return false;
  }

  /**
   * Sets the given field values on a single document
   * 
   * @return result
   */
  public static boolean updateDocumentFields(ConnectionManager conn, String table,
      Document3 doc, ValueMap fields) {
    List<Document3> docs = new ArrayList<Document3>();
    docs.add(doc);

    return updateDocuments(conn, table, docs, fields);
  }

  public static boolean exportToWorkbook(ConnectionManager conn, String table,
      XSSFWorkbook workbook) {
    return DbExecutor.exportToWorkbook(conn, table, strings[36], strings[4], columnNames,
        workbook);
  }
}
