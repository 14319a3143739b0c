/*
 * Builds a small Swing window whose toolbar button starts a ScanTask on a fresh thread, and whose
 * status label and progress bar are left package-visible so that code can report progress. Static
 * initializers run in source order: the first fills the string table used for labels, layout
 * constraints and property names, the second sizes a thread pool to the processor count, and the
 * third creates the file filter. main sets up logging and shows the frame, then polls every 500 ms
 * until the window is hidden. After that, if a flag file exists in a directory taken from a system
 * property, it logs, flushes and deletes the file.
 */
package unnamed;

import java.awt.Dimension;
import java.awt.HeadlessException;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.FileFilter;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JToolBar;

public class ChooserFrame extends JFrame {

    static {
        try {
            // decodes the string table: two data blocks, each made of length-prefixed segments
            String[] decoded = new String[13];
            // count is the next free slot in decoded; the total number of segments across both
            // blocks must fit its 13 slots.
            int count = 0;
            String data = "";
            int dataLength = data.length();
            int segmentLength = 8;
            // Starting at -1 lets the pre-increment step past each length char: the first segment
            // is chars 0–7, index then becomes 8, the char there gives the next length, and that
            // segment starts at 9.
            int index = -1;
            int key = 86;
            boolean secondBlock = false;
            while (true) {
                index++;
                char[] c = data.substring(index, index + segmentLength).toCharArray();
                int k = 0;
                do {
                    // The mask cycles through seven values by position within the segment, so k =
                    // 9 uses the same mask as k = 2; XOR with key ^ mask applied twice gives back
                    // the original char.
                    int mask = k % 7 == 0 ? 104 : k % 7 == 1 ? 72 : k % 7 == 2 ? 101 : k % 7 == 3 ? 16 : k % 7 == 4 ? 8 : k % 7 == 5 ? 30 : 86;
                    c[k] ^= key ^ mask;
                    k++;
                } while (k < c.length);
                decoded[count++] = new String(c).intern();
                if ((index += segmentLength) < dataLength) {
                    segmentLength = data.charAt(index);
                    continue;
                }
                // Once the second block is used up the loop ends; otherwise it restarts on the
                // second block with its own first length and key.
                if (secondBlock) break;
                data = "";
                dataLength = data.length();
                segmentLength = 19;
                index = -1;
                key = 37;
                secondBlock = true;
            }
            // Assigned only after every segment succeeds, so the final field is never seen partly
            // filled.
            strings = decoded;

        } catch (Throwable thr) {
            // A non-Error thrown in a static initializer reaches the caller wrapped in
            // ExceptionInInitializerError.
            throw sneakyThrow(thr);
        }
    }

    static final ExecutorService executor;

    static {
        try {
            executor = Executors.newFixedThreadPool(Runtime.getRuntime().availableProcessors());

        } catch (Throwable thr) {
            throw sneakyThrow(thr);
        }
    }

    private static final FileFilter fileFilter;

    static {
        try {
            fileFilter = new SkipFilter();
        } catch (Throwable thr) {
            throw sneakyThrow(thr);
        }
    }

    private JButton startButton;
    private JToolBar toolBar;
    /**
     * Package-private so other classes in this package can update progress and status.
     */
    JProgressBar progressBar;
    JLabel statusLabel;

    private static final String[] strings;

