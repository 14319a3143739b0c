package unnamed;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;

import javax.swing.JFrame;
import javax.swing.WindowConstants;

/** The frame that holds the embedded web page: made once, hidden (not disposed) when closed. */
public final class WindowHolder {

    private static JFrame frame;

    private static final WindowListener closeListener = new WindowAdapter() {
        @Override
        public void windowClosing(final WindowEvent e) {
            if (frame != null) {
                frame.setVisible(false);
            }
        }
    };

    private WindowHolder() {
    }

    public static synchronized JFrame getFrame() {
        if (frame == null) {
            frame = new JFrame();
            frame.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
            frame.addWindowListener(closeListener);
            frame.setSize(750, 500);
        }
        return frame;
    }

    public static WindowListener getCloseListener() {
        return closeListener;
    }
}
