/*
 * Mouse listener for a TrackTableFrame where only mousePressed has a body; it reads the shared
 * TrackTableFrame value and the press point, then branches on the button.
 */
package unnamed;

import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import geometry.Point2;

class DetailDialogMouseListener implements MouseListener
{
	final TrackTableFrame dialog;
	
	DetailDialogMouseListener(TrackTableFrame dialog)
	{
		this.dialog=dialog;
	}
	
	@Override
	public void mouseClicked(MouseEvent ev)
	{
		
	}

	@Override
	public void mousePressed(MouseEvent ev)
	{
		String state = TrackTableFrame.getSharedValue();
		Point2 position = new Point2(ev.getX(), ev.getY());
		
		switch(ev.getButton())
		{
			// A non-null shared value returns here; otherwise control falls through into case 1,
			// which also returns.
			case 3: if(state != null) return;
			
			case 1:
			{
				return;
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
}
