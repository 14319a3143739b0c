package core;

import java.awt.Component;
import java.io.File;

import javax.swing.JFileChooser;

import unnamed.FileFilterFactory;
import unnamed.Workspace;

/** Settings and services of the model viewer: its workspace, its file filters and the folder chooser. */
public final class AppSettings {
    /** Makes the filters of the file choosers. */
    public static FileFilterFactory fileFilterFactory;

    private AppSettings() {
    }

    public static Workspace getWorkspace() {
        return Workspace.getInstance();
    }

    /** Lets the user choose a folder, starting in start; null when cancelled. */
    public static File chooseDirectory(final Component parent, final File start) {
        final JFileChooser chooser = new JFileChooser(start);
        chooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
        return chooser.showOpenDialog(parent) == JFileChooser.APPROVE_OPTION ? chooser.getSelectedFile() : null;
    }
}
