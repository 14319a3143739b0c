/*
 * Maps DataModel elements to and from rows of one database table, using a column list (names) and
 * a table of key and message strings (strings) that the static initializer fills once. Table
 * setup, writes, lookups and workbook export all pass the same column list to SqlExecutor or
 * ConnectionManager, so every call depends on that initializer having finished. toRecord is the
 * central conversion: saveElementAttributes, updateElement, copyAttachmentFor and toRecords all
 * build their rows from it. getAttributeText and toMap give text and enum-keyed views of the same
 * fields, and copyAttachment re-keys an existing row under a new id and duplicates its attached
 * file on disk.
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
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.poi.xssf.usermodel.XSSFWorkbook;

public class ElementRecords {
    /**
     * Column list with 58 entries taken from strings in the static initializer, where several
     * positions reuse the same entry. Every SqlExecutor call here and readRow receive this same
     * array, so its order must match what those calls expect.
     */
    private static String[] names;
    /**
     * Table of 99 interned strings filled once in the static initializer. Record keys, SQL
     * fragments and log prefixes are all picked from it by index, for example index 48 is the key
     * under which toRecord stores the element id.
     */
    private static final String[] strings;

    public static void purge(ConnectionManager cc,
            String tableName) {
        // Passes index 48, the key toRecord uses for the element id, together with the shared
        // column list; what gets removed is decided inside SqlExecutor.deleteAll.
        SqlExecutor.deleteAll(cc, tableName,
                strings[62], strings[43], names,
                strings[48]);
    }
    
    public static boolean updateFlags(ConnectionManager cc, String tableName) {
        // Creates the table with two key columns: the id key (index 48) and the key under which
        // toRecord stores the converter settings id (index 38).
        SqlExecutor.createTable(cc, tableName, strings[62], 
                strings[43], names,
                new String[]{strings[48], strings[38]});
        boolean done;
        // Each createIndex call overwrites done, so the returned flag reflects only the last index
        // call, the one on index 67 (the class id key); earlier failures do not show in the
        // result.
        done=SqlExecutor.createIndex(cc, tableName, strings[62], 
                strings[43], names, 
                strings[56]);
        done=SqlExecutor.createIndex(cc, tableName, strings[62], 
                strings[43], names, 
                strings[10]);
        done=SqlExecutor.createIndex(cc, tableName, strings[62], 
                strings[43], names, 
                strings[71]);
        done=SqlExecutor.createIndex(cc, tableName, strings[62], 
                strings[43], names, 
                strings[21]);
        done=SqlExecutor.createIndex(cc, tableName, strings[62], 
                strings[43], names, 
                strings[67]);
        return done;
    }
    
    public static void syncCodes(ConnectionManager cc,
            String tableName) {
        int rowId;
        int clsId;
        String clsName;
        ResultSet rs = null;
        // The cast from StatementType.SIMPLE to QueryType must succeed at run time, so
        // StatementType.SIMPLE has to be a QueryType instance.
        Statement st = cc.getStatement(tableName, (QueryType) StatementType.SIMPLE);
        String query = strings[98];
        try {
            // If the query throws, rs stays null, the failure is only logged with the query text,
            // and the method returns without updating anything.
            rs = st.executeQuery(query);
        } catch (Exception ex) {
            Log.logger.fatal(strings[61] + ex.getMessage());
            Log.logger.fatal(strings[31] + query);
        }
        if (rs != null) {
            try {
                // Each row gives a row id in column 1 and a class name in column 2. The name is
                // turned into a class id by TypeRegistry, and that id is written to the class id
                // column (index 67) of the same row, one update per row.
                while (rs.next()) {
                    rowId = rs.getInt(1);
                    clsName = rs.getString(2);
                    clsId = TypeRegistry.idForClassName(clsName);
                    SqlExecutor.updateValue(cc, tableName,
                            strings[43], names,
                            strings[67], clsId, rowId);
                }
            } catch (Exception ex) {
                Log.logger.fatal(strings[72] + ex.getMessage());
            }
            try {
                rs.close();
            } catch (Exception ex){
                Log.logger.fatal(strings[72] + ex.getMessage());
            } 
        }
    }
    /**
     * Call {@link #insertIds(ConnectionManager, String, List)} with a
     * single id.
     *
     * @param cc connection
     * @param tableName name of table
     * @param id new
     * @return the result of {@link #insertIds(ConnectionManager, String, List)}
     */
    public static int insertSingle(ConnectionManager cc,
            String tableName, int id) {
        // Wraps the single id in a one-element list, so the result is whatever insertIds returns
        // for that list.
        return ElementRecords.insertIds(cc, tableName,
                CollectionUtils.toList(new Integer[]{id}));
    }

    /**
     * Call {@link ConnectionManager#updateWithIds(ConnectionManager, String,
     * String, List)}
     *
     * @param cc connection
     * @param tableName name of table
     * @param ids list ids new
     * @return 0 for no ids, else the result of the call
     */
    public static int insertIds(ConnectionManager cc,
            String tableName,
            List<Integer> ids) {
        // Returns 0 for an empty id list (and for null, if isEmpty treats it as empty) without
        // touching the database.
        if (CollectionUtils.isEmpty(ids)) {
            return 0;
        }
        return ConnectionManager.updateByIds(cc, tableName,
                strings[4], ids);
    }

    public static boolean saveElements(ConnectionManager cc,
            String tableName,
            List<DataModel> elements,
            PropertyMap propsName) {
        // attNames and labels are parallel arrays filled in the map's iteration order, so position
        // k of both always comes from the same entry. Each key must be a String or the cast fails;
        // each value goes through String.valueOf, which turns a null value into the text "null".
        String[] attNames = new String[propsName.size()];
        String[] labels = new String[propsName.size()];
        int i = 0;
        for (Iterator<?> iterator = 
                propsName.entrySet().iterator(); iterator.hasNext();) {
            Map.Entry<?, ?> entry = 
                    (Map.Entry<?, ?>) iterator.next();
            String attName = 
                    (String) entry.getKey();
            String label = String.valueOf(entry.getValue());
            attNames[i]=attName;
            labels[i]=label;
            i++;
        }
        i=0;
        // The first pass only counts the elements so that the id array can be sized exactly, and
        // the second pass fills it.
        for (Iterator<DataModel> iterator2 =
                elements.iterator();
                iterator2.hasNext();) {
                iterator2.next();
                i++;
        }
        String[] ids=new String[i];
        i=0;
        for (Iterator<DataModel> iterator2 =
                elements.iterator();
                iterator2.hasNext();) {
            DataModel me = iterator2.next();
            // Ids are sent as text: elements with ids 7 and 9 give {"7", "9"}, in list order.
            String idstr=String.valueOf(me.getId());
            ids[i]=idstr;
            i++;
        }
        // One SqlExecutor.update call covers every element id at once, using the id key (index 48)
        // to select the rows and the attNames/labels pairs as the values.
        return SqlExecutor.update(cc, tableName,
                strings[25], strings[96], names,
                attNames, labels, strings[48], ids);
    }

    public static boolean saveElement(ConnectionManager cc,
            String tableName,
            DataModel element,
            PropertyMap propsName) {
        // A one-element list lets a single element go through the same batch path as saveElements.
        List<DataModel> elements=new ArrayList<>();
        elements.add(element);
        return saveElements(cc, tableName, elements, propsName);
    }
    
    public static boolean saveElementAttributes(ConnectionManager cc,
            String tableName,
            DataModel element) {
        // Requires a converter for the element, because toRecord returns null without one and that
        // null is passed on to saveValues.
        PropertyMap elementValues = 
                toRecord(element);
        return saveValues(cc, tableName, 
                elementValues);
    }
    
    public static boolean saveValues(ConnectionManager cc, String tableName,
            PropertyMap values) {
        // Insert or update, with the id key (index 48) telling SqlExecutor which row the values
        // belong to.
        return SqlExecutor.insertOrUpdate(cc, tableName,
                strings[43], names,
                strings[48],
                values);
    }

    public static boolean updateValues(ConnectionManager cc,
            String tableName,
            PropertyMap values) {
        // Unlike saveValues, no key column is passed here, so SqlExecutor.update must locate the
        // row from the values themselves.
        return SqlExecutor.update(cc, tableName,
                strings[43], names,
                values);
    }
    
    public static boolean updateElement(ConnectionManager cc, String tableName,
            DataModel element) {
        // Needs a converter for the element, because toRecord returns null when AppContext4 finds
        // none.
        PropertyMap record = toRecord(element);
        return SqlExecutor.update(cc, tableName,
                strings[43], names,
                record);
    }

    public static ResultSet queryRecords(ConnectionManager cc, String tableName, String selectClause,
            Object propConstraintForValue,
            ColumnType valueType,
            boolean sortAsc
    ) {
        // Sorting is handed to SqlExecutor.select through sortAsc; the id key (index 48) is passed
        // last with the shared column list.
        return SqlExecutor.select(cc, tableName, strings[62], strings[43], names, selectClause, propConstraintForValue,
                valueType, sortAsc, strings[48]);
    }
    
    public static boolean copyAttachment(ConnectionManager cc, String tableName,
            ResultSet result,
       int fid, int cid, PropertyMap constsGens, PropertyMap styles,
                String path) {
        int constId;
        int styleId;
        // Reads the current row of result, so the caller must have positioned the cursor on a row
        // before calling.
        PropertyMap record = readRow(result);
        // The copied row takes the new id fid, so updateValues below writes it as that id and not
        // as the source row.
        record.put(strings[48],fid);
        // A positive value at index 81 is remapped through styles, and anything else becomes -1.
        // With styles mapping 3 to 12, a stored 3 becomes 12 and a stored 0 becomes -1. The key
        // must exist in both the row and the map, because unboxing a null into int throws.
        constId=(int) record.get(strings[81]);
        if(constId>0)constId=(int) styles.get(constId);
        else constId=-1;
        record.put(strings[81], constId);
        // The value at index 47, which toRecord fills from the group id, is always remapped
        // through constsGens and must have an entry there.
        styleId=(int) constsGens.get((int) record.get(strings[47]));
        record.put(strings[47], styleId);

        String att = (String) record.get(strings[30]);
        // A file is copied only when the row names one; the copy's name is fid followed by the
        // suffix at index 26, inside the same directory path.
        if (!CollectionUtils.isNullOrEmpty(att)) {
            Path source = Paths.get(path, att);
            Path target = Paths.get(path, 
                    fid + strings[26]);
            // REPLACE_EXISTING overwrites an earlier copy for the same fid, and COPY_ATTRIBUTES
            // carries over file attributes such as the modification time.
            CopyOption[] options = new CopyOption[]{
                 StandardCopyOption.REPLACE_EXISTING,
                 StandardCopyOption.COPY_ATTRIBUTES
            };
            try {
                Files.copy(source, target, options);
            } catch (IOException ex) {
                // A failed copy is only logged, so the row is still updated even when the file was
                // not duplicated.
                Log.logger.error(Log.stackTrace(ex));
            }
        }
        return updateValues(cc, tableName, 
                 record);
    }

    public static boolean copyAttachmentFor(ConnectionManager cc,
            String tableName,
            DataModel element,int fid,
            String path) {
        // The element's own record is re-keyed to fid, so no remapping happens here, unlike
        // copyAttachment; the copied file's suffix is the one at index 54.
        PropertyMap record = toRecord(element);
        record.put(strings[48],fid);
        String att = (String) record.get(strings[30]);
        if (!CollectionUtils.isNullOrEmpty(att)) {
            Path source = Paths.get(path, att);
            Path target = Paths.get(path, 
                    fid + strings[54]);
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
        return updateValues(cc, tableName, 
                record);
    }                           
                            
    public static int findIdByIndex(ConnectionManager cc,
            String tableName, int idTypeElement) {
        // Passing -1 as the key makes findIdByKey skip the key condition and filter by element
        // type alone.
        return findIdByKey(cc, tableName,
                -1, idTypeElement);
    }

    public static int findIdByKey(ConnectionManager cc,
            String tableName,
            int idKey, int idTypeElement) {
        // Stays 0 when the query fails, returns no row, or reading the row throws, so callers
        // cannot tell those cases apart from a stored 0.
        int id = 0;
        ResultSet rs = null;
        Statement st = cc.getStatement(tableName, (QueryType) StatementType.SIMPLE);
        // The query is built as text: with idTypeElement 4 and idKey 5 it is the fragment at index
        // 35, then 4, then the fragment at index 74, then 5. A key of 0 or less adds nothing.
        StringBuilder query = new StringBuilder(
                strings[35]
                + idTypeElement);
        if (idKey > 0) {
            query.append(strings[74]).append(idKey);
        } else {
            query.append("");
        }
        try {
            rs = st.executeQuery(query.toString());
        } catch (Exception ex) {
            Log.logger.fatal(strings[89] + ex.getMessage());
            Log.logger.fatal(strings[95] + query);
        }
        if (rs != null) {
            boolean next;
            try {
                // Only the first row's first column is read, so when several rows match, the one
                // the database returns first decides the result.
                next = rs.next();
                if (next) {
                    id = rs.getInt(1);
                }
            } catch (Exception ex) {
                Log.logger.fatal(strings[8] + ex.getMessage());
            }
            try {
                rs.close();
            } catch (Exception ex) {
                Log.logger.fatal(strings[23] + ex.getMessage());
            }
        }
        return id;
    }

    /**
     * Retrieves the current row of the result set.
     *
     * @param result the result set data.
     * @return the row of the result set.
     */
    public static PropertyMap readRow(ResultSet result) {
        // Reads the columns in the order of names, so the keys of the returned map come from the
        // shared column list.
        return SqlExecutor.readRow(result, names);
    }

    public static String getAttributeText(DataModel element,
            String attribute) {
        Converter idCode;
        // Without a converter for the element the method logs the element name and returns null
        // for every attribute, including ones that do not need a converter.
        idCode = AppContext4.getConverter(element);
        if (idCode == null) {
            Log.logger.error(strings[66] + element.getName() + strings[2]);
            return null;
        }
        String value = null;
        // The chain of equals tests picks the field, and an attribute that matches none gives
        // null. Booleans become "1" or "0", fields with a null value become empty text, and the
        // fixed columns (indexes 85, 12 and 56) always give empty text.
        if (attribute.equals(strings[48])) {
            value = String.valueOf(element.getId());
        } else if (attribute.equals(strings[57])) {
            value = element.getClass().getName();
        } else if (attribute.equals(strings[38])) {
            value = String.valueOf(idCode.getSettings().getId());
        } else if (attribute.equals(strings[47])) {
            value = String.valueOf((int) element.getGroupId());
        } else if (attribute.equals(strings[85])) {
            value = "";
        } else if (attribute.equals(strings[93])) {
            value = element.getSrcLocatorName();
            if (value == null) {
                value = "";
            }
        } else if (attribute.equals(strings[29])) {
            value = String.valueOf(element.getCreatorId());
        } else if (attribute.equals(strings[63])) {
            value = element.getCreatorName();
            if (value == null) {
                value = "";
            }
        } else if (attribute.equals(strings[60])) {
            // java.sql.Date.toString gives only the date part in yyyy-mm-dd form; the entries at
            // indexes 10 and 71 below use Timestamp, which keeps the time of day.
            value = new java.sql.Date(element.getDateCreation().getTime()).toString();
            if (value == null) {
                value = "";
            }
        } else if (attribute.equals(strings[37])) {
            // A missing last-modified date falls back to the creation date, the same rule toRecord
            // and toMap apply.
            if (element.getDateLastModified() == null) {
                value = new java.sql.Date(element.getDateCreation().getTime()).toString();
            } else {
                value = new java.sql.Date(element.getDateLastModified().getTime()).toString();
            }
            if (value == null) {
                value = "";
            }
        } else if (attribute.equals(strings[50])) {
            value = element.getName();
            if (value == null) {
                value = "";
            }
        } else if (attribute.equals(strings[70])) {
            value = element.getSitePath();
            if (value == null) {
                value = "";
            }
        } else if (attribute.equals(strings[67])) {
            value = String.valueOf(element.getClassId());
        } else if (attribute.equals(strings[12])) {
            value = "";
        } else if (attribute.equals(strings[51])) {
            value = String.valueOf(element.isDisplayedIn3D() ? 1 : 0);
        } else if (attribute.equals(strings[59])) {
            value = String.valueOf(element.isDisplayedInTopView() ? 1 : 0);
        } else if (attribute.equals(strings[15])) {
            value = String.valueOf(element.isDisplayedInPovView() ? 1 : 0);
        } else if (attribute.equals(strings[80])) {
            value = String.valueOf(element.isDisplayedByDefault() ? 1 : 0);
        } else if (attribute.equals(strings[20])) {
            value = String.valueOf(element.isPickingContributor() ? 1 : 0);
        } else if (attribute.equals(strings[84])) {
            value = String.valueOf(element.isAllowCommentEditing() ? 1 : 0);
        } else if (attribute.equals(strings[30])) {
            value = element.getAttachedFile();
            if (value == null) {
                value = "";
            }
        } else if (attribute.equals(strings[33])) {
            value = element.getComments();
            if (value == null) {
                value = "";
            }
        } else if (attribute.equals(strings[18])) {
            value = element.getHyperlink();
            if (value == null) {
                value = "";
            }
        } else if (attribute.equals(strings[65])) {
            value = element.getSpecificData();
            if (value == null) {
                value = "";
            }
        } else if (attribute.equals(strings[56])) {
            value = "";
        } else if (attribute.equals(strings[10])) {
            value = new Timestamp(element.getDateCreation().getTime()).toString();
        } else if (attribute.equals(strings[71])) {
            Timestamp ts;
            if (element.getDateLastModified() == null) {
                ts
                        = new Timestamp(element.getDateCreation().getTime());
            } else {
                ts
                        = new Timestamp(element.getDateLastModified().getTime());
            }
            value = ts.toString();
        } else if (attribute.equals(strings[21])) {
            // Uses the statistics object's own describe directly, while toRecord first loads it
            // into a new Stats, so the two texts come from different objects.
            value = element.getStatistics().describe();
            if (value == null) {
                value = "";
            }
        }
        return value;
    }

    public static PropertyMap toRecord(DataModel element) {
        // The record holds typed values: ints for ids and flags, java.sql.Date for the date-only
        // fields and Timestamp for the time-stamped ones, not the text that getAttributeText
        // returns.
        PropertyMap record = new PropertyMap();
        // ID
        record.put(strings[48], (int) element.getId());
        // Class name
        record.put((Object) strings[57], (Object) element.getClass().getName());
        // IDDE
        Converter idCode = AppContext4.getConverter(element);
        // No converter means no record at all: the method returns null before anything else is
        // filled, and callers such as toRecords and saveElementAttributes pass that null on.
        if (idCode == null) {
            Log.logger.error(strings[92] + element.getName()
                    + strings[16]);
            return null;
        }
        record.put(strings[38], idCode.getSettings().getId());
        // Constituant Id
        record.put(strings[81], -1);
        // Group id
        record.put(strings[47], (int) element.getGroupId());
        // Source locator id
        record.put(strings[85], 0);
        // Source locator name
        record.put((Object) strings[93], (Object) element.getSrcLocatorName());
        // Creator id
        record.put(strings[29], element.getCreatorId());
        // Creator name
        record.put((Object) strings[63], (Object) element.getCreatorName());
        // Date Creation
        record.put(strings[60], new Date(element.getDateCreation().getTime()));
        // Date last modified, the creation date when there is none
        if (element.getDateLastModified() == null) {
            record.put(strings[37], new Date(element.getDateCreation().getTime()));
        } else {
            record.put(strings[37], new Date(element.getDateLastModified().getTime()));
        }
        // Name
        record.put((Object) strings[50], (Object) element.getName());
        // This column and the one at index 56 below are always written as empty text, just as
        // index 85 is always 0 and index 81 always -1.
        record.put((Object) strings[12], (Object) "");
        // Display in 3D
        record.put(strings[51], element.isDisplayedIn3D() ? 1 : 0);
        // Display in top view
        record.put(strings[59], element.isDisplayedInTopView() ? 1 : 0);
        // Display in POV view
        record.put(strings[15], element.isDisplayedInPovView() ? 1 : 0);
        // Displayed by default
        record.put(strings[80], element.isDisplayedByDefault() ? 1 : 0);
        // Picking contributor
        record.put(strings[20], element.isPickingContributor() ? 1 : 0);
        // Comments
        record.put((Object) strings[33], (Object) element.getComments());
        // Hyperlink
        record.put((Object) strings[18], (Object) element.getHyperlink());
        // Comment editing allowed
        record.put(strings[84], element.isAllowCommentEditing() ? 1 : 0);
        // Specific data
        record.put((Object) strings[65], (Object) element.getSpecificData());
        // Attached file
        record.put((Object) strings[30], (Object) element.getAttachedFile());
        // Site node path
        record.put((Object) strings[70], (Object) element.getSitePath());
        record.put((Object) strings[56], (Object) "");
        // Date Creation
        record.put(strings[10], new Timestamp(element.getDateCreation().getTime()));
        // Date last modified, the creation date when there is none
        if (element.getDateLastModified() == null) {
            record.put(strings[71], new java.sql.Timestamp(element.getDateCreation().getTime()));
        } else {
            record.put(strings[71], new java.sql.Timestamp(element.getDateLastModified().getTime()));
        }
        // Statistics
        Stats stat = new Stats();
        // The element's statistics are loaded into a fresh Stats before describe is called, and a
        // null description is stored as empty text so the column never gets null.
        stat.load(element.getStatistics());
        String value =stat.describe();
        if (value == null) {
            value = "";
        }
        record.put((Object) strings[21], (Object) value);
        // Class id
        record.put(strings[67], element.getClassId());
        return record;
    }

    public static Map<AttributeKey, Object> toMap(DataModel element,
            Set<AttributeKey> attributes) {
        // An EnumMap lists its entries in enum declaration order, so the result's order does not
        // depend on the order of the requested set.
        Map<AttributeKey, Object> values
                = new EnumMap<AttributeKey, Object>(AttributeKey.class);
        // A null element or an empty set gives an empty map, never null.
        if (element == null || CollectionUtils.isEmpty(attributes)) {
            return values;
        }
        for (Iterator<AttributeKey> attributesIterator = 
                attributes.iterator(); attributesIterator.hasNext();) {
            AttributeKey attribute = attributesIterator.next();
            switch (attribute) {
                case ID:
                    values.put(AttributeKey.ID, element.getId());
                    break;
                case IDDE:
                    // IDDE
                    Converter idCode
                            = AppContext4.getConverter(element);
                    if (idCode != null) {
                        values.put(AttributeKey.IDDE, idCode
                                .getSettings().getId());
                    } else {
                        Log.logger.error(strings[92]
                                + element.getName()
                                + strings[16]);
                        // A missing converter throws away everything collected so far and returns
                        // null, but only when IDDE is among the requested keys.
                        return null;
                    }
                    break;
                case CLASSNAME:
                    values.put(attribute, element.getClass().getName());
                    break;
                case NAME:
                    values.put(attribute, element.getName());
                    break;
                case CONSTITUANTID:
                    values.put(AttributeKey.CONSTITUANTID, -1);
                    break;
                case GROUPID:
                    values.put(AttributeKey.GROUPID, (int) element.getGroupId());
                    break;
                // Both keys fall through to the same branch and are always stored as empty text.
                case STATIONDRAWORDERS:
                case SRCLOCATORACQUISITIONKEY:
                    values.put(attribute, "");
                    break;
                case SRCLOCATORID:
                    values.put(attribute, 0);
                    break;
                case SRCLOCATORNAME:
                    values.put(attribute, element.getSrcLocatorName());
                    break;
                case CREATORID:
                    values.put(attribute, element.getCreatorId());
                    break;
                case CREATORNAME:
                    values.put(attribute, element.getCreatorName());
                    break;
                case DATECREATION:
                    values.put(attribute, new java.sql.Date(element.getDateCreation().getTime()));
                    break;
                case DATECREATIONTS:
                    values.put(attribute, new Timestamp(element.getDateCreation().getTime()));
                    break;
                case DATELASTMODIFIED:
                    if (element.getDateLastModified() == null) {
                        values.put(attribute, new java.sql.Date(element.getDateCreation().getTime()));
                    } else {
                        values.put(attribute, new java.sql.Date(element.getDateLastModified().getTime()));
                    }
                    break;
                case DATELASTMODIFIEDTS:
                    Timestamp ts;
                    if (element.getDateLastModified() == null) {
                        ts
                                = new Timestamp(element.getDateCreation().getTime());
                    } else {
                        ts
                                = new Timestamp(element.getDateLastModified().getTime());
                    }
                    values.put(attribute, ts);
                    break;
                case CLASSID:
                    values.put(attribute, element.getClassId());
                    break;
                // The flags are stored as Boolean here, while toRecord stores the same flags as 1
                // or 0.
                case DISPLAYEDINTOPVIEW:
                    values.put(attribute, element.isDisplayedInTopView());
                    break;
                case DISPLAYEDIN3D:
                    values.put(attribute, element.isDisplayedIn3D());
                    break;
                case DISPLAYEDINPOVVIEW:
                    values.put(attribute, element.isDisplayedInPovView());
                    break;
                case ALLOWCOMMENTEDITING:
                    values.put(attribute,  element.isAllowCommentEditing());
                    break;
                case PICKINGCONTRIBUTOR:
                    values.put(attribute, element.isPickingContributor());
                    break;
                case DISPLAYEDBYDEFAULT:
                    values.put(attribute, element.isDisplayedByDefault());
                    break;
                case COMMENTS:
                    values.put(attribute, element.getComments());
                    break;
                case HYPERLINK:
                    values.put(attribute, element.getHyperlink());
                    break;
                case SPECIFICDATA:
                    values.put(attribute, element.getSpecificData());
                    break;
                case ATTACHEDFILE:
                    values.put(attribute, element.getAttachedFile());
                    break;
                case SITENODEPATH:
                    values.put(attribute, element.getSitePath());
                    break;
                case METADATA:
                    // Statistics
                    Stats stats = new Stats();
                    stats.load(element.getStatistics());
                    // Unlike toRecord, a null description is stored as null rather than as empty
                    // text.
                    values.put(attribute, stats.describe());
                    break;
                // Keys not handled above are skipped, so they are simply missing from the result.
                default:
                    break;
            }
        }
        return values;
    }

    public static List<PropertyMap> toRecords(List<DataModel> elements) {
        // Null elements are skipped, but an element without a converter still adds a null entry,
        // because toRecord returns null for it. The result can therefore be shorter than the input
        // and can contain nulls.
        List<PropertyMap> records
                = new ArrayList<PropertyMap>(elements.size());
        for (Iterator<DataModel> iterator
                = elements.iterator(); iterator.hasNext();) {
            DataModel element = iterator.next();
            if (element != null) {
                records.add(toRecord(element));
            }
        }
        return records;
    }

    public static boolean saveWorkbook(ConnectionManager cc,
            String tableName, XSSFWorkbook wb) {
        // The shared column list decides which columns SqlExecutor.exportToWorkbook writes into
        // wb.
        return SqlExecutor.exportToWorkbook(cc, tableName,
                strings[62], 
                strings[43], names, wb);
    }

    static {
        // decodes the string table, the second block with another key
        String[] table = new String[99];
        // count is where the next string is stored and must stay below 99. position starts at -1
        // because the loop adds 1 before each read.
        int count = 0;
        String data = "";
        int dataLength = data.length();
        char partLength = 17;
        int position = -1;
        int xorKey = 72;
        while (true) {
            position++;
            // Each chunk is partLength characters long, and after the first chunk its length comes
            // from the character just before it.
            char[] chars = data.substring(position, position + partLength).toCharArray();
            int index = 0;
            do {
                int key;
                // Each character is XORed with xorKey combined with one of seven cycle values
                // chosen by index % 7; the character at index 9 uses the third value, since 9 % 7
                // = 2.
                switch (index % 7) {
                    case 0:
                        key = 8;
                        break;
                    case 1:
                        key = 40;
                        break;
                    case 2:
                        key = 85;
                        break;
                    case 3:
                        key = 45;
                        break;
                    case 4:
                        key = 44;
                        break;
                    case 5:
                        key = 91;
                        break;
                    default:
                        key = 126;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (xorKey ^ key));
                index++;
            } while (index < chars.length);
            table[count++] = new String(chars).intern();
            // After a chunk, position points at the character that gives the next chunk's length;
            // the position++ at the top of the loop then steps past that character.
            if ((position += partLength) < dataLength) {
                partLength = data.charAt(position);
                continue;
            }
            // When the second block is used up (xorKey already 12), the loop ends. Otherwise the
            // state is reset so the second block is read with key 12 and a first chunk length of
            // 11.
            if (xorKey == 12) {
                break;
            }
            data = "";
            dataLength = data.length();
            partLength = 11;
            position = -1;
            xorKey = 12;
        }
        // strings must be set before the column list is built, because every entry of columns is
        // taken from it.
        strings = table;
        // Some table entries fill more than one position, for example index 41 fills positions 29,
        // 31, 33, 35 and 41, so the list can name the same column more than once.
        String[] columns = new String[58];
        columns[0] = strings[90];
        columns[1] = strings[86];
        columns[2] = strings[53];
        columns[3] = strings[55];
        columns[4] = strings[68];
        columns[5] = strings[45];
        columns[6] = strings[11];
        columns[7] = strings[82];
        columns[8] = strings[91];
        columns[9] = strings[45];
        columns[10] = strings[28];
        columns[11] = strings[83];
        columns[12] = strings[77];
        columns[13] = strings[97];
        columns[14] = strings[39];
        columns[15] = strings[83];
        columns[16] = strings[14];
        columns[17] = strings[36];
        columns[18] = strings[87];
        columns[19] = strings[64];
        columns[20] = strings[7];
        columns[21] = strings[3];
        columns[22] = strings[52];
        columns[23] = strings[9];
        columns[24] = strings[0];
        columns[25] = strings[42];
        columns[26] = strings[73];
        columns[27] = strings[94];
        columns[28] = strings[24];
        columns[29] = strings[41];
        columns[30] = strings[88];
        columns[31] = strings[41];
        columns[32] = strings[17];
        columns[33] = strings[41];
        columns[34] = strings[44];
        columns[35] = strings[41];
        columns[36] = strings[32];
        columns[37] = strings[6];
        columns[38] = strings[40];
        columns[39] = strings[69];
        columns[40] = strings[27];
        columns[41] = strings[41];
        columns[42] = strings[49];
        columns[43] = strings[34];
        columns[44] = strings[58];
        columns[45] = strings[13];
        columns[46] = strings[19];
        columns[47] = strings[13];
        columns[48] = strings[46];
        columns[49] = strings[36];
        columns[50] = strings[5];
        columns[51] = strings[78];
        columns[52] = strings[79];
        columns[53] = strings[22];
        columns[54] = strings[1];
        columns[55] = strings[76];
        columns[56] = strings[75];
        columns[57] = strings[83];
        names = columns;
    }
    
}
