/*
 * Handles presses on an EntryDialog table: a press on column 0 asks for confirmation and, if it is
 * accepted, deletes that row from the table model and the matching Item4 from the dialog's
 * entries. The item is found through the project by the cell's text. Dialog text comes from a
 * small string table filled once in the static initializer.
 */
package unnamed;

import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.JOptionPane;

import geometry.Point2;

class RemoveRowListener implements MouseListener
{
	final EntryDialog view;	
	
	RemoveRowListener(EntryDialog view)
	{
		this.view=view;
	}
	
	@Override
	public void mouseClicked(MouseEvent ev)
	{
		
	}

	@Override
	public void mousePressed(MouseEvent ev)
	{
		int[] keys = BasePanel.getKeys();
		Point2 point = new Point2(ev.getX(), ev.getY());
		
		switch(ev.getButton())
		{
			// The left button goes on only when BasePanel.getKeys() returns non-null; the right
			// button always goes on; any other button is ignored.
			case 1 : if(keys == null) return; break;
			case 3 : break;
			
			default: return;
		}
		
			int row = view.table.getSelectedRow();
			int col = view.table.getSelectedColumn();
			
			if (col == 0)
			{
				// The item is looked up from the cell before any removal, because removeRow shifts
				// later rows up and the same index would then name another row.
				String timeAsString = (String)view.tableModel.getValueAt(row, col);
				Item4 e = view.project.findItem(timeAsString);
				String message = strings[0];
				String diaTitle = strings[1];
				int answer = JOptionPane.showConfirmDialog(view, message, diaTitle, JOptionPane.YES_NO_OPTION);
				if (answer == JOptionPane.YES_OPTION)
				{
					view.tableModel.removeRow(row);
					view.entries.remove(e);
				}
			}
	}

	@Override
	public void mouseReleased(MouseEvent e)
	{
		
	}

	@Override
	public void mouseEntered(MouseEvent e)
	{
		
	}

	@Override
	public void mouseExited(MouseEvent e)
	{
		
	}
	
	private static final String[] strings;
	
	static
	{
		// the table holds xor-masked segments; every segment after the first is preceded by its length
		String[] decoded = new String[2];
		int count = 0;
		String data = "";
		char segmentLength = '"';
		int offset = -1;
		
		while(true)
		{
			// Skips the length char before each segment; starting at -1 makes the first segment
			// begin at index 0.
			offset++;
			char[] chars = data.substring(offset, offset + segmentLength).toCharArray();
			int pos = 0;
			
			do
			{
				int xor;
				
				switch(pos % 7)
				{
					case 0: xor = 66; break;
					case 1: xor = 22; break;
					case 2: xor = 100; break;
					case 3: xor = 55; break;
					case 4: xor = 9; break;
					case 5: xor = 82; break;
					
					default: xor = 123;
				}
				
				// Each char is xored with 18 combined with a seven-entry mask chosen by its
				// position within the segment.
				chars[pos] = (char)(chars[pos] ^ (18 ^ xor));
				pos++;
			}
			while(pos < chars.length);
			
			decoded[count++] = new String(chars).intern();
			offset += segmentLength;
			
			// More data after this segment means the char at offset holds the next segment's
			// length; otherwise the table is complete.
			if(offset < data.length())
			{
				segmentLength = data.charAt(offset);
				continue;
			}
			
			break;
		}
		
		strings = decoded;
	}
}
