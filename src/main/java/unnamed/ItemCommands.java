package unnamed;

import java.awt.Toolkit;
import java.awt.datatransfer.StringSelection;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;

/** The commands of the item menus of the main frame. */
public final class ItemCommands {
    private ItemCommands() {
    }

    /** opens the item: makes it the active one */
    public static void open(final MainFrame frame, final Item4 item) {
        item.activate();
    }

    /** shows what the item is */
    public static void open(final MainFrame frame, final BaseItem item) {
        JOptionPane.showMessageDialog(frame, item.getName());
    }

    public static void rename(final MainFrame frame, final Item4 item) {
        final String name = JOptionPane.showInputDialog(frame, item.getName());
        if (name != null && !name.isBlank()) {
            item.setName(name.trim());
        }
    }

    /** takes the item out of its parent after asking */
    public static void delete(final MainFrame frame, final Item4 item) {
        if (item.getParent() != null
                && JOptionPane.showConfirmDialog(frame, item.getName(), null, JOptionPane.OK_CANCEL_OPTION) == JOptionPane.OK_OPTION) {
            item.getParent().getChildren().remove(item);
        }
    }

    /** writes the item and its children as text to a file the user chooses */
    public static void export(final MainFrame frame, final Item4 item) {
        final JFileChooser chooser = new JFileChooser();
        if (chooser.showSaveDialog(frame) != JFileChooser.APPROVE_OPTION) {
            return;
        }
        try {
            Files.write(chooser.getSelectedFile().toPath(), textOf(item), StandardCharsets.UTF_8);
        } catch (IOException e) {
            Log.LOGGER.error(e);
            JOptionPane.showMessageDialog(frame, e.getMessage(), null, JOptionPane.ERROR_MESSAGE);
        }
    }

    /** adds a copy of the item (its name, label and note) beside it */
    public static void duplicate(final MainFrame frame, final Item4 item) {
        final Item4 copy = new Item4(item.getName());
        copy.setLabel(item.getLabel());
        copy.setNote(item.getNote());
        if (item.getParent() != null) {
            item.getParent().addChild(copy);
        }
    }

    /** puts the item as text on the clipboard, to be pasted elsewhere */
    public static void share(final MainFrame frame, final Item4 item) {
        Toolkit.getDefaultToolkit().getSystemClipboard().setContents(new StringSelection(String.join("\n", textOf(item))), null);
    }

    /** moves the item one level up, beside its parent */
    public static void move(final MainFrame frame, final Item4 item) {
        final Item4 parent = item.getParent();
        if (parent != null && parent.getParent() != null) {
            parent.getChildren().remove(item);
            parent.getParent().addChild(item);
        }
    }

    private static List<String> textOf(final Item4 item) {
        final List<String> lines = new ArrayList<>();
        item.appendText(lines, 0);
        return lines;
    }
}
