/*
 * Turns NodeEvent objects into flat property records and moves those records into and out of a
 * database table, through DbHelper calls and a few raw SQL statements. toRecord, getPropertyValue
 * and toFieldMap read the same node getters and return three shapes: a PropertyMap keyed by table
 * strings, one string value, or an EnumMap keyed by AttributeKey. The insert, update and copy
 * methods build on toRecord or readRecord. All table, column and SQL text comes from
 * technicalDrawingsStrings and technicalDrawingsColumns, which the static initializer fills before
 * any method can run. The two copy methods also duplicate an attached file inside a given
 * directory before they insert the record.
 */
package unnamed;

import java.io.IOException;
import java.nio.file.CopyOption;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.sql.Date;
import java.sql.ResultSet;
import java.sql.Statement;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.poi.xssf.usermodel.XSSFWorkbook;

public class ElementRecordUtils {
    /**
     * Column list passed to every DbHelper call; only the static initializer assigns it.
     */
    private static String[] technicalDrawingsColumns;

    /**
     * Shared string table that every method indexes by position. It is filled once, in order, by
     * the two decoding loops in the static initializer, so moving an index shifts the meaning of
     * every use.
     */
    private static final String[] technicalDrawingsStrings;

    // Decodes one chunk of the encoded string table; the key is mixed with a 7-step mask per character.
    private static String getString(String chunk, int key) {
        // The chunk is copied into a new char array, so the caller's string is left as it is.
        char[] chars = chunk.toCharArray();
        int i = 0;

        // The do-while reads chars[0] before it tests the length, so the chunk must hold at least
        // one character.
        do {
            int mask;
            // The mask cycles through seven values by position: characters 0, 7, 14 and so on use
            // 80, characters 1, 8, 15 use 110, and so on.
            switch (i % 7) {
                case 0:
                    mask = 80;
                    break;
                case 1:
                    mask = 110;
                    break;
                case 2:
                    mask = 65;
                    break;
                case 3:
                    mask = 40;
                    break;
                case 4:
                    mask = 5;
                    break;
                case 5:
                    mask = 39;
                    break;
                default:
                    mask = 119;
                    break;
            }
            // Each character is XORed with key ^ mask. For key 104 at position 0 that is 104 ^ 80
            // = 56, and at position 1 it is 104 ^ 110 = 6.
            chars[i] = (char) (chars[i] ^ (key ^ mask));
            i++;
        } while (i < chars.length);

        // The result is interned, so equal strings from the table share one instance.
        return new String(chars).intern();
    }

    /**
     * Despite its name, this only asks DbHelper.createTable for the table, with string 42 as the
     * single key field. toRecord stores the node id under that string, and so does column slot 0.
     * The call's result is discarded.
     */
    public static void removeRecord(DatabaseConnection database, String tableName) {
        DbHelper.createTable(database, tableName, technicalDrawingsStrings[29], technicalDrawingsStrings[8], technicalDrawingsColumns, technicalDrawingsStrings[42]);
    }

    /**
     * Creates the table with a two-field key, strings 42 and 48 (node id and owner id in
     * toRecord). It then adds five columns one by one: strings 45, 4, 74, 32 and 86, which are the
     * last keys toRecord writes. createTable has to come first so that the addColumn calls have a
     * table to alter.
     */
    public static boolean saveRecord(DatabaseConnection database, String tableName) {
        DbHelper.createTable(database, tableName, technicalDrawingsStrings[29], technicalDrawingsStrings[8], technicalDrawingsColumns, new String[]{technicalDrawingsStrings[42], technicalDrawingsStrings[48]});
        DbHelper.addColumn(database, tableName, technicalDrawingsStrings[29], technicalDrawingsStrings[8], technicalDrawingsColumns, technicalDrawingsStrings[45]);
        DbHelper.addColumn(database, tableName, technicalDrawingsStrings[29], technicalDrawingsStrings[8], technicalDrawingsColumns, technicalDrawingsStrings[4]);
        DbHelper.addColumn(database, tableName, technicalDrawingsStrings[29], technicalDrawingsStrings[8], technicalDrawingsColumns, technicalDrawingsStrings[74]);
        DbHelper.addColumn(database, tableName, technicalDrawingsStrings[29], technicalDrawingsStrings[8], technicalDrawingsColumns, technicalDrawingsStrings[32]);
        // Only the result of this last addColumn is returned. The four earlier results are
        // ignored.
        return DbHelper.addColumn(database, tableName, technicalDrawingsStrings[29], technicalDrawingsStrings[8], technicalDrawingsColumns, technicalDrawingsStrings[86]);
    }

