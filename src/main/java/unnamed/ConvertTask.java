package unnamed;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import javax.swing.SwingUtilities;

/**
 * Converts the image items of the image converter on the given number of threads, showing the progress. Each item is
 * numbered first. In the folder mode each image is written into the destination folder under its name and the
 * suffix (the files that the mode matches), keeping its alpha as the window says and replacing a file there only with
 * overwrite; in the other modes the item's prepared files are moved into place.
 */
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
        final boolean folderMode = owner.folderRadio.isSelected();
        final String suffix = ImageConverterFrame.getSuffixField(owner).getText();
        final boolean keepAlpha = ImageConverterFrame.getKeepAlphaCheck(owner).isSelected();
        final boolean overwrite = owner.overwriteCheck.isSelected();
        final String folder = owner.destField.getText();
        owner.totalCount = items.size();
        int index = 0;
        for (final ImageFile item : items) {
            index = ImageConverterFrame.processItem(item, index);
            futures.add(pool.submit(() -> {
                if (!folderMode) {
                    return ImageConverterFrame.convertItem(item, owner::log);
                }
                item.convert(folder, suffix, overwrite, false, keepAlpha, false, null, p -> { }, 0);
                return true;
            }));
        }
        pool.shutdown();
        if (!futures.isEmpty()) {
            owner.waitForTasks(futures);
        }
        SwingUtilities.invokeLater(() -> owner.startButton.setEnabled(true));
    }
}
