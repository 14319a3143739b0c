package unnamed;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

/** Checks the scale field of the image batch as it is typed in; the batch may start only with a number there. */
public class ScaleKeyListener extends KeyAdapter {

	private final ImageBatchFrame frame;

	public ScaleKeyListener(final ImageBatchFrame frame) {
		this.frame = frame;
	}

	@Override
	public void keyReleased(final KeyEvent e) {
		frame.pathValid = frame.validateScaleField(frame.scaleField);
		ImageBatchFrame.startButton.setEnabled(frame.loadInputFile() && frame.pathValid);
	}
}