    public static void loadRecords(DatabaseConnection database, String tableName) {
        ResultSet rs = null;
        // The statement comes from the connection for this table and is not closed here.
        Statement statement = database.createStatement(tableName, StatementType.SIMPLE);

        final String SQL_MAX_ID = technicalDrawingsStrings[27];

        try {
            // If the query throws, both fatal lines are logged, rs stays null and the method
            // returns without changing anything.
            rs = statement.executeQuery(SQL_MAX_ID);
        } catch (Exception e) {
            Log.logger.fatal(technicalDrawingsStrings[25] + e.getMessage());

            Log.logger.fatal(technicalDrawingsStrings[14] + SQL_MAX_ID);
        }

        if (rs != null) {
            try {
                // Each row has an int in column 1 and a class name in column 2. The name is turned
                // into an id by TypeRegistry.idForClassName, and that id is written back by
                // DbHelper.updateValue for the row index from column 1.
                while (rs.next()) {
                    int dataIndex = (int) rs.getInt(1);
                    String dataValue = rs.getString(2);

                    int maxId = TypeRegistry.idForClassName(dataValue);

                    DbHelper.updateValue(database, tableName, technicalDrawingsStrings[47], technicalDrawingsColumns, technicalDrawingsStrings[83], maxId, dataIndex);
                }
            } catch (Exception ex) {
                // A failure on any row ends the loop early. Rows already updated stay updated.
                Log.logger.fatal(technicalDrawingsStrings[84] + ex.getMessage());
            }

            // The close has its own try, so it runs even after a failure inside the loop.
            try {
                rs.close();
            } catch (Exception ex) {
                Log.logger.fatal(technicalDrawingsStrings[84] + ex.getMessage());
            }

        }
    }

    public static int selectCount(DatabaseConnection database, String tableName, int parentNodeId) {
        // Wraps the single id in a one-element list so that the IN-style count below does the
        // work.
        return selectCountIn(database, tableName, CollectionUtils.asList(new Integer[]{parentNodeId}));
    }

    public static int selectCountIn(DatabaseConnection database, String tableName, List<Integer> parentNodeIds) {
        int count = 0;

        // An empty list returns 0 without touching the database.
        if (CollectionUtils.isEmpty(parentNodeIds)) {
            return count;
        }

        // Counts the rows whose field string 81 matches any of the given ids.
        count = DatabaseConnection.countIn(database, tableName, technicalDrawingsStrings[81], parentNodeIds);

        return count;
    }

    public static boolean updateRecords(DatabaseConnection database, String tableName, List<NodeEvent> nodes, PropertyMap properties) {
        // fields and values are parallel arrays. Entry i of each comes from the same map entry, in
        // the map's iteration order.
        String[] fields = new String[properties.size()];
        String[] values = new String[properties.size()];

        int counter = 0;

        for (Object entryObject : properties.entrySet()) {
            Map.Entry<?, ?> item = (Map.Entry<?, ?>) entryObject;
            // Keys are cast to String, so a map holding any other key type fails here with a
            // ClassCastException.
            String key = (String) item.getKey();
            // String.valueOf turns a null value into the text "null", not into an empty string.
            String value = String.valueOf(item.getValue());

            fields[counter] = key;
            values[counter] = value;

            counter++;
        }

        counter = 0;
        // This first pass only counts the nodes, to size primaryKeys. Example: properties {a=1,
        // b=null} and nodes with ids 5 and 7 give fields [a, b], values ["1", "null"] and
        // primaryKeys ["5", "7"].
        for (NodeEvent node : nodes) {
            counter++;
        }

        String[] primaryKeys = new String[counter];

        counter = 0;
        for (NodeEvent node : nodes) {
            primaryKeys[counter] = String.valueOf(node.getId());

            counter++;
        }

        // The same field and value pair is applied to every id in primaryKeys in one
        // DbHelper.update call, matched through string 78.
        return DbHelper.update(database, tableName, technicalDrawingsStrings[0], technicalDrawingsStrings[8], technicalDrawingsColumns, fields, values, technicalDrawingsStrings[78], primaryKeys);
    }

    public static boolean updateRecord(DatabaseConnection database, String tableName, NodeEvent node, PropertyMap properties) {
        // Wraps the single node in a list and reuses the batch update.
        List<NodeEvent> nodes = new ArrayList<>();
        nodes.add(node);

        return updateRecords(database, tableName, nodes, properties);
    }

    public static boolean updateRecordFrom(DatabaseConnection database, String tableName, NodeEvent node) {
        // toRecord returns null when the node has no AppContext, and that null is passed on
        // unchanged.
        PropertyMap properties = toRecord(node);

        return updateRecordValues(database, tableName, properties);
    }

    public static boolean updateRecordValues(DatabaseConnection database, String tableName, PropertyMap values) {
        // DbHelper.insertOrUpdate decides between insert and update using string 42 (the id key in
        // toRecord) as the key field.
        boolean result = DbHelper.insertOrUpdate(database, tableName, technicalDrawingsStrings[8], technicalDrawingsColumns, technicalDrawingsStrings[42], values);

        return result;
    }

