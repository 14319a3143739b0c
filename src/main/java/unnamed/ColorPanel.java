package unnamed;

import java.awt.GradientPaint;

import javax.swing.JLabel;

/**
 * A label that a colour cycle thread animates while it runs: in mode 3 its text scrolls, in mode 4 its colour
 * swings between the two colours of its gradient; delay is the pause between frames in milliseconds.
 */
public class ColorPanel extends JLabel {
    private static final long serialVersionUID = 1L;

    volatile boolean running;
    int mode;
    int position;
    GradientPaint gradient;
    long delay = 50;

    public ColorPanel(final String text) {
        super(text);
    }

    public void start() {
        running = true;
        new ColorCycleThread(this).start();
    }

    public void stop() {
        running = false;
    }
}
