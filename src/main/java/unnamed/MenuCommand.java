package unnamed;

/** An entry of a context menu that runs an action; a filled one is shown checked. */
public class MenuCommand extends ActionItem {

	private final Messages text;
	private final boolean filled;
	private final String icon;
	private final Runnable action;
	private boolean enabled = true;

	public MenuCommand(final Messages text, final String icon, final Runnable action) {
		this(text, false, icon, action);
	}

	public MenuCommand(final Messages text, final boolean filled, final String icon, final Runnable action) {
		super(text, icon, action, null, null);
		this.text = text;
		this.filled = filled;
		this.icon = icon;
		this.action = action;
	}

	public Messages getText() {
		return text;
	}

	public boolean isFilled() {
		return filled;
	}

	public String getIcon() {
		return icon;
	}

	public Runnable getAction() {
		return action;
	}

	public boolean isEnabled() {
		return enabled && action != null;
	}

	public void setEnabled(final boolean enabled) {
		this.enabled = enabled;
	}
}
