package unnamed;

import java.io.File;
import java.util.ArrayList;

import javax.swing.SwingUtilities;

/**
 * Finds the image files below the source folder of the image converter, in the background: each becomes an
 * image item marked with the scales that the option asks for; then the converter takes the items.
 */
class ScanTask2 implements Runnable {

    private final ImageConverterFrame owner;
    private final File folder;
    private final ArrayList<ImageFile> items;
    private final ScaleOption option;

    ScanTask2(final ImageConverterFrame owner, final File folder, final ArrayList<ImageFile> items,
            final ScaleOption option) {
        this.owner = owner;
        this.folder = folder;
        this.items = items;
        this.option = option;
    }

    @Override
    public void run() {
        final ArrayList<File> files = new ArrayList<>();
        if (folder.isDirectory()) {
            owner.collectFiles(folder, files);
        }
        for (final File f : files) {
            final ImageFile item = new ImageFile(f.toPath(), owner, true);
            item.setFlag(NodeFlag.SCALED, option != ScaleOption.UNSCALED);
            item.setFlag(NodeFlag.UNSCALED, option != ScaleOption.SCALED);
            items.add(item);
        }
        SwingUtilities.invokeLater(() -> {
            owner.loadItems(items, folder);
            owner.busy = false;
        });
    }
}
