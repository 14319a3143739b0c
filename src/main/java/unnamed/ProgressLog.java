package unnamed;

import java.awt.Component;
import java.util.List;

import javax.swing.AbstractButton;

/**
 * Follows a long run: its progress (0 to 100), the messages and the key/value records it reports, timed from its
 * start, and the output the records are kept in.
 */
public interface ProgressLog {

	void report(String message);

	void record(String key, String value);

	int getDepth();

	String getPrefix();

	void setPrefix(String prefix);

	void log(String line);

	void setColumns(String[] columns);

	void setHeaders(String[] headers);

	void clear();

	void printStatus();

	void finish();

	/** Sets the progress in percent; false when it cannot be set. */
	boolean setProgress(Float progress);

	float getProgress();

	/** Where the records are kept; null when they are only logged. */
	ItemInfo getOutput();

	Component createView(ItemState state);

	AbstractButton getButton();

	void restart();

	long getStartTime();

	long getElapsed();

	ReportHandler getHandler();

	List<String> getLines();

	ReportPanel getPanel();

	void setTitle(String title);

	void setIndent(int indent);

	/** Whether the records are kept, so that a status can print them. */
	default boolean hasOnePrint() {
		return getOutput() != null;
	}
}
