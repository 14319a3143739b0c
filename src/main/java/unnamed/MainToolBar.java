package unnamed;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.StringSelection;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JToggleButton;
import javax.swing.JToolBar;
import javax.swing.SwingConstants;
import javax.swing.border.EmptyBorder;
import javax.swing.border.EtchedBorder;

import geometry.Vector3;

public class MainToolBar {
	private JToolBar toolBar;

	Viewer3DPanel context;

	public JToolBar getToolBar() {
		return toolBar;
	}

	public MainToolBar(Viewer3DPanel context) {
		this.context = context;
		toolBar = buildToolBar();
	}

	private JToggleButton radioOne = null,
		radioTwo = null,
		radioThree = null,
		radioFour = null,
		radioFive = null,
		radioSix = null,
		radioSeven = null,
		radioEight = null,
		radioNine = null,
		radioTen = null;

	private JButton buttonOne = null,
		buttonTwo = null,
		buttonThree = null,
		buttonFour = null,
		buttonFive = null;
	private JLabel statusLabel = null;
	private CellPanel menuHelper = new CellPanel();
	private boolean built = false;
	private Clipboard clipboard = null;
	private static Item[] items;
	private static final String[] strings;

	// decodes the string table in two parts, each made of length-prefixed chunks
	static {
		String[] table = new String[83];
		int count = 0;
		setItems(null);
		String data = "";
		int dataLength = "".length();
		char chunkLength = '\u000f';
		int pos = -1;
		int salt = 81;
		boolean lastPart = false;
		while (true) {
			pos++;
			char[] chars = data.substring(pos, pos + chunkLength).toCharArray();
			int index = 0;
			do {
				int key;
				switch (index % 7) {
					case 0:
						key = 81;
						break;
					case 1:
						key = 115;
						break;
					case 2:
						key = 9;
						break;
					case 3:
						key = 93;
						break;
					case 4:
						key = 59;
						break;
					case 5:
						key = 64;
						break;
					default:
						key = 24;
						break;
				}
				chars[index] = (char) (chars[index] ^ (salt ^ key));
				index++;
			} while (index < chars.length);
			table[count++] = new String(chars).intern();
			pos += chunkLength;
			if (pos < dataLength) {
				chunkLength = data.charAt(pos);
				continue;
			}
			if (lastPart) {
				break;
			}
			data = "";
			dataLength = "".length();
			chunkLength = '\f';
			pos = -1;
			salt = 101;
			lastPart = true;
		}
		strings = table;
	}

