package unnamed;

import java.awt.Component;

import javax.swing.JOptionPane;

/** Edits the elements of a controller's document: asks for an element's new name over the frame it was picked in. */
public class ItemEditor {

    public void editNode(final NodeEvent node, final DialogFrame owner) {
        edit(node, owner);
    }

    public void editDrawable(final DrawableNode node, final DialogFrame owner) {
        edit(node, owner);
    }

    /** Edits the element the row editor picked (see {@link #editNode}) over its dialog. */
    public void openModel(final NodeEvent model, final Component owner) {
        edit(model, owner);
    }

    /** Asks for the folder's new name over the dialog it was picked in. */
    public void openNotifier(final FolderItem folder, final Component owner) {
        final String name = askName(folder.getTitle(), folder.getName(), owner);
        if (name != null) {
            folder.setName(name, true);
        }
    }

    private static void edit(final Event element, final Component owner) {
        final String name = askName(element.getTitle(), element.getName(), owner);
        if (name != null) {
            element.setName(name);
        }
    }

    /** The new name entered; null when none was. */
    private static String askName(final String title, final String name, final Component owner) {
        final Object entered = JOptionPane.showInputDialog(owner, title, null, JOptionPane.PLAIN_MESSAGE, null, null, name);
        return entered == null || entered.toString().isBlank() ? null : entered.toString().trim();
    }
}
