package unnamed;

import java.io.File;

/** The project a workspace has open: its name, the folder it was opened from and the edition it is made for. */
public class Context2 {

	/** The last value and key that dialogs of the project recorded; unset (null) until one does. */
	private static volatile String value;
	private static volatile String lastKey;

	private final String name;
	private final File source;
	private final EdfMode mode;

	public Context2(final String name, final File source, final EdfMode mode) {
		this.name = name;
		this.source = source;
		this.mode = mode;
	}

	public static String getValue() {
		return value;
	}

	public static String getLastKey() {
		return lastKey;
	}

	public String getName() {
		return name;
	}

	public File getSource() {
		return source;
	}

	public EdfMode getMode() {
		return mode;
	}

	/** The user the project is registered to: the user's settings, which carry the e-mail address. */
	public Settings getOwner() {
		return Settings.getInstance();
	}
}