    public static boolean updateRecordValuesById(DatabaseConnection database, String tableName, PropertyMap values) {
        // Despite the name, this goes through DbHelper.insert, with no key field passed.
        boolean result = DbHelper.insert(database, tableName, technicalDrawingsStrings[8], technicalDrawingsColumns, values);

        return result;
    }

    public static boolean updateRecordFromElement(DatabaseConnection database, String tableName, NodeEvent node) {
        // Same as updateRecordFrom, except that the record goes straight to DbHelper.insert
        // instead of insertOrUpdate.
        PropertyMap record = toRecord(node);

        return DbHelper.insert(database, tableName, technicalDrawingsStrings[8], technicalDrawingsColumns, record);
    }

    public static ResultSet queryRecords(DatabaseConnection database, String tableName, String keyField, Object keyValue, ColumnType valueType, boolean distinct) {
        // A plain pass-through to DbHelper.select with string 42 as the key field. The ResultSet
        // is handed back to the caller.
        return DbHelper.select(database, tableName, technicalDrawingsStrings[29], technicalDrawingsStrings[8], technicalDrawingsColumns, keyField, keyValue, valueType, distinct, technicalDrawingsStrings[42]);
    }

    public static boolean copyAttachment(DatabaseConnection database, String tableName, ResultSet rs, int targetId, int sourceId, PropertyMap sourceToTargetMap, PropertyMap targetToSourceMap, String fileDirectoryPath) {
        // Reads the current row of rs, so the caller must already have positioned it with next().
        PropertyMap record = readRecord(rs);
        // The copy is given the new id, targetId, in place of the source row's id.
        record.put(technicalDrawingsStrings[42], targetId);

        int typeId = -1;

        // A field 61 value above zero is mapped through targetToSourceMap, and every such value
        // needs an entry there or the Integer unboxing fails. A zero or negative value, such as
        // the -1 that toRecord writes, becomes -1.
        if ((Integer) record.get(technicalDrawingsStrings[61]) > 0) {
            int typeKey = (Integer) record.get(technicalDrawingsStrings[61]);
            typeId = (Integer) targetToSourceMap.get(typeKey);
        }
        record.put(technicalDrawingsStrings[61], typeId);

        // The parent value in field 97 is always mapped through sourceToTargetMap, so that map
        // must hold every parent id that can appear.
        int parentKey = (Integer) record.get(technicalDrawingsStrings[97]);
        int parentId = (Integer) sourceToTargetMap.get(parentKey);
        record.put(technicalDrawingsStrings[97], parentId);

        String fileName = (String) record.get(technicalDrawingsStrings[49]);
        // The file copy runs only when field 49 (the attached file name in toRecord) is not blank.
        if (!CollectionUtils.isBlank(fileName)) {
            Path source = Paths.get(fileDirectoryPath, fileName);
            // The target name is the new id followed by string 7. For targetId 17 that is "17"
            // plus that suffix, in the same directory as the source.
            Path target = Paths.get(fileDirectoryPath, targetId + technicalDrawingsStrings[7]);

            // An existing target file is replaced, and the source's file attributes are copied
            // with the content.
            CopyOption[] options = new CopyOption[]{
                StandardCopyOption.REPLACE_EXISTING,
                StandardCopyOption.COPY_ATTRIBUTES
            };
            try {
                Files.copy(source, target, options);
            } catch (IOException ex) {
                // A failed copy is only logged. The record is still inserted below.
                Log.logger.error(Log.stackTrace(ex));
            }
        }

        // Goes through updateRecordValuesById, which uses DbHelper.insert, so the copied row is
        // inserted with targetId as its id.
        return updateRecordValuesById(database, tableName, record);
    }

    public static boolean copyFileFor(DatabaseConnection database, String tableName, NodeEvent targetNode, int targetId, String fileDirectoryPath) {
        // Builds the record from the live node rather than from a database row, then overrides its
        // id with targetId.
        PropertyMap targetRecord = toRecord(targetNode);
        targetRecord.put(technicalDrawingsStrings[42], targetId);

        String fileName = (String) targetRecord.get(technicalDrawingsStrings[49]);
        if (!CollectionUtils.isBlank(fileName)) {
            Path source = Paths.get(fileDirectoryPath, fileName);
            // Same copy as in copyAttachment, but the target name uses string 77 as its suffix
            // instead of string 7.
            Path target = Paths.get(fileDirectoryPath, targetId + technicalDrawingsStrings[77]);

            CopyOption[] options = new CopyOption[]{
                StandardCopyOption.REPLACE_EXISTING,
                StandardCopyOption.COPY_ATTRIBUTES
            };
            try {
                Files.copy(source, target, options);
            } catch (IOException ex) {
                Log.logger.error(Log.stackTrace(ex));
            }
        }

        return updateRecordValuesById(database, tableName, targetRecord);
    }

