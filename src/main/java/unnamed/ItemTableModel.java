/*
 * Shows a list of CaseEntry objects as a Swing table, one row per entry, with columns described by
 * ItemColumn. Reads and writes dispatch on the constant returned by ItemColumn.fromIndex.
 * Exceptions are logged and swallowed rather than passed to the table. The constructor keeps the
 * caller's list by reference, so a caller that changes the list must call refresh to notify
 * listeners.
 */
package unnamed;

import annotations.NotNull;

import java.util.List;

import javax.swing.table.AbstractTableModel;

public class ItemTableModel extends AbstractTableModel {
	
    private static final long serialVersionUID = 1L;
    /**
     * This is the same list passed to the constructor, and getItems hands it out directly.
     */
    private final List<CaseEntry> items;
    public static final String label;

    public List<CaseEntry> getItems() {
        return items;
    }

    public void refresh() {
        super.fireTableDataChanged();
    }

    public ItemTableModel(@NotNull List<CaseEntry> pHashCode) {
        items = pHashCode;
    }

    @Override
    public int getRowCount() {
        return items.size();
    }

    @Override
    public int getColumnCount() {
        // The table shows one column fewer than the number of ItemColumn constants.
        return ItemColumn.values().length-1;
    }

    @Override
    public Class<?> getColumnClass(int pCol) {
        return ItemColumn.fromIndex(pCol).getType();
    }

    @Override
    public String getColumnName(int pCol) {
        return ItemColumn.fromIndex(pCol).getTitle();
    }

    @Override
    public Object getValueAt(int row, int col) {
        try {
            final CaseEntry mHashCode = items.get(row);
            // Any column other than selection or case yields null.
            return switch (ItemColumn.fromIndex(col)) {
                case selectionColumn -> mHashCode.isSelected();
                case caseColumn -> mHashCode.getCaseName();
                default -> null;
            };
        } catch(Exception ex) {
            Log2.log.debug(Log2.describe(ex));
            return null;
        }
    }

    @Override
    public boolean isCellEditable(int row, int col) {
        return col == ItemColumn.selectionColumn.getIndex()? true : false;
    }

    //Convenience accessor method
    public CaseEntry getItem(int pRow) {
        // This call is outside any try, so an out-of-range row throws to the caller.
        final CaseEntry mHashCode = items.get(pRow);
        return mHashCode;
    }
    @Override
    public void setValueAt(Object pValue, int row, int col) {
        // The mode is read once per edit, so every branch of the switch sees the same value.
        final boolean release = FileTable.isLive();
        try {
            final CaseEntry mHashCode = items.get(row);
            boolean mValid = true;
            switch (ItemColumn.fromIndex(col)) {
                case selectionColumn:
                    // A value that is not a Boolean throws here. The exception is caught below,
                    // and no row event is fired.
                    mHashCode.setSelected((Boolean) pValue);
                    if(release) {break;}
                    // otherwise falls through to the case column's setter
                case caseColumn:
                    mHashCode.setCaseName((String) pValue);
                    // Outside live mode the setter still runs, but no row update is fired.
                    if (!release) {mValid = false;}
                    break;
                default:
                    mValid = false;
            }
            // only rows whose value was set are reported as updated
            if(mValid) {
                super.fireTableRowsUpdated(row, row);
            }
        } catch(Exception ex) {
            Log2.log.error(Log2.describe(ex));
        }

    }


    // Decodes the encrypted label
    static {
        char[] chars = "".toCharArray();
        int index = 0;
        do {
            int mask;
            switch (index % 7) {
                case 0:
                    mask = 56;
                    break;
                case 1:
                    mask = 70;
                    break;
                case 2:
                    mask = 33;
                    break;
                case 3:
                    mask = 71;
                    break;
                case 4:
                    mask = 40;
                    break;
                case 5:
                    mask = 2;
                    break;
                default:
                    mask = 123;
                    break;
            }
            // Same per-position XOR as the string tables, with a fixed key of 63.
            chars[index] = (char) (chars[index] ^ (63 ^ mask));
            index++;
        } while (index < chars.length);
        label = new String(chars).intern();
    }

}
