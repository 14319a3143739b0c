package unnamed;

import java.awt.BorderLayout;
import java.awt.Font;

import javax.swing.BorderFactory;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JProgressBar;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

/** A small window that follows a long job: its headline, the step under way and a progress bar (0 to 100). */
public class JsWindow extends JFrame {

    private static final long serialVersionUID = 1L;

    private final JLabel headline = new JLabel();
    private final JLabel status = new JLabel(" ");
    private final JProgressBar bar = new JProgressBar(0, 100);

    private JsWindow(final String title) {
        super(title);
        headline.setFont(headline.getFont().deriveFont(Font.BOLD));
        final JPanel panel = new JPanel(new BorderLayout(4, 4));
        panel.setBorder(BorderFactory.createEmptyBorder(8, 8, 8, 8));
        panel.add(headline, BorderLayout.NORTH);
        panel.add(bar, BorderLayout.CENTER);
        panel.add(status, BorderLayout.SOUTH);
        setContentPane(panel);
        setDefaultCloseOperation(DISPOSE_ON_CLOSE);
        setSize(360, 120);
        setLocationRelativeTo(null);
    }

    /** Opens a window with the title and headline, at the progress given. */
    public static JsWindow open(final String title, final String headline, final float progress) {
        final JsWindow window = new JsWindow(title);
        window.setHeadline(headline);
        window.setProgress(progress);
        window.setVisible(true);
        return window;
    }

    public void setHeadline(final String text) {
        SwingUtilities.invokeLater(() -> headline.setText(text));
    }

    public void setStatus(final String text) {
        SwingUtilities.invokeLater(() -> status.setText(text));
    }

    public void setProgress(final float percent) {
        SwingUtilities.invokeLater(() -> bar.setValue(Math.round(percent)));
    }
}
