/*
 * Builds the same kind of Swing window as ChooserFrame, with a button that starts a ScanTask, a
 * status label and a 0–1000 progress bar, but its pool is forced to one thread. It also walks a
 * directory tree to gather FileEntry2 items for scanning. Static blocks run in order: the first
 * fills the string table and sets singleThreaded, and the second reads that flag to size the pool.
 * main loads entitlement states, sets up logging, shows the frame and polls until it closes, then
 * logs and deletes a flag file if one is present.
 */
package unnamed;

import java.awt.Dimension;
import java.awt.HeadlessException;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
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

public class ScanFrame extends JFrame {

    /**
     * Set to true in the first static block, before the second block reads it to size the pool.
     */
    private static boolean singleThreaded;


    static {
        try {
            // decodes the string table: two data blocks, each made of length-prefixed segments
            String[] decoded = new String[14];
            // decoded has 14 slots; the segments in both blocks together must not go beyond that.
            int count = 0;
            String data = "";
            int dataLength = data.length();
            int segmentLength = 5;
            // The pre-increment skips each length char: first segment chars 0–4, index then
            // becomes 5, that char is the next length, and the next segment starts at 6.
            int index = -1;
            int key = 79;
            boolean secondBlock = false;
            while (true) {
                index++;
                char[] c = data.substring(index, index + segmentLength).toCharArray();
                int k = 0;
                do {
                    // Seven masks repeat by position; each char is XORed with key ^ mask, which
                    // the same XOR undoes.
                    int mask = k % 7 == 0 ? 17 : k % 7 == 1 ? 34 : k % 7 == 2 ? 42 : k % 7 == 3 ? 36 : k % 7 == 4 ? 48 : k % 7 == 5 ? 95 : 107;
                    c[k] ^= key ^ mask;
                    k++;
                } while (k < c.length);
                decoded[count++] = new String(c).intern();
                if ((index += segmentLength) < dataLength) {
                    segmentLength = data.charAt(index);
                    continue;
                }
                // After the second block the loop stops; after the first it resets data, length,
                // index and key for the second block.
                if (secondBlock) break;
                data = "";
                dataLength = data.length();
                segmentLength = 29;
                index = -1;
                key = 16;
                secondBlock = true;
            }
            strings = decoded;
            // This line runs before the executor block below, so the pool is created with a single
            // thread.
            singleThreaded = true;

        } catch (Throwable thr) {
            throw sneakyThrow(thr);
        }
    }

    static final ExecutorService executor;

    static {
        try {
            executor = Executors.newFixedThreadPool(singleThreaded ? 1 : Runtime.getRuntime().availableProcessors());

        } catch (Throwable thr) {
            throw sneakyThrow(thr);
        }
    }

    private JButton startButton;
    private JToolBar toolBar;
    /**
     * Package-private so classes in this package can report progress here.
     */
    JProgressBar progressBar;
    JLabel statusLabel;

    private static final String[] strings;

    public ScanFrame() throws HeadlessException {
        JPanel leftPanel = new JPanel();
        leftPanel.setLayout(new BoxLayout(leftPanel, BoxLayout.Y_AXIS));

        JToolBar toolBar = new JToolBar(JToolBar.HORIZONTAL);
        String[] localStrings = strings;
        // Each click starts one more worker thread.
        startButton = createButton(localStrings[12], "", e -> startWorker());
        toolBar.add(startButton);
        this.toolBar = toolBar;
        toolBar.setFloatable(false);
        // The string is the content pane's layout constraint for the toolbar.
        getContentPane().add(localStrings[9], toolBar);

        progressBar = new JProgressBar(0, 1000);
        statusLabel = new JLabel(localStrings[3]);

        progressBar.setMinimumSize(new Dimension(400, progressBar.getMinimumSize().height));
        statusLabel.setMinimumSize(new Dimension(400, statusLabel.getMinimumSize().height));

        leftPanel.add(statusLabel);
        leftPanel.add(progressBar);

        getContentPane().add(localStrings[13], leftPanel);

        progressBar.setValue(0);
        pack();
    }

    private void startWorker() {
        // A new thread keeps the scan off the event dispatch thread.
        ScanTask worker = new ScanTask(this, this);
        new Thread(worker).start();
    }

    /**
     * Walks the tree depth-first and appends to list in place. listFiles returns null for an
     * unreadable directory or a non-directory, and that level is skipped. Directories whose name
     * contains the string in strings[7] are skipped along with everything under them.
     */
    final void collectFiles(File dir, ArrayList<FileEntry2> list) {
        // Loaded again at every level of recursion.
        AppState[] state = EntitlementLoader.loadStates();
        File[] files = dir.listFiles(FileFinder.FILTER);
        if (files != null) {
            for (File file : files) {
                if (file.isDirectory()) {
                    if (file.getName().contains(strings[7])) continue;
                    collectFiles(file, list);
                    // A null state adds only the files; any other result also adds each directory
                    // as its own entry, after its contents.
                    if (state == null) continue;
                }
                // Every item that gets this far, file or directory, is wrapped as a Document2 with
                // a null second argument.
                Document2 doc = new Document2(file.toPath(), null);
                list.add(new FileEntry2(doc));
            }
        }
    }

    /**
     * Returns the chosen directory, or null if the user cancels.
     */
    final File chooseFile() {
        FileChooser2 fileChooser = new FileChooser2();

        String[] localStrings = strings;
        fileChooser.setDialogTitle(localStrings[10]);
        fileChooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
        fileChooser.setAcceptAllFileFilterUsed(false);
        // Unlike ChooserFrame, the start folder is a fixed path from the table, not a system
        // property.
        fileChooser.setCurrentDirectory(new File(localStrings[8]));
        int result = fileChooser.showDialog(this, localStrings[4]);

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
        // Loaded before logging is set up; used only for the null test that adds a 500 ms pause.
        AppState[] state = EntitlementLoader.loadStates();
        String[] localStrings = strings;
        Log.init(localStrings[6]);
        ScanFrame frame = new ScanFrame();
        frame.setTitle(localStrings[1]);
        // Disposing on close makes isVisible false, which ends the loop below.
        frame.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
        frame.setSize(new Dimension(400, 300));
        frame.setVisible(true);

        String tmpdir = System.getProperty(localStrings[11]);
        // A null property falls back to the empty path, which is the working directory.
        if (tmpdir == null) tmpdir = "";
        Path flag = Paths.get(tmpdir).resolve(ScanFrame.strings[0]);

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

        // Returns without logging when no flag file is present.
        if (!flag.toFile().exists()) return;

        Log.logger.info(strings[5] + flag + strings[2]);
        // Flushed before the short pause and the delete.
        Log.flush();

        try {
            Thread.sleep(100);
        } catch (InterruptedException e) {
            Log.logger.debug(Log.stackTrace(e));
        }

        try {
            // deleteIfExists does not fail if the file has disappeared in the meantime; other I/O
            // errors are only logged at debug level.
            Files.deleteIfExists(flag);
        } catch (IOException e) {
            Log.logger.debug(Log.stackTrace(e));
        }
        } catch (Throwable thr) {
            throw sneakyThrow(thr);
        }
    }


    /**
     * The unchecked generic cast lets callers rethrow checked throwables without declaring them,
     * and the return type allows throw sneakyThrow(...) at call sites.
     */
    private static <thr extends Throwable> RuntimeException sneakyThrow(Throwable thr) throws thr {
        throw (thr) thr;
    }


}