    public static int selectCountById(DatabaseConnection database, String tableName, int id) {
        // Passes -1 as id, so selectCountWhere adds no extra filter, and passes this method's id
        // in the parentId position.
        return selectCountWhere(database, tableName, -1, id);
    }

    public static int selectCountWhere(DatabaseConnection database, String tableName, int id, int parentId) {
        ResultSet rs = null;
        Statement statement = database.createStatement(tableName, StatementType.SIMPLE);

        String SEPARATOR = technicalDrawingsStrings[36];

        // The filter stays empty unless id is positive, so the values 0 and -1 both mean no extra
        // condition.
        String filter = "";
        if (id > 0) {
            filter = SEPARATOR + id;
        }

        int count = 0;
        // The query is plain concatenation of two ints. Example: parentId 12 and id 5 give
        // strings[15] + "12" + strings[36] + "5", while id -1 gives strings[15] + "12".
        String SQL_MAX_ID = technicalDrawingsStrings[15] + parentId + filter;

        try {
            // On failure both the message and the query text are logged at fatal level, rs stays
            // null and 0 is returned.
            rs = statement.executeQuery(SQL_MAX_ID);
        } catch (Exception e) {
            Log.logger.fatal(technicalDrawingsStrings[16] + e.getMessage());

            Log.logger.fatal(technicalDrawingsStrings[66] + SQL_MAX_ID);
        }

        if (rs != null) {
            try {
                // Only the first row's column 1 is read. With no rows, count stays 0.
                if (rs.next()) {
                    count = (int) rs.getInt(1);
                }
            } catch (Exception ex) {
                Log.logger.fatal(technicalDrawingsStrings[19] + ex.getMessage());
            }

            // rs is closed in its own try, even when reading the count failed.
            try {
                rs.close();
            } catch (Exception ex) {
                Log.logger.fatal(technicalDrawingsStrings[68] + ex.getMessage());
            }
        }

        return count;
    }

    public static PropertyMap readRecord(ResultSet rs) {
        // Reads the row at the cursor's current position, using the same column list that the
        // table-level DbHelper calls use.
        return DbHelper.readRow(rs, technicalDrawingsColumns);
    }

