package unnamed;

import java.sql.ResultSet;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.poi.xssf.usermodel.XSSFWorkbook;

public class ExcelRowWriter {
   private static String[] columnNames;
   private static final String[] strings;

   public static boolean createTable(DatabaseConnection connection, String table) {
      DbHelper.createTable(connection, table, strings[5], strings[47], columnNames, new String[]{strings[9]});
      DbHelper.createIndex(connection, table, strings[49], strings[47], columnNames, strings[34]);
      DbHelper.createIndex(connection, table, strings[49], strings[47], columnNames, strings[25]);
      DbHelper.createIndex(connection, table, strings[49], strings[47], columnNames, strings[32]);
      DbHelper.createIndex(connection, table, strings[49], strings[47], columnNames, strings[7]);
      DbHelper.createIndex(connection, table, strings[49], strings[47], columnNames, strings[14]);
      DbHelper.createIndex(connection, table, strings[49], strings[47], columnNames, strings[1]);
      DbHelper.createIndex(connection, table, strings[49], strings[47], columnNames, strings[40]);
      boolean created = DbHelper.createIndex(connection, table, strings[49], strings[47], columnNames, strings[31]);
      if(AppState.getActive() != null) DatabaseConnection.setStates(new AppState[4]);

      return created;
   }

   public static void ensureKeyIndex(DatabaseConnection connection, String table) {
      DbHelper.createIndex(connection, table, strings[49], strings[47], columnNames, strings[9]);
   }

   public static boolean insertRecord(DatabaseConnection connection, String table, PropertyMap values) {
      return DbHelper.insert(connection, table, strings[47], columnNames, values);
   }

   public static boolean insertNode(DatabaseConnection connection, String table, DrawableNode node) {
      return node == null?false:DbHelper.insert(connection, table, strings[47], columnNames, node.toPropertyMap());
   }

   public static int deleteNode(DatabaseConnection connection, String table, int id, UpdatableRecord record) {
      return deleteNodes(connection, table, CollectionUtils.asList(new Integer[]{Integer.valueOf(id)}), record);
   }

   public static int deleteNodes(DatabaseConnection connection, String table, List<Integer> ids, UpdatableRecord record) {
      if(CollectionUtils.isEmpty(ids)) {
         return 0;
      }

      int selectedId = -1;
      if(record.getSelection(false) != null) {
         selectedId = (int)record.getSelection(false).getId();
      }

      // ids are deleted in batches of at most 10001 entries
      List<List<String>> batches = new ArrayList<>();
      List<String> batch = new ArrayList<>();
      batches.add(batch);
      Iterator<Integer> idIterator = ids.iterator();

      while(idIterator.hasNext()) {
         Integer id = idIterator.next();
         if(id.intValue() == selectedId) {
            record.setSelection((DrawableNode)null, true);
         }

         if(batch.size() > 10000) {
            batch = new ArrayList<>();
            batches.add(batch);
         }

         batch.add(String.valueOf(id));
      }

      int deleted = 0;
      Iterator<List<String>> batchIterator = batches.iterator();

      while(batchIterator.hasNext()) {
         List<String> idBatch = batchIterator.next();
         deleted += DatabaseConnection.executeUpdateIn(connection, table, strings[16], idBatch);
      }

      Log.logger.debug(strings[45] + ids.size() + strings[24]);
      return deleted;
   }

   private static boolean replaceRecord(DatabaseConnection connection, String table, PropertyMap values) {
      return DbHelper.insertOrUpdate(connection, table, strings[19], columnNames, strings[18], values);
   }

   public static boolean replaceNode(DatabaseConnection connection, String table, DrawableNode node) {
      if(node == null) {
         return false;
      } else {
         assert node.getId() != 1L;

         if(node.getId() == 1L) {
            assert Boolean.TRUE;
         }

         return replaceRecord(connection, table, node.toPropertyMap());
      }
   }

