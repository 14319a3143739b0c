/*
 * Runnable that shows an empty JFrame and then an OptionPanel owned by it, logging any exception
 * only at debug level.
 */
package unnamed;

import javax.swing.JFrame;

class MainWindowLauncher2 implements Runnable
{
	@Override public void run()
	{
		try
		{
			final JFrame frame = new JFrame();

			frame.setVisible(true);

			(new OptionPanel(frame, null, false)).setVisible(true);
		}
		catch (final Exception ex)
		{
			Log2.logger.debug(Log2.describe(ex));
		}
	}
}