    public static String getPropertyValue(NodeEvent node, String propertyName) {
        String value = null;

        // Without an AppContext the method logs and returns null for every propertyName, including
        // names that would not need the context.
        AppContext context = AppContext4.find(node);
        if (context == null) {
            Log.logger.error(technicalDrawingsStrings[57] + node.getName() + technicalDrawingsStrings[28]);

            return null;
        }

        // propertyName is compared against table strings in this fixed order, the first match
        // wins, and propertyName must not be null. A name that matches none of them leaves value
        // null.
        if (propertyName.equals(technicalDrawingsStrings[42])) {
            value = String.valueOf(node.getId());
        } else if (propertyName.equals(technicalDrawingsStrings[9])) {
            // The class name comes from the node's runtime class, so a subclass reports its own
            // name.
            value = node.getClass().getName();
        } else if (propertyName.equals(technicalDrawingsStrings[65])) {
            value = String.valueOf(context.getOwner().getId());
        } else if (propertyName.equals(technicalDrawingsStrings[90])) {
            value = node.getSrcLocatorName();
            if (value == null) {
                value = "";
            }
        } else if (propertyName.equals(technicalDrawingsStrings[72])) {
            value = String.valueOf(node.getCreatorId());
        } else if (propertyName.equals(technicalDrawingsStrings[67])) {
            value = node.getCreatorName();
            if (value == null) {
                value = "";
            }
        } else if (propertyName.equals(technicalDrawingsStrings[11])) {
            // java.sql.Date.toString gives yyyy-mm-dd, so this keeps only the day of the creation
            // date.
            value = new Date(node.getCreationDate().getTime()).toString();
            if (value == null) {
                value = "";
            }
        } else if (propertyName.equals(technicalDrawingsStrings[39])) {
            // java.sql.Timestamp.toString gives yyyy-mm-dd hh:mm:ss.fffffffff, so this keeps the
            // full creation time.
            value = new Timestamp(node.getCreationDate().getTime()).toString();
        } else if (propertyName.equals(technicalDrawingsStrings[46])) {
            value = node.getName();
            if (value == null) {
                value = "";
            }
        } else if (propertyName.equals(technicalDrawingsStrings[96])) {
            value = "";
        } else if (propertyName.equals(technicalDrawingsStrings[92])) {
            int valueAsInt = 0;
            // Boolean flags are reported as "1" or "0". toRecord stores the same flags as the ints
            // 1 and 0.
            valueAsInt = node.isDisplayedIn3D() ? 1 : 0;
            value = String.valueOf(valueAsInt);
        } else if (propertyName.equals(technicalDrawingsStrings[87])) {
            int valueAsInt = 0;
            valueAsInt = node.isDisplayedInTopView() ? 1 : 0;
            value = String.valueOf(valueAsInt);
        } else if (propertyName.equals(technicalDrawingsStrings[64])) {
            int valueAsInt = 0;
            valueAsInt = node.isDisplayedInPovView() ? 1 : 0;
            value = String.valueOf(valueAsInt);
        } else if (propertyName.equals(technicalDrawingsStrings[38])) {
            int valueAsInt = 0;
            valueAsInt = node.isDisplayedByDefault() ? 1 : 0;
            value = String.valueOf(valueAsInt);
        } else if (propertyName.equals(technicalDrawingsStrings[79])) {
            int valueAsInt = 0;
            valueAsInt = node.isPickingContributor() ? 1 : 0;
            value = String.valueOf(valueAsInt);
        } else if (propertyName.equals(technicalDrawingsStrings[70])) {
            value = node.getComments();
            if (value == null) {
                value = "";
            }
        } else if (propertyName.equals(technicalDrawingsStrings[88])) {
            value = node.getHyperlink();
            if (value == null) {
                value = "";
            }
        } else if (propertyName.equals(technicalDrawingsStrings[54])) {
            int valueAsInt = 0;
            valueAsInt = node.isCommentEditingAllowed() ? 1 : 0;
            value = String.valueOf(valueAsInt);
        } else if (propertyName.equals(technicalDrawingsStrings[89])) {
            value = node.getSpecificData();
            if (value == null) {
                value = "";
            }
        } else if (propertyName.equals(technicalDrawingsStrings[23])) {
            value = node.getAttachedFile();
            if (value == null) {
                value = "";
            }
        } else if (propertyName.equals(technicalDrawingsStrings[13])) {
            value = node.getSiteNodePath();
            if (value == null) {
                value = "";
            }
        } else if (propertyName.equals(technicalDrawingsStrings[31])) {
            value = "";
        } else if (propertyName.equals(technicalDrawingsStrings[12])) {
            // When there is no last-modified date, the creation time is used, so this property
            // always has a value.
            Timestamp valueAsSqlTimestamp = (node.getLastModifiedDate() == null)
                ? new Timestamp(node.getCreationDate().getTime())
                : new Timestamp(node.getLastModifiedDate().getTime());

            value = valueAsSqlTimestamp.toString();
        } else if (propertyName.equals(technicalDrawingsStrings[95])) {
            // Unlike toRecord, this calls describe() directly on the node's metadata, without
            // first loading it into a Stats object.
            value = node.getMetadata().describe();
            if (value == null) {
                value = "";
            }
        } else if (propertyName.equals(technicalDrawingsStrings[80])) {
            // The index is narrowed with an int cast before it is turned into text.
            int valueAsInt = (int) node.getIndex();
            value = String.valueOf(valueAsInt);
        } else if (propertyName.equals(technicalDrawingsStrings[86])) {
            value = String.valueOf(node.getClassId());
        } else if (propertyName.equals(technicalDrawingsStrings[58])) {
            // This branch has no creation-date fallback, so it needs a non-null last-modified
            // date.
            value = new Date(node.getLastModifiedDate().getTime()).toString();
            if (value == null) {
                value = "";
            }
        } else if (propertyName.equals(technicalDrawingsStrings[30])) {
            value = "";
        }

        return value;
    }

