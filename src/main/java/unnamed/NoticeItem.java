package unnamed;

import java.util.function.BiConsumer;

import javax.swing.AbstractButton;

/**
 * An entry of the notification panel that keeps its place, its keys and details, a progress bar and the time it
 * was last touched; what it is told to log goes to its details.
 */
public interface NoticeItem extends Category, BiConsumer<Float, String> {

	Details getDetail();

	void addDetail(String key, String value);

	void clearDetail();

	void setIndex(int index);

	int getIndex();

	ItemType2 getKind();

	/** Redraws the entry in its panel. */
	void notifyChanged();

	AbstractButton getButton();

	void addItem(String item);

	void addItems(String[] items);

	void removeItem(String item);

	void removeItems(String[] items);

	CellPanel getProgressBar();

	float getProgress();

	/** Takes the entry out of its panel. */
	void removeSelf();

	/** Starts the entry's clock again. */
	void touch();

	long getTimestamp();

	long getElapsed();

	/** Empties the text under the title and starts the clock again. */
	default void reset() {
		setText2("");
		touch();
	}

	default void info(final String message) {
		log("info", message);
	}

	default void warn(final String message) {
		log("warning", message);
	}

	default void error(final String message) {
		log("error", message);
	}

	default void fail(final String message) {
		error(message);
		setProgress(-1f);
	}

	/** Sets the progress and shows the message, if any, under the title. */
	@Override
	default void accept(final Float progress, final String message) {
		setProgress(progress);
		if (message != null) {
			setText2(message);
		}
	}

	/** The work is done: the progress is full. */
	default void complete() {
		setProgress(100f);
	}

	default void done() {
		complete();
	}

	/** Adds the line to the detail under the key, and to the log. */
	private void log(final String key, final String message) {
		if (getDetail() == null) {
			addDetail(key, message);
		} else {
			getDetail().write(key, message, false);
			notifyChanged();
		}
		Log.info("{}: {}", key, message);
	}
}
