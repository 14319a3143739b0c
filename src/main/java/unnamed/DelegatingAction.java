/*
 * Wraps a Swing action so that triggering it hands control to the owning controller's
 * handleAction, ignoring the event itself.
 */
package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class DelegatingAction extends AbstractAction {

        final Controller owner;

        DelegatingAction(Controller owner, String name){
            super(name);
            this.owner = owner;
        }

        @Override
        public void actionPerformed(ActionEvent e) {
            owner.handleAction();
        }
    }
