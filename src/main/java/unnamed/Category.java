package unnamed;

import java.util.List;

import javax.swing.JPanel;

/** An entry of the notification panel (a message, an event, a progress), drawn in the panel's list or on hover. */
public interface Category {

	String getTitle();

	void setTitle(String title);

	/** Sets the text under the title. */
	void setText2(String text);

	default void setDescription(final String text) {
		setText2(text);
	}

	default void setStatus(final String text) {
		setText2(text);
	}

	default void setMessage(final String text) {
		setText2(text);
	}

	/** The keys the entry is found by. */
	List<String> getItems();

	/** Shows progress in percent (100 is done, below 0 hides it); false when there is none to show. */
	boolean setProgress(Float progress);

	/** Shows progress in percent (see {@link #setProgress}). */
	default void report(final float percent) {
		setProgress(percent);
	}

	JPanel render(PanelMode mode);

	/** Writes a message of the work the entry reports on (a parse, a task) to the log at level DEBUG. */
	default void debug(final String message) {
		Log.logger.debug(message);
	}

	default void info(final String message) {
		Log.logger.info(message);
	}

	/** Writes a warning to the log and shows it as the entry's text. */
	default void warn(final String message) {
		Log.logger.warn(message);
		setMessage(message);
	}

	/** Writes an error to the log and shows it as the entry's text. */
	default void error(final String message) {
		Log.logger.error(message);
		setMessage(message);
	}
}
