package unnamed;

import javax.swing.JDialog;

/** Shows the item edit dialog on its own, for an empty element. */
class ApplicationMain implements Runnable {

	@Override
	public void run() {
		try {
			final ItemEditDialog dialog = new ItemEditDialog(new DataModel(), null);
			dialog.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
			dialog.setVisible(true);
		} catch (final Exception e) {
			e.printStackTrace();
		}
	}
}
