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

public class ImageSplitWindow {

    JProgressBar progressBar;

    private JLabel statusLabel;

    private JButton button;

    static final ExecutorService executor;

    JFrame frame;

    boolean verbose;

    public static void main(String[] args) throws IOException {

        Log.init(messages[13]);
        final ImageSplitWindow w = new ImageSplitWindow(true, null, false);
        String tmpDir = System.getProperty(messages[9]);
        if (tmpDir == null) {
            tmpDir = "";
        }
        final Path busyFlag = Paths.get(tmpDir).resolve(messages[12]);
        //noinspection InfiniteLoopStatement
        for (; ; ) {
            try {
                Thread.sleep(500);
            } catch (InterruptedException e) {
                Log.logger.error(messages[6] + e.getMessage() + "\n" + Arrays.toString(e.getStackTrace()));
                Thread.currentThread().interrupt();
            }
            if (w.frame == null || !w.frame.isVisible()) {
                if (!busyFlag.toFile().exists()) {
                    return;
                }
                Log.logger.info(messages[1] + busyFlag + messages[0]);
                Log.shutdown();
                try {
                    Thread.sleep(100);
                } catch (InterruptedException e) {
                    Log.logger.error(messages[11] + e.getMessage() + "\n" + Arrays.toString(e.getStackTrace()));
                    Thread.currentThread().interrupt();
                }
                try {
                    Files.deleteIfExists(busyFlag);
                } catch (final IOException e) {
                    // ignore
                }
                return;
            }
        }
    }

    private void startProcessing(final List<Document2> documents) {
        setProgress(0);

        List<Document2> srcFiles = documents;
        if (srcFiles == null) {
            setStatus(messages[4]);
            File srcDir = chooseFolder();
            srcFiles = new ArrayList<>();
            FileFinder.findFiles(srcDir, srcFiles);
            if (srcDir == null || !srcDir.isDirectory()) {
                showMessage(messages[14]);
                return;
            }
        }

        final Runnable task = new TileWorker(this, srcFiles);
        if (frame != null) {
            new Thread(task).start();
        } else {
            new Thread(task).run();
        }
    }

    /**
     * Shows info as message dialog.
     * If frame is not initialized, message will be logged.
     * @param msg message to show
     */
    private void showMessage(final String msg) {
        if (frame == null) {
            Log.logger.info(msg);
            return;
        }
        JOptionPane.showMessageDialog(frame, msg);
    }

    /**
     * Updates status label in main window.
     * If frame is not initialized, message will be logged.
     * @param msg message to show
     */
    final void setStatus(final String msg) {
        if (frame == null) {
            Log.logger.info(msg);
            return;
        }
        statusLabel.setText(msg);
    }

    /**
     * Updates progress bar in main window.
     * If frame is not initialized, percentage done will be logged.
     * @param percent percent done
     */
    void setProgress(final int percent) {
        if (frame == null) {
            Log.logger.info(percent + messages[3]);
            return;
        }
        progressBar.setValue(percent);
    }

    private File chooseFolder() {
        final FileChooser2 chooser = new FileChooser2();
        chooser.setDialogTitle(messages[15]);
        chooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
        chooser.setAcceptAllFileFilterUsed(false);
        chooser.setCurrentDirectory(new File(System.getProperty(messages[2])));
        final int returnVal = chooser.showDialog(frame, messages[17]);
        if (returnVal == JFileChooser.APPROVE_OPTION) {
            return chooser.getSelectedFile();
        }
        return null;
    }

    private static final String[] messages;

    // decodes the length-prefixed, XOR-encoded string table (two blocks with different keys)
    static {
        final String[] table = new String[18];
        int count = 0;
        String data = "";
        int dataLength = data.length();
        char chunkLength = '\u0011';
        int key = 110;
        int pos = -1;
        boolean secondBlock = false;
        while (true) {
            pos++;
            table[count++] = decode(data.substring(pos, pos + chunkLength), key);
            pos += chunkLength;
            if (pos < dataLength) {
                chunkLength = data.charAt(pos);
                continue;
            }
            if (secondBlock) {
                break;
            }
            secondBlock = true;
            data = "";
            dataLength = data.length();
            chunkLength = '\u0005';
            key = 83;
            pos = -1;
        }
        messages = table;
        executor = Executors.newFixedThreadPool(Runtime.getRuntime()
                .availableProcessors());
    }

    private static String decode(final String chunk, final int key) {
        final char[] chars = chunk.toCharArray();
        int i = 0;
        do {
            final int mask;
            switch (i % 7) {
                case 0:
                    mask = 80;
                    break;
                case 1:
                    mask = 36;
                    break;
                case 2:
                    mask = 76;
                    break;
                case 3:
                    mask = 39;
                    break;
                case 4:
                    mask = 57;
                    break;
                case 5:
                    mask = 92;
                    break;
                default:
                    mask = 14;
                    break;
            }
            chars[i] = (char) (chars[i] ^ (key ^ mask));
            i++;
        } while (i < chars.length);
        return new String(chars).intern();
    }

    public ImageSplitWindow(final boolean buildUI, final List<Document2> documents, final boolean tempVerbose)
            throws HeadlessException {
        verbose = tempVerbose;
        if (buildUI) {
            buildWindow();
        }
        startProcessing(documents);
    }

    private void buildWindow() {
        frame = new JFrame();

        final JPanel centerPanel = new JPanel();
        centerPanel.setLayout(new BoxLayout(centerPanel, BoxLayout.Y_AXIS));

        final JToolBar toolBar = new JToolBar(SwingConstants.HORIZONTAL);
        final ButtonListener actionListener = new ButtonListener(this);
        button = ButtonFactory.createButton(new Messages(messages[5]), Messages.DEFAULT, actionListener);
        toolBar.add(button);
        toolBar.setFloatable(false);
        frame.getContentPane().add(messages[16], toolBar);

        progressBar = new JProgressBar(0, 1000);
        statusLabel = new JLabel(messages[7]);
        progressBar.setMinimumSize(new Dimension(400, (int) progressBar.getMinimumSize().getHeight()));
        progressBar.setMaximum(100);
        statusLabel.setMinimumSize(new Dimension(400, (int) statusLabel.getMinimumSize().height));
        centerPanel.add(statusLabel);
        centerPanel.add(progressBar);
        frame.getContentPane().add(messages[8], centerPanel);
        progressBar.setValue(0);

        frame.pack();
        frame.setTitle(messages[10]);
        frame.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
        frame.setSize(new Dimension(400, 300));
        frame.setVisible(true);
    }



}
