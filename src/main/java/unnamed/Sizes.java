package unnamed;

import java.awt.Dimension;
import java.text.MessageFormat;

/** Largest sizes of message areas, and an owner of the pop-up menu that is open at a time. */
public class Sizes {

	public static final Dimension MAX_MESSAGE_SIZE = new Dimension(600, 400);
	public static final Dimension MAX_TEXT_SIZE = new Dimension(800, 600);

	/** The pop-up menus open now; each clears itself when it is hidden. */
	ContextMenu activeMenu;
	OwnerPopupMenu activePopup;

	private final String pattern;

	public Sizes(final String pattern) {
		this.pattern = pattern;
	}

	public static Sizes create() {
		return new Sizes("{0}");
	}

	public static Sizes getInstance() {
		return create();
	}

	/** Tells the user what is being done (in the log). */
	public void setStatus(final String message) {
		log(message);
	}

	public String format(final Object[] args) {
		return MessageFormat.format(pattern, args);
	}

	public void log(final String message) {
		Log.logger.info(message);
	}
}
