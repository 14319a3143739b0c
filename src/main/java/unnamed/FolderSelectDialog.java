/*
 * A modal dialog that shows one root row plus one row per subdirectory of the application root
 * directory, each preselected from the shared FileTable.reportSettings.table list. Clicking OK
 * writes the selected names back into that list, runs the registered callbacks in the order they
 * were added, and closes the dialog. Cancel only closes it. Titles, labels, fonts and layout
 * constraints come from a static string table that decodeStrings fills when the class loads.
 */
package unnamed;

import java.awt.BorderLayout;
import java.awt.Font;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.border.EmptyBorder;

import net.miginfocom.swing.MigLayout;

public class FolderSelectDialog extends JDialog {

    private static final long serialVersionUID = 1L;

    private final JPanel contentPanel = new JPanel();

    private JTable table;
    /**
     * The constructor replaces this list with the result of buildFolders and builds the table
     * model over it.
     */
    private List<FolderEntry> folders = new ArrayList<>();
    private FolderTableModel tableModel;

    /**
     * Callbacks are never removed, and each one runs every time OK is clicked.
     */
    private List<Runnable> callbacks = new ArrayList<>();

    private static final String[] strings;

    static {
        // The two decodeStrings calls fill the 21 slots one after the other, because the second
        // call starts at the count returned by the first.
        String[] decoded = new String[21];
        int count = decodeStrings("", 6, 75, decoded, 0);
        decodeStrings("", 17, 73, decoded, count);
        strings = decoded;
    }

    /**
     * Decodes a run of length-prefixed chunks; the first chunk's length is given,
     * every following chunk is preceded by a char holding its length.
     */
    private static int decodeStrings(String blob, int firstLength, int key, String[] target, int count) {
        // Each chunk is decoded char by char: every char is XORed with key XOR a mask, and the
        // mask cycles through seven values by the char's position in the chunk, so position 8
        // gives 8 % 7 = 1 and uses mask 62.
        int length = firstLength;
        int start = 0;
        while (true) {
            // The blob must hold at least length chars from start onward.
            char[] chars = blob.substring(start, start + length).toCharArray();
            int pos = 0;
            do {
                int mask;
                switch (pos % 7) {
                    case 0:
                        mask = 111;
                        break;
                    case 1:
                        mask = 62;
                        break;
                    case 2:
                        mask = 5;
                        break;
                    case 3:
                        mask = 40;
                        break;
                    case 4:
                        mask = 83;
                        break;
                    case 5:
                        mask = 58;
                        break;
                    default:
                        mask = 89;
                        break;
                }
                chars[pos] = (char) (chars[pos] ^ (key ^ mask));
                pos++;
            } while (pos < chars.length);

            // The count moves forward once per chunk and is returned, so a later call can append
            // after these entries.
            target[count++] = new String(chars).intern();
            start += length;
            // If chunks remain, the char at start is the next chunk's length, and start++ steps
            // past it before the next substring is taken.
            if (start >= blob.length()) {
                return count;
            }
            length = blob.charAt(start);
            start++;
        }
    }

    /**
     * Add a callback to run when the user clicks OK
     */
    public void addCallback(Runnable r) {
        // Duplicates are kept, so a Runnable added twice runs twice on OK.
        callbacks.add(r);
    }

