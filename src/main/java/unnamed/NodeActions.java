package unnamed;

import java.awt.Toolkit;
import java.awt.datatransfer.StringSelection;

import javax.swing.JOptionPane;

/** The actions of the popup menus of the main window on camera paths (entries) and keyframes (accounts). */
public final class NodeActions {
    private NodeActions() {
    }

    /** opens the item in its editor */
    public static void run(final MainWindow3 window, final BaseItem2 item) {
        if (item instanceof EntryRepository) {
            run(window, (EntryRepository) item);
        } else if (item instanceof Account) {
            run(window, (Account) item);
        }
    }

    /** opens the camera path in its dialog */
    public static void run(final MainWindow3 window, final EntryRepository entry) {
        new CameraPathDialog(entry.getName(), window, entry).setVisible(true);
    }

    /** opens or closes the camera path in the views */
    public static void run(final MainWindow3 window, final EntryRepository entry, final boolean open) {
        entry.setOpen(open);
        entry.refresh(window, true);
    }

    /** makes the camera path the one the workspace plays */
    public static void run(final Workspace2 workspace, final EntryRepository entry) {
        workspace.setRepository(entry);
    }

    /** opens the shots of the keyframe's scenario */
    public static void run(final MainWindow3 window, final Account account) {
        new ShotEditorFrame(window.getMainController(), account.getPreset()).setVisible(true);
    }

    /** Adds the actions every selection of nodes offers: copying their texts to the clipboard. */
    public static void addDefaults(final java.util.List<ActionItem> items, final java.util.List<Node3> nodes,
            final ClickContext context, final Object extra) {
        final StringBuilder text = new StringBuilder();
        for (final Node3 n : nodes) {
            text.append(text.length() > 0 ? "\n" : "").append(n.getText());
        }
        items.add(new MenuCommand(new Messages("action.copy"), false, null,
                () -> Toolkit.getDefaultToolkit().getSystemClipboard().setContents(new StringSelection(text.toString()), null)));
    }

    /** copies the name to the clipboard */
    public static void copy(final MainWindow3 window, final Object item) {
        Toolkit.getDefaultToolkit().getSystemClipboard().setContents(new StringSelection(String.valueOf(item)), null);
    }

    public static void remove(final MainWindow3 window, final EntryRepository entry) {
        if (confirm(window, entry)) {
            window.getMainController().removeEntry(entry);
        }
    }

    public static void remove(final MainWindow3 window, final Account account) {
        if (confirm(window, account)) {
            window.getMainController().removePreset(account.getPreset());
        }
    }

    public static void rename(final MainWindow3 window, final EntryRepository entry) {
        final String name = JOptionPane.showInputDialog(window, entry.getName());
        if (name != null && !name.isBlank()) {
            entry.setName(name.trim());
            window.getMainController().updateSequence(entry);
        }
    }

    public static void rename(final MainWindow3 window, final Account account) {
        final String name = JOptionPane.showInputDialog(window, account.getName());
        if (name != null && !name.isBlank()) {
            account.setName(name.trim());
        }
    }

    /** puts the camera path at the end of the workspace's list */
    public static void move(final MainWindow3 window, final EntryRepository entry) {
        final Workspace2 workspace = window.getMainController();
        workspace.removeEntry(entry);
        workspace.addSequence(entry);
    }

    /** opens the keyframe's scenario to move its shots */
    public static void move(final MainWindow3 window, final Account account) {
        run(window, account);
    }

    public static void edit(final MainWindow3 window, final Account account) {
        run(window, account);
    }

    /** stores the changes of the camera path in the workspace */
    public static void update(final MainWindow3 window, final EntryRepository entry) {
        window.getMainController().updateSequence(entry);
    }

    public static void update(final MainWindow3 window, final Account account) {
        window.getMainController().savePreset(account.getPreset());
    }

    // the datasets of the main frame

    /** makes the dataset the project's active one */
    public static void open(final Project3 project, final Dataset dataset) {
        if (project != null) {
            project.setActive(dataset);
        }
    }

    public static void open(final MainFrame frame, final Dataset dataset) {
        open(frame.getController(), dataset);
        frame.repaint();
    }

    public static void remove(final Project3 project, final Dataset dataset) {
        if (project != null) {
            project.getDatasets().remove(dataset);
        }
    }

    public static void remove(final MainFrame frame, final Dataset dataset) {
        if (confirm(frame, dataset)) {
            remove(frame.getController(), dataset);
        }
    }

    public static void rename(final MainFrame frame, final Dataset dataset) {
        final String name = JOptionPane.showInputDialog(frame, dataset.getName());
        if (name != null && !name.isBlank()) {
            dataset.setName(name.trim());
        }
    }

    private static boolean confirm(final java.awt.Component window, final Object item) {
        return JOptionPane.showConfirmDialog(window, String.valueOf(item), null, JOptionPane.OK_CANCEL_OPTION) == JOptionPane.OK_OPTION;
    }
}
