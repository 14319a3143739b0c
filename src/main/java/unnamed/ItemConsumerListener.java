/*
 * Binds one fixed Node3 to a Consumer so that every action hands that same node to the consumer,
 * whatever the event holds.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.function.Consumer;

class ItemConsumerListener implements ActionListener {
    final SettingsPanel owner;
    private final Consumer action;
    private final Node3 item;

    /**
     * Nothing is checked here, so a null consumer causes a failure only when actionPerformed runs.
     */
    ItemConsumerListener(SettingsPanel owner, Consumer consumer, Node3 node) {
        this.owner = owner;
        this.action = consumer;
        this.item = node;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        this.action.accept(this.item);
    }
}