    /**
     * Create the dialog.
     */
    public FolderSelectDialog() {
        // There is no owner frame, and modal is true, so setVisible blocks until dispose is
        // called.
        super((Frame) null, Messages.format(strings[3],
                        new Object[0]),
                true);

        // The rows reflect the shared settings as they stand when the dialog is built.
        folders = buildFolders();
        tableModel = new FolderTableModel(folders);

        setBounds(100, 100, 542, 300);
        getContentPane().setLayout(new BorderLayout());
        contentPanel.setBorder(new EmptyBorder(5, 5, 5, 5));
        getContentPane().add(contentPanel, strings[16]);
        contentPanel.setLayout(new MigLayout("",
                        strings[0],
                        strings[4]));

        JLabel lblSelectTheFolders = new JLabel(Messages.format(
                        strings[17],
                        new Object[0]));
        lblSelectTheFolders.setFont(new Font(strings[7],
                Font.BOLD, 11));
        contentPanel.add(lblSelectTheFolders, strings[20]);

        table = new JTable(tableModel);

        String[] flags = FindEditControl.getFlags();

        // The table is added without a scroll pane, so its column header is not shown.
        contentPanel.add(table, strings[8]);
        

        JPanel buttonPane = new JPanel();
        getContentPane().add(buttonPane, strings[12]);
        buttonPane.setLayout(new MigLayout("",
                strings[9],
                        strings[2]));
        JButton okButton = new JButton(Messages.format(strings[1],
                        new Object[0]));
        okButton.setActionCommand(strings[6]);
        buttonPane.add(okButton, strings[10]);
        // Pressing Enter activates OK.
        getRootPane().setDefaultButton(okButton);

        // When they click ok, store the folders to load
        okButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                List<FolderEntry> folders = tableModel.getEntries();

                String[] flags = FindEditControl.getFlags();

                // Selected rows are kept in table order. A row whose name equals the formatted
                // strings[5] message is stored as strings[19], and every other row is stored as
                // its directory name.
                List<String> selected = folders.stream()
                        .filter(f -> f.isSelected())
                        .map(f -> {
                            if (Messages.format(strings[5], new Object[0]).equals(f.getName())) {
                                return strings[19];
                            } else {
                                return f.getName();
                            }
                        })
                        .toList();

                // This replaces the shared list, and the next dialog preselects its rows from it.
                FileTable.reportSettings.table = selected;

                // with the flags set, the first callback runs before any hasNext() check
                Iterator<Runnable> iterator = callbacks.iterator();
                // When flags is null, this is an ordinary loop over every callback in the order
                // they were added.
                boolean skipCheck = flags != null;
                while (skipCheck || iterator.hasNext()) {
                    iterator.next().run();
                    skipCheck = false;
                }

                // Callbacks run before disposal, so they see the updated settings while the dialog
                // is still open.
                dispose();
            }
        });

        JButton cancelButton = new JButton(Messages.format(strings[15],
                        new Object[0]));
        cancelButton.setActionCommand(strings[13]);
        // Cancel leaves the shared settings untouched.
        cancelButton.addActionListener(e -> {
            dispose();
        });
        buttonPane.add(cancelButton, strings[18]);
        
        // This toggles the global active state once per construction when flags is non-null.
        if (flags != null) {
            Environment.setActive(!Environment.isActive());
        }
    }

    /**
     * Returns an empty list if the root path is null or is not an existing directory. Otherwise it
     * returns the root row first, then one row per immediate subdirectory in the order listFiles
     * gives them.
     */
    private List<FolderEntry> buildFolders() {

        String[] flags = FindEditControl.getFlags();

        List<FolderEntry> folders = new ArrayList<>();
        Path rootPath = AppDirs.getInstance().getRootDirectory();
        if (rootPath != null) {
            File rootFolder = rootPath.toFile();

            if (rootFolder != null
                    && rootFolder.exists()
                    && rootFolder.isDirectory()) {

                boolean isSelected = false;
                String s = strings[14];
                isSelected = FileTable.reportSettings.table
                        .contains(strings[11]);
                folders.add(new FolderEntry(Messages.format(s,
                        new Object[0]),
                        isSelected));

                // Only directories pass the filter, so plain files never appear.
                File[] children = rootFolder.listFiles(File::isDirectory);

                // with the flags set, the first entry is read before the bounds check
                boolean skipCheck = flags != null;
                // When flags is null, this is a normal bounds-checked loop over the children.
                for (int i = 0; skipCheck || i < children.length; i++) {
                    skipCheck = false;
                    String name = children[i].getName();

                    // Selection is matched by exact directory name, so a renamed folder comes back
                    // unselected.
                    isSelected = FileTable.reportSettings.table
                            .contains(name);
                    folders.add(new FolderEntry(children[i].getName(),
                            isSelected));
                }
            }
        }

        return folders;
    }

}