   public static ResultSet queryRows(DatabaseConnection connection, String table, int value, boolean ascending) {
      return DbHelper.select(connection, table, strings[49], strings[47], columnNames, strings[20], Integer.valueOf(value), ColumnType.INT, ascending, strings[9]);
   }

   public static List<PropertyMap> loadRecords(DatabaseConnection connection, String table, int value) {
      List<PropertyMap> records = null;
      ResultSet rows = queryRows(connection, table, value, true);
      if(rows != null) {
         records = new ArrayList<>();

         try {
            while(rows.next()) {
               PropertyMap row = readRow(rows);
               DrawableNode node = DrawableNode.fromPropertyMap(row);
               PropertyMap record = new PropertyMap();
               record.put(strings[12], node);
               record.put(strings[8], Integer.valueOf(((Integer)row.get(strings[34])).intValue()));
               records.add(record);
            }
         } catch (Exception e) {
            Log.logger.fatal(strings[41] + e.getMessage());
         }

         try {
            rows.close();
         } catch (Exception e) {
            Log.logger.fatal(strings[22] + e.getMessage());
         }
      }

      return records;
   }

   public static PropertyMap readRow(ResultSet rows) {
      return DbHelper.readRow(rows, columnNames);
   }

   public static String getFieldValue(DrawableNode node, String field) {
      String value = null;
      CoordinateConverter converter = AppContext4.converterFor(node);
      if(converter == null) {
         Log.logger.error(strings[28] + node.getName() + strings[6]);
         return null;
      } else {
         int fieldIndex = -1;
         switch(field.hashCode()) {
         case -1528310836:
            if(field.equals(strings[27])) {
               fieldIndex = 9;
            }
            break;
         case -909688281:
            if(field.equals(strings[23])) {
               fieldIndex = 3;
            }
            break;
         case -757077946:
            if(field.equals(strings[44])) {
               fieldIndex = 10;
            }
            break;
         case 2331:
            if(field.equals(strings[9])) {
               fieldIndex = 0;
            }
            break;
         case 2242268:
            if(field.equals(strings[38])) {
               fieldIndex = 6;
            }
            break;
         case 2388619:
            if(field.equals(strings[26])) {
               fieldIndex = 12;
            }
            break;
         case 64304963:
            if(field.equals(strings[15])) {
               fieldIndex = 11;
            }
            break;
         case 180211188:
            if(field.equals(strings[4])) {
               fieldIndex = 8;
            }
            break;
         case 332622639:
            if(field.equals(strings[29])) {
               fieldIndex = 4;
            }
            break;
         case 663487031:
            if(field.equals(strings[42])) {
               fieldIndex = 5;
            }
            break;
         case 1223038284:
            if(field.equals(strings[46])) {
               fieldIndex = 7;
            }
            break;
         case 1485465561:
            if(field.equals(strings[39])) {
               fieldIndex = 2;
            }
            break;
         case 2086966711:
            if(field.equals(strings[3])) {
               fieldIndex = 1;
            }
         }

         String result;
         switch(fieldIndex) {
         case 0:
            result = String.valueOf(node.getId());
            return result;
         case 1:
            result = String.valueOf(node.isVisible()?1:0);
            return result;
         case 2:
            result = String.valueOf(node.getOrder());
            return result;
         case 3:
            result = String.valueOf(node.getLevel());
            return result;
         case 4:
            result = node.getType().getCode();
            return result;
         case 5:
            result = String.valueOf(node.getParent() != null ? node.getParent().getId() : 0L);
            return result;
         case 6:
            result = String.valueOf(converter.getRecord().getId());
            return result;
         case 7:
            // falls back to the creation date when there is no modification date
            Timestamp timestamp;
            if(node.getModifiedDate() == null) {
               timestamp = new Timestamp(node.getCreatedDate().getTime());
            } else {
               timestamp = new Timestamp(node.getModifiedDate().getTime());
            }

            result = timestamp.toString();
            return result;
         case 8:
            result = node.getNote();
            if(result == null) {
               result = "";
            }

            return result;
         case 9:
            result = (new Timestamp(node.getCreatedDate().getTime())).toString();
            return result;
         case 10:
            result = node.getDescription();
            if(result == null) {
               result = "";
            }

            return result;
         case 11:
            result = String.valueOf(node.getColor().getRed()) + " " + String.valueOf(node.getColor().getGreen()) + " " + String.valueOf(node.getColor().getBlue());
            return result;
         default:
            return value;
         case 12:
            result = node.getName();
            if(result == null) {
               result = "";
            }

            return result;
         }
      }
   }

