package unnamed;

import java.awt.BorderLayout;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.Timer;

/** Shows the memory the program uses and may use, renewed every second while shown. */
public class StatePanel extends JPanel {
	private static final long serialVersionUID = 1L;
	private static final long MB = 1024L * 1024L;

	private final JLabel label = new JLabel();
	private final Timer timer = new Timer(1000, e -> refresh());

	public StatePanel() {
		super(new BorderLayout());
		add(label, BorderLayout.CENTER);
		refresh();
	}

	@Override
	public void addNotify() {
		super.addNotify();
		timer.start();
	}

	@Override
	public void removeNotify() {
		timer.stop();
		super.removeNotify();
	}

	private void refresh() {
		final Runtime rt = Runtime.getRuntime();
		final long used = (rt.totalMemory() - rt.freeMemory()) / MB;
		label.setText(used + " MB / " + rt.maxMemory() / MB + " MB");
	}
}
