package unnamed;

import java.awt.Font;

import javax.swing.JLabel;
import javax.swing.SwingConstants;

/** A label for a path: the whole path is also its tooltip, as the text may be cut. */
public class PathLabel extends JLabel {
    private static final long serialVersionUID = 1L;

    public PathLabel(final String text) {
        this(text, SwingConstants.LEADING);
    }

    public PathLabel(final String text, final int alignment) {
        super(text, alignment);
        setToolTipText(text);
    }

    @Override
    public void setText(final String text) {
        super.setText(text);
        setToolTipText(text);
    }

    public void applyFont(final Font font) {
        setFont(font);
    }
}
