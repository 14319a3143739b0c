package unnamed;

import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

import javax.swing.JOptionPane;

/** Prepares a dialog each time it is shown: the settings dialog shows the current settings, a date dialog asks anew. */
class ComponentWatcher extends ComponentAdapter {

    private final Runnable onShown;

    ComponentWatcher(final SettingsDialog owner) {
        this.onShown = owner::loadSettings;
    }

    ComponentWatcher(final DatePickerDialog owner) {
        this.onShown = () -> owner.getOptionPane().setValue(JOptionPane.UNINITIALIZED_VALUE);
    }

    @Override
    public void componentShown(final ComponentEvent e) {
        onShown.run();
    }
}
