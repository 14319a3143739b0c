package unnamed;

import java.util.ArrayList;
import java.util.List;

import javax.swing.JOptionPane;

/** The messages an import leaves, with how long it took; shown to the user at the end when asked. */
public class ResultLog {

	private final List<String> messages = new ArrayList<>();
	private String duration = "";

	public void addMessage(final String message) {
		messages.add(message);
	}

	/** Notes the error with its cause. */
	public void addError(final Throwable error) {
		final Throwable cause = error.getCause() != null ? error.getCause() : error;
		messages.add(cause.toString());
		Log.logger.error(Log.stackTraceOf(cause));
	}

	public List<String> getMessages() {
		return messages;
	}

	public String getDuration() {
		return duration;
	}

	public void setDuration(final String duration) {
		this.duration = duration;
	}

	public String getText() {
		return String.join("\n", messages) + (duration.isEmpty() ? "" : "\n" + duration);
	}

	/** Shows the messages in a dialog (logs them when there is no screen). */
	public void show() {
		if (java.awt.GraphicsEnvironment.isHeadless()) {
			Log.logger.info(getText());
		} else {
			JOptionPane.showMessageDialog(null, getText());
		}
	}
}
