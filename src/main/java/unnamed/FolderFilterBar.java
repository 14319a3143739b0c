/*
 * Builds a Swing bar with three axis-constraint toggle buttons, four read-only value fields and a
 * combo box of folder choices, and keeps the toggles in step with the shared ManipulatorState.
 * Clicking a toggle calls onToggleChanged, which writes the constraint back to ManipulatorState,
 * restyles the matching field and disables any toggle whose two partners are both selected;
 * updateFromSettings runs the same state the other way, from ManipulatorState to the buttons. The
 * folder combo is filled by populateFolders or reloadFolders from App.listItems, with trashed
 * FileItems left out. Later trash moves arrive through onMailEvent, which edits the combo model in
 * place. All UI text, fonts and layout constraints come from the static texts table, which
 * unpackTexts builds once when the class loads.
 */
package unnamed;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Insets;
import java.util.Arrays;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.JToggleButton;
import javax.swing.SwingConstants;
import javax.swing.border.Border;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;

import net.miginfocom.swing.MigLayout;

public class FolderFilterBar extends JPanel implements DocumentListener {

	private static final long serialVersionUID = 1L;
	/**
	 * Declared before the static fonts that read it, because static initializers run in textual
	 * order.
	 */
	private static final String[] texts = unpackTexts();
	/**
	 * May stay null; updateFromSettings and onToggleChanged do nothing until a context is set.
	 */
	private AppContext2 context = null;
	private TransformController controller = AppContext.mapInstance(AppContext::getController, null);

	public TransformController getController() {
		return this.controller;
	}
	public void setController(TransformController controller) {
		this.controller = controller;
	}

	private JToggleButton firstToggle, secondToggle, thirdToggle;

	public JToggleButton getFirstToggle() {
		return firstToggle;
	}

	public JToggleButton getSecondToggle() {
		return secondToggle;
	}

	public JToggleButton getThirdToggle() {
		return thirdToggle;
	}

	public void setContext(AppContext2 context) {
		this.context = context;
	}

	private static final Color highlightRed = Color.RED;
	private static final Color highlightGreen = Color.GREEN;
	private static final Color highlightBlue = Color.BLUE;
	private static final Color borderColor = Color.GRAY;
	private static final Border normalBorder = BorderFactory.createMatteBorder(1, 1, 1, 1, borderColor);
	private static final Border paddingBorder = new EmptyBorder(0, 0, 0, 0);
	private static final Font normalFont  = new Font(texts[7], Font.PLAIN, 11);
	private static final Font boldFont  = new Font(texts[22], Font.BOLD, 11);

	// The string table is packed as length-prefixed segments in two parts, each with its own key.
	private static String[] unpackTexts() {
		String[] result = new String[36];
		int count = 0;
		String packed = "";
		int length = packed.length();
		// Length of the first segment, written as a char constant; every later length is read from
		// the char that follows a segment.
		int segmentLength = '\f';
		int key = 24;
		boolean lastPart = false;
		int index = -1;
		while (true) {
			index++;
			// The pre-increment skips the length char read on the last pass; for example, with a
			// first length of 12 the segment spans 0..11, char 12 holds the next length n, and the
			// next segment spans 13..12+n.
			result[count++] = decode(packed.substring(index, index + segmentLength), key);
			index += segmentLength;
			if (index < length) {
				segmentLength = packed.charAt(index);
			} else if (!lastPart) {
				packed = "";
				length = packed.length();
				segmentLength = 'K';
				key = 120;
				lastPart = true;
				index = -1;
			} else {
				return result;
			}
		}
	}

	/**
	 * XORs each char with the key combined with a mask that repeats every seven positions, and
	 * interns the result; applying the same XOR again would restore the input.
	 */
	private static String decode(String segment, int key) {
		char[] chars = segment.toCharArray();
		int i = 0;
		do {
			int mask;
			switch (i % 7) {
				case 0:
					mask = 99;
					break;
				case 1:
					mask = 61;
					break;
				case 2:
					mask = 84;
					break;
				case 3:
					mask = 31;
					break;
				case 4:
					mask = 96;
					break;
				case 5:
					mask = 25;
					break;
				default:
					mask = 46;
					break;
			}
			chars[i] = (char) (chars[i] ^ (key ^ mask));
			i++;
		} while (i < chars.length);
		return new String(chars).intern();
	}

	public JTextField getFirstField() {
		return this.firstField;
	}
		
	public JTextField getSecondField() {
		return this.secondField;
	}
	
	public JTextField getThirdField() {
		return this.thirdField;
	}

	public JTextField getFourthField() {
		return this.fourthField;
	}

