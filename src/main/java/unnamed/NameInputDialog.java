package unnamed;

import java.awt.Component;
import java.util.function.Consumer;

/** The {@link NameDialog} under the names the file selection dialog uses. */
public class NameInputDialog extends NameDialog {
	private final Consumer<NameInputDialog> validator;

	public NameInputDialog(final String title, final String message, final Consumer<NameInputDialog> validator) {
		super(title, message, null);
		this.validator = validator;
	}

	@Override
	protected void runCheck() {
		if (validator != null) {
			validator.accept(this);
		} else {
			dispose();
		}
	}

	public String getInput() {
		return text();
	}

	public void setError(final String message) {
		setMessage(message);
	}

	public String showDialog(final Component parent) {
		return show(parent);
	}
}
