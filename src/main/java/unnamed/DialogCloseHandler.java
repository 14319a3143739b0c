package unnamed;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/** Closing the edition choice by its close box cancels it: the edition it opened with stays. */
class DialogCloseHandler extends WindowAdapter {

    private final EdfChoiceDialog owner;

    DialogCloseHandler(final EdfChoiceDialog owner, final ActivationState current) {
        this.owner = owner;
    }

    @Override
    public void windowClosing(final WindowEvent e) {
        owner.cancel();
    }
}