	/**
	 * Flips the button only while it is enabled; setSelected raises no ActionEvent, so
	 * onToggleChanged does not run and ManipulatorState is left unchanged.
	 */
	public void toggleFirst() {
		if (firstToggle.isEnabled()) {
			firstToggle.setSelected(!firstToggle.isSelected());
		}
	}

	public void toggleSecond() {
		if (secondToggle.isEnabled()) {
			secondToggle.setSelected(!secondToggle.isSelected());
		}
	}

	public void toggleThird() {
		if (thirdToggle.isEnabled()) {
			thirdToggle.setSelected(!thirdToggle.isSelected());
		}
	}
	
	public void setFirstText(String text) {
		firstToggle.setText(text);
	}

	public void setSecondText(String text) {
		secondToggle.setText(text);
	}

	public void setThirdText(String text) {
		thirdToggle.setText(text);
	}

	/**
	 * Package-private, unlike the other components, so code in the same package can reach the
	 * combo directly.
	 */
	JComboBox<Choice> folderCombo;
	private JButton helpButton;
	private JPanel comboPanel;
	private JTextField firstField;
	private JTextField secondField;
	private JTextField thirdField;
	private JTextField fourthField;
	private JPanel togglePanel;
	/**
	 * Non-null only while execute is showing the dialog, which lets reloadFolders refresh it.
	 */
	private ModalDialog dialog;

	/**
	 * Any exception while building is logged and swallowed, which leaves a half-built panel whose
	 * later components, and the getters that return them, are null.
	 */
	public FolderFilterBar(AppContext2 context) {
		super();
		this.context = context;
		try {
			setLayout(new MigLayout(texts[19], texts[13], texts[17]));
			setPreferredSize(new Dimension(465, 48));
			// Toggle Panel
			this.togglePanel = new JPanel();
			togglePanel.setLayout(new MigLayout(texts[1], texts[34], texts[2]));
			List list0 = ButtonFactory.listOf(texts[29], texts[25]);
			this.firstToggle = ButtonFactory.createToggleButton(Messages.DEFAULT, list0,
					texts[10],
					new Messages(texts[16], ""), 20, true);
			// Each toggle routes its clicks to the shared handler, which tells the buttons apart
			// by reference.
			firstToggle.addActionListener(e -> onToggleChanged(firstToggle));
			togglePanel.add(firstToggle, texts[9]);
			
			List list1 = ButtonFactory.listOf(texts[23], texts[4]);
			this.secondToggle = ButtonFactory.createToggleButton(Messages.DEFAULT, list1,
					texts[10],
					new Messages(texts[3], ""), 20, true);
			secondToggle.addActionListener(e -> onToggleChanged(secondToggle));

			togglePanel.add(secondToggle, texts[11]);

			List list2 = ButtonFactory.listOf(texts[27], texts[33]);
			this.thirdToggle = ButtonFactory.createToggleButton(Messages.DEFAULT, list2,
					texts[10],
					new Messages(texts[3], ""), 20, true);
			thirdToggle.addActionListener(e -> onToggleChanged(thirdToggle));

			togglePanel.add(thirdToggle, texts[20]);

			// Combo Panel
			this.comboPanel = new JPanel();
			add(comboPanel, texts[32]);
			comboPanel.setLayout(new MigLayout("", texts[5], texts[26]));
			String path = texts[21];
			this.helpButton = new JButton();
			// This button opens the dialog through execute instead of toggling any state.
			helpButton.addActionListener(e -> {
				execute();
			});

			helpButton.setIcon(IconLoader.load(path, texts[15], 20));
			helpButton.setSelectedIcon(IconLoader.load(path, texts[28], 20));
			helpButton.setRolloverIcon(IconLoader.load(path, texts[0], 20));			
			comboPanel.add(helpButton, texts[8]);

			this.folderCombo = new JComboBox<>();
			folderCombo.setEditable(false);
			comboPanel.add(folderCombo, texts[12]);			
			folderCombo.setRenderer(new ChoiceRenderer());
			String fieldText = texts[30];
			
			// The first three fields start with the same text; the fourth starts empty.
			this.firstField = new JTextField(fieldText);
			styleField(firstField);
			togglePanel.add(firstField, texts[24]);

			this.secondField = new JTextField(fieldText);
			styleField(secondField);
			togglePanel.add(secondField, texts[6]);

			this.thirdField = new JTextField(fieldText);
			styleField(thirdField);
			togglePanel.add(thirdField, texts[14]);
			this.fourthField = new JTextField();
			styleField(fourthField);
			// The fourth field is always created and styled, so getFourthField returns it even
			// when it is never added to the panel.
			if (Capabilities.isSupported()) {
				togglePanel.add(fourthField, texts[35]);
			}
			firstField.setEditable(false);
			secondField.setEditable(false);
			thirdField.setEditable(false);
			fourthField.setEditable(false);
			add(togglePanel, texts[18]);
			// Registered last, after every component exists, so events only arrive once the combo
			// is built.
			Workspace.getInstance().addDocumentListener(this);	
		} catch(Exception e) {
            Log.logger.error(e);
        }
	}

