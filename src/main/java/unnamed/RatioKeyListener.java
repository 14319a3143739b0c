package unnamed;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

/** Checks the ratio typed in the batch window and lets the run start only with a valid ratio and folder. */
public class RatioKeyListener extends KeyAdapter {

	private final BatchProcessorFrame frame;

	public RatioKeyListener(final BatchProcessorFrame frame) {
		this.frame = frame;
	}

	@Override
	public void keyReleased(final KeyEvent e) {
		frame.pathValid = frame.isValidRatio(frame.ratioField);
		BatchProcessorFrame.runButton.setEnabled(frame.pathValid && frame.loadFromPath());
	}
}
