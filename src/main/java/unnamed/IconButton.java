package unnamed;

import java.net.URL;

import javax.swing.AbstractButton;
import javax.swing.JButton;

/** A button that shows an icon of the program's resources (a larger one under the mouse), with a tool tip. */
public class IconButton extends JButton {

    private static final long serialVersionUID = 1L;

    /** The button of the text and the icon at the resource path, sized in pixels. */
    public IconButton(final String text, final String icon, final int size, final String toolTip) {
        super(text);
        decorate(this, icon, size, toolTip);
    }

    static void decorate(final AbstractButton button, final String icon, final int size, final String toolTip) {
        final URL url = icon == null || icon.isEmpty() ? null : ResourceLocator.resolveUrl(icon);
        if (url != null) {
            button.setIcon(Icons.load(url, size));
            button.setRolloverIcon(Icons.load(url, size + 6));
        }
        if (toolTip != null && !toolTip.isEmpty()) {
            button.setToolTipText(toolTip);
        }
    }
}
