/*
 * Presents a list of ChangeEvent2 rows in a read-only Swing table whose columns are SettingItem
 * objects. A name column and a value column always come first, followed by the columns given at
 * construction. getValueAt and valueAt each check a row against two column keys from the string
 * table and otherwise ask the row for its value in that column. Every add, remove, clear and set
 * method fires the matching table event. A static flag shared by all instances changes how name
 * cells are built and whether the constructor calls Config.run.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Stream;

import javax.swing.table.AbstractTableModel;

public class RecordTableModel extends AbstractTableModel {

    /**
     * Returns the internal list. Changes made through it fire no table events.
     */
    public List<ChangeEvent2> getRows() {
        return rows;
    }

    /**
     * Not final, because setColumns replaces the list with a fresh copy.
     */
    private List<SettingItem> columns;
    private final List<ChangeEvent2> rows;
    private final String nameKey=strings[3] ;
    private final String valueKey=strings[4] ;
    /**
     * Shared by every instance and false by default, so isDisabled is true until setFlag(true) is
     * called.
     */
    private static boolean flag=false;

    public RecordTableModel(List<ChangeEvent2> pMissingParts, Stream<SettingItem> pColumns) {
        // Rows are copied into a new list, so later additions to the caller's list do not reach
        // the table.
        rows = new ArrayList<ChangeEvent2>();
        //Add both key and value columns by default
        Stream<SettingItem> mKeyAndValues = List.<SettingItem>of(new NameColumn(this, nameKey), new ValueColumn(this, valueKey)).stream();
        // Stream.toList returns an unmodifiable list. Wrapping it in an ArrayList lets addColumns
        // and removeColumns change the columns.
        columns =
                new ArrayList<>(Stream.concat(mKeyAndValues,pColumns).toList());
        if (!CollectionUtils.isEmpty(pMissingParts)) {
            rows.addAll(pMissingParts);
        }
        // Config.run is called only while the flag is set, and it receives a three-element array
        // whose entries are all null.
        if (!isDisabled()) {
            String[] mArgs = new String[3];
            Config.run(mArgs);
        }
    }

    public ChangeEvent2 getRow(final int pRow) {
        // An index at or past the end yields null. A negative index still throws from List.get.
        if (rows.size()<=pRow) {
            return null;
        }
        return rows.get(pRow);
    }

    @Override
    public int getRowCount() {
        return rows.size();
    }

    @Override
    public int getColumnCount() {
        return columns.size();
    }

    @Override
    public String getColumnName(int column) {
        return columns.get(column).toString();
    }

    @Override
    public Object getValueAt(final int pRow, final int pColumn) {
        final boolean disabled = isDisabled();
        // Checked before any list access, so an empty table returns null instead of throwing.
        if(rows.isEmpty()) {
            return null;
        }

        final SettingItem mColumn = columns.get(pColumn);
        final ChangeEvent2 mItem  = rows.get(pRow);
        // For an Element3 with a label, the display name is returned at once while the flag is
        // off. While the flag is on, an item that is also a FolderItem shows its folder name
        // instead. Any other item shows an empty string.
        if (mColumn.matches(strings[3])) {
            String mValue="";
            if(mItem instanceof Element3 mElement && mElement.getLabel()!=null) {
                mValue = mElement.getDisplayName(true);
                if(disabled) {return mValue;}
            }
            if(mItem instanceof FolderItem) {
                return ((FolderItem)mItem).getFolderName();
            }
            return mValue;
        }
        else if(mColumn.matches(strings[4])) {
            // The value column is read from the row's target rather than from the row itself.
            return mItem.getTarget().getValueText();
        }
        return mItem.getValue(mColumn);
    }

    @Override
    public boolean isCellEditable(int rowIndex, int columnIndex) {
        return false;
    }

    @Override
    public void setValueAt(Object value, int rowIndex, int columnIndex) {
        // The table is read-only, so any write attempt throws.
        throw new UnsupportedOperationException(strings[2]);
    }

    public void addRows(List<ChangeEvent2> pRows) {
        // The start index is taken before adding. For example, 4 existing rows plus 3 new ones
        // fire an insert for rows 4 to 6.
        final int mFireIndexStart=rows.size();
        if(pRows.size()>0) {
            rows.addAll(pRows);
            // An empty list adds nothing and fires no event.
            super.fireTableRowsInserted(mFireIndexStart,rows.size()-1);
        }
    }

    public void addColumns(List<SettingItem> pColumns) {
        if(pColumns.size()<=0 	)
        {
            return;
        }
        // ArrayList.addAll returns false only when nothing was added, and in that case no
        // structure event is fired.
        if (!columns.addAll(pColumns)) {
            return;
        }
        fireTableStructureChanged();
    }
    public void removeColumns(List<SettingItem> pColumns) {
        // The structure event is fired even if none of the given columns was present.
        if(pColumns.size()>0) {
            columns.removeAll(pColumns);
            fireTableStructureChanged();
        }
    }

    public void addRow(ChangeEvent2 pRow) {
        final int mFireIndexStart=rows.size();
        // ArrayList.add returns true, so a single-row insert is fired at the old size.
        if(rows.add(pRow)) {
            super.fireTableRowsInserted(mFireIndexStart,rows.size()-1);
        }
    }

    public void removeRow(int pRowIndex) {
        // Later rows shift down by one. An out-of-range index throws before the event is fired.
        rows.remove(pRowIndex);
        super.fireTableRowsDeleted(pRowIndex,pRowIndex);
    }

    public Object valueAt(int pRowIndex, SettingItem pColumn) {
        // This works like getValueAt but takes a SettingItem instead of a column index. Here an
        // Element3 gets its display name whether or not it has a label, and that name is returned
        // at once while the flag is off.
        final boolean flagSet = getFlag();
        final ChangeEvent2 mItem = rows.get(pRowIndex);
        if(pColumn.matches(strings[1])) {
            String mValue="";
            if(mItem instanceof Element3 mElement) {
                mValue = mElement.getDisplayName(true);
                if(!flagSet) {return mValue;}
            }
            if(mItem instanceof FolderItem) {
                return ((FolderItem)mItem).getFolderName();
            }
            return mValue;
        }
        else if( pColumn.matches(strings[0])) {
            return mItem.getTarget().getValueText();
        }
        if(rows.isEmpty()) {
            return null;
        }
        return mItem.getValue(pColumn);
    }

    public void clearRows() {
        if(rows.size()>0) {
            rows.clear();
        }
        // Fired even when the table was already empty, so views always refresh.
        fireTableDataChanged();
    }

    public void setColumns(List<SettingItem> pColumns) {
        // Copied so that later changes to the caller's list do not alter the table.
        columns=new ArrayList<>(pColumns);
        fireTableStructureChanged();
    }

    public static void setFlag(boolean pValue) {
        flag = pValue;
    }
    public static boolean getFlag() {
        return flag;
    }
    public static boolean isDisabled() {
        return !getFlag();
    }


    private static final String[] strings;

    // Decodes the encrypted string table
    static {
        // Holds five entries, strings[0] through strings[4], which are used as column keys and as
        // the exception message.
        String[] decoded = new String[5];
        int count = 0;
        String encoded = "";
        int encodedLength = encoded.length();
        int segmentLength = 7;
        int position = -1;
        int key = 11;
        boolean lastPart = false;
        while (true) {
            position++;
            char[] chars = encoded.substring(position, position + segmentLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 105;
                        break;
                    case 1:
                        mask = 20;
                        break;
                    case 2:
                        mask = 34;
                        break;
                    case 3:
                        mask = 19;
                        break;
                    case 4:
                        mask = 21;
                        break;
                    case 5:
                        mask = 50;
                        break;
                    default:
                        mask = 30;
                        break;
                }
                // Each character is XORed with key ^ mask, with the mask chosen by its position
                // modulo 7.
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            position += segmentLength;
            if (position < encodedLength) {
                segmentLength = encoded.charAt(position);
                continue;
            }
            // lastPart makes the loop stop after the second block.
            if (lastPart) {
                break;
            }
            // the second encoded block uses its own key
            encoded = "";
            encodedLength = encoded.length();
            segmentLength = 4;
            position = -1;
            key = 61;
            lastPart = true;
        }
        strings = decoded;
    }

    
}
