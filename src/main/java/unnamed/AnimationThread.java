package unnamed;

/** Repaints a styled label each frame while it animates, for its duration (in milliseconds). */
class AnimationThread extends Thread {
	private static final int FRAME_MS = 40;
	final StyledLabel label;

	AnimationThread(final StyledLabel label) {
		this.label = label;
		setDaemon(true);
	}

	@Override
	public void run() {
		try {
			while (label.animating && label.step * FRAME_MS < label.duration) {
				label.step++;
				label.repaint();
				Thread.sleep(FRAME_MS);
			}
		} catch (final InterruptedException e) {
			Thread.currentThread().interrupt();
		}
		label.stopAnimation();
	}
}
