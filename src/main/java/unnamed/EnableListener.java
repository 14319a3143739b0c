package unnamed;

import java.awt.Component;
import java.awt.Container;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.AbstractButton;

/** Enables the rows of an object panel while its check box is checked. */
class EnableListener implements ActionListener {
    final ObjectPropertiesPanel owner;

    EnableListener(final ObjectPropertiesPanel owner) {
        this.owner = owner;
    }

    @Override
    public void actionPerformed(final ActionEvent e) {
        setEnabled(owner.mainPanel, ((AbstractButton) e.getSource()).isSelected());
    }

    private static void setEnabled(final Container c, final boolean enabled) {
        for (Component child : c.getComponents()) {
            child.setEnabled(enabled);
            if (child instanceof Container) {
                setEnabled((Container) child, enabled);
            }
        }
    }
}
