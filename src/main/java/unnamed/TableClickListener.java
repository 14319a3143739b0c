/*
 * Turns a press on a SceneEditorFrame table into an action chosen by the selected column. Columns
 * 0 and 1 open a MenuContext at the press point for the row's Item4 or Kind, and column 2 opens a
 * TrackTableFrame for the named Dataset.
 */
package unnamed;

import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import geometry.Point2;

class TableClickListener implements MouseListener
{
	final SceneEditorFrame view;
	 
	TableClickListener(SceneEditorFrame view)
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
		Point2 point = new Point2(ev.getX(), ev.getY());
		String state = TrackTableFrame.getSharedValue();
		
		switch(ev.getButton())
		{
			// Left presses act only while TrackTableFrame.getSharedValue() is null; right presses
			// always act; other buttons do nothing.
			case 1 : if(state != null) return; break;
			case 3 : break;
			
			default: return;
		}
		
		int row = view.table.getSelectedRow();
		int col = view.table.getSelectedColumn();
		
		if (col == 0)
		{
			// Column 0 holds an int id; findItem takes its decimal text, so id 7 is looked up as
			// "7".
			int id = (int)view.table.getValueAt(row, col);
			Item4 item = view.editable.findItem(id + "");
			new MenuContext(view.table, item, (int)point.x, (int)point.y).show();	
			if(state!=null)
				return;
		}
		
		if (col == 1)
		{
			String tag = (String)view.table.getValueAt(row, col);
			Kind k = view.nodesByName.get(tag);
			new MenuContext(view.table, k, (int)point.x, (int)point.y).show();
			if(state!=null)
				return;
		}

		// The cell text is used as the scene's key in scenesByName.
		if (col == 2)
		{
			String name = (String)view.table.getValueAt(row, col);
			Dataset scene = view.scenesByName.get(name);

			new TrackTableFrame(view.project, scene).setVisible(true);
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
}
