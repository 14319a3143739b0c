package unnamed;

	class FrameShower2 implements Runnable 
	{
		private final MainFrame frame;
		
		FrameShower2(MainFrame frame) 
		{
			this.frame = frame;
		}
		
		@Override
		public void run() 
		{
			frame.setVisible(true);
			frame.toFront();
		}
		
	}
