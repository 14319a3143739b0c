package unnamed;

import java.awt.Color;

/** The background of the focused field before it was highlighted. */
public final class FocusState {
    static Color savedBackground;

    private FocusState() {
    }
}