	private JToolBar buildToolBar() {
		JToolBar toolBar = new JToolBar(SwingConstants.HORIZONTAL);
		toolBar.setFloatable(false);

		final String basePath = strings[56];
		final int buttonSize = 26;

		final JToolBar tmp = new JToolBar();
		tmp.setBorder(BorderFactory.createCompoundBorder(new EtchedBorder(), new EmptyBorder(0, 1, 0, 1)));
		radioOne = ButtonFactory.createRadioButton(
			Messages.DEFAULT,
			ButtonFactory.resolveIcon(
				strings[53],
				strings[25],
				strings[29]
			),
			basePath + strings[41],
			null,
			null,
			new Messages(strings[37]),
			buttonSize);

		radioOne.addActionListener((e) -> applySettings(1, 1, context.getViewMode()));
		tmp.add(radioOne);

		radioTwo = ButtonFactory.createRadioButton(
			Messages.DEFAULT,
			ButtonFactory.resolveIcon(
				strings[49],
				strings[38],
				strings[65]
			),
			basePath + strings[41],
			null,
			null,
			new Messages(strings[76]),
			buttonSize);
		radioTwo.addActionListener((e) -> applySettings(1, 2, context.getViewMode()));
		radioTwo.setDisabledIcon(IconLoader.loadIcon(basePath + strings[41], strings[58], buttonSize));
		tmp.add(radioTwo);

		radioThree = ButtonFactory.createRadioButton(
			Messages.DEFAULT,
			ButtonFactory.resolveIcon(
				strings[63],
				strings[48],
				strings[74]
			),
			basePath + strings[41],
			null,
			null,
			new Messages(strings[26]),
			buttonSize);

		radioThree.addActionListener((e) -> applySettings(2, context.getShapeMode(), 2));
		tmp.add(radioThree);

		radioFour = ButtonFactory.createRadioButton(
			Messages.DEFAULT,
			ButtonFactory.resolveIcon(
				strings[75],
				strings[57],
				strings[70]
			),
			basePath + strings[41],
			null,
			null,
			new Messages(strings[6]),
			buttonSize);

		radioFour.addActionListener((e) -> applySettings(2, context.getShapeMode(), 1));
		tmp.add(radioFour);

		radioFive = ButtonFactory.createToggleButton(
			Messages.DEFAULT,
			strings[7],
			strings[7],
			strings[7],
			strings[7],
			basePath,
			null,
			new SelectModeAction(this, ""),
			new Messages(strings[79]), buttonSize);
		tmp.add(radioFive);
		radioFive.setSelected(true);

		radioSix = ButtonFactory.createToggleButton(
			Messages.DEFAULT,
			strings[44],
			strings[2],
			strings[2],
			strings[2],
			basePath,
			null,
			new GridToggleAction(this, ""),
			new Messages(strings[67]),
			buttonSize);
		tmp.add(radioSix);
		radioSix.setSelected(true);

		radioSeven = ButtonFactory.createToggleButton(
			Messages.DEFAULT,
			strings[34],
			strings[34],
			strings[34],
			strings[34],
			basePath,
			null,
			new ToggleAction2(this, ""),
			new Messages(strings[71]),
			buttonSize);
		tmp.add(radioSeven);
		radioSeven.setSelected(true);

		radioEight = ButtonFactory.createToggleButton(
			Messages.DEFAULT, strings[15],
			strings[31],
			strings[42],
			strings[50],
			basePath,
			null,
			new ToggleAction3(this, ""),
			new Messages(strings[27]),
			buttonSize);
		tmp.add(radioEight);
		radioEight.setSelected(context.isShowLabels());

		radioNine = ButtonFactory.createToggleButton(
			Messages.DEFAULT,
			strings[80],
			strings[80],
			strings[80],
			strings[80],
			basePath,
			null,
			new ToggleAction4(this, ""),
			new Messages(strings[28]),
			buttonSize);
		tmp.add(radioNine);

		radioTen = ButtonFactory.createToggleButton(
			Messages.DEFAULT,
			strings[12],
			strings[12],
			strings[12],
			strings[12],
			basePath,
			null,
			new ToggleAction5(this, ""),
			new Messages(strings[20]),
			buttonSize);
		tmp.add(radioTen);

		toolBar.add(tmp);
		toolBar.addSeparator();

		final JToolBar tmb = new JToolBar();
		tmb.setBorder(BorderFactory.createCompoundBorder(new EtchedBorder(), new EmptyBorder(0, 1, 0, 1)));
		tmb.addSeparator();

		context.getSelectedObject();

		buttonOne = ButtonFactory.createButton(
			Messages.DEFAULT,
			strings[69],
			strings[69],
			strings[69],
			strings[69],
			basePath,
			null,
			new ActionButtonOne(this, ""),
			new Messages(strings[1]),
			buttonSize);

		buttonOne.setEnabled(DetectionFlag.PLATINE_DETECTION.isActive());
		tmb.add(buttonOne);
		tmb.addSeparator();
		buttonOne.setDisabledIcon(IconLoader.loadIcon(basePath, strings[77], buttonSize));

		buttonTwo = ButtonFactory.createButton(
			Messages.DEFAULT,
			strings[45],
			strings[45],
			strings[45],
			strings[45],
			basePath,
			null,
			new EditAction(this, ""),
			new Messages(strings[68]),
			buttonSize);
		buttonTwo.setEnabled(DetectionFlag.PLATINE_DETECTION.isActive());
		tmb.add(buttonTwo);
		tmb.addSeparator();
		buttonTwo.setDisabledIcon(IconLoader.loadIcon(basePath, strings[64], buttonSize));

		buttonThree = ButtonFactory.createButton(
			Messages.DEFAULT,
			strings[81],
			strings[61],
			strings[16],
			strings[39],
			basePath,
			null,
			new ActionButtonThree(this, ""),
			new Messages(strings[62]),
			buttonSize);
		buttonThree.setEnabled(DetectionFlag.PLATINE_DETECTION.isActive());
		tmb.add(buttonThree);
		tmb.addSeparator();
		buttonThree.setDisabledIcon(IconLoader.loadIcon(basePath, strings[10], buttonSize));

		buttonFour = ButtonFactory.createButton(
			Messages.DEFAULT,
			strings[40],
			strings[30],
			strings[3],
			strings[43],
			basePath,
			null,
			new SelectTargetAction(this, ""),
			new Messages(strings[22]),
			buttonSize);
		buttonFour.setEnabled(DetectionFlag.PLATINE_DETECTION.isActive());
		tmb.add(buttonFour);
		tmb.addSeparator();
		buttonFour.setDisabledIcon(IconLoader.loadIcon(basePath, strings[52], buttonSize));

		toolBar.add(tmb);

		buttonFive = ButtonFactory.createButton(
			Messages.DEFAULT,
			strings[32],
			strings[32],
			strings[32],
			strings[32],
			basePath,
			null,
			new ExitAction(this, ""),
			new Messages(strings[51]),
			buttonSize);

		toolBar.add(Box.createHorizontalGlue());
		toolBar.add(buttonFive);

		statusLabel = new JLabel(strings[36]);
		statusLabel.setFont(new Font(strings[24], Font.BOLD, 14));
		statusLabel.setBorder(new EmptyBorder(5, 20, 5, 10));

		this.addCopyMenu(statusLabel, Messages.getString(strings[72]), true);
		toolBar.add(statusLabel);

		built = true;

		toolBar.invalidate();

		return toolBar;
	}

