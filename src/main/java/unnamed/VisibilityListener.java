/*
 * Reacts to a component being shown or hidden; showing runs two given callbacks, and hiding
 * deselects two radio menu items and clears the holder's value.
 */
package unnamed;

import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

import javax.swing.JRadioButtonMenuItem;

class VisibilityListener extends ComponentAdapter
{
	final ViewSettingsDialog owner;
	private final Runnable onShow;
	private final Runnable onHide;
	private final JRadioButtonMenuItem modeItem;
	private final JRadioButtonMenuItem altModeItem;
	private final ViewHolder holder;

	VisibilityListener(final ViewSettingsDialog _owner, final Runnable _onShow, final Runnable _onHide, final JRadioButtonMenuItem _modeItem, final JRadioButtonMenuItem _altModeItem,
			final ViewHolder _holder)
	{
		super();
		owner = _owner;
		onShow = _onShow;
		onHide = _onHide;
		modeItem = _modeItem;
		altModeItem = _altModeItem;
		holder = _holder;
	}

	@Override
	public void componentShown(final ComponentEvent e)
	{
		super.componentShown(e);
		// Both runnables run on every show, the show callback first and then the hide callback.
		onShow.run();
		onHide.run();
	}

	@Override
	public void componentHidden(final ComponentEvent e)
	{
		modeItem.setSelected(false);
		altModeItem.setSelected(false);
		// Reset to null after both menu items are deselected, on every hide.
		holder.value = null;
		super.componentHidden(e);
	}
}
