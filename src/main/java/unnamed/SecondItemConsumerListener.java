/*
 * Binds one fixed Node3 to a Consumer so that every button action hands that same node to the
 * consumer, ignoring the event's details.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.function.Consumer;

class SecondItemConsumerListener implements ActionListener {
    final ToolbarHost owner;
    private final Consumer action;
    private final Node3 item;

    /**
     * References are kept unchecked, so a null consumer fails only when an action fires.
     */
    SecondItemConsumerListener(ToolbarHost owner, Consumer consumer, Node3 node) {
        this.owner = owner;
        this.action = consumer;
        this.item = node;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        this.action.accept(this.item);
    }
}