	private void addCopyMenu(final JLabel hoverLabel, final String string, boolean cleanResult) {
		final JPopupMenu menu = new JPopupMenu();
		addPopupMenu(hoverLabel, menu);

		final JMenuItem copy = new JMenuItem(string);
		copy.addActionListener((event) -> {
			String text = hoverLabel.getText();
			if (cleanResult) {
				if (text.contains(strings[4]))
					text = text.substring(text.indexOf(strings[4]) + 1);
				if (text.contains(""))
					text = text.substring(0, text.indexOf(""));
			}
			final String result = text.trim();
			final StringSelection clipboardString = new StringSelection(result);
			clipboard = Toolkit.getDefaultToolkit().getSystemClipboard();
			clipboard.setContents(clipboardString, null);
		});
		menu.add(copy);
	}

	/**
	 * Utility method to add a popup menu to a component
	 *
	 * @param component the component.
	 * @param menu      the menu.
	 */
	private static void addPopupMenu(final Component component, final JPopupMenu menu) {
		component.addMouseListener(new PopupListener(menu));
	}

	public void refresh() {
		final Item[] currentItems = getItems();
		if (!built) return;

		final IRecognizable selectedObject = context.getSelectedObject();
		radioOne.setVisible(true);
		radioTwo.setVisible(true);
		radioThree.setVisible(true);
		radioFour.setVisible(true);
		radioFive.setVisible(true);
		radioSix.setVisible(true);
		radioSeven.setVisible(true);
		radioEight.setVisible(true);
		radioNine.setVisible(true);
		radioTen.setVisible(true);
		buttonOne.setVisible(true);
		buttonTwo.setVisible(true);
		buttonFour.setVisible(true);
		buttonThree.setVisible(true);
		buttonFive.setVisible(true);
		statusLabel.setVisible(true);

		if (selectedObject == null) {
			return;
		}
		final Vector3 axis = selectedObject.getAxis();
		final boolean vertical = Math.abs(axis.y) == 1.0;
		if (vertical) {
			radioThree.setToolTipText(Messages.getString(strings[73]));
			radioFour.setToolTipText(Messages.getString(strings[35]));
		}
		// with items set, each first branch is followed by the second one
		if (!vertical || currentItems != null) {
			radioThree.setToolTipText(Messages.getString(strings[5]));
			radioFour.setToolTipText(Messages.getString(strings[18]));
		}
		final boolean singleView = context.getDisplayMode() == 1;
		if (singleView) {
			final String typeName = selectedObject.getTypeName();
			if (typeName.equals(strings[0]) || typeName.equals(strings[47]) || typeName.equals(strings[8]) || typeName.equals(strings[21]) || typeName.equals(strings[55])) {
				radioTwo.setEnabled(false);
				if (currentItems != null)
					radioTwo.setEnabled(true);
			} else radioTwo.setEnabled(true);
			radioOne.setSelected(context.getShapeMode() == 1);
			radioTwo.setSelected(context.getShapeMode() != 1);
			radioThree.setSelected(false);
			radioFour.setSelected(false);
		}
		if (!singleView || currentItems != null) {
			radioOne.setSelected(false);
			radioTwo.setSelected(false);
			radioThree.setSelected(context.getViewMode() == 2);
			radioFour.setSelected(context.getViewMode() == 1);
		}

		final boolean editable = selectedObject.isEditable();
		radioFive.setVisible(editable);
		radioSix.setVisible(editable);
		radioSeven.setVisible(editable);
		radioEight.setVisible(editable);
		radioNine.setVisible(editable);
		radioTen.setVisible(editable);
		buttonTwo.setVisible(editable);
		buttonFour.setVisible(editable);
		buttonThree.setVisible(editable);
		buttonFive.setVisible(editable);

		String status = selectedObject.getLabel();
		if (selectedObject.getLabel().startsWith(strings[54]))
			status = strings[17];
		buttonTwo.setMinimumSize(new Dimension(50, 40));
		final boolean hasLabel = selectedObject.hasFlag((byte) 2);
		if (!hasLabel) {
			buttonOne.setEnabled(false);
			buttonOne.setToolTipText(Messages.getString(strings[59]));
			buttonTwo.setEnabled(false);
			buttonTwo.setToolTipText(Messages.getString(strings[46]));
			buttonFour.setEnabled(false);
			statusLabel.setText(status + strings[60] + selectedObject.getDescription() + Messages.getString(strings[14]));
			statusLabel.setToolTipText(statusLabel.getText());
			statusLabel.setFont(new Font(strings[9], Font.ITALIC, 14));
			statusLabel.setForeground(Color.GRAY);
		}
		if (hasLabel || currentItems != null) {
			buttonOne.setEnabled(true);
			buttonOne.setToolTipText(Messages.getString(strings[19]));
			buttonTwo.setEnabled(true);
			buttonTwo.setToolTipText(Messages.getString(strings[13]));
			buttonFour.setEnabled(true);
			statusLabel.setText(status + strings[4] + selectedObject.getDescription());
			statusLabel.setToolTipText(statusLabel.getText());
			statusLabel.setFont(new Font(strings[24], Font.BOLD, 14));
			statusLabel.setForeground(Color.BLACK);
			buttonTwo.setMinimumSize(new Dimension(100, 40));
		}
		buttonThree.setMinimumSize(new Dimension(50, 40));
		String typeName = selectedObject.getTypeName();
		if (selectedObject.hasFlag((byte) 2)) {
			if (selectedObject.isComplete()) {
				if (typeName.equals(strings[0]) || typeName.equals(strings[21])) {
					buttonThree.setEnabled(true);
					buttonThree.setToolTipText(Messages.getString(strings[33]));
					buttonThree.setMinimumSize(new Dimension(100, 40));
				}
			}
		}
	}

	public void applySettings(int primary, int secondary, int tertiary) {
		final IRecognizable region = context.getSelectedObject();
		if (region != null && primary == 1) {
			String tr = region.getTypeName();
			if (tr.equals(strings[23])
				|| tr.equals(strings[11])
				|| tr.equals(strings[66])
				|| tr.equals(strings[78])
				|| tr.equals(strings[82])) {
				secondary = 1;
			}
		}
		context.setDisplayMode(primary);
		context.setShapeMode(secondary);
		context.setViewMode(tertiary);
		context.resetView();
		refresh();
	}

	public static void setItems(Item[] items) {
		MainToolBar.items = items;
	}

	public static Item[] getItems() {
		return items;
	}
}
