/*
 * Builds a Swing window with a toolbar of two buttons above a scrollable view of the log component
 * held in ImageCodec.log. Each button opens a file chooser with its own title, start directory and
 * mode string, and an approved choice starts a CodecTask given this frame, the chooser and that
 * mode. All label, tooltip, layout and path strings come from the static labels table, which is
 * filled once when the class is initialised.
 */
package unnamed;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JToolBar;

public class ConvertFrame2 extends JFrame {

    private JButton createDirectoryButton;
    private JButton createFilesButton;
    private JScrollPane scrollPane;
    /**
     * Package-private, unlike the other fields, so other classes in this package can read it.
     */
    ImageCodec session;

    public ConvertFrame2() {

        JPanel fileManagePanel = new JPanel();
        fileManagePanel.setLayout(new BoxLayout(fileManagePanel, BoxLayout.Y_AXIS));

        this.session = new ImageCodec();

        createDirectoryButton = createDirectoryButton();
        createFilesButton = createFilesButton();

        JToolBar toolBar = new JToolBar(JToolBar.HORIZONTAL);
        toolBar.add(createDirectoryButton);
        toolBar.add(createFilesButton);

        getContentPane().setLayout(new BorderLayout());

        // BorderLayout accepts only its known position names as constraints and throws
        // IllegalArgumentException otherwise; labels is already filled here because static
        // initialisation runs before any constructor.
        getContentPane().add(toolBar, labels[6]);
        // ImageCodec.log is a static field, so every frame wraps the same component.
        scrollPane = new JScrollPane(ImageCodec.log);
        getContentPane().add(scrollPane, labels[11]);
        pack();
    }

    private JButton createButton(String label, String tooltip, ActionListener listener) {
        JButton b = new JButton(label);
        b.setToolTipText(tooltip);
        b.addActionListener(listener);
        return b;
    }

    private JButton createFilesButton() {
        // Only the dialog title goes through Localizer.translate; the button text, tooltip, start
        // directory and mode are used as stored.
        return createButton(labels[2], labels[14], e -> runChooser(e, Localizer.translate(labels[13]), labels[5], labels[1]));
    }

    private JButton createDirectoryButton() {
        return createButton(labels[3], labels[8], e -> runChooser(e, Localizer.translate(labels[0]), labels[4], labels[9]));
    }

    /**
     * string2 is passed through unchanged as the mode for CodecTask, and decodes tests the same
     * value.
     */
    private void runChooser(ActionEvent e, String dialogTitle, String startDir, String string2) {
        FileChooser filesChooser = new FileChooser();
        filesChooser.setCurrentDirectory(new File(startDir));
        filesChooser.setDialogTitle(dialogTitle);
        filesChooser.setFileSelectionMode(JFileChooser.FILES_AND_DIRECTORIES);
        // Dropping the accept-all filter keeps the user from switching the chooser to an
        // unfiltered view.
        filesChooser.setAcceptAllFileFilterUsed(false);

        // showDialog blocks until the dialog closes, and labels[10] is the approve button's text;
        // cancel or error returns skip the task.
        int returnVal = filesChooser.showDialog(ConvertFrame2.this, labels[10]);
        if (returnVal == JFileChooser.APPROVE_OPTION) {
            // The chooser itself is handed over, so the task reads the selection from it.
            new CodecTask(ConvertFrame2.this, filesChooser, string2).execute();
        }
    }

    /** Whether the mode is the files button's, which decodes; the directory button's encodes. */
    boolean decodes(String mode) {
        return labels[1].equals(mode);
    }

    public static void main(String[] args) {

        // Runs before the frame, and so before the ImageCodec it creates.
        Log2.setup(labels[7]);

        ConvertFrame2 frame = new ConvertFrame2();
        frame.setTitle(labels[12]);
        frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
        // Overrides the size that pack() chose in the constructor.
        frame.setSize(new Dimension(500, 300));
        frame.setVisible(true);
    }

    private static final String[] labels;

    // Decodes the label table from length-prefixed segments, XOR-masked by key and position.
    static {
        String[] decoded = new String[15];
        int count = 0;
        String data = "";
        int dataLength = "".length();
        // The first segment's length is fixed at 23; each later length is the character that
        // follows the previous segment.
        char segmentLength = '\u0017';
        int pos = -1;
        int key = 92;
        boolean secondPass = false;
        while (true) {
            // Starting at -1 makes the first segment begin at 0; after it, pos is 23, the length
            // character is read there, and the next increment steps past it to 24.
            pos++;
            char[] chars = data.substring(pos, pos + segmentLength).toCharArray();
            int index = 0;
            do {
                int mask;
                // The mask repeats every 7 characters, so index 8 uses the same mask as index 1.
                switch (index % 7) {
                    case 0:
                        mask = 67;
                        break;
                    case 1:
                        mask = 25;
                        break;
                    case 2:
                        mask = 107;
                        break;
                    case 3:
                        mask = 86;
                        break;
                    case 4:
                        mask = 94;
                        break;
                    case 5:
                        mask = 16;
                        break;
                    default:
                        mask = 110;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            pos += segmentLength;
            if (pos < dataLength) {
                segmentLength = data.charAt(pos);
                continue;
            }
            // The first time the data runs out, decoding restarts on new data with key 115; the
            // second time ends the loop.
            if (secondPass) {
                break;
            }
            data = "";
            dataLength = "".length();
            segmentLength = '\u0017';
            pos = -1;
            key = 115;
            secondPass = true;
        }
        labels = decoded;
    }
}
