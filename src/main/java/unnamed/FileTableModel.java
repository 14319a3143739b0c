/*
 * Backs a Swing table with a list of FileEntry rows: one row per entry, and ten columns whose
 * headers come from the Column labels. Reads and writes turn a column index into a Column
 * constant. A lazily built key map then turns that constant into a switch key, which picks the
 * matching FileEntry getter or setter. Row changes go through addRow, removeRow and the notify
 * methods so that listeners hear about them, and setValueAt fires its own row update. Failures
 * inside getValueAt and setValueAt are logged with a prefix from a static message table and are
 * not rethrown.
 */
package unnamed;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.swing.table.AbstractTableModel;

class FileTableModel extends AbstractTableModel {
    /**
     * Row order here is the table's row order. getRows hands out this same list, so changes made
     * through it fire no table event until refresh or notifyRowsUpdated is called.
     */
    List<FileEntry> rows = new ArrayList<FileEntry>();
    /**
     * Header order. getValueAt and setValueAt instead pick the Column by its declaration position,
     * so header and cell agree only while Column declares its constants in this order.
     */
    String[] columnNames = new String[]{Column.FILETYPE.getLabel(), Column.FILEPATH.getLabel(), Column.FILENAME.getLabel(), Column.FILEEXT.getLabel(), Column.ID.getLabel(), Column.OUTPUTNAME.getLabel(), Column.POSITION.getLabel(), Column.STATUS.getLabel(), Column.STATE.getLabel(), Column.COMMENT.getLabel()};
    Class<?>[] columnClasses = new Class[]{Column.FILETYPE.getType(), Column.FILEPATH.getType(), Column.FILENAME.getType(), Column.FILEEXT.getType(), Column.ID.getType(), Column.OUTPUTNAME.getType(), Column.POSITION.getType(), Column.STATUS.getType(), Column.STATE.getType(), Column.COMMENT.getType()};
    final ResultTable2 owner;
    /**
     * Maps a Column ordinal to the switch key used in getValueAt and setValueAt, from 1 for
     * FILETYPE to 10 for COMMENT, and a slot left at 0 matches no case. It is built on first use.
     * It is volatile so a reading thread sees the filled array, and two threads building it at
     * once produce equal contents.
     */
    private static volatile int[] columnKeyMap;
    private static final long serialVersionUID = -1849750454719642016L;
    /**
     * Log prefixes: index 0 is used for setValueAt failures and index 1 for getValueAt failures.
     */
    private static final String[] messages;

    static {
        // decode the packed message table
        String[] decoded = new String[2];
        int count = 0;
        String packed = "";
        int packedLength = "".length();
        // The first chunk's length is fixed here. Each later chunk's length is the character
        // stored just before that chunk in the packed string.
        char chunkLength = '\u0016';
        int offset = -1;
        while (true) {
            offset++;
            // The increment moves offset past the length character, or from -1 to 0 on the first
            // pass, so the chunk starts at its first real character.
            char[] chars = packed.substring(offset, offset + chunkLength).toCharArray();
            int index = 0;
            do {
                int key;
                switch (index % 7) {
                    case 0:
                        key = 28;
                        break;
                    case 1:
                        key = 115;
                        break;
                    case 2:
                        key = 69;
                        break;
                    case 3:
                        key = 90;
                        break;
                    case 4:
                        key = 40;
                        break;
                    case 5:
                        key = 123;
                        break;
                    default:
                        key = 5;
                        break;
                }
                // Each character is XORed with 26 combined with one of seven keys, chosen by the
                // character's position within the chunk modulo 7.
                chars[index] = (char) (chars[index] ^ (26 ^ key));
                index++;
            } while (index < chars.length);
            // Interned so that equal decoded strings share one instance.
            decoded[count++] = new String(chars).intern();
            // After the chunk, offset lands on the next length character, and once it reaches the
            // end of the packed string the loop stops.
            if ((offset += chunkLength) < packedLength) {
                chunkLength = packed.charAt(offset);
                continue;
            }
            break;
        }
        messages = decoded;
    }