	private void execute() {
		// Keeps the dialog in the field while it is shown and clears it afterwards, so
		// reloadFolders refreshes it only while it is up.
		java.awt.Window frame = context.getMainFrame();
		dialog = new ModalDialog(frame, Messages.get(texts[31], new Object[0]), true);
		dialog.setVisible(true);
		dialog = null;
	}	

	/**
	 * The empty padding border adds nothing visible; it is kept in the compound so that
	 * applyFieldStyle only has to swap the inner matte border.
	 */
	private void styleField(JTextField field) {
		field.setFont(normalFont);
		field.setHorizontalAlignment(SwingConstants.RIGHT);
		field.setMargin(new Insets(20, 0, 0, 30));
		field.setBorder(new CompoundBorder(paddingBorder, normalBorder));
	}

	
	public void updateFromSettings() {
		if (this.context == null) return;
		ManipulatorState manipulator = ManipulatorState.getInstance();
		// During a drag all three toggles are cleared and locked, but ManipulatorState is not
		// written here, unlike in onToggleChanged.
		if (manipulator.isDragging()) {
			firstToggle.setSelected(false);
			secondToggle.setSelected(false);
			thirdToggle.setSelected(false);
			firstToggle.setEnabled(false);
			secondToggle.setEnabled(false);
			thirdToggle.setEnabled(false);
		} else {
			// The second toggle maps to Z and the third to Y; the same pairing is used in
			// onToggleChanged.
			firstToggle.setSelected(manipulator.isConstrainedX());
			secondToggle.setSelected(manipulator.isConstrainedZ());
			thirdToggle.setSelected(manipulator.isConstrainedY());
			applyFieldStyle(firstField, firstToggle.isSelected(), highlightRed);
			applyFieldStyle(secondField, secondToggle.isSelected(), highlightGreen);
			applyFieldStyle(thirdField, thirdToggle.isSelected(), highlightBlue);
			// A toggle is disabled only while both other toggles are selected; for example, with
			// first and second on, the third is disabled and both selected ones stay enabled.
			firstToggle.setEnabled(!secondToggle.isSelected() || !thirdToggle.isSelected());
			secondToggle.setEnabled(!firstToggle.isSelected() || !thirdToggle.isSelected());
			thirdToggle.setEnabled(!firstToggle.isSelected() || !secondToggle.isSelected());
		}
	}
	
	/**
	 * Only the branch for the clicked button runs; it updates its two partners' enabled state,
	 * then the matching ManipulatorState flag and field style.
	 */
	private void onToggleChanged(JToggleButton source) {
		if (this.context == null) return;
		ManipulatorState manipulator = ManipulatorState.getInstance();
		// A click during a drag clears every toggle and every constraint flag, so no axis stays
		// constrained mid-drag.
		if (manipulator.isDragging()) {
			firstToggle.setSelected(false);
			secondToggle.setSelected(false);
			thirdToggle.setSelected(false);
			firstToggle.setEnabled(false);
			secondToggle.setEnabled(false);
			thirdToggle.setEnabled(false);
			manipulator.setConstrainedX(false);
			manipulator.setConstrainedY(false);
			manipulator.setConstrainedZ(false);
			return;
		}
		if (source == firstToggle) {
			thirdToggle.setEnabled(!firstToggle.isSelected() || !secondToggle.isSelected());
			secondToggle.setEnabled(!firstToggle.isSelected() || !thirdToggle.isSelected());
			manipulator.setConstrainedX(firstToggle.isSelected());
			applyFieldStyle(firstField, firstToggle.isSelected(), highlightRed);
		}
		if (source == secondToggle) {
			thirdToggle.setEnabled(!secondToggle.isSelected() || !firstToggle.isSelected());
			firstToggle.setEnabled(!secondToggle.isSelected() || !thirdToggle.isSelected());
			manipulator.setConstrainedZ(secondToggle.isSelected());
			applyFieldStyle(secondField, secondToggle.isSelected(), highlightGreen);
		}
		if (source == thirdToggle) {
			firstToggle.setEnabled(!thirdToggle.isSelected() || !secondToggle.isSelected());
			secondToggle.setEnabled(!thirdToggle.isSelected() || !firstToggle.isSelected());
			manipulator.setConstrainedY(thirdToggle.isSelected());
			applyFieldStyle(thirdField, thirdToggle.isSelected(), highlightBlue);
		}
	}

