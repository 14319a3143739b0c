/*
 * Action listener whose handler calls perform on the static ActionOwner.instance; the owner passed
 * in is kept in a field.
 */
package unnamed;

import java.awt.Component;
import java.awt.event.ActionEvent;

class OwnerActionListener extends ComponentActionListener {
    final ActionOwner owner;

    OwnerActionListener(ActionOwner o, Object target, String name, Component c) {
        super(target, name, c);
        this.owner = o;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        ActionOwner.instance.perform();
    }
}
