package unnamed;

import java.awt.Component;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.function.IntConsumer;
import java.util.stream.Stream;

import javax.swing.JLabel;
import javax.swing.SwingUtilities;

public class FolderScanner {

    /** Tells the window what a scan found: the number of images and their bytes. */
    private interface ScanResult {
        void found(int count, long bytes);
    }

    private final JLabel statusLabel;
    private final Component progressView;
    private final IntConsumer progress;
    private final ScanResult result;
    private final java.util.function.Predicate<ImageFormat> kinds;
    private final List<ImageFile> files = new ArrayList<>();

    /** A scanner of the image files of a folder for a converter window (folder: the one the window shows). */
    public FolderScanner(final SpaceCheckFrame owner, final File folder, final JLabel statusLabel, final ProgressPanel progress) {
        this(statusLabel, progress, progress::setProgressValue, (count, bytes) -> {
            owner.inputCount = count;
            owner.inputTotalBytes = bytes;
            owner.updateSpaceEstimate();
        }, kind -> kind != ImageFormat.UNKNOWN);
    }

    /** A scanner for the folder processor: its format options 1 to 7 pick the formats in their order (7: files of none). */
    public FolderScanner(final MainWindow.FolderProcessor owner, final File folder, final JLabel statusLabel, final ProgressBar progress) {
        this(statusLabel, progress, progress::setPercent, (count, bytes) -> {
            owner.fileCount = count;
            owner.totalSize = bytes;
            owner.updateSpaceInfo();
        }, kind -> new FormatOption[] { owner.formatOption1, owner.formatOption2, owner.formatOption3, owner.formatOption4,
                owner.formatOption5, owner.formatOption6, owner.formatOption7 }[kind.ordinal()].isSelected());
    }

    /** kinds: the formats of the files to find (UNKNOWN for the files of none). */
    private FolderScanner(final JLabel statusLabel, final Component progressView, final IntConsumer progress, final ScanResult result,
            final java.util.function.Predicate<ImageFormat> kinds) {
        this.statusLabel = statusLabel;
        this.progressView = progressView;
        this.progress = progress;
        this.result = result;
        this.kinds = kinds;
    }

    /**
     * Finds the files of the kinds under the folder in the background, each with the folder as its root; the window
     * learns their number and size at the end.
     */
    public void scan(final File folder) {
        progressView.setVisible(true);
        progress.accept(0);
        CompletableFuture.runAsync(() -> {
            final List<Path> paths = new ArrayList<>();
            try (Stream<Path> walk = Files.walk(folder.toPath())) {
                walk.filter(Files::isRegularFile).filter(p -> kinds.test(ImageFormat.fromFile(p.toFile())))
                        .sorted().forEach(paths::add);
            } catch (final IOException | RuntimeException e) {
                Log.logger.debug(Log.describe(e));
            }
            long bytes = 0;
            final List<ImageFile> found = new ArrayList<>();
            for (final Path p : paths) {
                final ImageFile file = new ImageFile(p);
                file.setRootPath(folder.getPath());
                found.add(file);
                bytes += p.toFile().length();
                final int percent = found.size() * 100 / paths.size();
                SwingUtilities.invokeLater(() -> progress.accept(percent));
            }
            final long total = bytes;
            SwingUtilities.invokeLater(() -> {
                synchronized (files) {
                    files.clear();
                    files.addAll(found);
                }
                statusLabel.setText(String.valueOf(found.size()));
                progressView.setVisible(false);
                result.found(found.size(), total);
            });
        });
    }

    /** The image files the last scan found. */
    public List<ImageFile> getFiles() {
        synchronized (files) {
            return new ArrayList<>(files);
        }
    }

    public List<Document2> getEntries() {
        return Collections.unmodifiableList(getFiles());
    }

    public static ArrayList<File> collectFiles(File folder) {

        ArrayList<File> files = new ArrayList<>();

        try {

            if (!folder.isDirectory())
                return files;

            if (!hasMarkerFile(folder)) {

                Log.logger.info(strings[3] + folder.getName());

                for (File file : folder.listFiles())
                    files.addAll(collectFiles(file));

                return files;
            }

            Log.logger.info(strings[4] + folder.getName() + "");

            files.add(folder);
        }
        catch (NullPointerException ignored) {
        }

        return files;
    }

    private static boolean hasMarkerFile(File folder) throws NullPointerException {

        for (File file : folder.listFiles()) {

            if (file.isFile()) {
                try {
                    if (file.getName().equalsIgnoreCase(folder.getName() + strings[0]))
                        return true;
                } catch (NullPointerException ex) {
                    throw ex;
                }
                try {
                    if (file.getName().equalsIgnoreCase(folder.getName() + strings[1]))
                        return true;
                } catch (NullPointerException ex) {
                    throw ex;
                }
                try {
                    if (file.getName().equalsIgnoreCase(folder.getName() + strings[2]))
                        return true;
                } catch (NullPointerException ex) {
                    throw ex;
                }
            }
        }

        return false;
    }

    private static final String[] strings;

    // decodes the string table: each chunk is preceded by its length and XOR-masked
    static {

        String[] decoded = new String[5];
        int count = 0;
        String data = "";
        int dataLength = "".length();
        char chunkLength = '\u0004';
        int pos = -1;
        int key = 40;
        boolean lastPart = false;

        while (true) {

            pos++;
            char[] chars = data.substring(pos, pos + chunkLength).toCharArray();
            int length = chars.length;
            int index = 0;
            boolean checkLength = length > 1;

            while (!checkLength || index < length) {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 33;
                        break;
                    case 1:
                        mask = 16;
                        break;
                    case 2:
                        mask = 77;
                        break;
                    case 3:
                        mask = 125;
                        break;
                    case 4:
                        mask = 123;
                        break;
                    case 5:
                        mask = 29;
                        break;
                    default:
                        mask = 2;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
                checkLength = true;
            }

            decoded[count++] = new String(chars).intern();

            if ((pos += chunkLength) < dataLength) {
                chunkLength = data.charAt(pos);
                continue;
            }

            if (lastPart)
                break;

            data = "";
            dataLength = "".length();
            chunkLength = '\u0016';
            pos = -1;
            key = 123;
            lastPart = true;
        }

        strings = decoded;
    }
}
