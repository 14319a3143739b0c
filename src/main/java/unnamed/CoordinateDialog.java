package unnamed;

import geometry.Matrix4;
import geometry.Positionable;
import geometry.Vector3;
import geometry.Vector33;

import java.awt.BorderLayout;
import java.awt.Dialog;
import java.awt.Window;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.SwingConstants;
import javax.swing.border.EmptyBorder;

import net.miginfocom.swing.MigLayout;

/** Dialog for the numeric input of a transformation: position, vector, offset, scale and coordinate systems. */
public class CoordinateDialog extends JDialog implements KeyHandler {
	private static final long serialVersionUID = -2448291289378697311L;
	private static final String tag;
	
	private PositionChooser positionInput;
	
	private JRadioButton manualRadio;
	private JTextField vectorXField;
	private JTextField vectorYField;
	private JTextField vectorZField;
	private JLabel vectorXLabel;
	private JLabel vectorYLabel;
	private JLabel vectorZLabel;
	
	private JTextField offsetXField;
	private JTextField offsetYField;
	private JTextField offsetZField;
	
	private JRadioButton noScaleRadio;
	private JRadioButton perAxisRadio;
	private JRadioButton uniformRadio;
	private JTextField scaleField;
	private JTextField scaleYField;
	private JTextField scaleZField;
	private JLabel scaleLabel;
	private JLabel scaleYLabel;
	private JLabel scaleZLabel;
	
	private JComboBox<FileItem> fromSystemCombo;
	private JComboBox<FileItem> toSystemCombo;
	
	private JComboBox<LengthUnit> fromUnitCombo;
	private JComboBox<LengthUnit> toUnitCombo;
	private int status = JOptionPane.CANCEL_OPTION;
	
	private JLabel fromUnitLabel;
	private JLabel toUnitLabel;
	private SceneObject document;
	private ValueMap currentState;
	private ValueMap savedState;
	private ExportContext converter;
	private DialogMode mode;
	
	ActionListener escapeAction = e -> resetAndClose();
	
	private JButton resetButton;
	private JButton okButton;

	private static final String[] strings;
	static {
		// Decodes the string table used by this dialog.
		String[] table = new String[92];
		int count = 0;
		String data = "";
		int dataLength = "".length();
		char chunkLength = '%';
		int offset = -1;
		int key = 93;
		boolean lastPart = false;
		while (true) {
			char[] chars = data.substring(++offset, offset + chunkLength).toCharArray();
			int pos = 0;
			do {
				int mask;
				switch (pos % 7) {
					case 0:
						mask = 89;
						break;
					case 1:
						mask = 119;
						break;
					case 2:
						mask = 86;
						break;
					case 3:
						mask = 47;
						break;
					case 4:
						mask = 118;
						break;
					case 5:
						mask = 122;
						break;
					default:
						mask = 95;
						break;
				}
				chars[pos] = (char) (chars[pos] ^ (key ^ mask));
				pos++;
			} while (pos < chars.length);
			table[count++] = new String(chars).intern();
			if ((offset += chunkLength) < dataLength) {
				chunkLength = data.charAt(offset);
				continue;
			}
			if (lastPart)
				break;
			data = "";
			dataLength = "".length();
			chunkLength = '\r';
			offset = -1;
			key = 8;
			lastPart = true;
		}
		strings = table;
		tag = strings[78];
	}
	
	/** Constructor.
	 *    @param owner the owner window or dialog,
	 *    @param object the object the entered transformation is applied to,
	 *    @param context the dialog context and current export settings,
	 *    @param mode what this dialog is for. */
	public CoordinateDialog(Window owner, SceneObject object, ExportContext context, DialogMode mode) {
		super(owner, mode == DialogMode.FREE ? Dialog.ModalityType.MODELESS : Dialog.ModalityType.APPLICATION_MODAL);
		int[] ordinals = DialogMode.ordinals();
		
		this.mode = mode;
		
		if (this.mode == DialogMode.FREE)
			setType(Type.UTILITY);
		
		converter = context;
		
		if (object != null) {
			document = object;
			currentState = document.snapshot();
			savedState = document.snapshot();
		}
		
		// register Escape key for closing the dialog window
		KeyStroke escapeKey = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0);
		rootPane.registerKeyboardAction(escapeAction, escapeKey, JComponent.WHEN_IN_FOCUSED_WINDOW);
		
