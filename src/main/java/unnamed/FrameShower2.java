/*
 * Shows and raises the editor frame as a Runnable, so the caller can schedule it on the Swing
 * event thread.
 */
package unnamed;

	class FrameShower2 implements Runnable 
	{
		private final PageEditorFrame frame;
		
		FrameShower2(PageEditorFrame frame) 
		{
			this.frame = frame;
		}
		
		@Override
		public void run() 
		{
			// The frame is made visible first, because toFront only has an effect on a window that
			// is already showing.
			frame.setVisible(true);
			frame.toFront();
		}
		
	}
