package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/** Opens what a window offers: the filter dialog of a filter panel; an import dialog's list when it opens. */
class OpenListener extends WindowAdapter implements ActionListener {

	private final Runnable onOpen;

	OpenListener(final FilterPanel owner) {
		this.onOpen = () -> owner.openFilterDialog(false, true, true, true, true, true);
	}

	OpenListener(final ImportDialog owner) {
		this.onOpen = owner::refresh;
	}

	@Override
	public void windowOpened(final WindowEvent e) {
		onOpen.run();
	}

	@Override
	public void actionPerformed(final ActionEvent e) {
		onOpen.run();
	}
}
