/*
 * Supplies a fixed grid of five columns and five rows to a Swing table, with headers and cell
 * contents taken from a static string table that is built once when the class loads. Only columns
 * 2 to 4 can be edited. An edit replaces the stored cell object and notifies listeners of that
 * single cell. When the owning container's debug field is true, each edit is printed, followed by
 * a dump of the whole grid.
 */
package unnamed;

import javax.swing.table.AbstractTableModel;

class ConfigTableModel extends AbstractTableModel
{
  private static final long serialVersionUID = 1L;
  private String[] columnNames;
  /**
   * Cells are indexed [row][column]. Each row holds three strings, an Integer and a Boolean, in
   * that column order.
   */
  private Object[][] rowData;
  final ConfigContainer owner;
  
  
  ConfigTableModel(ConfigContainer aContainer)
  {
    owner = aContainer;
    
    // Must run before any table query, because getColumnCount and getRowCount dereference the
    // arrays without null checks.
    initComponents();
  }
  
  
    @Override
  public int getColumnCount()
  {
    return columnNames.length;
  }
 
  @Override
  public int getRowCount ()
  {
    return rowData.length;
  }
 
  
  
  @Override
  public String getColumnName (int column) {
 
    return columnNames[column];
  }
 

    @Override
  	public Object getValueAt(int row, int column)
  	{
    	return rowData[row][column];
  	}
    
    
	@Override
    public Class<? extends Object> getColumnClass(int column)
    {
    	// The class comes from row 0, so column 3 reports Integer and column 4 reports Boolean,
    	// and JTable picks matching renderers and editors.
    	return getValueAt(0, column).getClass();
    }
  

	@Override
    public boolean isCellEditable(int row, int column)
    {
    	// With five columns, this leaves indices 2, 3 and 4 editable.
    	if (column < 2)
    	{
    		return false;
    	}
    	else
    	{
    		return true;
    	}
    }
    
    
    @Override
	public void setValueAt(Object aValue, int row, int column)
	{
    	if (owner.debug)
    	{
    		System.out.println(strings[18] + row + "" + column + strings[5]
    													+ aValue + strings[26] + aValue.getClass() + "");
    	}
    		
    	// The value is stored as given, without a type check. Editing row 0 with a value of
    	// another type therefore changes what getColumnClass reports for that column.
    	rowData[row][column] = aValue;
    	
    	// The event is fired after the store, so listeners that re-read the cell see the new
    	// value.
    	fireTableCellUpdated(row, column);
    	
    	if (owner.debug)
    	{
    		System.out.println(strings[13]);
    		dump();
    	}
	}
    
    
    /**
     * Prints each row as a prefix string and the row index, then every cell preceded by a
     * separator string, and finally a closing line.
     */
    private void dump()
    {
      int rows = getRowCount();
      int cols = getColumnCount();
      for (int i = 0; i < rows; i++)
      {
        System.out.print(strings[7]+i+"");
        for (int j = 0; j < cols; j++)
        {
          System.out.print(strings[14] + rowData[i][j]);
        }
        System.out.println();
      }
      System.out.println(strings[11]);
    }
    
    
    // Fills in the column headers and the fixed row data.
    private void initComponents()
    {
      columnNames = new String[] {strings[0], strings[24], strings[9], strings[6], strings[22]};
      rowData = new Object[][] {{strings[12], strings[8], strings[1], new Integer(5),new Boolean(false)},
                                {strings[3], strings[25], strings[20], new Integer(3),new Boolean(true)},
                                {strings[4], strings[2], strings[10], new Integer(2),new Boolean(false)},
                                {strings[19], strings[15], strings[21], new Integer(20),new Boolean(true)},
                                {strings[23], strings[17], strings[16], new Integer(10),new Boolean(false)}};
    }
  
    
    private static final String[] strings;

    // Decodes the encrypted string table
    static
    {
      // Sized for the 27 entries referenced in this class, strings[0] through strings[26].
      String[] decoded = new String[27];
      int count = 0;
      String encoded = "";
      int encodedLength = encoded.length();
      int segmentLength = 10;
      int position = -1;
      int key = 96;
      boolean lastPart = false;
      while (true)
      {
        position++;
        // Each pass takes a slice of the current block. The length of the next slice is read from
        // the character just after this one.
        char[] chars = encoded.substring(position, position + segmentLength).toCharArray();
        int index = 0;
        do
        {
          int mask;
          switch (index % 7)
          {
            case 0:
              mask = 57;
              break;
            case 1:
              mask = 122;
              break;
            case 2:
              mask = 85;
              break;
            case 3:
              mask = 103;
              break;
            case 4:
              mask = 107;
              break;
            case 5:
              mask = 22;
              break;
            default:
              mask = 21;
              break;
          }
          // XOR with key ^ mask, where the mask cycles through seven values by character position
          // within the slice.
          chars[index] = (char) (chars[index] ^ (key ^ mask));
          index++;
        }
        while (index < chars.length);
        decoded[count++] = new String(chars).intern();
        position += segmentLength;
        if (position < encodedLength)
        {
          segmentLength = encoded.charAt(position);
          continue;
        }
        // When the first block is used up, the loop switches once to a second block. lastPart ends
        // the loop after that block.
        if (lastPart)
        {
          break;
        }
        // the second encoded block uses its own key
        encoded = "";
        encodedLength = encoded.length();
        segmentLength = 3;
        position = -1;
        key = 3;
        lastPart = true;
      }
      strings = decoded;
    }
    
}
