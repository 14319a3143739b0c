/*
 * Holds a fixed five-by-five table of parameters whose headers and cell text come from a static
 * message table decoded at class load. The first two columns are read-only labels. Later columns
 * accept edits, which are stored as given and announced to listeners. When the settings' debug
 * flag is set, each edit is printed and the whole table is dumped afterwards.
 */
package unnamed;

import javax.swing.table.AbstractTableModel;

class ParameterTableModel extends AbstractTableModel {
   private String[] columnNames;
   private Object[][] data;
   private static final long serialVersionUID = 1L;
   /**
    * Read only for its debug flag.
    */
   final AppConfig settings;
   private static final String[] messages;

   static {
      // decode the two packed message tables
      String[] decoded = new String[27];
      int count = 0;
      String packed = "";
      int packedLength = "".length();
      char chunkLength = '\u001a';
      // The second pass below uses a different first chunk length and seed. Both passes append to
      // the same decoded array, which holds 27 entries.
      int seed = 112;
      int offset = -1;
      boolean secondPart = false;
      while (true) {
         offset++;
         char[] chars = packed.substring(offset, offset + chunkLength).toCharArray();
         int index = 0;
         do {
            int key;
            switch (index % 7) {
               case 0:
                  key = 123;
                  break;
               case 1:
                  key = 109;
                  break;
               case 2:
                  key = 117;
                  break;
               case 3:
                  key = 67;
                  break;
               case 4:
                  key = 66;
                  break;
               case 5:
                  key = 42;
                  break;
               default:
                  key = 118;
                  break;
            }
            // Each character is XORed with the current seed combined with one of seven keys,
            // chosen by position modulo 7.
            chars[index] = (char) (chars[index] ^ (seed ^ key));
            index++;
         } while (index < chars.length);
         decoded[count++] = new String(chars).intern();
         if ((offset += chunkLength) < packedLength) {
            chunkLength = packed.charAt(offset);
            continue;
         }
         // Once the first packed string is used up, the loop restarts once on the second, and
         // finishing the second ends decoding.
         if (secondPart) {
            break;
         }
         secondPart = true;
         packed = "";
         packedLength = "".length();
         chunkLength = '\n';
         seed = 54;
         offset = -1;
      }
      messages = decoded;
   }

   ParameterTableModel(AppConfig settings) {
      this.settings = settings;
      // Headers are picked from the decoded table by fixed index.
      this.columnNames = new String[]{messages[25], messages[13], messages[26], messages[19], messages[23]};
      // Each row holds three strings, an Integer and a Boolean. Because getColumnClass reads row
      // 0, JTable treats the last two columns as Integer and Boolean and uses its default number
      // and checkbox renderers.
      this.data = new Object[][]{{messages[7], messages[9], messages[11], new Integer(5), new Boolean(false)}, 
        {messages[2], messages[20], messages[4], new Integer(3), new Boolean(true)}, 
        {messages[14], messages[1], messages[12], new Integer(2), new Boolean(false)}, 
        {messages[3], messages[10], messages[21], new Integer(20), new Boolean(true)}, 
        {messages[15], messages[5], messages[18], new Integer(10), new Boolean(false)}};
   }

   public int getColumnCount() {
      return this.columnNames.length;
   }

   public int getRowCount() {
      return this.data.length;
   }

   public String getColumnName(int column) {
      return this.columnNames[column];
   }

   public Object getValueAt(int row, int column) {
      return this.data[row][column];
   }

   public Class<? extends Object> getColumnClass(int column) {
      return this.getValueAt(0, column).getClass();
   }

   public boolean isCellEditable(int row, int column) {
      // Columns 0 and 1 are read-only, and all others are editable.
      return column < 2 ? false : true;
   }

   public void setValueAt(Object value, int row, int column) {
      // The change is printed before it is stored.
      if (this.settings.debug) {
         System.out.println(messages[24] + row + "" + column + messages[17] + value + messages[16] + value.getClass() + "");
      }

      // Stored without a type check, so after an edit to row 0 getColumnClass reports the new
      // value's class.
      this.data[row][column] = value;
      // Listeners are notified before the debug dump, so the dump shows the stored value.
      this.fireTableCellUpdated(row, column);
      if (this.settings.debug) {
         System.out.println(messages[6]);
         this.dumpTable();
         return;
      }

   }

   private void dumpTable() {
      String marker = TextUtil.getMarker();
      int rowCount = this.getRowCount();
      int columnCount = this.getColumnCount();
      // without a marker the first row and column are printed before the bounds are checked
      for(int row = 0; row < rowCount || (row == 0 && marker == null); ++row) {
         // Each row goes on its own line, prefixed by its index, and each cell is prefixed by a
         // separator from the message table.
         System.out.print(messages[8] + row + "");

         for(int col = 0; col < columnCount || (col == 0 && marker == null); ++col) {
            System.out.print(messages[22] + String.valueOf(this.data[row][col]));
         }

         System.out.println();
      }

      // A closing line follows the last row.
      System.out.println(messages[0]);
   }
}
