package unnamed;

import model.FeatureType;

import annotations.NonNull;
import annotations.Nullable;

import java.awt.Color;
import java.util.Objects;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

import net.miginfocom.swing.MigLayout;

/**
 * Panel for a single option entry with a mode dropdown and four checkboxes.
 */
public class OptionRowPanel extends JPanel {
	private static final long serialVersionUID = -6351478280801270029L;

	private static final int SLOT_LIMIT = 6;

	private JLabel titleLabel;

	public @NonNull FeatureType getModel() {
		return model;
	}

	protected final FeatureType model;

	protected JCheckBox firstBox;
	protected JCheckBox secondBox;
	protected JCheckBox thirdBox;
	protected JCheckBox fourthBox;

	protected JComboBox<String> modeCombo;

	@NonNull
	protected final Runnable onChange;

	OptionRowPanel(@NonNull FeatureType model, @NonNull String title, @Nullable Runnable onChange) {
		super(new MigLayout(labels[5], labels[0], labels[3]));
		this.model = Objects.requireNonNull(model);
		this.onChange = onChange;
		buildControls(title);
	}

	protected final void buildControls(String title) {
		titleLabel = new JLabel(title);
		add(titleLabel, labels[9]);
		add(createModeCombo());
		firstBox = new JCheckBox(labels[10]);
		firstBox.addActionListener(e -> notifyChanged());
		add(firstBox);
		secondBox = new JCheckBox(labels[13]);
		secondBox.addActionListener(e -> notifyChanged());
		add(secondBox);
		thirdBox = new JCheckBox(labels[14]);
		thirdBox.addActionListener(e -> notifyChanged());
		add(thirdBox);
		fourthBox = new JCheckBox(labels[11]);
		fourthBox.addActionListener(e -> notifyChanged());
		add(fourthBox);
		load();
	}

	public final boolean load() {
		modeCombo.setSelectedIndex(model.getMode());
		firstBox.setSelected(model.isFirstOption());
		secondBox.setSelected(model.isSecondOption());
		thirdBox.setSelected(model.isThirdOption());
		fourthBox.setSelected(model.isFourthOption());
		return true;
	}

	public final boolean save() {
		model.setMode(modeCombo.getSelectedIndex(), true, true);
		model.setFirstOption(firstBox.isSelected());
		model.setSecondOption(secondBox.isSelected());
		model.setThirdOption(thirdBox.isSelected());
		model.setFourthOption(fourthBox.isSelected());

		return true;
	}

	protected void notifyChanged() {
		if (onChange != null)
			onChange.run();
	}

	private JComboBox<String> createModeCombo() {
		modeCombo = new JComboBox<>();

		modeCombo.addItem(Messages.get(labels[4]));
		// Without a last text the first pass runs before the bound is checked.
		boolean skipCheck = SettingsDialog2.getLastText() == null;
		modeCombo.addItem(Messages.get(labels[12]));
		modeCombo.addItem(Messages.get(labels[1]));
		modeCombo.addItem(Messages.get(labels[8]));
		String prefix = Messages.get(labels[7]);
		for (int idx = 4; skipCheck || idx <= SLOT_LIMIT; idx++) {
			skipCheck = false;
			String suffix = String.format(labels[6], prefix, idx);
			modeCombo.addItem(suffix);
		}

		modeCombo.addActionListener(e -> notifyChanged());

		return modeCombo;
	}

	boolean isSameState(@Nullable OptionRowPanel other) {
		if (Objects.equals(this, other)) return true;
		if (other == null) return false;

		if (
				modeCombo.getSelectedIndex() == other.modeCombo.getSelectedIndex() &&
						firstBox.isSelected() == other.firstBox.isSelected() &&
						secondBox.isSelected() == other.secondBox.isSelected() &&
						thirdBox.isSelected() == other.thirdBox.isSelected() &&
						fourthBox.isSelected() == other.fourthBox.isSelected()
		) {
			return true;
		}

		return false;
	}

	public void setHighlighted(boolean changed) {
		titleLabel.setForeground(changed ? Color.RED : getForeground());
	}

	private static final String[] labels;

	// Decodes the label table from two chunked, xor-encoded strings.
	static {
		String[] decoded = new String[15];
		int count = 0;
		String data = "";
		int dataLength = data.length();
		char chunkLength = '+';
		int pos = -1;
		int seed = 31;
		boolean secondPart = false;
		while (true) {
			pos++;
			char[] chars = data.substring(pos, pos + chunkLength).toCharArray();
			int index = 0;
			do {
				int key = switch (index % 7) {
					case 0 -> 49;
					case 1 -> 13;
					case 2 -> 125;
					case 3 -> 122;
					case 4 -> 124;
					case 5 -> 61;
					default -> 16;
				};
				chars[index] = (char) (chars[index] ^ (seed ^ key));
				index++;
			} while (index < chars.length);
			decoded[count++] = new String(chars).intern();
			pos += chunkLength;
			if (pos < dataLength) {
				chunkLength = data.charAt(pos);
			} else if (!secondPart) {
				data = "";
				dataLength = data.length();
				chunkLength = '\u0005';
				pos = -1;
				seed = 110;
				secondPart = true;
			} else {
				break;
			}
		}
		labels = decoded;
	}

	public void bindModel(FeatureType value) {
		String lastText = SettingsDialog2.getLastText();

		if (value == null) {
			modeCombo.setSelectedIndex(0);
			firstBox.setSelected(false);
			secondBox.setSelected(false);
			thirdBox.setSelected(false);
			fourthBox.setSelected(false);
		} else {
			int r = value.getMode();
			if (r < modeCombo.getItemCount()) {
				modeCombo.setSelectedIndex(r);
				if (lastText == null) {
					Log2.i(OptionRowPanel.labels[2], r);
					modeCombo.setSelectedIndex(0);
				}
			} else {
				Log2.i(labels[2], r);
				modeCombo.setSelectedIndex(0);
			}

			firstBox.setSelected(value.isFirstOption());
			secondBox.setSelected(value.isSecondOption());
			thirdBox.setSelected(value.isThirdOption());
			fourthBox.setSelected(value.isFourthOption());
		}
	}
}
