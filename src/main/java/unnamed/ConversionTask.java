/*
 * Runs one folder conversion with a progress window: the user picks a directory, each listed file
 * becomes a FileEntry2 that is analyzed, and the entries that are not applicable are dropped.
 * After a yes/no confirmation, each remaining entry's process() is submitted to the shared
 * ProgressWindow executor. The task then polls the futures every 500 ms, updating the status label
 * and progress bar until all have finished. The user-facing texts come from a static array that is
 * filled once, when the class is initialized.
 */
package unnamed;

import java.io.File;
import java.util.List;
import java.util.concurrent.Future;

import javax.swing.JFrame;
import javax.swing.JOptionPane;

import org.apache.logging.log4j.Logger;

class ConversionTask implements Runnable {

    final ProgressWindow worker;
    private final JFrame frame;

    ConversionTask(ProgressWindow worker, JFrame frame) {
        this.worker = worker;
        this.frame = frame;
    }

    @Override
    public void run() {

        Config[] cfg = SharedState.getState();

        worker.progressBar.setValue(0);
        worker.statusLabel.setText(messages[7]);
        File dir = worker.chooseDirectory();

        // A cancelled chooser (null) or a path that is not a directory ends the task quietly, with
        // the bar left at 0.
        if (dir == null || !dir.isDirectory()) {
            return;
        }

        worker.progressBar.setValue(1);
        worker.statusLabel.setText(messages[5]);
        List<FileEntry2> entries = CollectionUtils.map(FileFilters.listFiles(dir), FileEntry2::new, true);
        worker.progressBar.setValue(5);
        worker.statusLabel.setText(messages[4]);
        entries.forEach(FileEntry2::analyze);

        worker.progressBar.setValue(1);
        worker.statusLabel.setText(messages[10]);
        // analyze sets the applicable flag, so this must follow the forEach above; the count shown
        // in the dialog covers only the entries left here.
        entries.removeIf(entry -> !entry.applicable);

        if (!CollectionUtils.isEmpty(entries)) {

            String msg = String.format(messages[6], entries.size());

            if (JOptionPane.showConfirmDialog(frame, msg, messages[3], JOptionPane.YES_NO_OPTION) == JOptionPane.YES_OPTION) {

                worker.statusLabel.setText(messages[1] + entries.size() + "");

                // The Future list is used only for polling completion, not for reading results.
                List<Future> futures = CollectionUtils.map(entries, entry -> ProgressWindow.executor.submit(() -> {
                    entry.process();
                }), true);

                int total = entries.size();
                long sleep = 500;
                do {
                    // Finished futures are removed, so completed is total minus the futures still
                    // pending.
                    futures.removeIf(Future::isDone);

                    int completed = total - futures.size();
                    Logger logger = Log2.logger;
                    logger.info(String.format(messages[8], completed, total));
                    // Progress runs from 0.1 to 1.0; for example, 3 of 10 done gives 0.1 + 0.27 =
                    // 0.37, which the bar receives as 370.
                    float progress = 0.1f + ((float) completed) * 0.9f / total;
                    worker.statusLabel.setText(String.format(messages[9], completed, total));
                    worker.progressBar.setValue((int) (progress * 1000));
                    worker.progressBar.repaint();

                    try {
                        Thread.sleep(sleep);
                    } catch (InterruptedException ex) {
                        Log2.logger.debug(Log2.describe(ex));
                    }
                } while (!CollectionUtils.isEmpty(futures));
            }
            // Shown after either answer to the confirmation, so a "no" also ends here.
            JOptionPane.showMessageDialog(frame, messages[2]);
            worker.progressBar.setValue(10);
        } else {
            JOptionPane.showMessageDialog(frame, messages[0]);
            worker.progressBar.setValue(0);
        }

    }

    private static final String[] messages;
    static {
        String[] decoded = new String[11];
        int count = decodeSegment("", 52, 2, decoded, 0);
        decodeSegment("", 13, 115, decoded, count);
        messages = decoded;
    }

    /**
     * Decodes the length-prefixed chunks of data into out starting at index count and returns the next free index.
     */
    private static int decodeSegment(String data, int firstLength, int key, String[] out, int count) {
        int length = firstLength;
        int pos = 0;
        while (true) {
            // Each chunk is read with the current length; after the first chunk, the char just
            // past a chunk holds the next chunk's length as its numeric value.
            char[] chars = data.substring(pos, pos + length).toCharArray();
            int i1 = 0;
            do {
                // Each char is XORed with the key combined with a value chosen by its position mod
                // 7, so the pattern repeats every seven chars.
                chars[i1] = (char) (chars[i1] ^ (key ^ (i1 % 7 == 0 ? 113 : i1 % 7 == 1 ? 109 : i1 % 7 == 2 ? 44 : i1 % 7 == 3 ? 14 : i1 % 7 == 4 ? 58 : i1 % 7 == 5 ? 62 : 56)));
                i1++;
            } while (i1 < chars.length);
            out[count++] = new String(chars).intern();
            pos += length;
            if (pos >= data.length()) {
                return count;
            }
            length = data.charAt(pos);
            pos++;
        }
    }
}