    public static PropertyMap toRecord(NodeEvent node) {

        // Fills one map entry for each table key, 29 in all, in the order the column list mostly
        // follows.
        PropertyMap record = new PropertyMap();
        // The id and the class name are put before the context check, but the partial map is
        // dropped if that check fails.
        record.put(technicalDrawingsStrings[42], (int) node.getId());
        record.put((Object) technicalDrawingsStrings[34], (Object) node.getClass().getName());

        AppContext context = AppContext4.find(node);
        // Without an AppContext the method logs and returns null. Callers such as toRecords and
        // updateRecordFrom pass that null along.
        if (context == null) {
            Log.logger.error(technicalDrawingsStrings[69] + node.getName() + technicalDrawingsStrings[91]);

            return null;
        }

        record.put(technicalDrawingsStrings[48], context.getOwner().getId());
        // Field 61 always starts at -1. copyAttachment keeps a value that is not above zero as -1.
        record.put(technicalDrawingsStrings[61], -1);
        record.put(technicalDrawingsStrings[97], (int) node.getGroupId());
        record.put(technicalDrawingsStrings[82], 0);
        record.put((Object) technicalDrawingsStrings[33], (Object) node.getSrcLocatorName());
        record.put(technicalDrawingsStrings[62], node.getCreatorId());
        record.put((Object) technicalDrawingsStrings[17], (Object) node.getCreatorName());
        // Dates are stored twice: as java.sql.Date under strings 52 and 50, and as Timestamp under
        // strings 4 and 74. Both last-modified forms fall back to the creation date.
        record.put(technicalDrawingsStrings[52], new Date(node.getCreationDate().getTime()));
        record.put(technicalDrawingsStrings[50], (node.getLastModifiedDate() == null)
            ? new Date(node.getCreationDate().getTime())
            : new Date(node.getLastModifiedDate().getTime())
        );
        record.put((Object) technicalDrawingsStrings[60], (Object) node.getName());
        record.put((Object) technicalDrawingsStrings[98], (Object) "");
        // Flags are stored as the ints 1 or 0, not as booleans.
        record.put(technicalDrawingsStrings[3], (node.isDisplayedIn3D() ? 1 : 0));
        record.put(technicalDrawingsStrings[76], (node.isDisplayedInTopView() ? 1 : 0));
        record.put(technicalDrawingsStrings[56], (node.isDisplayedInPovView() ? 1 : 0));
        record.put(technicalDrawingsStrings[22], (node.isDisplayedByDefault() ? 1 : 0));
        record.put(technicalDrawingsStrings[71], (node.isPickingContributor() ? 1 : 0));
        record.put((Object) technicalDrawingsStrings[94], (Object) node.getComments());
        record.put((Object) technicalDrawingsStrings[1], (Object) node.getHyperlink());
        record.put(technicalDrawingsStrings[18], (node.isCommentEditingAllowed() ? 1 : 0));
        record.put((Object) technicalDrawingsStrings[10], (Object) node.getSpecificData());
        record.put((Object) technicalDrawingsStrings[49], (Object) node.getAttachedFile());
        record.put((Object) technicalDrawingsStrings[37], (Object) node.getSiteNodePath());
        record.put((Object) technicalDrawingsStrings[45], (Object) "");
        record.put(technicalDrawingsStrings[4], new Timestamp(node.getCreationDate().getTime()));
        record.put(technicalDrawingsStrings[74], (node.getLastModifiedDate() == null)
            ? new Timestamp(node.getCreationDate().getTime())
            : new Timestamp(node.getLastModifiedDate().getTime())
        );

        // The metadata goes through a new Stats object before describe(). A null description is
        // stored as an empty string, so this column is never null.
        Stats metadata = new Stats();
        metadata.load(node.getMetadata());
        String metadataAsString = metadata.describe();
        if (metadataAsString == null) {
            metadataAsString = "";
        }
        record.put((Object) technicalDrawingsStrings[32], (Object) metadataAsString);
        record.put(technicalDrawingsStrings[86], node.getClassId());

        return record;
    }