    FileTableModel(ResultTable2 owner) {
        this.owner = owner;
    }

    public void refresh() {
        this.fireTableDataChanged();
    }

    /**
     * Both bounds are inclusive row indices, passed straight to fireTableRowsUpdated.
     */
    public void notifyRowsUpdated(int start, int end) {
        this.fireTableRowsUpdated(start, end);
    }

    /**
     * Later rows shift up by one, so a full data-changed event is fired. An out-of-range index
     * throws from the list before any event.
     */
    public void removeRow(int rowIndex) {
        this.rows.remove(rowIndex);
        this.fireTableDataChanged();
    }

    @Override
    public int getRowCount() {
        return this.rows.size();
    }

    @Override
    public int getColumnCount() {
        return this.columnNames.length;
    }

    @Override
    public Object getValueAt(int rowIndex, int columnIndex) {
        try {
            // With columnIndex 2, Column.values()[2] is looked up, its ordinal indexes
            // columnKeyMap, and the resulting key selects the getter. An out-of-range row or
            // column throws and lands in the catch below.
            switch (getColumnKeyMap()[Column.values()[columnIndex].ordinal()]) {
                case 1: {
                    return this.rows.get(rowIndex).getFileType();
                }
                case 2: {
                    return this.rows.get(rowIndex).getFilePath();
                }
                case 3: {
                    return this.rows.get(rowIndex).getFileName();
                }
                case 4: {
                    return this.rows.get(rowIndex).getFileExt();
                }
                case 5: {
                    return this.rows.get(rowIndex).getId();
                }
                case 6: {
                    return this.rows.get(rowIndex).getOutputName();
                }
                case 7: {
                    return this.rows.get(rowIndex).getPosition();
                }
                case 8: {
                    return this.rows.get(rowIndex).getStatus();
                }
                case 9: {
                    return this.rows.get(rowIndex).getState();
                }
                case 10: {
                    return this.rows.get(rowIndex).getComment();
                }
            }
            // Reached when the Column's key is 0, meaning no mapping was recorded for it.
            return null;
        }
        catch (Exception ex) {
            // Any failure, including a bad row index, is logged and shown to the table as an empty
            // cell.
            Log.logger.error(messages[1] + ex.toString());
            return null;
        }
    }

    public List<FileEntry> getRows() {
        return this.rows;
    }

    public FileEntry getRow(int rowIndex) {
        return this.rows.get(rowIndex);
    }

    public int addRow(FileEntry file) {
        this.rows.add(file);
        // Computed after the add, so with three rows already present the new row's index is 3.
        int rowIndex = this.getRowCount() - 1;
        this.fireTableDataChanged();
        return rowIndex;
    }

    @Override
    public String getColumnName(int columnIndex) {
        return this.columnNames[columnIndex];
    }

    @Override
    public Class<?> getColumnClass(int columnIndex) {
        // The class comes from the runtime value in row 0 of that column, so it follows whatever
        // the first entry's getter returns.
        return this.getValueAt(0, columnIndex).getClass();
    }

    @Override
    public boolean isCellEditable(int rowIndex, int columnIndex) {
        // No cell is editable from the JTable, so setValueAt runs only when code calls it
        // directly.
        return false;
    }

