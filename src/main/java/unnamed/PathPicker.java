package unnamed;

import java.awt.Component;
import java.awt.Container;

import javax.swing.text.JTextComponent;

/** A path selector with a hint and a field that can be made read-only; see {@link PathSelectorPanel}. */
@SuppressWarnings("serial")
public class PathPicker extends PathSelectorPanel {

    public PathPicker(Component parent, String appDirPath, String projectDirPath, String title, String basePath,
            String tooltip, boolean showAppDirectoryButton, boolean checkExists, boolean checkWritable) {
        super(parent, appDirPath, projectDirPath, title, basePath, tooltip, showAppDirectoryButton, checkExists,
                checkWritable);
    }

    public void setHint(String hint) {
        setToolTipText(hint);
    }

    /** Lets the user type in the path field, or not. */
    public void setEditable(boolean editable) {
        setEditable(this, editable);
    }

    private static void setEditable(Container container, boolean editable) {
        for (Component c : container.getComponents()) {
            if (c instanceof JTextComponent text) {
                text.setEditable(editable);
            } else if (c instanceof Container child) {
                setEditable(child, editable);
            }
        }
    }
}