    public static Map<AttributeKey, Object> toFieldMap(NodeEvent node, Set<AttributeKey> fields) {
        // An EnumMap keeps its entries in AttributeKey declaration order, whatever order the
        // requested fields come in.
        Map<AttributeKey, Object> values = new EnumMap<>(AttributeKey.class);

        // A null node or an empty field set gives an empty map, never null.
        if (node == null
                || CollectionUtils.isEmpty(fields)) {
            return values;
        }

        AppContext context = null;

        // Only the requested keys are filled, and keys this switch does not handle are skipped by
        // the default branch.
        for (AttributeKey field : fields) {
            switch (field) {
                case ID:
                    values.put(field, node.getId());
                    break;
                case IDDE:
                    // The context is looked up only when IDDE is requested. If it is missing, the
                    // whole call returns null and any values already collected are discarded.
                    context = AppContext4.find(node);
                    if (context != null) {
                        values.put(AttributeKey.IDDE, context.getOwner().getId());
                    } else {
                        Log.logger.error(technicalDrawingsStrings[69] + node.getName() + technicalDrawingsStrings[91]);

                        return null;
                    }
                    break;
                case CLASSNAME:
                    values.put(field, node.getClass().getName());
                    break;
                case CLASSID:
                    values.put(field, node.getClassId());
                    break;
                case CONSTITUANTID:
                    // These constants match toRecord: -1 for CONSTITUANTID and 0 for SRCLOCATORID.
                    values.put(AttributeKey.CONSTITUANTID, -1);
                    break;
                case GROUPID:
                    values.put(AttributeKey.GROUPID, (int) node.getGroupId());
                    break;
                case SRCLOCATORID:
                    values.put(field, 0);
                    break;
                case SRCLOCATORNAME:
                    values.put(field, node.getSrcLocatorName());
                    break;
                case CREATORID:
                    values.put(field, node.getCreatorId());
                    break;
                case CREATORNAME:
                    values.put(field, node.getCreatorName());
                    break;
                case DATECREATION:
                    values.put(field, new Date(node.getCreationDate().getTime()));
                    break;
                case DATECREATIONTS:
                    values.put(field, new Timestamp(node.getCreationDate().getTime()));
                    break;
                case DATELASTMODIFIED:
                    // The same creation-date fallback as toRecord, producing java.sql.Date here
                    // and Timestamp for the TS variant.
                    values.put(field, node.getLastModifiedDate() == null ? new Date(node.getCreationDate().getTime()) : new Date(node.getLastModifiedDate().getTime()));
                    break;
                case DATELASTMODIFIEDTS:
                    values.put(field, node.getLastModifiedDate() == null ? new Timestamp(node.getCreationDate().getTime()) : new Timestamp(node.getLastModifiedDate().getTime()));
                    break;
                case NAME:
                    values.put(field, node.getName());
                    break;
                case STATIONDRAWORDERS:
                case SRCLOCATORACQUISITIONKEY:
                    values.put(field, "");
                    break;
                case DISPLAYEDIN3D:
                    // Unlike toRecord, the flags here stay Boolean objects instead of 1 or 0.
                    values.put(field, node.isDisplayedIn3D());
                    break;
                case DISPLAYEDINTOPVIEW:
                    values.put(field, node.isDisplayedInTopView());
                    break;
                case DISPLAYEDINPOVVIEW:
                    values.put(field, node.isDisplayedInPovView());
                    break;
                case DISPLAYEDBYDEFAULT:
                    values.put(field, node.isDisplayedByDefault());
                    break;
                case PICKINGCONTRIBUTOR:
                    values.put(field, node.isPickingContributor());
                    break;
                case COMMENTS:
                    values.put(field, node.getComments());
                    break;
                case HYPERLINK:
                    values.put(field, node.getHyperlink());
                    break;
                case ALLOWCOMMENTEDITING:
                    values.put(field, node.isCommentEditingAllowed());
                    break;
                case SPECIFICDATA:
                    values.put(field, node.getSpecificData());
                    break;
                case ATTACHEDFILE:
                    values.put(field, node.getAttachedFile());
                    break;
                case SITENODEPATH:
                    values.put(field, node.getSiteNodePath());
                    break;
                case METADATA:
                    Stats metadata = new Stats();
                    metadata.load(node.getMetadata());

                    // describe() is stored as returned, so METADATA can map to null here, whereas
                    // toRecord stores "" in that case.
                    values.put(field, metadata.describe());
                    break;
                default:
                    break;
            }
        }

        return values;
    }

    public static List<PropertyMap> toRecords(List<NodeEvent> nodes) {
        // The list is presized to the input size, though null nodes are skipped.
        List<PropertyMap> records = new ArrayList<>(nodes.size());

        for (NodeEvent node : nodes) {
            // Null entries in the input are skipped. A node without a context still adds the null
            // that toRecord returns.
            if (node != null) {
                PropertyMap record = toRecord(node);
                records.add(record);
            }
        }

        return records;
    }

    public static boolean saveWorkbook(DatabaseConnection database, String tableName, XSSFWorkbook workbook) {
        // A pass-through to DbHelper.importWorkbook with the same table strings (29 and 8) and
        // column list used by the create calls.
        boolean result = DbHelper.importWorkbook(database, tableName, technicalDrawingsStrings[29], technicalDrawingsStrings[8], technicalDrawingsColumns, workbook);

        return result;
    }

