package unnamed;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/** Closing the main window hides it and stops its views. */
class MainWindowAdapter extends WindowAdapter {

	final MainWindow3 owner;

	MainWindowAdapter(MainWindow3 owner) {
		this.owner = owner;
	}

	@Override
	public void windowClosing(WindowEvent e) {
		owner.setViewVisible(false);
	}
}
