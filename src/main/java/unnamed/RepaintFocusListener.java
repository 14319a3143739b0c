/*
 * Repaints the panel whenever the component this listener watches gains or loses focus, so any
 * focus-dependent drawing is redone at once.
 */
package unnamed;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

class RepaintFocusListener extends FocusAdapter {
    final FocusAwarePanel panel;

    RepaintFocusListener(final FocusAwarePanel panel) {
        this.panel = panel;
    }

    @Override
    public void focusGained(final FocusEvent e) {
        this.panel.repaint();
    }

    @Override
    public void focusLost(final FocusEvent e) {
        this.panel.repaint();
    }
}
