/*
 * Shows the owner's frame and raises it; buildFrame must already have run.
 */
package unnamed;

class ShowFrameTask implements Runnable
{
	final MainFrame5	owner;
	ShowFrameTask(final MainFrame5 owner)
	{
		this.owner = owner;
	}

	@Override
	public void run()
	{
		owner.frame.setVisible(true);
		owner.frame.toFront();
	}
}
