/*
 * Highlights a text field while it has focus and tells a highlighter when focus is gained or lost.
 */
package unnamed;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

import javax.swing.JTextField;

class FieldHighlightFocusListener extends FocusAdapter {
    private final JTextField field;
    private final AppContext4 highlighter;

    FieldHighlightFocusListener(final JTextField field, final AppContext4 highlighter) {
        this.field = field;
        this.highlighter = highlighter;
    }

    @Override
    public void focusGained(final FocusEvent e) {
        // The saved color sits in a static field shared by every field that uses this class, so
        // focusLost restores whatever color the most recent focusGained saved, on any field.
        FocusState.savedBackground = this.field.getBackground();
        this.field.setBackground(Colors.focusBackground);
        this.highlighter.onFieldFocusGained();
    }

    @Override
    public void focusLost(final FocusEvent e) {
        this.field.setBackground(FocusState.savedBackground);
        this.highlighter.onFieldFocusLost();
    }
}
