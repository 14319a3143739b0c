/*
 * Calls a consumer with a ChangeEvent2 chosen at construction whenever a DetailDialog control
 * fires. The event and the owner field are never consulted.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.function.Consumer;

class ConsumerActionListener implements ActionListener {
    final DetailDialog owner;
    private final Consumer action;
    private final ChangeEvent2 item;

    ConsumerActionListener(final DetailDialog owner, final Consumer action, final ChangeEvent2 item) {
        this.owner = owner;
        this.action = action;
        this.item = item;
    }

    /**
     * Invoked when an action occurs.
     *
     * @param event a ActionEvent object
     */
    @Override
    public void actionPerformed(ActionEvent event) {
        this.action.accept(this.item);
    }
}
