package unnamed;

import java.awt.Component;

import javax.swing.border.Border;

/** A {@link FileDropHandler} put on a button, field or panel that takes files. */
public class ButtonBinder extends FileDropHandler {

	public ButtonBinder(final Component c, final Listener listener) {
		super(c, listener);
	}

	public ButtonBinder(final Component c, final Border dragBorder, final boolean recursive, final Listener listener) {
		super(c, dragBorder, recursive, listener);
	}
}
