/*
 * A Swing table model that holds a fixed grid of five rows by five columns. Headers and starting
 * cells come from a static string table, which `unpack` and `keyAt` fill once when the class
 * loads. Columns 0 and 1 are read-only. Edits to the other columns are stored and then announced
 * to listeners. When `config.debug` is set, each edit is printed and the whole grid is dumped.
 */
package unnamed;

import javax.swing.table.AbstractTableModel;

class SettingsTableModel extends AbstractTableModel {

    private static final long serialVersionUID = 1L;
    private String[] columnNames;
    private Object[][] data;
    final AppConfig config;
    /**
     * Holds 27 entries; the constructor, `setValueAt` and `dumpTable` read them by index.
     */
    private static final String[] strings;

    static {
        String[] decoded = new String[27];
        // `unpack` returns the next free slot, so this second call writes after the entries of the
        // first.
        int next = unpack(decoded, 0, "", 5, 77);
        unpack(decoded, next, "", 12, 66);
        strings = decoded;
    }

    // Decodes the length-prefixed chunks of a packed string into target, starting at next.
    private static int unpack(String[] target, int next, String packed, int firstLength, int seed) {
        int packedLength = packed.length();
        int chunkLength = firstLength;
        int index = -1;
        while (true) {
            index++;
            // The first chunk's length comes from `firstLength`; after that, the single char that
            // follows a chunk gives the next chunk's length. For example, with `firstLength` 5,
            // the chunk is chars 0 to 4, char 5 holds the next length L, and the following chunk
            // runs from 6 to 5+L.
            char[] chars = packed.substring(index, index + chunkLength).toCharArray();
            int pos = 0;
            do {
                // Each char is XORed with `seed` and with a key picked by its position in the
                // chunk, so applying the same step again gives back the input.
                chars[pos] = (char) (chars[pos] ^ (seed ^ keyAt(pos)));
                pos++;
            } while (pos < chars.length);
            // Interning lets equal decoded entries share a single String instance.
            target[next++] = new String(chars).intern();
            index += chunkLength;
            if (index >= packedLength) {
                return next;
            }
            chunkLength = packed.charAt(index);
        }
    }

    /**
     * Repeats every 7 positions and restarts at 0 for each chunk, because `pos` is reset per
     * chunk.
     */
    private static int keyAt(int pos) {
        switch (pos % 7) {
            case 0:
                return 62;
            case 1:
                return 58;
            case 2:
                return 67;
            case 3:
                return 96;
            case 4:
                return 88;
            case 5:
                return 13;
            default:
                return 90;
        }
    }

    SettingsTableModel(AppConfig config) {
        super();
        this.config = config;
        // Five headers, one per cell in each row below.
        String[] stringArray30 = new String[5];
        columnNames = stringArray30;
        stringArray30[0] = strings[11];
        stringArray30[1] = strings[16];
        stringArray30[2] = strings[1];
        stringArray30[3] = strings[20];
        stringArray30[4] = strings[4];

        // Each row holds three strings, then an Integer in column 3 and a Boolean in column 4.
        Object[][] objectArray49 = new Object[5][];
        data = objectArray49;
        Object[] array29 = new Object[5];
        data[0] = array29;
        Object[] array30 = array29;
        array30[0] = strings[5];
        array30[1] = strings[6];
        array30[2] = strings[25];
        array30[3] = new Integer(5);
        array30[4] = new Boolean(false);
        Object[] array31 = new Object[5];
        data[1] = array31;
        Object[] array32 = array31;
        array32[0] = strings[7];
        array32[1] = strings[22];
        array32[2] = strings[23];
        array32[3] = new Integer(3);
        array32[4] = new Boolean(true);
        Object[] array33 = new Object[5];
        data[2] = array33;
        Object[] array34 = array33;
        array34[0] = strings[14];
        array34[1] = strings[12];
        array34[2] = strings[18];
        array34[3] = new Integer(2);
        array34[4] = new Boolean(false);
        Object[] array35 = new Object[5];
        data[3] = array35;
        Object[] array36 = array35;
        array36[0] = strings[9];
        array36[1] = strings[21];
        array36[2] = strings[24];
        array36[3] = new Integer(0x14);
        array36[4] = new Boolean(true);
        Object[] array37 = new Object[5];
        data[4] = array37;
        Object[] array38 = array37;
        array38[0] = strings[8];
        array38[1] = strings[0];
        array38[2] = strings[13];
        array38[3] = new Integer(0xA);
        array38[4] = new Boolean(false);
    }

    @Override
    public int getColumnCount() {
        return this.columnNames.length;
    }

    @Override
    public int getRowCount() {
        return this.data.length;
    }

    @Override
    public String getColumnName(final int column) {
        return this.columnNames[column];
    }

    @Override
    public Object getValueAt(final int row, final int column) {
        return this.data[row][column];
    }

    @Override
    public Class<? extends Object> getColumnClass(final int c) {
        // Takes the type from row 0, so row 0 must hold non-null values, and each column is
        // expected to keep the same type in every row.
        return (Class<? extends Object>)this.getValueAt(0, c).getClass();
    }

    @Override
    public boolean isCellEditable(final int row, final int column) {
        // Columns 0 and 1 are fixed labels; only columns 2, 3 and 4 accept edits.
        if (column < 2) {
            return false;
        }
        return true;
    }

    @Override
    public void setValueAt(final Object value, final int row, final int column) {
        if (this.config.debug) {
            // Prints the row, the column, the new value and its runtime class.
            System.out.println(SettingsTableModel.strings[26] + row + "" + column + SettingsTableModel.strings[15] + value + SettingsTableModel.strings[10] + value.getClass() + "");
        }
        // The cell is stored before the update is fired, so listeners that call `getValueAt` see
        // the new value.
        this.data[row][column] = value;
        super.fireTableCellUpdated(row, column);
        if (this.config.debug) {
            System.out.println(SettingsTableModel.strings[19]);
            // Prints every cell after the change, for comparison with the message above.
            this.dumpTable();
        }
    }

    private void dumpTable() {
        int rowCount = this.getRowCount();
        int[] flags = FlowFlags.get();
        int columnCount = this.getColumnCount();
        int i = 0;
        // Without flags the first pass of each loop runs before its bound is checked.
        boolean skipRowCheck = flags == null;
        // Prints one line per row: a row prefix with the index, then each cell as a separator plus
        // `String.valueOf(cell)`, which renders null cells as "null".
        while (skipRowCheck || i < rowCount) {
            skipRowCheck = false;
            System.out.print(SettingsTableModel.strings[3] + i + "");
            int j = 0;
            boolean skipColumnCheck = flags == null;
            while (skipColumnCheck || j < columnCount) {
                skipColumnCheck = false;
                System.out.print(SettingsTableModel.strings[17] + String.valueOf(this.data[i][j]));
                ++j;
            }
            System.out.println();
            ++i;
        }
        // Closing line that marks the end of the dump.
        System.out.println(SettingsTableModel.strings[2]);
    }
}