    static {
        // Sized for 99 entries, and the two loops below fill it from one shared index.
        String[] strings = new String[99];
        // Shared by both loops, so the second block's strings follow the first block's strings in
        // the table.
        int index = 0;

        // First block of encoded strings: length-prefixed chunks decoded with key 104
        String base = "";
        int length = base.length();
        // The first chunk has a fixed length of 12. Every later chunk is preceded by one character
        // whose code gives that chunk's length.
        int chunkLength = 12;
        // Starts at -1 so that the increment at the top of the loop points at the first chunk. On
        // later passes it steps past the length character.
        int count = -1;

        while (true) {
            count++;
            String operationString = base.substring(count, count + chunkLength);
            strings[index++] = getString(operationString, 104);

            // After a chunk is consumed, count points at the next length character. The loop ends
            // once that position reaches the end of base.
            if ((count += chunkLength) < length) {
                // Example: if the first chunk uses positions 0 to 11, the character at position 12
                // gives length L, and the next chunk uses positions 13 to 12 + L.
                chunkLength = base.charAt(count);
                continue;
            }
            break;
        }

        // Second block of encoded strings, decoded with key 112
        base = "";
        length = base.length();
        // Same layout as the first block, except that the first chunk is 7 characters long and the
        // XOR key is 112.
        chunkLength = 7;
        count = -1;

        while (true) {
            count++;
            String operationString = base.substring(count, count + chunkLength);
            strings[index++] = getString(operationString, 112);

            if ((count += chunkLength) < length) {
                chunkLength = base.charAt(count);
                continue;
            }
            break;
        }

        // The final field is assigned only after both blocks are in the array.
        technicalDrawingsStrings = strings;

        // 58 slots in 29 pairs. The even slots 0 to 56 follow the keys toRecord writes, in the
        // same order, except slot 6, which holds string 85 where toRecord uses string 61. The odd
        // slots reuse a few strings: string 93 appears five times and string 26 three times.
        technicalDrawingsColumns = new String[58];
        technicalDrawingsColumns[0] = technicalDrawingsStrings[42];
        technicalDrawingsColumns[1] = technicalDrawingsStrings[44];
        technicalDrawingsColumns[2] = technicalDrawingsStrings[34];
        technicalDrawingsColumns[3] = technicalDrawingsStrings[2];
        technicalDrawingsColumns[4] = technicalDrawingsStrings[48];
        technicalDrawingsColumns[5] = technicalDrawingsStrings[73];
        technicalDrawingsColumns[6] = technicalDrawingsStrings[85];
        technicalDrawingsColumns[7] = technicalDrawingsStrings[41];
        technicalDrawingsColumns[8] = technicalDrawingsStrings[97];
        technicalDrawingsColumns[9] = technicalDrawingsStrings[73];
        technicalDrawingsColumns[10] = technicalDrawingsStrings[82];
        technicalDrawingsColumns[11] = technicalDrawingsStrings[26];
        technicalDrawingsColumns[12] = technicalDrawingsStrings[33];
        technicalDrawingsColumns[13] = technicalDrawingsStrings[63];
        technicalDrawingsColumns[14] = technicalDrawingsStrings[62];
        technicalDrawingsColumns[15] = technicalDrawingsStrings[26];
        technicalDrawingsColumns[16] = technicalDrawingsStrings[17];
        technicalDrawingsColumns[17] = technicalDrawingsStrings[35];
        technicalDrawingsColumns[18] = technicalDrawingsStrings[52];
        technicalDrawingsColumns[19] = technicalDrawingsStrings[5];
        technicalDrawingsColumns[20] = technicalDrawingsStrings[50];
        technicalDrawingsColumns[21] = technicalDrawingsStrings[40];
        technicalDrawingsColumns[22] = technicalDrawingsStrings[60];
        technicalDrawingsColumns[23] = technicalDrawingsStrings[43];
        technicalDrawingsColumns[24] = technicalDrawingsStrings[98];
        technicalDrawingsColumns[25] = technicalDrawingsStrings[51];
        technicalDrawingsColumns[26] = technicalDrawingsStrings[3];
        technicalDrawingsColumns[27] = technicalDrawingsStrings[53];
        technicalDrawingsColumns[28] = technicalDrawingsStrings[76];
        technicalDrawingsColumns[29] = technicalDrawingsStrings[93];
        technicalDrawingsColumns[30] = technicalDrawingsStrings[56];
        technicalDrawingsColumns[31] = technicalDrawingsStrings[93];
        technicalDrawingsColumns[32] = technicalDrawingsStrings[22];
        technicalDrawingsColumns[33] = technicalDrawingsStrings[93];
        technicalDrawingsColumns[34] = technicalDrawingsStrings[71];
        technicalDrawingsColumns[35] = technicalDrawingsStrings[93];
        technicalDrawingsColumns[36] = technicalDrawingsStrings[94];
        technicalDrawingsColumns[37] = technicalDrawingsStrings[55];
        technicalDrawingsColumns[38] = technicalDrawingsStrings[1];
        technicalDrawingsColumns[39] = technicalDrawingsStrings[6];
        technicalDrawingsColumns[40] = technicalDrawingsStrings[18];
        technicalDrawingsColumns[41] = technicalDrawingsStrings[93];
        technicalDrawingsColumns[42] = technicalDrawingsStrings[10];
        technicalDrawingsColumns[43] = technicalDrawingsStrings[20];
        technicalDrawingsColumns[44] = technicalDrawingsStrings[49];
        technicalDrawingsColumns[45] = technicalDrawingsStrings[59];
        technicalDrawingsColumns[46] = technicalDrawingsStrings[37];
        technicalDrawingsColumns[47] = technicalDrawingsStrings[59];
        technicalDrawingsColumns[48] = technicalDrawingsStrings[45];
        technicalDrawingsColumns[49] = technicalDrawingsStrings[35];
        technicalDrawingsColumns[50] = technicalDrawingsStrings[4];
        technicalDrawingsColumns[51] = technicalDrawingsStrings[21];
        technicalDrawingsColumns[52] = technicalDrawingsStrings[74];
        technicalDrawingsColumns[53] = technicalDrawingsStrings[24];
        technicalDrawingsColumns[54] = technicalDrawingsStrings[32];
        technicalDrawingsColumns[55] = technicalDrawingsStrings[75];
        technicalDrawingsColumns[56] = technicalDrawingsStrings[86];
        technicalDrawingsColumns[57] = technicalDrawingsStrings[26];
    }
}
