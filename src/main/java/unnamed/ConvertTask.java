package unnamed;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import javax.swing.SwingUtilities;

/** Converts the image items of the image converter on the given number of threads, showing the progress. */
class ConvertTask implements Runnable {

    private final ImageConverterFrame owner;
    private final int threads;
    private final List<ImageFile> items;

    ConvertTask(final ImageConverterFrame owner, final int threads, final List<ImageFile> items) {
        this.owner = owner;
        this.threads = Math.max(1, threads);
        this.items = items;
    }

    @Override
    public void run() {
        final ExecutorService pool = Executors.newFixedThreadPool(threads);
        final List<Future<Boolean>> futures = new ArrayList<>();
        owner.totalCount = items.size();
        for (final ImageFile item : items) {
            futures.add(pool.submit(() -> ImageConverterFrame.convertItem(item, owner::log)));
        }
        pool.shutdown();
        if (!futures.isEmpty()) {
            owner.waitForTasks(futures);
        }
        SwingUtilities.invokeLater(() -> owner.startButton.setEnabled(true));
    }
}
