package unnamed;

import java.util.Arrays;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.SpinnerListModel;
import javax.swing.SpinnerNumberModel;
import javax.swing.event.ChangeListener;

import net.miginfocom.swing.MigLayout;

/** A labelled spinner over whole numbers, or over names whose index is its value. */
public class NumberPicker extends JPanel {
    private static final long serialVersionUID = 1L;
    private final JSpinner spinner;
    private final String[] names;

    public NumberPicker(final String label, final int min, final int max, final int value) {
        this(label, new JSpinner(new SpinnerNumberModel(value, min, max, 1)), null);
    }

    public NumberPicker(final String label, final String[] names, final int selected) {
        this(label, new JSpinner(new SpinnerListModel(Arrays.asList(names))), names);
        spinner.setValue(names[selected]);
    }

    private NumberPicker(final String label, final JSpinner spinner, final String[] names) {
        super(new MigLayout("insets 0", "[][grow,fill]"));
        this.spinner = spinner;
        this.names = names;
        add(new JLabel(label));
        add(spinner);
    }

    /** the number, or the index of the name shown */
    public int getValue() {
        return names == null ? ((Number) spinner.getValue()).intValue() : Arrays.asList(names).indexOf(spinner.getValue());
    }

    public void setMinimum(final int min) {
        if (names == null) {
            final SpinnerNumberModel m = (SpinnerNumberModel) spinner.getModel();
            m.setMinimum(min);
            if (getValue() < min) {
                m.setValue(min);
            }
        }
    }

    public void setMaximum(final int max) {
        if (names == null) {
            final SpinnerNumberModel m = (SpinnerNumberModel) spinner.getModel();
            m.setMaximum(max);
            if (getValue() > max) {
                m.setValue(max);
            }
        }
    }

    public void setChangeListener(final ChangeListener listener) {
        for (ChangeListener l : spinner.getChangeListeners()) {
            if (!(l instanceof JSpinner.DefaultEditor)) {
                spinner.removeChangeListener(l);
            }
        }
        spinner.addChangeListener(listener);
    }
}