	/**
	 * A selected field gets a bold font and a 2-pixel border in its axis colour; an unselected one
	 * goes back to the plain font and the 1-pixel gray border.
	 */
	private void applyFieldStyle(JTextField field, boolean selected, Color color) {
		if (selected) {
			field.setFont(boldFont);
			field.setBorder(new CompoundBorder(paddingBorder, BorderFactory.createMatteBorder(2, 2, 2, 2, color)));
		} else {
			field.setFont(normalFont);
			field.setBorder(new CompoundBorder(paddingBorder, normalBorder));
		}
	}

    /**
     * Adds a fresh ComboSelectListener on each call before replacing the model, so the listener
     * sees the selection set at the end.
     */
    public void populateFolders(Workspace workspace) {
    	folderCombo.addActionListener(new ComboSelectListener(this));
		Choice[] f = getFolders();
    	folderCombo.setModel(new DefaultComboBoxModel<Choice>(f));
    
		// Keeps the last item that equals its own anchor's item and falls back to index 0 when
		// none does.
		int selFolder = 0;
		for(int i = 0; i<folderCombo.getItemCount(); i++) {
    		Choice f1 = folderCombo.getItemAt(i);
			Choice path = null;
			
			if(f1.getAnchor()!=null) {
				path = f1.getAnchor().getItem();
			}
			if(path!=null && f1.equals(path)) {
				selFolder = i;
    		}
    	}
		folderCombo.setSelectedIndex(selFolder);
    }
    
	/**
	 * Replaces the model instead of editing it, then re-selects the item chosen in AppContext3,
	 * because the new model's selection need not match it.
	 */
	public void reloadFolders() {
		Choice[] f = getFolders(); 
		folderCombo.setModel(new DefaultComboBoxModel<Choice>(f));
		if (dialog != null)
			dialog.refresh();
		selectCurrentFolder();
	}

    /**
     * Returns the source array as is when it is empty; otherwise it drops only FileItems that are
     * in the trash, and every other Choice is kept.
     */
    private Choice[] getFolders() {
        Choice[] src = App.listItems(true);
        if (CollectionUtils.isEmpty(src))
            return src;
        return Arrays.stream(src).filter(i -> !(i instanceof FileItem f) || !f.isInTrash())
                                 .toArray(Choice[]::new);
    }
	
	/**
	 * Picks the first item that currentFolder matches, and leaves the selection alone when nothing
	 * matches.
	 */
	public void selectCurrentFolder() {
		Choice currentFolder = AppContext3.getInstance().getSelectedChoice();
		int currentIndex = folderCombo.getSelectedIndex();
		for (int i = 0; i < folderCombo.getItemCount(); i++) {
			Choice item = folderCombo.getItemAt(i);
			if (currentFolder.matches(item)) {
				// Skips setSelectedIndex, which notifies the combo's action listeners, when the
				// match is already selected.
				if (currentIndex != i) {
					folderCombo.setSelectedIndex(i);
				}
				return;
			}
		}
	}

	@Override
	public void onMailEvent(ModelEvent e) {
		DataModel msg = e.getItem();
		if (msg instanceof FileItem) {
			FileItem mail = (FileItem) msg;
			// Only moves into or out of the trash change the combo; every other event or item type
			// is ignored.
			if (e.getChangeType() == ChangeType.ITEM_MOVED_TO_OR_FROM_TRASH) {
				DefaultComboBoxModel<Choice> choices = (DefaultComboBoxModel<Choice>) this.folderCombo.getModel();
				if (choices == null) return;
				
				// A trashed item is removed, then the selection moves to the item matched by the
				// anchor's item, or by its fallback when the item is null.
				if (mail.isInTrash()) {
					choices.removeElement(mail);
					Anchor folder = App.getAnchor();
					if (folder == null) return;
					Choice path = folder.getItem();
					if (path == null)
						path = folder.getFallback();
					if(path==null) return;
					for (int i = 0; i < this.folderCombo.getItemCount(); i++) {
						Choice f1 = this.folderCombo.getItemAt(i);
						if(path.matches(f1)) {
							this.folderCombo.setSelectedIndex(i);
							return;
						}
					}
				} else {
					// A restored item is appended at the end, and only when it is missing, so a
					// repeated event adds no duplicate.
					int idx = choices.getIndexOf(mail);
					if (idx < 0) {
						choices.addElement(mail);
					}
				}
			}
		}
	}
}
