/*
 * Runs an image scan behind a Swing progress window, or reports to the Log2 logger when no window
 * is built. The constructor optionally builds the window and then calls scanFiles, which gathers a
 * list of ImageFile entries, from the caller or from a chosen directory, and hands it to a
 * ScanTask that reports back through setStatus and setProgress. All user-facing text comes from
 * the messages table filled once in the static initializer, which also creates the shared
 * executor. A null result from SharedState.getState() makes several methods return early. main
 * shows the window, polls until it is hidden, then deletes one file under a base directory read
 * from a system property.
 */
package unnamed;

import java.awt.Dimension;
import java.awt.HeadlessException;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JToolBar;
import javax.swing.SwingConstants;

public class ProgressWindow2 {

    JProgressBar progressBar;
    private JLabel statusLabel;
    private JButton startButton;
    /**
     * Fixed pool with one thread per available processor, created in the static initializer and
     * shared by every instance.
     */
    static final ExecutorService executor;
    JFrame frame;
    boolean quiet;

    public ProgressWindow2(boolean aShowGUI, List<ImageFile> existingImages,
                           boolean quietly) throws HeadlessException {
        Config[] state = SharedState.getState();
        quiet = quietly;
        // With a window and a null shared state, construction stops after building it and no scan
        // starts; in every other case scanFiles runs before the constructor returns.
        if (aShowGUI) {
            buildWindow();
            if (state == null) {
                return;
            }
        }
        scanFiles(existingImages);
    }

    private void buildWindow() {
        this.frame = new javax.swing.JFrame();

        final JPanel progressPanel = new javax.swing.JPanel();
        progressPanel.setLayout(new BoxLayout(progressPanel, BoxLayout.Y_AXIS));


        JToolBar bbar = new JToolBar(SwingConstants.HORIZONTAL);
        ButtonListener buttonListener = new ButtonListener(this);
        startButton = ButtonFactory.createButton(new Messages(messages[15]), // TODO
                // remove
                // magic
                // number
                Messages.DEFAULT,
                buttonListener);
        bbar.add(startButton);
        bbar.setFloatable(false);

        // The message string is passed as the layout position name for the content pane's default
        // BorderLayout.
        frame.getContentPane().add(messages[6], bbar); // TODO remove magic number

        progressBar = new JProgressBar(0, 1000);
        statusLabel = new JLabel(messages[13]); // TODO
        // remove
        // magic
        // number


        progressBar.setMinimumSize(new Dimension(400, progressBar.getMinimumSize().height));
        // Replaces the maximum of 1000 given to the constructor, so setProgress values are read on
        // a 0 to 100 scale.
        progressBar.setMaximum(100);
        statusLabel.setMinimumSize(new Dimension(400, statusLabel.getMinimumSize().height));

        progressPanel.add(statusLabel);
        progressPanel.add(progressBar);
        frame.getContentPane().add(messages[4], progressPanel); // TODO remove magic number


        progressBar.setValue(0);
        frame.pack();
        frame.setTitle(messages[2]); // TODO remove magic number
        frame.setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        // Runs after pack, so the window opens at 400 by 300 whatever size pack chose.
        frame.setSize(new Dimension(400, 300));
        frame.setVisible(true);
    }

    private static final String[] messages;

    static {
        final String[] msgs = new String[18];
        int count = 0;

        // The message table is packed into two strings, each split into
        // length-prefixed parts and XOR-encoded with its own key.
        final String[] inputs = new String[]{"", ""};
        // Only the first part's length is fixed here; each later part's length is read from the
        // character just before that part.
        final int[] firstPartLengths = new int[]{5, 6};
        final int[] keys = new int[]{3, 113};

        for (int phase = 0; phase < inputs.length; phase++) {
            final String input = inputs[phase];
            final int inputLength = input.length();
            int partLength = firstPartLengths[phase];
            // Starts at -1 because each pass first steps over one character. On the first pass
            // that lands on 0, so in phase 0 the first part covers characters 0 to 4. Then offset
            // moves to 5, character 5 gives the next length, and the next pass starts reading at
            // 6.
            int offset = -1;
            while (true) {
                offset++;
                final String part = input.substring(offset, offset
                        + partLength);
                final char[] cs = part.toCharArray();

                int a = 0;
                do {
                    int keyOffset;
                    // The offset cycles every seven characters, so position 9 uses the same offset
                    // as position 2, since 9 % 7 is 2.
                    switch (a % 7) {
                        case 0:

                            keyOffset = 116;
                            break;
                        case 1:

                            keyOffset = 90;
                            break;
                        case 2:

                            keyOffset = 11;
                            break;
                        case 3:

                            keyOffset = 111;
                            break;
                        case 4:

                            keyOffset = 101;
                            break;
                        case 5:
                            keyOffset = 124;
                            break;
                        default:

                            keyOffset = 30;
                            break;
                    }
                    cs[a] = (char) (cs[a] ^ (keys[phase] ^ keyOffset));
                    a++;
                } while (a < cs.length);

                // count is not reset between phases, so the second string's parts fill the slots
                // after the first string's.
                msgs[count++] = new String(cs).intern();

                offset += partLength;
                if (offset >= inputLength) {
                    break;
                }
                partLength = input.charAt(offset);
            }
        }

        messages = msgs;
        executor = Executors.newFixedThreadPool(Runtime.getRuntime().availableProcessors());
    }

