package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class AlwaysOnTopAction extends AbstractAction {
	AlwaysOnTopAction(MainFrame4 window, String name, MainFrame4 frame) {
		super(name);
		this.window = window;
		this.frame = frame;
	}

	/** The pin button's action of the document window. */
	AlwaysOnTopAction(MainWindow2 window, String name, MainWindow2 frame) {
		super(name);
		this.window = null;
		this.frame = null;
		this.documentWindow = frame;
	}

	public void actionPerformed(ActionEvent event) {
		if (projectWindow != null) {
			MainWindow.alwaysOnTop = ((javax.swing.AbstractButton) event.getSource()).isSelected();
			projectWindow.getFrame().setAlwaysOnTop(MainWindow.alwaysOnTop);
			return;
		}
		if (documentWindow != null) {
			documentWindow.setAlwaysOnTop(documentWindow.alwaysOnTopBox.isSelected());
			return;
		}
		this.frame.setAlwaysOnTop(this.window.alwaysOnTopButton.isSelected());
	}

	private MainWindow2 documentWindow;

	/** The pin button's action of the project window: the state of the button pressed is the window's. */
	AlwaysOnTopAction(MainWindow window, String name) {
		super(name);
		this.window = null;
		this.frame = null;
		this.projectWindow = window;
	}

	private MainWindow projectWindow;

	final MainFrame4 window;
	private final MainFrame4 frame;
}
