package unnamed;

import java.awt.BorderLayout;
import java.text.NumberFormat;
import java.text.ParseException;

import javax.swing.JPanel;
import javax.swing.JSlider;
import javax.swing.JTextField;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.EventListenerList;

/**
 * A slider with a text field for an amount between 0 and a maximum; the slider moves in steps of a hundredth of the
 * maximum. Typing an amount and pressing enter sets it too.
 */
public class SliderField extends JPanel {

    private static final long serialVersionUID = 1L;
    private static final int STEPS = 100;

    private final JSlider slider = new JSlider(0, STEPS);
    private final JTextField field = new JTextField(6);
    private final EventListenerList changeListeners = new EventListenerList();
    private final double maximum;

    public SliderField(final double value, final double maximum) {
        super(new BorderLayout());
        this.maximum = maximum;
        add(slider, BorderLayout.CENTER);
        add(field, BorderLayout.EAST);
        setValue(value);
        slider.addChangeListener(e -> {
            field.setText(format(getValue()));
            fireChanged();
        });
        field.addActionListener(e -> {
            try {
                setValue(NumberFormat.getNumberInstance().parse(field.getText().trim()).doubleValue());
            } catch (final ParseException ex) {
                field.setText(format(getValue()));
            }
        });
    }

    public double getValue() {
        return slider.getValue() * maximum / STEPS;
    }

    public void setValue(final double value) {
        slider.setValue((int) Math.round(Math.max(0, Math.min(maximum, value)) * STEPS / maximum));
        field.setText(format(getValue()));
    }

    private static String format(final double value) {
        return NumberFormat.getNumberInstance().format(value);
    }

    public void addChangeListener(final ChangeListener listener) {
        changeListeners.add(ChangeListener.class, listener);
    }

    public void removeChangeListener(final ChangeListener listener) {
        changeListeners.remove(ChangeListener.class, listener);
    }

    private void fireChanged() {
        final ChangeEvent event = new ChangeEvent(this);
        for (final ChangeListener l : changeListeners.getListeners(ChangeListener.class)) {
            l.stateChanged(event);
        }
    }
}