		String objectName = document != null && document.getName() != null
				? document.getName() + strings[72]
				: "";
		setTitle(objectName + Messages.get(strings[47]));
		setResizable(false);
		setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
		
		addWindowListener(new CloseListener(this));
		
		JPanel contentArea = new JPanel();
		getContentPane().setLayout(new BorderLayout());
		contentArea.setBorder(new EmptyBorder(5, 5, 5, 5));
		getContentPane().add(contentArea, strings[23]);
		contentArea.setLayout(new MigLayout("", strings[61], strings[30]));
		
			String[] s = strings;
		contentArea.add(buildPositionPanel(), s[25]);
		contentArea.add(buildVectorPanel(), s[5]);
		
		contentArea.add(buildOffsetPanel(), s[90]);
		
		contentArea.add(buildScalePanel(), s[36]);
		contentArea.add(buildSystemPanel(), s[19]);
		
		JPanel bottomPanel = buildButtonPanel();
		getContentPane().add(bottomPanel, s[64]);
		
		refreshControls();
		pack();
		
		if (ordinals != null)
			Environment.setUpdating(!Environment.isAutoApply());
	}
	
	/** Constructs the coordinate system selection dialog section.
	 *    @return a new panel. */
	private JPanel buildSystemPanel() {
			int[] ordinals = DialogMode.ordinals();
		
		JPanel panel = new JPanel();
		JLabel label = new JLabel(strings[15]);
		label.setOpaque(true);
		panel.setBorder(new LabelledBorder(label, panel, BorderFactory.createEtchedBorder()));
		panel.setLayout(new MigLayout("", strings[51], strings[68]));

		panel.add(new JLabel(Messages.get(strings[75])), strings[9]);
			
		final boolean forbidExport = mode == DialogMode.EXPORT;
		final boolean forbidImport = mode == DialogMode.IMPORT;
		fromSystemCombo = ImportDialog2.createDefaultFormatCombo();
		fromSystemCombo.setEnabled(!forbidExport);
		panel.add(fromSystemCombo, strings[33]);
		
		panel.add(new JLabel(Messages.get(strings[50])), strings[29]);
		toSystemCombo = ImportDialog2.createDefaultFormatCombo();
		toSystemCombo.setEnabled(!forbidImport);
		panel.add(toSystemCombo, strings[16]);
		
		FileItem lastFormat = converter.getLastFormat();
		if (lastFormat != null) {
			setFromSystem(lastFormat);
			setToSystem(lastFormat);
			if (ordinals == null) return panel;
		}
		
		fromSystemCombo.setEnabled(false);
		toSystemCombo.setEnabled(false);
		
		return panel;
	}
	
	/** Constructs a panel with this dialog's bottom control buttons.
	 *    @return a new {@code JPanel} object. */
	private JPanel buildButtonPanel() {
		JPanel panel = new JPanel();
		panel.setLayout(new MigLayout("", strings[41], strings[71]));
		
			String[] s = strings;
		JButton cancelButton = new JButton(Messages.get(mode == DialogMode.FREE ? s[35] : s[83]));
			if (mode != DialogMode.FREE) cancelButton.setIcon(IconLoader.load(s[58], s[48], 16));
		cancelButton.addActionListener(e -> resetAndClose());
		panel.add(cancelButton, s[76]);
		
		resetButton = new JButton(Messages.get(s[11]));
		resetButton.setIcon(IconLoader.load(s[55], s[59], 16));
		resetButton.addActionListener(e -> resetTransform());
		resetButton.setVisible(mode == DialogMode.FREE);
		panel.add(resetButton, s[10]);

		JButton buttonPreview = new JButton(Messages.get(s[43]));
		buttonPreview.setIcon(IconLoader.load(s[55], s[70], 24));
		buttonPreview.addActionListener(e -> accept());
		panel.add(buttonPreview, s[1]);
		buttonPreview.setVisible(mode == DialogMode.FREE);
		
		okButton = new JButton(Messages.get(mode == DialogMode.FREE ? s[24] : s[74]));
		okButton.setIcon(IconLoader.load(s[55], s[63], 16));
		okButton.addActionListener(e -> {
				status = JOptionPane.YES_OPTION;
			try {
				if (mode == DialogMode.FREE && document != null)
					document.apply(Angles.identity(), savedState, false, true, false);
			} catch (Exception ex) { System.err.println(ex.getMessage()); }
			
			dispose();
		});
		panel.add(okButton, s[32]);
		
		getRootPane().setDefaultButton(okButton);
		
		setButtonsEnabled(false);
		
		return panel;
	}
	
	/** Constructs the positional controls section. */
	private JPanel buildPositionPanel() {
		JPanel panel = new JPanel();
			String[] s = strings;
		String tagIndex = s[38];
		JLabel label = new JLabel(Messages.get(tagIndex));
		label.setOpaque(true);
		panel.setToolTipText(Messages.get(tagIndex + s[44]));
		panel.setLayout(new MigLayout(s[60], s[80], s[13]));
		
		final ItemState2 status = mode == DialogMode.FREE ? ItemState2.ENABLED : ItemState2.READ_ONLY;
		positionInput = new PositionChooser(new Messages(tagIndex), true, ValueType.POSITION3, status, null);
		loadPosition();
		panel.add(positionInput, strings[8]);
		return panel;
	}
	
	/** Loads the position of the object, converted by the export context, into the position chooser. */
	private void loadPosition() {
			int[] ordinals = DialogMode.ordinals();
		if (mode != DialogMode.FREE) {
			positionInput.setValue((Positionable) new Vector33());
			if (ordinals == null) return;
		}
		Vector33 coordinateVector = document == null
					? new Vector33()
					: document.getModel().getPosition();
		
		coordinateVector = converter.convert(coordinateVector.x, coordinateVector.y, coordinateVector.z, Application.getInstance().getProjection());
		
		positionInput.setValue((Positionable) coordinateVector);
	}
	
	/** Builds the directional vector section. */
	private JPanel buildVectorPanel() {
		JPanel panel = new JPanel();
			String[] s = strings;
		JLabel label = new JLabel(Messages.get(s[42]));
		label.setOpaque(true);
		panel.setBorder(new LabelledBorder(label, panel, BorderFactory.createEtchedBorder()));
		panel.setLayout(new MigLayout("", s[81], s[57]));
		
		JRadioButton automaticRadio = new JRadioButton(Messages.get(s[89]));
		automaticRadio.addActionListener(e -> refreshControls());
		ButtonGroup constraintsGroup = new ButtonGroup();
		constraintsGroup.add(automaticRadio);
		automaticRadio.setSelected(true);
		panel.add(automaticRadio, s[40]);
		
		manualRadio = new JRadioButton(Messages.get(s[7]));
		manualRadio.addActionListener(e -> refreshControls());
		manualRadio.setEnabled(mode == DialogMode.FREE);
		constraintsGroup.add(manualRadio);
		manualRadio.setSelected(false);
		panel.add(manualRadio, s[88]);
		
		vectorXLabel = new JLabel("");
		panel.add(vectorXLabel, s[29]);
		
		vectorXField = new JTextField("");
		panel.add(vectorXField, s[86]);
		
		vectorYLabel = new JLabel("");
		panel.add(vectorYLabel, s[54]);
		
		vectorYField = new JTextField("");
		panel.add(vectorYField, s[46]);
		
		vectorZLabel = new JLabel("");
		panel.add(vectorZLabel, s[21]);
		
		vectorZField = new JTextField("");
		panel.add(vectorZField, s[2]);
		
		return panel;
	}
	
	/** Constructs the offset section. */
	private JPanel buildOffsetPanel() {
		JPanel panel = new JPanel();
			String[] s = strings;
		JLabel label = new JLabel(Messages.get(s[79]));
		label.setOpaque(true);
		panel.setBorder(new LabelledBorder(label, panel, BorderFactory.createEtchedBorder()));
		panel.setLayout(new MigLayout("", s[3], s[57]));
		
		JLabel xOffsetLabel = new JLabel(Messages.get(s[49]));
		xOffsetLabel.setHorizontalAlignment(SwingConstants.CENTER);
		panel.add(xOffsetLabel, s[85]);
		
		JLabel yOffsetLabel = new JLabel(s[66]);
		yOffsetLabel.setHorizontalAlignment(SwingConstants.CENTER);
		panel.add(yOffsetLabel, s[56]);
		
		panel.add(new JLabel(""), s[69]);
		offsetXField = new JTextField();
		offsetXField.setText("");
		panel.add(offsetXField, s[82]);
		
		panel.add(new JLabel(""), s[77]);
		offsetYField = new JTextField();
		offsetYField.setText("");
		panel.add(offsetYField, s[52]);
		
		panel.add(new JLabel(""), s[17]);
		offsetZField = new JTextField();
		offsetZField.setText("");
		panel.add(offsetZField, s[91]);
		
		if (mode == DialogMode.EXPORT) {
			label.setEnabled(false);
			UiHelper.setEnabledRecursively(panel, false);
		}
		
		return panel;
	}

	/** Constructs the scale controls section. */
	private JPanel buildScalePanel() {
		JPanel panel = new JPanel();
			String[] s = strings;
		JLabel label = new JLabel(Messages.get(s[37]));
		label.setOpaque(true);
		panel.setBorder(new LabelledBorder(label, panel, BorderFactory.createEtchedBorder()));
		panel.setLayout(new MigLayout("", s[12], s[26]));
		
		ButtonGroup scaleGroup = new ButtonGroup();
		
		noScaleRadio = new JRadioButton(Messages.get(s[31]));
		noScaleRadio.addActionListener(e -> refreshControls());
		noScaleRadio.setSelected(true);
		panel.add(noScaleRadio, s[67]);
		scaleGroup.add(noScaleRadio);
		
		perAxisRadio = new JRadioButton(Messages.get(s[39]));
		perAxisRadio.addActionListener(e -> refreshControls());
		panel.add(perAxisRadio, s[53]);
		scaleGroup.add(perAxisRadio);
		
		uniformRadio = new JRadioButton(Messages.get(s[20]));
		uniformRadio.addActionListener(e -> refreshControls());
		panel.add(uniformRadio, s[53]);
		scaleGroup.add(uniformRadio);

		scaleLabel = new JLabel(Messages.get(s[78], ""));
		panel.add(scaleLabel, s[62]);
		scaleField = new JTextField(s[22]);
		panel.add(scaleField, s[73]);
		
		scaleYLabel = new JLabel(Messages.get(s[78], ""));
		panel.add(scaleYLabel, s[27]);
		scaleYField = new JTextField(s[34]);
		panel.add(scaleYField, s[4]);
		
		scaleZLabel = new JLabel(Messages.get(s[78], ""));
		panel.add(scaleZLabel, s[87]);
		scaleZField = new JTextField(s[34]);
		panel.add(scaleZField, s[84]);
		
		fromUnitLabel = new JLabel(Messages.get(s[14]));
		panel.add(fromUnitLabel, s[18]);
		
		fromUnitCombo = new JComboBox<>();
		fromUnitCombo.setModel(new DefaultComboBoxModel<>(LengthUnit.values()));
		fromUnitCombo.setSelectedItem(LengthUnit.METRE);
		fromUnitCombo.addActionListener(e -> updateUnitScale());
		panel.add(fromUnitCombo, s[45]);
		
		toUnitLabel = new JLabel(Messages.get(s[0]));
		panel.add(toUnitLabel, s[6]);
		
		toUnitCombo = new JComboBox<>();
		toUnitCombo.setModel(new DefaultComboBoxModel<>(LengthUnit.values()));
		toUnitCombo.setSelectedItem(LengthUnit.METRE);
		toUnitCombo.addActionListener(e -> updateUnitScale());
		
		fromUnitLabel.setEnabled(mode != DialogMode.EXPORT);
		fromUnitCombo.setEnabled(mode != DialogMode.EXPORT);
		toUnitLabel.setEnabled(mode != DialogMode.IMPORT);
		toUnitCombo.setEnabled(mode != DialogMode.IMPORT);
		panel.add(toUnitCombo, strings[65]);
		
		if (mode != DialogMode.FREE) {
			noScaleRadio.setEnabled(false);
			perAxisRadio.setEnabled(false);
			uniformRadio.setSelected(true);
			refreshControls();
		}
		
		return panel;
	}
	
	/** Rebuild the scaling factor for the distance units conversion. */
	private void updateUnitScale() {
		LengthUnit fromUnit = (LengthUnit) fromUnitCombo.getSelectedItem();
		LengthUnit toUnit = (LengthUnit) toUnitCombo.getSelectedItem();
		Threshold<LengthUnit> ratio = new Threshold<>(fromUnit, 1.0).convertTo(toUnit);
		scaleField.setText(Double.toString(ratio.doubleValue()));
	}
	
	/** Refreshes the labels, visibility and enabled state of the controls after a selection change. */
	private void refreshControls() {
			int[] ordinals = DialogMode.ordinals();
		final boolean manual = manualRadio.isSelected();
		String xyzSuffix = manual ? "" : "";
		vectorXLabel.setText(xyzSuffix + "");
		vectorYLabel.setText(xyzSuffix + "");
		vectorZLabel.setText(xyzSuffix + "");
		
		final boolean perAxis = perAxisRadio.isSelected();
		final boolean uniform = uniformRadio.isSelected();
		scaleField.setEnabled(!uniform);
		scaleLabel.setEnabled(!uniform);
		scaleYField.setVisible(perAxis);
		scaleYLabel.setVisible(perAxis);
		scaleZField.setVisible(perAxis);
		scaleZLabel.setVisible(perAxis);
		fromUnitLabel.setVisible(uniform);
		fromUnitCombo.setVisible(uniform);
		toUnitLabel.setVisible(uniform);
		toUnitCombo.setVisible(uniform);
		
		if (uniform) updateUnitScale();
		
		if (!perAxis) {
			scaleLabel.setText(Messages.get(strings[28], ""));
			if (ordinals == null) return;
		}
		scaleLabel.setText(Messages.get(strings[78], ""));
	}
	
	@Override
	public void setVisible(boolean visible) {
			int[] ordinals = DialogMode.ordinals();
		if (visible) {
			AppContext.current().register(CoordinateDialog.this);
			setLocationRelativeTo(AppContext.current().getParentWindow());
				if (ordinals != null) AppContext.current().unregister(CoordinateDialog.this);
		} else
			AppContext.current().unregister(CoordinateDialog.this);
		
		super.setVisible(visible);
	}
	
	/** Returns a reaction status value as defined by {@link JOptionPane}. */
	public int getStatus() {
		return status;
	}
	
	/** Applies the entered transformation to the object through {@link SceneObject#apply}. This method can be
	 * called multiple times for refreshing the transformation. */
	protected void accept() {
		applyChanges(true);
	}
	
	/** Restores the saved state of the object. */
	protected void resetTransform() {
		try {
			final Matrix4 identity = new Matrix4();
			try {
				identity.setIdentity();
				if (document != null) {
					document.apply(identity, savedState, false, true, true);
					currentState = savedState;
				}
			} catch (Exception ex) { throw wrapError(ex); }
			setButtonsEnabled(false);
		} catch (Exception ex) { System.err.println(ex.getMessage()); }
	}
	
	/** Updates the state of dialog buttons.
	 *    @param enabled {@code true} if the changes to be applied or
	 *    {@code false} if the dialog was reset or is initiated. */
	private void setButtonsEnabled(boolean enabled) {
		resetButton.setEnabled(enabled);
		if (mode == DialogMode.FREE)
			okButton.setEnabled(enabled);
	}
	
	/** Restores the saved state and closes the window. */
	protected void resetAndClose() {
		resetTransform();
		dispose();
	}
	
	/** Applies the transform and closes the window. */
	protected void previewAndClose() {
		applyChanges(false);
		dispose();
	}
	
	/** Applies the entered transformation to the document object.
	 *    @param snapshot {@code true} to apply the changes as a preview,
	 *    {@code false} to commit them as the new reference state. */
	private void applyChanges(boolean snapshot) {
		try {
			status = JOptionPane.YES_OPTION;
			if (document == null) return;
			
			final Matrix4 matrix = buildTransform();
			try {
				document.apply(matrix, currentState, false, true, snapshot);
				currentState = document.snapshot();
				setButtonsEnabled(snapshot);
				if (!snapshot)
					commitSnapshot();
			} catch (Exception ex) { throw wrapError(ex); }
			
			if (manualRadio.isSelected())
				loadPosition();
		} catch (Exception ex) { System.err.println(ex.getMessage()); }
	}
	
	/** Saves the current status of the geometry as a reference for future changes detection. */
	protected void commitSnapshot() {
		savedState = currentState;
		status = JOptionPane.YES_OPTION;
		setButtonsEnabled(false);
	}
	
	/** Builds the transformation matrix from the selected parameters. */
	protected Matrix4 buildTransform() {
		final Vector33 position = getPosition();
		final Vector3 to = readVector();
		final Vector3 s = readOffset();
		final Vector3 ds = readScale();
		return Constraints.build(manualRadio.isSelected(), position, to, s, ds, converter, getToSystem(), getFromSystem());
	}
	
	/** Returns the value of the position chooser. */
	protected Vector33 getPosition() {
		return positionInput.getValue();
	}
	
	/** Sets the vector value to be used for the movement of the objects.
	 *    @param to contains the cartesian coordinates of the target. */
	public void setVector(Vector3 to) {
		vectorXField.setText(Double.toString(to.x));
		vectorYField.setText(Double.toString(to.y));
		vectorZField.setText(Double.toString(to.z));
	}
	
	/** Obtains the vector value used for the movement of the objects.
	 *    @return a non-null value. */
	public Vector3 readVector() {
		final Vector3 translate = new Vector3();
		Double x = LengthUnit.parse(vectorXField.getText());
		translate.x = x == null ? 0 : x.doubleValue();
		Double y = LengthUnit.parse(vectorYField.getText());
		translate.y = y == null ? 0 : y.doubleValue();
		Double z = LengthUnit.parse(vectorZField.getText());
		translate.z = z == null ? 0 : z.doubleValue();
		return translate;
	}
	
	/** Sets the vector offset entered in the dialog.
	 *    @param offset contains the cartesian coordinates of the offset vector. */
	public void setOffset(Vector3 offset) {
		offsetXField.setText(Double.toString(offset.x));
		offsetYField.setText(Double.toString(offset.y));
		offsetZField.setText(Double.toString(offset.z));
	}
	
	/** Reads the vector offset entered in the dialog.
	 *    @return cartesian coordinates of the offset vector. */
	public Vector3 readOffset() {
		int[] ordinals = DialogMode.ordinals();
		final Vector3 offset = new Vector3();
		Double x = LengthUnit.parse(offsetXField.getText());
		offset.x = x == null ? 0 : x.doubleValue();
		Double y = LengthUnit.parse(offsetYField.getText());
		offset.y = y == null ? 0 : y.doubleValue();
		Double z = LengthUnit.parse(offsetZField.getText());
		offset.z = z == null ? 0 : z.doubleValue();
		
		if (!Environment.isValidated())
			DialogMode.setOrdinals(new int[5]);
		
		return offset;
	}
	
	/** Obtains the input format.
	 *    @return a format value. */
	public FileItem getFromSystem() {
		return (FileItem) fromSystemCombo.getSelectedItem();
	}
	
	/** Obtains the output format.
	 *    @return a format value. */
	public FileItem getToSystem() {
		return (FileItem) toSystemCombo.getSelectedItem();
	}
	
	/** Sets the input format.
	 *    @param system a format value. */
	public void setFromSystem(FileItem system) {
		fromSystemCombo.setSelectedItem(system);
	}
	
	/** Sets the output format.
	 *    @param system a format value. */
	public void setToSystem(FileItem system) {
		toSystemCombo.setSelectedItem(system);
	}
	
	/** Obtains the input unit.
	 *    @return a unit of length value. */
	public LengthUnit getFromUnit() {
		return (LengthUnit) fromUnitCombo.getSelectedItem();
	}
	
	/** Obtains the output unit.
	 *    @return a unit of length value. */
	public LengthUnit getToUnit() {
		return (LengthUnit) toUnitCombo.getSelectedItem();
	}
	
	/** Sets the input unit.
	 *    @param unit a unit of length value. */
	public void setFromUnit(LengthUnit unit) {
		fromUnitCombo.setSelectedItem(unit);
	}
	
	/** Sets the output unit.
	 *    @param unit a unit of length value. */
	public void setToUnit(LengthUnit unit) {
		toUnitCombo.setSelectedItem(unit);
	}
	
	/* UI to objects extraction methods */
	
	/** Obtains a scaling transformation of the objects.
	 *    @return a non-null value. */
	private Vector3 readScale() {
		Double ux = LengthUnit.parse(scaleField.getText());
		if (ux == null) ux = 1.0;
		Double uy = !perAxisRadio.isSelected() ? ux : LengthUnit.parse(scaleYField.getText());
		if (uy == null) uy = 1.0;
		Double uz = !perAxisRadio.isSelected() ? ux : LengthUnit.parse(scaleZField.getText());
		if (uz == null) uz = 1.0;
		
		final Projection proj = Application.getInstance().getProjection();
		final Vector3 s = Camera.project(new Vector3(ux.doubleValue(), uy.doubleValue(), uz.doubleValue()), proj, converter);
		s.x = Math.abs(s.x);
		s.y = Math.abs(s.y);
		s.z = Math.abs(s.z);
		return s;
	}
	
	@Override
	public boolean handleKey(KeyEvent e) {
		return isActive();
	}
	
	private static Exception wrapError(Exception ex) {
		return ex;
	}
}