   public static boolean updateNodes(DatabaseConnection connection, String table, List<DrawableNode> nodes, PropertyMap values) {
      if(nodes != null && nodes.size() != 0) {
         String[] columns = new String[values.size()];
         String[] data = new String[values.size()];
         int index = 0;
         Iterator entryIterator = values.entrySet().iterator();

         while(entryIterator.hasNext()) {
            Map.Entry entry = (Map.Entry)entryIterator.next();
            String key = (String)entry.getKey();
            String text = String.valueOf(entry.getValue());
            columns[index] = key;
            data[index] = text;
            index++;
         }

         String[] ids = new String[nodes.size()];
         int idIndex = 0;
         Iterator<DrawableNode> nodeIterator = nodes.iterator();

         while(nodeIterator.hasNext()) {
            ids[idIndex] = String.valueOf(nodeIterator.next().getId());
            idIndex++;
         }

         return DbHelper.update(connection, table, strings[49], strings[47], columnNames, columns, data, strings[9], ids);
      } else {
         return false;
      }
   }

   public static boolean updateNode(DatabaseConnection connection, String table, DrawableNode node, PropertyMap values) {
      List<DrawableNode> nodes = new ArrayList<>();
      nodes.add(node);
      return updateNodes(connection, table, nodes, values);
   }

   public static boolean exportToWorkbook(DatabaseConnection connection, String table, XSSFWorkbook workbook) {
      return DbHelper.exportToWorkbook(connection, table, strings[49], strings[47], columnNames, workbook);
   }

   static {
      // Decodes the string table from two encoded blocks, each a sequence of
      // length-prefixed segments XOR-ed with the block key and a 7-value mask.
      String[] decoded = new String[50];
      int count = 0;
      String[] blocks = new String[]{"", ""};
      char[] firstLengths = new char[]{'\u000b', '\r'};
      int[] keys = new int[]{81, 126};

      for(int block = 0; block < blocks.length; block++) {
         String encoded = blocks[block];
         int length = encoded.length();
         char segmentLength = firstLengths[block];
         int position = -1;

         while(true) {
            position++;
            char[] chars = encoded.substring(position, position + segmentLength).toCharArray();

            for(int i = 0; i < chars.length; i++) {
               int mask;
               switch(i % 7) {
               case 0:
                  mask = 54;
                  break;
               case 1:
                  mask = 32;
                  break;
               case 2:
                  mask = 51;
                  break;
               case 3:
                  mask = 92;
                  break;
               case 4:
                  mask = 84;
                  break;
               case 5:
                  mask = 31;
                  break;
               default:
                  mask = 56;
               }

               chars[i] = (char)(chars[i] ^ (keys[block] ^ mask));
            }

            decoded[count++] = (new String(chars)).intern();
            if((position += segmentLength) >= length) {
               break;
            }

            segmentLength = encoded.charAt(position);
         }
      }

      strings = decoded;
      columnNames = new String[]{strings[9], strings[10], strings[20], strings[30], strings[11], strings[30], strings[13], strings[35], strings[36], strings[0], strings[34], strings[43], strings[25], strings[48], strings[32], strings[21], strings[7], strings[37], strings[14], strings[2], strings[1], strings[17], strings[40], strings[33], strings[31], strings[37]};
   }
}
