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
        write(frame, textOf(item));
    }

    private static void write(final MainFrame frame, final List<String> lines) {
        final JFileChooser chooser = new JFileChooser();
        if (chooser.showSaveDialog(frame) != JFileChooser.APPROVE_OPTION) {
            return;
        }
        try {
            Files.write(chooser.getSelectedFile().toPath(), lines, StandardCharsets.UTF_8);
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

    /** shows what the item is */
    public static void open(final MainFrame frame, final BaseItem2 item) {
        JOptionPane.showMessageDialog(frame, String.valueOf(item));
    }

    // the sequences of points of the frame's project

    /** shows the sequence: its name and the labels of its points */
    public static void open(final MainFrame frame, final Editable sequence) {
        JOptionPane.showMessageDialog(frame, String.join("\n", textOf(sequence)));
    }

    /** files the sequence among the project's entries */
    public static void open(final Project3 project, final Editable sequence) {
        if (!project.getEntries().contains(sequence)) {
            project.getEntries().add(sequence);
        }
    }

    public static void rename(final MainFrame frame, final Editable sequence) {
        final String name = JOptionPane.showInputDialog(frame, sequence.getName());
        if (name != null && !name.isBlank()) {
            sequence.setName(name.trim());
        }
    }

    /** takes the sequence out of the project after asking */
    public static void delete(final MainFrame frame, final Editable sequence) {
        if (JOptionPane.showConfirmDialog(frame, sequence.getName(), null, JOptionPane.OK_CANCEL_OPTION) == JOptionPane.OK_OPTION) {
            frame.getController().getEntries().remove(sequence);
        }
    }

    /** adds a copy of the sequence, with the same points, after it */
    public static void duplicate(final MainFrame frame, final Editable sequence) {
        final Editable copy = new Editable(sequence.getProject(), sequence.getName(), sequence.getDescription(),
                sequence.getTime(), sequence.getTransform());
        copy.addPoints(sequence.getPoints());
        final List<Editable> entries = frame.getController().getEntries();
        entries.add(entries.indexOf(sequence) + 1, copy);
    }

    /** puts the sequence at the end of the project's entries */
    public static void move(final MainFrame frame, final Editable sequence) {
        final List<Editable> entries = frame.getController().getEntries();
        if (entries.remove(sequence)) {
            entries.add(sequence);
        }
    }

    public static void export(final MainFrame frame, final Editable sequence) {
        write(frame, textOf(sequence));
    }

    public static void setLocked(final MainFrame frame, final Editable sequence, final boolean locked) {
        sequence.setLocked(locked);
        frame.repaint();
    }

    private static List<String> textOf(final Editable sequence) {
        final List<String> lines = new ArrayList<>();
        lines.add(sequence.getName());
        for (final Item4 p : sequence.getPoints()) {
            p.appendText(lines, 1);
        }
        return lines;
    }

    private static List<String> textOf(final Item4 item) {
        final List<String> lines = new ArrayList<>();
        item.appendText(lines, 0);
        return lines;
    }
}
