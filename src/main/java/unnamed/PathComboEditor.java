package unnamed;

import javax.swing.plaf.basic.BasicComboBoxEditor;

/** Edits the project box as a path: an instance entry shows its location. */
public class PathComboEditor extends BasicComboBoxEditor {
    @Override
    public void setItem(final Object item) {
        super.setItem(item instanceof InstanceEntry entry ? String.valueOf(entry.getLocation()) : item);
    }
}