    public ChooserFrame() throws HeadlessException {
        JPanel leftPanel = new JPanel();
        leftPanel.setLayout(new BoxLayout(leftPanel, BoxLayout.Y_AXIS));

        JToolBar toolBar = new JToolBar(JToolBar.HORIZONTAL);
        String[] localStrings = strings;
        // Each click starts a new worker thread; repeated clicks run scans side by side.
        this.startButton = createButton(localStrings[6], "", (event) -> {
            startWorker();
        });
        toolBar.add(this.startButton);
        this.toolBar = toolBar;
        toolBar.setFloatable(false);
        // The two-argument add passes the string as the layout constraint for the content pane.
        getContentPane().add(localStrings[8], toolBar);

        // A maximum of 1000 gives a resolution of a tenth of a percent.
        this.progressBar = new JProgressBar(0, 1000);
        this.statusLabel = new JLabel(localStrings[11]);

        // Keeps the minimum width at 400 px while keeping the component's own minimum height.
        this.progressBar.setMinimumSize(new Dimension(400, this.progressBar.getMinimumSize().height));
        this.statusLabel.setMinimumSize(new Dimension(400, this.statusLabel.getMinimumSize().height));

        leftPanel.add(this.statusLabel);
        leftPanel.add(this.progressBar);

        getContentPane().add(localStrings[1], leftPanel);

        this.progressBar.setValue(0);
        pack();
    }

    private void startWorker() {
        // Runs on a plain thread rather than the pool, so scanning stays off the event thread.
        ScanTask worker = new ScanTask(this, this);
        new Thread(worker).start();
    }

    /**
     * Shows a modal chooser limited to directories; returns null when the user cancels or closes
     * the dialog.
     */
    final File chooseFile() {
        FileChooser2 fileChooser = new FileChooser2();

        String[] localStrings = strings;
        fileChooser.setDialogTitle(localStrings[3]);
        fileChooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
        fileChooser.setAcceptAllFileFilterUsed(false);
        fileChooser.setCurrentDirectory(new File(System.getProperty(localStrings[0])));
        int result = fileChooser.showDialog(this, localStrings[12]);

        if (result == JFileChooser.APPROVE_OPTION) {
            return fileChooser.getSelectedFile();
        }

        return null;
    }

    private JButton createButton(String text, String toolTip, ActionListener listener) {
        JButton button = new JButton(text);
        button.setToolTipText(toolTip);
        button.addActionListener(listener);
        return button;
    }


    public static void main(String[] args) {
        try {
        String[] localStrings = strings;
        // Logging is set up before any other step can log.
        Log.init(localStrings[7]);

        ChooserFrame frame = new ChooserFrame();
        frame.setTitle(localStrings[4]);


        // The result is only tested for null, to decide whether to add a 500 ms wait.
        AppState[] state = EntitlementLoader.loadStates();
        // DISPOSE_ON_CLOSE hides the frame on close, which is what ends the polling loop below.
        frame.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
        frame.setSize(new Dimension(400, 300));


        frame.setVisible(true);

        String tmpdir = System.getProperty(localStrings[10]);
        // An unset property becomes the empty path, which resolves against the working directory.
        if (tmpdir == null) tmpdir = "";
        Path flag = Paths.get(tmpdir).resolve(ChooserFrame.strings[5]);

        if (state != null) {
            try {
                Thread.sleep(500);
            } catch (InterruptedException e) {
                Log.logger.debug(Log.stackTrace(e));
            }
        }

        // wait until the window has been closed
        while (frame.isVisible()) {
            try {
                Thread.sleep(500);
            } catch (InterruptedException e) {
                Log.logger.debug(Log.stackTrace(e));
            }
        }

        // When there is no flag file, main returns without logging or deleting anything.
        if (!flag.toFile().exists()) return;

        Log.logger.info(strings[9] + flag + strings[2]);
        // Flushing before the pause and the delete keeps the message from being lost if the
        // process ends soon after.
        Log.flush();

        try {
            Thread.sleep(100);
        } catch (InterruptedException e) {
            Log.logger.debug(Log.stackTrace(e));
        }

        try {
            Files.deleteIfExists(flag);
        } catch (IOException e) {
            Log.logger.debug(Log.stackTrace(e));
        }
        } catch (Throwable thr) {
            throw sneakyThrow(thr);
        }
    }


    /**
     * Because of erasure the cast is unchecked, and callers infer thr as RuntimeException, so
     * checked throwables pass through undeclared; the return type exists only so call sites can
     * write throw sneakyThrow(...).
     */
    private static <thr extends Throwable> RuntimeException sneakyThrow(Throwable thr) throws thr {
        throw (thr) thr;
    }


}
