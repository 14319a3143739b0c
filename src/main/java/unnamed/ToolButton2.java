package unnamed;

import java.net.URL;

import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JToggleButton;

/** A button of the screenshot editor that chooses one of its drawing tools; the buttons of a group exclude each other. */
@SuppressWarnings("serial")
public class ToolButton2 extends JToggleButton {

	private final ToolType type;

	/** icon is the resource of the button's icon; a name that is no resource is shown as the button's text. */
	public ToolButton2(final String icon, final ScreenshotEditor editor, final ButtonGroup group, final ToolType type) {
		this.type = type;
		final URL url = icon == null ? null : ScreenshotEditor.class.getResource(icon);
		if (url != null) {
			setIcon(new ImageIcon(url));
		} else {
			setText(icon);
		}
		setFocusable(false);
		addActionListener(e -> editor.selectTool(type));
	}

	public ToolType getType() {
		return type;
	}
}
