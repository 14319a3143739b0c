/*
 * A modal dialog that asks the user what to do when a file already exists: skip, replace, skip
 * all, replace all or cancel. Each choice button stores a ReplaceChoice in result and disposes the
 * dialog. Because the dialog is modal, a caller constructs it, calls setVisible(true), which
 * blocks until dispose, and then reads getResult. All label, title, font, icon and layout strings
 * come from the static identifiers table, which the static initializer fills before any
 * constructor runs.
 */
package unnamed;

import java.awt.BorderLayout;
import java.awt.Font;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.WindowEvent;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.KeyStroke;
import javax.swing.SwingConstants;
import javax.swing.border.EmptyBorder;

import net.miginfocom.swing.MigLayout;

public class OverwriteDialog extends JDialog {

    /**
     * Holds the labels and the four choice buttons under MigLayout; the cancel button sits in a
     * separate buttonPane in another BorderLayout region.
     */
    private final JPanel contentPanel = new JPanel();
    private JLabel messageLabel;
    /**
     * Package-private; stays NOTHING unless a button handler overwrites it before dispose.
     */
    ReplaceChoice result;
    // Escape key closes the dialog like the window's close button
    ActionListener escapeAction = (ActionEvent arg0) -> {
        // Sending WINDOW_CLOSING makes Escape take the same path as the title-bar close, so
        // DISPOSE_ON_CLOSE and the DialogCloseListener added in buildUi both see it.
        dispatchEvent(new WindowEvent(this, WindowEvent.WINDOW_CLOSING));
    };

    /**
     * Replaces the two-argument text that buildUi set with a one-argument format; messageLabel
     * exists only after buildUi, so call this after construction.
     */
    public void setMessage(String currentFile, String sourceFile) {
        messageLabel.setText(Messages.format(identifiers[8], currentFile));
    }

    /**
     * Get the result of the dialog.
     *
     * @return result
     */
    public ReplaceChoice getResult() {
        // Meaningful only after the modal setVisible(true) returns; before any button is pressed
        // it is NOTHING.
        return result;
    }

    /**
     * Create the dialog.
     */
    public OverwriteDialog(Frame parent, String currentFile, String sourceFile) {
        // The title is left empty here because buildUi sets it from the string table.
        super(parent, "", true);
        // Set before buildUi so that closing the window without pressing a button yields NOTHING,
        // distinct from CANCEL.
        this.result = ReplaceChoice.NOTHING;
        buildUi(currentFile, sourceFile);
    }

    /**
     * Order matters: keyboard and window settings come first, then components are added, then
     * pack() sizes the window to the components' preferred sizes.
     */
    public void buildUi(String currentFile, String sourceFile) {
        KeyStroke stroke = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0);
        this.getRootPane().registerKeyboardAction(escapeAction, stroke, JComponent.WHEN_FOCUSED);
        this.setType(Type.UTILITY);
        this.setModalityType(ModalityType.APPLICATION_MODAL);
        this.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
        this.setTitle(Messages.format(identifiers[4]));

        this.setModal(true);
        // Read at the start; the null check at the end decides whether Preferences.init runs.
        String mode = ViewMode.current();
        // pack() later replaces the 447x357 size; the 100,100 location is kept.
        setBounds(100, 100, 447, 357);
        getContentPane().setLayout(new BorderLayout());
        contentPanel.setBorder(new EmptyBorder(5, 5, 5, 5));
        getContentPane().add(contentPanel, identifiers[31]);
        contentPanel.setLayout(new MigLayout("", identifiers[19], identifiers[7]));
        {
            // The initial text is formatted with both currentFile and sourceFile.
            messageLabel = new JLabel(Messages.format(identifiers[35], new Object[]{currentFile, sourceFile}));
            messageLabel.setFont(new Font(identifiers[26], Font.BOLD, 11));
            contentPanel.add(messageLabel, identifiers[0]);
        }
        {
            JLabel lblDecompress = new JLabel(Messages.format(identifiers[2]));
            contentPanel.add(lblDecompress, identifiers[6]);
        }
        {
            JLabel lblPrompt = new JLabel(Messages.format(identifiers[1]));
            lblPrompt.setFont(new Font(identifiers[9], Font.BOLD, 11));
            contentPanel.add(lblPrompt, identifiers[36]);
        }
        {
            JButton btnSkip = new JButton(Messages.format(identifiers[21]));
            btnSkip.setHorizontalAlignment(SwingConstants.LEFT);
            btnSkip.setIcon(IconLoader.load(identifiers[22],
                    identifiers[20], 32));
            contentPanel.add(btnSkip, identifiers[28]);
            // Each choice button follows the same pattern: set result, then dispose, which ends
            // the blocking setVisible call so the caller can read getResult.
            btnSkip.addActionListener((ActionEvent e) -> {
                result = ReplaceChoice.SKIP;
                dispose();
            });
        }

