/*
 * Wraps a Swing Action as a Runnable, so each run invokes the action with a new ACTION_PERFORMED
 * event sourced from this runnable.
 */
package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.Action;

class ActionRunnable implements Runnable {
    private final Action action;

    ActionRunnable(Action action) {
        this.action = action;
    }

    @Override
    public void run() {
        action.actionPerformed(new ActionEventData(this, this, ActionEvent.ACTION_PERFORMED, null));
    }
}
