package unnamed;

import java.awt.BorderLayout;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JProgressBar;

/** A progress bar in a cell of a task list: a share done from 0 to 100, a text, and a button that cancels the task. */
public class CellPanel extends JPanel {
	private final JProgressBar bar = new JProgressBar(0, 1000);
	private final JButton cancelButton = new JButton("\u2715");
	private float value;
	private volatile boolean cancelled;
	private ActionListener progressListener;

	public CellPanel() {
		super(new BorderLayout());
		setOpaque(false);
		bar.setStringPainted(true);
		add(bar, BorderLayout.CENTER);
		add(cancelButton, BorderLayout.EAST);
		cancelButton.addActionListener(e -> cancelled = true);
	}

	/** Whether the task shown in the panel was cancelled; false without a panel. */
	public static boolean isCancelled(final CellPanel panel) {
		return panel != null && panel.cancelled;
	}

	/** @param value the share done, from 0 to 100; below 0 the bar runs without a known end */
	public void setValue(final float value) {
		this.value = value;
		bar.setIndeterminate(value < 0.0F);
		bar.setValue(Math.round(Math.max(0.0F, Math.min(100.0F, value)) * 10.0F));
	}

	public float getValue() {
		return value;
	}

	/** Shows the progress with a text; a busy bar runs without a known end, a cancellable one shows its button. */
	public void showProgress(final boolean visible, final boolean busy, final boolean cancellable, final String text, final int value) {
		cancelled = false;
		setValue(value);
		setBusy(busy);
		bar.setString(text);
		cancelButton.setVisible(cancellable);
		setVisible(visible);
	}

	public void setBusy(final boolean busy) {
		bar.setIndeterminate(busy);
	}

	/** Told when the user cancels the task; replaces the listener set before. */
	public void setProgressListener(final ActionListener listener) {
		if (progressListener != null) {
			cancelButton.removeActionListener(progressListener);
		}
		progressListener = listener;
		if (listener != null) {
			cancelButton.addActionListener(listener);
		}
	}
}
