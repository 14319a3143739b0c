/*
 * Shows or hides a panel inside the owner dialog's fieldPanel as a checkbox changes, then redoes
 * the layout and repaints. Checking the box keeps the panel out only while
 * BookingFrame.getShared() returns non-null.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JCheckBox;
import javax.swing.JPanel;

class PanelToggleListener implements ActionListener {
    final ExtendedDialog owner;
    private final JPanel panel;
    /**
     * The layout constraint for every add of the panel, built once in the static initializer and
     * interned.
     */
    private final static String constraint;

    static {
        char c[] = "".toCharArray();
        int j = 0;
        do {
            int a;
            switch (j % 7) {
                case 0: {
                    a = 59;
                    break;
                }
                case 1: {
                    a = 32;
                    break;
                }
                case 2: {
                    a = 76;
                    break;
                }
                case 3: {
                    a = 59;
                    break;
                }
                case 4: {
                    a = 61;
                    break;
                }
                case 5: {
                    a = 29;
                    break;
                }
                default: {
                    a = 32;
                    break;
                }
            }
            c[j] = (char)(a ^ c[j] ^ 0x2E);
            j++;
        } while (j < c.length);
        constraint = new String(c).intern();
    }

    PanelToggleListener(ExtendedDialog owner, JPanel jPanel) {
        this.owner = owner;
        this.panel = jPanel;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        // Read before the branch; only whether it is null matters below.
        AccessToken[] flags = BookingFrame.getShared();
        boolean bl = ((JCheckBox)e.getSource()).isSelected();
        if (bl) {
            this.owner.fieldPanel.remove(this.panel);
            // With no shared tokens the panel goes straight back in, so checking the box leaves no
            // lasting change.
            if (flags == null) {
                this.owner.fieldPanel.add(this.panel, constraint);
            }
        } else {
            this.owner.fieldPanel.add(this.panel, constraint);
        }
        // validate recomputes the layout after the add or remove, and repaint(50L) asks for a
        // repaint within 50 milliseconds.
        this.owner.validate();
        this.owner.repaint(50L);
    }
}
