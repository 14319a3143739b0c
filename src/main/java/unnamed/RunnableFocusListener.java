/*
 * On focus gain, runs the two given actions in a fixed order: first beforeFocus, then afterFocus.
 * Both runnables must be non-null, because they are called without a check.
 */
package unnamed;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

class RunnableFocusListener extends FocusAdapter {
    final ViewSettingsDialog owner;
    private final Runnable beforeFocus;
    private final Runnable afterFocus;

    RunnableFocusListener(final ViewSettingsDialog owner, final Runnable beforeFocus, final Runnable afterFocus) {
        this.owner = owner;
        this.beforeFocus = beforeFocus;
        this.afterFocus = afterFocus;
    }

    @Override
    public void focusGained(final FocusEvent e) {
        super.focusGained(e);
        this.beforeFocus.run();
        this.afterFocus.run();
    }
}
