package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.function.Supplier;

import javax.swing.JFrame;

/** The button of a batch converter's window: closes the window, which ends the tool's wait for it. */
public class ButtonListener implements ActionListener {

	private final Supplier<JFrame> frame;

	public ButtonListener(final ProgressWindow2 owner) {
		this.frame = () -> owner.frame;
	}

	public ButtonListener(final ImageSplitWindow owner) {
		this.frame = () -> owner.frame;
	}

	@Override
	public void actionPerformed(final ActionEvent e) {
		final JFrame f = frame.get();
		if (f != null) {
			f.dispose();
		}
	}
}
