package unnamed;

/** Opens the message window on its own, as its main method does. */
class MessageWindowStarter implements Runnable {

	@Override
	public void run() {
		try {
			new MessageWindow().setVisible(true);
		} catch (final Exception e) {
			e.printStackTrace();
		}
	}
}
