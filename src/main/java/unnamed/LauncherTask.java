/*
 * Constructs MainFrame5 when run, logging any exception its constructor throws.
 */
package unnamed;

class LauncherTask implements Runnable
{
	@Override
	public void run()
	{
		try
		{
			new MainFrame5();
		} catch (Exception e)
		{
			Log.logger.debug(Log.format(e));
		}
	}
}