    @Override
    public void setValueAt(Object value, int rowIndex, int columnIndex) {
        try {
            // a non-zero edit mode makes each setter fall through to the next column's setter
            int editMode = FileEntry.getEditMode();
            boolean doUpdate = true;
            try {
                // Same column-to-key translation as getValueAt. A value of the wrong type fails
                // its cast and is caught and logged below.
                switch (getColumnKeyMap()[Column.values()[columnIndex].ordinal()]) {
                    case 1: {
                        this.rows.get(rowIndex).setFileType((EntryValue)value);
                        if (editMode == 0) {
                            break;
                        }
                    }
                    case 2: {
                        this.rows.get(rowIndex).setFilePath((String)value);
                        if (editMode == 0) {
                            break;
                        }
                    }
                    case 3: {
                        // Keeps the current file's directory and replaces only the name: a file at
                        // /data/a.txt given the value b.txt becomes /data/b.txt.
                        this.rows.get(rowIndex).setFilePath(new File(this.rows.get(rowIndex).getFile().getParentFile(), (String)value).getPath());
                        if (editMode == 0) {
                            break;
                        }
                    }
                    case 4: {
                        this.rows.get(rowIndex).setFilePath((String)value);
                        if (editMode == 0) {
                            break;
                        }
                    }
                    case 5: {
                        this.rows.get(rowIndex).setId((Integer)value);
                        if (editMode == 0) {
                            break;
                        }
                    }
                    case 6: {
                        this.rows.get(rowIndex).setOutputName((String)value);
                        if (editMode == 0) {
                            break;
                        }
                    }
                    case 7: {
                        this.rows.get(rowIndex).setPosition((String)value);
                        if (editMode == 0) {
                            break;
                        }
                    }
                    case 8: {
                        this.rows.get(rowIndex).setStatus((Integer)value);
                        if (editMode == 0) {
                            break;
                        }
                    }
                    case 9: {
                        this.rows.get(rowIndex).setState((Integer)value);
                        if (editMode == 0) {
                            break;
                        }
                    }
                    case 10: {
                        this.rows.get(rowIndex).setComment((String)value);
                        if (editMode == 0) {
                            break;
                        }
                    }
                    // A column whose key is 0 lands here, and then no update event is fired.
                    default: {
                        doUpdate = false;
                    }
                }
                if (doUpdate) {
                    this.fireTableRowsUpdated(rowIndex, rowIndex);
                }
            }
            catch (Exception ex) {
                // Setters that already ran before the failure keep their changes, and no update
                // event is fired.
                Log.logger.error(messages[0] + ex.toString());
            }
        }
        catch (RuntimeException ex) {
            throw ex;
        }
    }

    static int[] getColumnKeyMap() {
        if (columnKeyMap != null) {
            return columnKeyMap;
        }
        // Sized to the number of Column constants so that any ordinal can index it.
        int[] keyMap = new int[Column.values().length];
        // Each assignment is guarded on its own. If a Column constant is missing at run time,
        // NoSuchFieldError leaves that slot at 0 and the rest are still filled. STATUS maps to 8
        // and STATE to 9, matching the header order.
        try {
            keyMap[Column.COMMENT.ordinal()] = 10;
        }
        catch (NoSuchFieldError ignored) {}
        try {
            keyMap[Column.FILEEXT.ordinal()] = 4;
        }
        catch (NoSuchFieldError ignored) {}
        try {
            keyMap[Column.FILENAME.ordinal()] = 3;
        }
        catch (NoSuchFieldError ignored) {}
        try {
            keyMap[Column.FILEPATH.ordinal()] = 2;
        }
        catch (NoSuchFieldError ignored) {}
        try {
            keyMap[Column.FILETYPE.ordinal()] = 1;
        }
        catch (NoSuchFieldError ignored) {}
        try {
            keyMap[Column.ID.ordinal()] = 5;
        }
        catch (NoSuchFieldError ignored) {}
        try {
            keyMap[Column.OUTPUTNAME.ordinal()] = 6;
        }
        catch (NoSuchFieldError ignored) {}
        try {
            keyMap[Column.POSITION.ordinal()] = 7;
        }
        catch (NoSuchFieldError ignored) {}
        try {
            keyMap[Column.STATE.ordinal()] = 9;
        }
        catch (NoSuchFieldError ignored) {}
        try {
            keyMap[Column.STATUS.ordinal()] = 8;
        }
        catch (NoSuchFieldError ignored) {}
        // Published only after every slot is filled, so readers never see a partial map.
        columnKeyMap = keyMap;
        return keyMap;
    }

}
