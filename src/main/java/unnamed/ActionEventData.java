package unnamed;

import java.awt.event.ActionEvent;

/** An action event fired on behalf of an owner (the runner that performs the action). */
public class ActionEventData extends ActionEvent {
    private static final long serialVersionUID = 1L;

    final transient Object owner;

    public ActionEventData(final Object owner, final Object source, final int id, final String command) {
        super(source, id, command);
        this.owner = owner;
    }
}
