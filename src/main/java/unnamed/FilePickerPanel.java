package unnamed;

import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFileChooser;
import javax.swing.JPanel;
import javax.swing.JTextField;

import net.miginfocom.swing.MigLayout;

/** Picks a folder: a check box to use it, its path as text, and a button to browse for it. */
public class FilePickerPanel extends JPanel {

	private static final long serialVersionUID = 1L;

	final JCheckBox checkBox = new JCheckBox();
	private final JTextField pathField = new JTextField();
	private final JButton browseButton = new JButton("\u2026");
	private final List<ChangeListener3> listeners = new CopyOnWriteArrayList<>();
	private boolean active = true;

	public FilePickerPanel() {
		super(new MigLayout("insets 0", "[][grow,fill][]"));
		add(checkBox);
		add(pathField);
		add(browseButton);
		pathField.addKeyListener(new SelectCheckboxKeyListener(this));
		pathField.addActionListener(e -> onInputChanged());
		checkBox.addActionListener(e -> onInputChanged());
		browseButton.addActionListener(e -> browse());
	}

	private static AccessToken[] tokens;

	public static AccessToken[] accessTokens() {
		return tokens;
	}

	public void addListener(final ChangeListener3 listener) {
		listeners.add(listener);
	}

	public void removeListener(final ChangeListener3 listener) {
		listeners.remove(listener);
	}

	private void browse() {
		final JFileChooser chooser = new JFileChooser(pathField.getText());
		chooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
		if (chooser.showOpenDialog(this) == JFileChooser.APPROVE_OPTION) {
			pathField.setText(chooser.getSelectedFile().getPath());
			checkBox.setSelected(true);
			onInputChanged();
		}
	}

	/** Tells the listeners that the path or its use changed (not while the panel is inactive). */
	public void onInputChanged() {
		if (!active) {
			return;
		}
		final TripleHolder holder = new TripleHolder(this);
		holder.setSecondary(getPath());
		holder.setTertiary(checkBox.isSelected());
		for (final ChangeListener3 l : listeners) {
			l.onChange(holder);
		}
	}

	/** The path picked; an empty path when none is. */
	public Path getPath() {
		final String text = pathField.getText().trim();
		return text.isEmpty() ? AppPaths.EMPTY : Paths.get(text);
	}

	public void setPath(final Path path) {
		pathField.setText(path == null ? "" : path.toString());
	}

	/** Whether changes are told to the listeners. */
	public void setActive(final boolean active) {
		this.active = active;
	}

	public boolean isActive() {
		return active;
	}
}
