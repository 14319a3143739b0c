package unnamed;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/** Closes the session picker when its window is closed, the selection left unconfirmed. */
class WindowCloseAdapter extends WindowAdapter {

    private final SessionPickerDialog owner;

    WindowCloseAdapter(final SessionPickerDialog owner) {
        this.owner = owner;
    }

    @Override
    public void windowClosing(final WindowEvent e) {
        owner.dispose();
    }
}