        {
            JButton btnReplace = new JButton(Messages.format(identifiers[25]));
            btnReplace.setHorizontalAlignment(SwingConstants.LEFT);
            btnReplace.setIcon(IconLoader.load(identifiers[14],
                    identifiers[29], 32));
            contentPanel.add(btnReplace, identifiers[11]);
            btnReplace.addActionListener((ActionEvent e) -> {
                result = ReplaceChoice.REPLACE;
                dispose();
            });
        }
        {
            JLabel lblIgnoreAll = new JLabel(Messages.format(identifiers[5]));
            lblIgnoreAll.setFont(new Font(identifiers[9], Font.BOLD, 11));
            contentPanel.add(lblIgnoreAll, identifiers[32]);
        }
        {
            JButton btnIgnore = new JButton(Messages.format(identifiers[12]));
            btnIgnore.setHorizontalAlignment(SwingConstants.LEFT);
            btnIgnore.setIcon(IconLoader.load(identifiers[14],
                    identifiers[30], 32));
            contentPanel.add(btnIgnore, identifiers[17]);
            btnIgnore.addActionListener((ActionEvent e) -> {
                result = ReplaceChoice.SKIPALL;
                dispose();
            });
        }
        {
            JButton btnReplaceAll = new JButton(Messages.format(identifiers[18]));
            btnReplaceAll.setHorizontalAlignment(SwingConstants.LEFT);
            btnReplaceAll.setIcon(IconLoader.load(identifiers[14],
                    identifiers[3], 32));
            contentPanel.add(btnReplaceAll, identifiers[33]);
            btnReplaceAll.addActionListener((ActionEvent e) -> {
                result = ReplaceChoice.REPLACEALL;
                dispose();
            });
        }
        JPanel buttonPane = new JPanel();
        getContentPane().add(buttonPane, identifiers[13]);
        {

            JButton cancelButton = new JButton(Messages.format(identifiers[27]));
            cancelButton.setIcon(IconLoader.load(identifiers[15],
                    identifiers[24], 32));

            cancelButton.addActionListener((ActionEvent e) -> {
                result = ReplaceChoice.CANCEL;
                dispose();
            });
            // The layout is set before the add call so that the constraint string passed to add is
            // interpreted by MigLayout.
            buttonPane.setLayout(new MigLayout("", identifiers[34], identifiers[23]));
            cancelButton.setActionCommand(identifiers[10]);
            buttonPane.add(cancelButton, identifiers[16]);
        }
        {
            // Registered after all buttons exist, so it also sees the closes triggered by Escape.
            this.addWindowListener(new DialogCloseListener(this));
        }
        this.pack();
        if (mode == null) {
            // Runs only when ViewMode.current() returned null, passing an array of two null
            // entries.
            Preferences.init(new String[2]);
        }
    }

    /**
     * Filled exactly once by the static initializer; the constructor and buildUi index it from 0
     * to 36.
     */
    private static final String[] identifiers;
    // Decodes the string table: each chunk is XORed with a key and a rotating seven-value mask
    static {
        // Thirty-seven slots; count advances by one for each decoded chunk.
        String[] decoded = new String[37];
        int count = 0;
        String data = "";
        int dataLength = ""
                .length();
        // The first chunk is 8 characters long; every later length is read from the data character
        // that follows the previous chunk.
        char chunkLength = '\b';
        int position = -1;
        decode:
        while (true) {
            int key = 92;
            position++;
            String chunk = data.substring(position, position + chunkLength);
            int stage = -1;
            while (true) {
                char[] chars = chunk.toCharArray();
                int index = 0;
                do {
                    int mask;
                    switch (index % 7) {
                        case 0:
                            mask = 110;
                            break;
                        case 1:
                            mask = 112;
                            break;
                        case 2:
                            mask = 40;
                            break;
                        case 3:
                            mask = 71;
                            break;
                        case 4:
                            mask = 73;
                            break;
                        case 5:
                            mask = 78;
                            break;
                        default:
                            mask = 39;
                            break;
                    }
                    // Each character is XORed with key ^ mask, where mask cycles through the seven
                    // values above by index % 7.
                    chars[index] = (char) (chars[index] ^ (key ^ mask));
                    index++;
                } while (index < chars.length);
                // Interned so that equal decoded strings share one instance.
                String value = new String(chars).intern();
                // stage is -1 for the first block, where each chunk jumps back to the outer loop
                // and its key reset, and 0 for the second block, which loops here with key 11.
                if (stage == 0) {
                    decoded[count++] = value;
                    if ((position += chunkLength) < dataLength) {
                        chunkLength = data.charAt(position);
                    } else {
                        // Running past the end of the second block ends all decoding.
                        break decode;
                    }
                } else {
                    decoded[count++] = value;
                    if ((position += chunkLength) < dataLength) {
                        chunkLength = data.charAt(position);
                        continue decode;
                    }
                    // The first block is exhausted: switch to the second block, whose first chunk
                    // is 36 characters long, and restart at position -1 so the increment below
                    // lands on 0.
                    data = "";
                    dataLength = ""
                            .length();
                    chunkLength = '$';
                    position = -1;
                }
                key = 11;
                position++;
                chunk = data.substring(position, position + chunkLength);
                stage = 0;
            }
        }
        // Published only after every chunk has been decoded.
        identifiers = decoded;
    }
}
