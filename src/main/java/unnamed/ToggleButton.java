package unnamed;

import javax.swing.JToggleButton;

/** A button that stays pressed until pressed again, showing an icon of the program's resources, with a tool tip. */
public class ToggleButton extends JToggleButton {

    private static final long serialVersionUID = 1L;

    /** The button of the text and the icon at the resource path, sized in pixels. */
    public ToggleButton(final String text, final String icon, final int size, final String toolTip) {
        super(text);
        IconButton.decorate(this, icon, size, toolTip);
    }
}
