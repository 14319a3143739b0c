/*
 * Binds one ChangeEvent2 to a consumer for a FilterPanel control. Each action event invokes the
 * consumer with that stored item and ignores the event's contents.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.function.Consumer;

class ConsumerActionHandler implements ActionListener {
    final FilterPanel owner;
    private final Consumer action;
    private final ChangeEvent2 item;

    ConsumerActionHandler(final FilterPanel owner, final Consumer action, final ChangeEvent2 item) {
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
