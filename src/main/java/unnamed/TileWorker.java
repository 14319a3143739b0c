package unnamed;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;
import java.util.function.Consumer;
import java.util.function.IntConsumer;
import java.util.function.Predicate;

/**
 * A tiling run of a split window: each image is cut into tiles by its tiler ({@link TiledImageWriter} for a scan of
 * the image split window, {@link ImageTiler} for an image of the progress window), in the window's pool, while the
 * window shows how many are done and the share of the work done.
 */
public class TileWorker implements Runnable {

	private final List<Predicate<Holder>> tilers = new ArrayList<>();
	private final IntConsumer progress;
	private final Consumer<String> status;
	private final ExecutorService executor;

	public TileWorker(final ImageSplitWindow owner, final List<Document2> documents) {
		this(owner::setProgress, owner::setStatus, ImageSplitWindow.executor);
		documents.forEach(d -> tilers.add(task -> new TiledImageWriter(d, null).generate(task)));
	}

	public TileWorker(final ProgressWindow2 owner, final List<ImageFile> images) {
		this(owner::setProgress, owner::setStatus, ProgressWindow2.executor);
		images.forEach(i -> tilers.add(task -> new ImageTiler(i, null).process(task)));
	}

	private TileWorker(final IntConsumer progress, final Consumer<String> status, final ExecutorService executor) {
		this.progress = progress;
		this.status = status;
		this.executor = executor;
	}

	@Override
	public void run() {
		final int total = tilers.size();
		final List<Holder> tasks = new ArrayList<>();
		final List<Future<Boolean>> futures = new ArrayList<>();
		for (final Predicate<Holder> tiler : tilers) {
			final Holder task = new Holder();
			tasks.add(task);
			futures.add(executor.submit(() -> tiler.test(task)));
		}
		while (true) {
			int done = 0;
			int sum = 0;
			for (int i = 0; i < total; i++) {
				final boolean ended = futures.get(i).isDone();
				done += ended ? 1 : 0;
				sum += ended ? 100 : tasks.get(i).getProgress();
			}
			status.accept(done + " / " + total);
			progress.accept(total == 0 ? 100 : sum / total);
			if (done == total) {
				return;
			}
			try {
				Thread.sleep(500);
			} catch (final InterruptedException ex) {
				Thread.currentThread().interrupt();
				return;
			}
		}
	}
}
