package unnamed;

import javax.swing.JOptionPane;

/** Edits the elements of a controller's document: asks for an element's new name over the frame it was picked in. */
public class ItemEditor {

    public void editNode(final NodeEvent node, final DialogFrame owner) {
        edit(node, owner);
    }

    public void editDrawable(final DrawableNode node, final DialogFrame owner) {
        edit(node, owner);
    }

    private static void edit(final Event element, final DialogFrame owner) {
        final Object name = JOptionPane.showInputDialog(owner, element.getTitle(), null, JOptionPane.PLAIN_MESSAGE, null,
                null, element.getName());
        if (name != null && !name.toString().isBlank()) {
            element.setName(name.toString().trim());
        }
    }
}