    public static void main(final String[] args) {
        Log2.init(messages[16]);

        final Config[] state = SharedState.getState();

        final ProgressWindow2 pw = new ProgressWindow2(true, null, false);
        // An unset property becomes the empty path, so the target file is resolved against the
        // working directory.
        String baseDir = System.getProperty(messages[1]);
        if (baseDir == null) {
            baseDir = "";
        }
        final Path path = Paths.get(baseDir).resolve(messages[0]);

        // Waits while the window is visible, then removes the file if it exists
        boolean checkWindow = state == null;
        while (true) {
            if (checkWindow) {
                // While the window is visible the flag is cleared, which sends the loop through
                // the 500 ms sleep and back here, polling twice a second.
                if (pw.frame != null && pw.frame.isVisible()) {
                    checkWindow = false;
                    continue;
                }
                // Once the window is hidden or never built, main returns straight away if the file
                // is absent. Otherwise it logs, waits 100 ms, deletes the file and returns.
                if (!path.toFile().exists()) {
                    return;
                }
                Log2.logger.info(messages[5] + path + messages[12]);
                Log2.flush();
                try {
                    Thread.sleep(100L);
                } catch (final InterruptedException e1) {
                    Log2.logger.error(messages[17] + e1.getMessage() + "\n" + Arrays.toString(e1.getStackTrace()));
                    Thread.currentThread().interrupt();
                }
                try {
                    Files.deleteIfExists(path);
                } catch (final IOException e) {
                    // Ignore this error
                }
                return;
            }
            try {
                Thread.sleep(500L);
            } catch (final InterruptedException e1) {
                Log2.logger.error(messages[10] + e1.getMessage() + "\n" + Arrays.toString(e1.getStackTrace()));
                Thread.currentThread().interrupt();
            }
            checkWindow = true;
        }
    }

    void scanFiles(List<ImageFile> existingImages) {
        Config[] state = SharedState.getState();
        // Progress is reset before any directory prompt, so a rerun does not show the previous
        // value.
        setProgress(0);
        if (existingImages == null) {

            setStatus(messages[9]);
            // TODO what if not set?
            File dir = chooseDirectory();

            // A fresh list is filled when the caller passes none, so a caller's list is never
            // replaced.
            existingImages = new ArrayList<>();

            FileFilters.collectImages(dir, existingImages);
            if (dir == null || !dir.isDirectory()) {
                // todo choose again
                showMessage(messages[3]);
                return;
            }
        }
        Runnable scanTask = new ScanTask(this, existingImages);
        if (frame != null) {
            // With a window the scan runs on its own thread, which keeps the Swing event thread
            // free.
            new Thread(scanTask).start();
            if (state == null) {
                return;
            }
        }
        // Thread.run() executes the task on the calling thread, so without a frame the scan has
        // finished by the time scanFiles returns.
        new Thread(scanTask).run();

    }

    private void showMessage(String message) {
        Config[] state = SharedState.getState();
        // Without a frame the message goes to the logger, and when the shared state is also null
        // no dialog is attempted.
        if (frame == null) {
            Log2.logger.info(message);
            if (state == null) {
                return;
            }
        }
        JOptionPane.showMessageDialog(frame, message);
    }

    /**
     * @param status the status label's new text
     */
    final void setStatus(final String status) {
        Config[] state = SharedState.getState();
        if (frame == null) {
            Log2.logger.info(status);
            if (state == null) {
                return;
            }
        }
        statusLabel.setText(status);
    }

    void setProgress(int x) {
        Config[] state = SharedState.getState();
        if (frame == null) {
            // Logged as the number followed by a fixed message suffix.
            Log2.logger.info(x + messages[11]);
            if (state == null) {
                return;
            }
        }
        progressBar.setValue(x);
    }

    private File chooseDirectory() {
        final FileChooser fc = new FileChooser();

        fc.setDialogTitle(messages[7]);
        // Only directories can be picked, and turning off the accept-all filter stops plain files
        // from being offered.
        fc.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
        fc.setAcceptAllFileFilterUsed(false);
        fc.setCurrentDirectory(new File(System.getProperty(messages[14])));
        final int returnVal = fc.showDialog(frame,messages[8]);

        if (returnVal == JFileChooser.APPROVE_OPTION) {
            return fc.getSelectedFile();
        }
        // Cancelling, closing or an error all produce null, as does any result other than
        // approval.
        return null;
    }

}
