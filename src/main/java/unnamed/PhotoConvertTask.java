package unnamed;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;

import javax.swing.SwingUtilities;

/** Numbers the items of the photo converter from a start number, then converts them in its pool, showing the progress. */
class PhotoConvertTask implements Runnable {

	private final PhotoConverter owner;
	private final int startNumber;
	private final List<Document2> items;

	PhotoConvertTask(final PhotoConverter owner, final int startNumber, final List<Document2> items) {
		this.owner = owner;
		this.startNumber = startNumber;
		this.items = items;
	}

	@Override
	public void run() {
		int number = startNumber;
		final List<Future<Boolean>> futures = new ArrayList<>();
		owner.totalCount = items.size();
		for (final Document2 item : items) {
			number = PhotoConverter.numberItem(item, number);
			futures.add(PhotoConverter.executor.submit(() -> PhotoConverter.convertItem(item, owner::log)));
		}
		int done = 0;
		for (final Future<Boolean> f : futures) {
			try {
				f.get();
			} catch (final InterruptedException e) {
				Thread.currentThread().interrupt();
				break;
			} catch (final ExecutionException e) {
				Log.logger.error(Log.stackTrace(e));
			}
			final int percent = ++done * 100 / futures.size();
			SwingUtilities.invokeLater(() -> owner.progressBar.setValue(percent));
		}
		SwingUtilities.invokeLater(() -> {
			owner.busy = false;
			owner.startButton.setEnabled(true);
		});
	}
}
