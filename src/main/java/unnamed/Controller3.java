package unnamed;

import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;

/** Keeps the entries of the notification panel: messages, events of watched files and progress of tasks. */
public class Controller3 {

	/** A notification: title, text, an optional progress and an optional action button. */
	static class Notice implements Category {
		private String title;
		private String text;
		private final List<String> items = new ArrayList<>();
		private Float progress;
		private final String action;
		private final ActionListener listener;

		Notice(final String title, final String text, final String action, final ActionListener listener) {
			this.title = title == null ? "" : title;
			this.text = text == null ? "" : text;
			this.action = action;
			this.listener = listener;
			items.add(this.title);
		}

		@Override
		public String getTitle() {
			return title;
		}

		@Override
		public void setTitle(final String title) {
			this.title = title;
		}

		@Override
		public void setText2(final String text) {
			this.text = text == null ? "" : text;
		}

		@Override
		public List<String> getItems() {
			return items;
		}

		@Override
		public boolean setProgress(final Float progress) {
			if (progress == null) {
				return false;
			}
			this.progress = Math.min(progress, 100f);
			return true;
		}

		@Override
		public JPanel render(final PanelMode mode) {
			final JPanel panel = new JPanel();
			panel.setLayout(new BoxLayout(panel, BoxLayout.Y_AXIS));
			panel.add(new JLabel(title));
			final JTextArea area = new JTextArea(text);
			area.setLineWrap(true);
			area.setWrapStyleWord(true);
			area.setEditable(false);
			area.setOpaque(false);
			panel.add(area);
			if (progress != null && progress >= 0f && progress < 100f) {
				final JProgressBar bar = new JProgressBar(0, 100);
				bar.setValue(Math.round(progress));
				panel.add(bar);
			}
			if (action != null && listener != null && mode == PanelMode.LIST) {
				final JButton button = new JButton(action);
				button.addActionListener(listener);
				panel.add(button);
			}
			panel.setMaximumSize(new java.awt.Dimension(mode.getWidth(), panel.getPreferredSize().height));
			return panel;
		}
	}

	private final List<Category> entries = new CopyOnWriteArrayList<>();
	private final JPanel view = new JPanel();

	public Controller3() {
		view.setLayout(new BoxLayout(view, BoxLayout.Y_AXIS));
	}

	/** A progress entry of the owner's list when the owner keeps one, else on its own, not shown by a panel. */
	public static NoticeItem create(final Object owner, final String title, final float progress) {
		final ProgressItem item = new ProgressItem(owner instanceof Controller3 c ? c : new Controller3());
		item.setTitle(title);
		item.setProgress(progress);
		return item;
	}

	/** The panel that lists the entries. */
	public JPanel getView() {
		return view;
	}

	public Category createNotice(final String title, final String text, final String action, final ActionListener listener) {
		return new Notice(title, text, action, listener);
	}

	public Category addMessage(final String title, final String text, final String action, final ActionListener listener) {
		final Category c = createNotice(title, text, action, listener);
		publish(c);
		return c;
	}

	/** A progress entry shown at once: the title and the starting progress (percent) of the arguments. */
	public Category openProgress(final Object[] args) {
		final String title = args.length > 0 ? String.valueOf(args[0]) : "";
		final Integer progress = args.length > 1 && args[1] instanceof Number n ? n.intValue() : 0;
		return addProgress(title, progress);
	}

	/** Ends the progress entry. */
	public void closeProgress(final Category entry) {
		complete(entry);
	}

	public void showError(final String text) {
		addMessage("", text, null, null);
	}

	public Category addProgress(final String title, final Integer progress) {
		final Category c = createNotice(title, "", null, null);
		c.setProgress(progress == null ? null : progress.floatValue());
		publish(c);
		return c;
	}

	/** The entry that tells of a change to a watched file. */
	public Category createEvent(final ChangeKind kind, final CacheEntry entry) {
		final Notice n = new Notice(kind.name(), entry.getPathString(), null, null);
		n.getItems().add(entry.getName());
		return n;
	}

	/** Shows a message of some lines. */
	public void showMessage(final Object[] lines) {
		final StringBuilder b = new StringBuilder();
		for (final Object line : lines) {
			b.append(b.length() == 0 ? "" : "\n").append(line);
		}
		addMessage("", b.toString(), null, null);
	}

	public void publish(final Category entry) {
		if (!entries.contains(entry)) {
			entries.add(0, entry);
		}
		refresh();
	}

	/** Marks the entry done. */
	public void complete(final Category entry) {
		entry.setProgress(100f);
		refresh();
	}

	/** Brings the entry to the top of the list. */
	public void show(final Category entry) {
		entries.remove(entry);
		publish(entry);
	}

	public void replace(final Category old, final Category entry) {
		final int i = entries.indexOf(old);
		if (i < 0) {
			publish(entry);
		} else {
			entries.set(i, entry);
			refresh();
		}
	}

	public void remove(final Category entry) {
		entries.remove(entry);
		refresh();
	}

	/** The listener of an entry's close button. */
	public ActionListener listenerFor(final Category entry) {
		return e -> remove(entry);
	}

	/** Draws the entry again; with show, brings it to the top first. */
	public void refresh(final Category entry, final boolean show) {
		if (show) {
			show(entry);
		} else {
			refresh();
		}
	}

	/** Draws the list again. */
	public void refresh() {
		SwingUtilities.invokeLater(() -> {
			view.removeAll();
			for (final Category c : entries) {
				view.add(c.render(PanelMode.LIST));
			}
			view.revalidate();
			view.repaint();
		});
	}
}
