package unnamed;

/** Opens the message frame on its own, as its main method does. */
class MessageFrameLauncher implements Runnable {

	@Override
	public void run() {
		try {
			new MessageFrame().setVisible(true);
		} catch (final Exception e) {
			e.printStackTrace();
		}
	}
}
