package app.dialog;

import error.ErrorInfo;
import error.Point3d;
import error.Vector3;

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
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.SwingConstants;
import javax.swing.border.EmptyBorder;

import net.miginfocom.swing.MigLayout;

import unnamed.ActionType;
import unnamed.AngleMath;
import unnamed.AppContext2;
import unnamed.AppState;
import unnamed.Application;
import unnamed.Captions;
import unnamed.CoordinateConverter;
import unnamed.FileImportDialog;
import unnamed.IconLoader;
import unnamed.KeyHandler;
import unnamed.LabelledBorder;
import unnamed.DialogMode;
import unnamed.Layer;
import geometry.Matrix;
import unnamed.Messages;
import unnamed.PositionEditor;
import unnamed.PropertyMap;
import unnamed.Project;
import unnamed.Quantity;
import unnamed.ScanUtils;
import unnamed.Section;
import unnamed.Unit;
import unnamed.Visibility;

/**
 * Dialog that builds a transform from a position, an offset, a target vector, a scale and a
 * layer mapping, and applies it to a section.
 */
public class TransformDialog extends JDialog implements KeyHandler {

	private static final long serialVersionUID = -2448291289378697311L;
	private static final String defaultLabel;
	private PositionEditor model;
	private JRadioButton customRadio;

	private JTextField xInput;
	private JTextField yInput;
	private JTextField zInput;
	private JLabel xLabel;
	private JLabel yLabel;
	private JLabel zLabel;
	private JTextField targetXField;
	private JTextField targetYField;
	private JTextField targetZField;
	private JRadioButton plainRadio;
	private JRadioButton pairRadio;
	private JRadioButton unitRadio;
	private JTextField scaleField;
	private JTextField scaleYField;
	private JTextField scaleZField;
	private JLabel scaleLabel;

	private JLabel scaleYLabel;

	private JLabel scaleZLabel;

	private JComboBox<Layer> sourceLayerCombo;

	private JComboBox<Layer> targetLayerCombo;

	private JComboBox<Unit> fromUnitCombo;

	private JComboBox<Unit> toUnitCombo;
	private int resultCode = 2;

	private JLabel fromUnitLabel;
	private JLabel toUnitLabel;
	private Section session;

	private PropertyMap currentSnapshot;

	private PropertyMap savedSnapshot;

	private Project project;

	private DialogMode mode;

	ActionListener escapeAction = e -> saveAndClose();

	private JButton applyButton;

	private JButton okButton;

	private static final String[] strings;

	/**
	 * Create the dialog.
	 */
	public TransformDialog(Window window, Section item, Project projectIn, DialogMode mode) {
		super(window, mode == DialogMode.FREE
		    ? Dialog.ModalityType.MODELESS
		    : Dialog.ModalityType.APPLICATION_MODAL);
		boolean flag = DialogMode.b();
		this.mode = mode;
		if (this.mode == DialogMode.FREE) {
			setType(Type.UTILITY);
		}

		this.project = projectIn;
		if (null != item) {
			this.session = item;
			this.currentSnapshot = this.session.getRoot();
			this.savedSnapshot = this.session.getRoot();
		}

		/**
		 * Registering Escape stroke.
		 */
		KeyStroke escape = javax.swing.KeyStroke.getKeyStroke(java.awt.event.KeyEvent.VK_ESCAPE, 0);
		rootPane.registerKeyboardAction(escapeAction, escape, JComponent.WHEN_IN_FOCUSED_WINDOW);

		String prefix = this.session == null ? "" : (this.session.getLabel() == null ? ""
		    : this.session.getLabel() + strings[9]);
		setTitle(prefix + Messages.a(strings[50]));
		setResizable(false);
		setDefaultCloseOperation(DISPOSE_ON_CLOSE);
		addWindowListener(new CloseListener(this));

		JPanel outerPanel = new JPanel();
		getContentPane().setLayout(new BorderLayout());
		outerPanel.setBorder(new EmptyBorder(5, 5, 5, 5));
		getContentPane().add(outerPanel, strings[60]);
		outerPanel.setLayout(new MigLayout("", strings[55], strings[30]));
		{
			JPanel geometryPanel = createPositionPanel();
			outerPanel.add(geometryPanel, strings[58]);
		}
		{
			JPanel offsetPanel = createOffsetPanel();
			outerPanel.add(offsetPanel, strings[10]);
		}
		{
			JPanel jPanel = createTargetPanel();
			outerPanel.add(jPanel, strings[53]);
		}
		{
			JPanel scalePanel = createScalePanel();
			outerPanel.add(scalePanel, strings[3]);
		}
		{
			JPanel scalePanel = createMappingPanel();
			outerPanel.add(scalePanel, strings[37]);
		}
		{

			JPanel btnPanel = createButtonPanel();
			getContentPane().add(btnPanel, strings[22]);
		}
		refreshState();

		pack();
		if (flag) {
			AppState.b(new String[3]);
		}
	}

	/**
	 * Layer mapping panel with the source and target layer combos.
	 */
	private JPanel createMappingPanel() {
		JPanel panel = new JPanel();
		boolean stop = DialogMode.c();
		JLabel label = new JLabel(strings[39]);
		label.setOpaque(true);
		panel.setBorder(new LabelledBorder(label, panel, BorderFactory.createEtchedBorder()));
		panel.setLayout(new MigLayout("", strings[87], strings[8]));
		panel.add(new JLabel(Messages.a(strings[88])), strings[17]);
		boolean isExport = mode == DialogMode.EXPORT;
		boolean isImport = mode == DialogMode.IMPORT;
		this.sourceLayerCombo = FileImportDialog.createEmptyBox();
		this.sourceLayerCombo.setEnabled(!isExport);
		panel.add(this.sourceLayerCombo, strings[4]);
		panel.add(new JLabel(Messages.a(strings[27])), strings[18]);
		targetLayerCombo = FileImportDialog.createEmptyBox();
		targetLayerCombo.setEnabled(!isImport);
		panel.add(targetLayerCombo, strings[90]);

		/**
		 * Pre-select the project's default layer in both combos.
		 */
		Layer defaultLayer = this.project.ca();
		if (defaultLayer != null) {
			setSourceLayer(defaultLayer);
			setTargetLayer(defaultLayer);
			if (stop) {
				return panel;
			}
		}
		this.sourceLayerCombo.setEnabled(false);
		targetLayerCombo.setEnabled(false);
		return panel;
	}

	/**
	 * Buttons group.
	 */
	private JPanel createButtonPanel() {
		JPanel panel = new JPanel();
		panel.setLayout(new MigLayout("", strings[12], strings[19]));
		JButton cancelBtn = new JButton(Messages
		    .a(mode == DialogMode.FREE ? strings[13] : strings[74]));
		if (this.mode != DialogMode.FREE) {
			cancelBtn.setIcon(IconLoader.a(strings[76], strings[35], 16));
		}
		cancelBtn.addActionListener(ae -> saveAndClose());
		panel.add(cancelBtn, strings[49]);
		applyButton = new JButton(Messages.a(strings[79]));
		applyButton.setIcon(IconLoader.a(strings[62], strings[84], 16));
		applyButton.addActionListener(ae -> {
			save();
		});
		applyButton.setVisible(this.mode == DialogMode.FREE);
		panel.add(applyButton, strings[0]);
		JButton applyAndOkBtn = new JButton(Messages.a(strings[11]));
		applyAndOkBtn.setIcon(IconLoader.a(strings[62], strings[77], 24));
		applyAndOkBtn.addActionListener(ae -> {
			apply();
		});
		panel.add(applyAndOkBtn, strings[86]);
		applyAndOkBtn.setVisible(this.mode == DialogMode.FREE);
		okButton = new JButton(Messages
		    .a(mode == DialogMode.FREE ? strings[31] : strings[69]));
		okButton.setIcon(IconLoader.a(strings[62], strings[65], 16));
		okButton.addActionListener(ae -> {
			try {
				this.resultCode = 0;
				if (this.mode == DialogMode.FREE && null != this.session) {
					this.session.apply(AngleMath.identity(), currentSnapshot, false, true, false);
				}
			} catch (Exception e) {
				System.err.println(e.getMessage());
			}
			dispose();
		});
		panel.add(okButton, strings[45]);
		getRootPane().setDefaultButton(okButton);
		setButtonsEnabled(false);
		return panel;
	}

	/**
	 * New position.
	 */
	private JPanel createPositionPanel() {
		JPanel panel = new JPanel();
		String labelString = strings[40];
		{
			JLabel tLabel = new JLabel(Messages.a(labelString));
			tLabel.setOpaque(true);
			panel.setToolTipText(Messages.a(labelString + strings[56]));
		}
		panel.setLayout(new MigLayout(strings[54], strings[89], strings[66]));
		Visibility initMode = mode == DialogMode.FREE ? Visibility.ENABLED : Visibility.READ_ONLY;
		model = new PositionEditor(new Messages(labelString), true, ActionType.POSITION3, initMode,
		    null);
		loadPosition();
		panel.add(model, strings[80]);
		return panel;
	}

	/**
	 * Load position.
	 *
	 */
	private void loadPosition() {
		boolean stop = DialogMode.c();
		if (this.mode != DialogMode.FREE) {
			this.model.setPoint(new Point3d());
			if (stop) {
				return;
			}
		}
		Point3d curr = this.session == null ? new Point3d()
		    : this.session.getPosition();
		curr = this.project.b(curr.x, curr.y, curr.z, Application.a().g());
		this.model.setPoint(curr);
	}

	/**
	 * Offset panel with the origin and custom choices.
	 */
	private JPanel createOffsetPanel() {
		JPanel positionTypePanel = new JPanel();
		{
			JLabel offsetLabel = new JLabel(Messages.a(strings[83]));
			offsetLabel.setOpaque(true);
			positionTypePanel.setBorder(new LabelledBorder(offsetLabel, positionTypePanel,
			    BorderFactory.createEtchedBorder()));
			positionTypePanel.setLayout(new MigLayout("", strings[63], strings[70]));
		}
		JRadioButton originRadio = new JRadioButton(Messages.a(strings[91]));
		originRadio.addActionListener(e -> refreshState());
		final ButtonGroup initVector = new ButtonGroup();
		initVector.add(originRadio);
		originRadio.setSelected(true);
		positionTypePanel.add(originRadio, strings[42]);
		this.customRadio = new JRadioButton(Messages.a(strings[81]));
		this.customRadio.addActionListener(e -> refreshState());
		this.customRadio.setEnabled(this.mode == DialogMode.FREE);
		initVector.add(this.customRadio);
		customRadio.setSelected(false);
		positionTypePanel.add(customRadio, strings[5]);
		// Label.
		{
			xLabel = new JLabel("");
			positionTypePanel.add(xLabel, strings[33]);
			xInput = new JTextField("");
			positionTypePanel.add(xInput, strings[16]);
		}
		{
		    yLabel = new JLabel("");
			positionTypePanel.add(yLabel, strings[51]);
			yInput = new JTextField("");
			positionTypePanel.add(yInput, strings[36]);
		}
		{
		    zLabel = new JLabel("");
			positionTypePanel.add(zLabel, strings[85]);
			zInput = new JTextField("");
			positionTypePanel.add(zInput, strings[57]);
		}
		return positionTypePanel;
	}

	/**
	 * Target vector panel.
	 */
	private JPanel createTargetPanel() {
		JPanel outPositionPanel = new JPanel();

		JLabel offsetLabel = new JLabel(Messages.a(strings[26]));
		offsetLabel.setOpaque(true);
		outPositionPanel.setBorder(new LabelledBorder(offsetLabel, outPositionPanel,
		    BorderFactory.createEtchedBorder()));
		outPositionPanel.setLayout(new MigLayout("", strings[6], strings[68]));
		JLabel scaleLabel = new JLabel(Messages.a(strings[25]));
		scaleLabel.setHorizontalAlignment(SwingConstants.CENTER);
		outPositionPanel.add(scaleLabel, strings[20]);
		JLabel outLabel = new JLabel(strings[15]);

		outLabel.setHorizontalAlignment(SwingConstants.CENTER);
		outPositionPanel.add(outLabel, strings[28]);

		// Label.
		{
			outPositionPanel.add(new JLabel(""), strings[59]);
			targetXField = new JTextField();
			targetXField.setText("");
			outPositionPanel.add(targetXField, strings[46]);
		}
		{
			outPositionPanel.add(new JLabel(""), strings[41]);
			targetYField = new JTextField();
			targetYField.setText("");
			outPositionPanel.add(targetYField, strings[72]);
		}
		{
			outPositionPanel.add(new JLabel(""), strings[48]);
			targetZField = new JTextField();
			targetZField.setText("");
			outPositionPanel.add(targetZField, strings[21]);
		}
		// Disable for exporting.
		if (this.mode == DialogMode.EXPORT) {
			offsetLabel.setEnabled(false);
			Captions.a(outPositionPanel, false);
		}
		return outPositionPanel;
	}

	/**
	 * Scale panel with uniform, pair and unit pair choices.
	 */
	private JPanel createScalePanel() {
		JPanel scalePanel = new JPanel();
		{
			JLabel scaleLabel = new JLabel(Messages.a(strings[43]));
			scaleLabel.setOpaque(true);
			scalePanel.setBorder(new LabelledBorder(scaleLabel, scalePanel,
			    BorderFactory.createEtchedBorder()));
			scalePanel.setLayout(new MigLayout("", strings[78], strings[68]));
		}
		ButtonGroup initVector = new ButtonGroup();
		plainRadio = new JRadioButton(Messages.a(strings[44]));
		plainRadio.addActionListener(e -> refreshState());
		plainRadio.setSelected(true);
		scalePanel.add(plainRadio, strings[2]);
		initVector.add(plainRadio);
		pairRadio = new JRadioButton(Messages.a(strings[38]));
		pairRadio.addActionListener(e -> refreshState());
		scalePanel.add(pairRadio, strings[71]);
		initVector.add(pairRadio);
		unitRadio = new JRadioButton(Messages.a(strings[47]));
		unitRadio.addActionListener(e -> refreshState());
		scalePanel.add(unitRadio, strings[71]);
		initVector.add(unitRadio);
		// Scales.
		{
			scaleLabel = new JLabel(Messages.a(strings[14], ""));
			scalePanel.add(scaleLabel, strings[33]);
			scaleField = new JTextField(strings[34]);
			scalePanel.add(scaleField, strings[24]);
		}
		{
			scaleYLabel = new JLabel(Messages.a(strings[14], ""));
			scalePanel.add(scaleYLabel, strings[61]);
			scaleYField = new JTextField(strings[7]);
			scalePanel.add(scaleYField, strings[32]);
		}
		{
			scaleZLabel = new JLabel(Messages.a(strings[14], ""));
			scalePanel.add(scaleZLabel, strings[29]);
			scaleZField = new JTextField(strings[7]);
			scalePanel.add(scaleZField, strings[67]);
		}
		{
			fromUnitLabel = new JLabel(Messages.a(strings[73]));
			scalePanel.add(fromUnitLabel, strings[64]);
			fromUnitCombo = new JComboBox<>();
			fromUnitCombo.setModel(new DefaultComboBoxModel<Unit>(Unit.values()));
			fromUnitCombo.setSelectedItem(Unit.METRE);
			fromUnitCombo.addActionListener(e -> updateScale());
			scalePanel.add(fromUnitCombo, strings[82]);
			toUnitLabel = new JLabel(Messages.a(strings[75]));
			scalePanel.add(toUnitLabel, strings[52]);
			toUnitCombo = new JComboBox<>();
			toUnitCombo.setModel(new DefaultComboBoxModel<Unit>(Unit.values()));
			toUnitCombo.setSelectedItem(Unit.METRE);
			toUnitCombo.addActionListener(e -> updateScale());
			/**
			 * Enable the unit choices by mode.
			 */
			fromUnitLabel.setEnabled(mode != DialogMode.EXPORT);
			fromUnitCombo.setEnabled(mode != DialogMode.EXPORT);
			toUnitLabel.setEnabled(mode != DialogMode.IMPORT);
			toUnitCombo.setEnabled(mode != DialogMode.IMPORT);
			scalePanel.add(toUnitCombo, strings[1]);
		}
		if (this.mode != DialogMode.FREE) {
			this.plainRadio.setEnabled(false);
			this.pairRadio.setEnabled(false);
			this.unitRadio.setSelected(true);
			refreshState();
		}
		return scalePanel;
	}

	/**
	 * Update scale.
	 *
	 */
	private void updateScale() {
		Unit from = (Unit) this.fromUnitCombo.getSelectedItem();
		Unit to = (Unit) this.toUnitCombo.getSelectedItem();
		Quantity<?> scale = new Quantity<>(from, 1.0);
		scale = scale.to(to);
		this.scaleField.setText(Double.toString(scale.doubleValue()));
	}

	/**
	 * Refresh state.
	 *
	 */
	private void refreshState() {
		boolean initialize = DialogMode.c();
		boolean isCustom = this.customRadio.isSelected();
		boolean stop = initialize;
		String prefix = isCustom ? "" : "";
		xLabel.setText(prefix + "");
		yLabel.setText(prefix + "");
		zLabel.setText(prefix + "");
		boolean isPair = this.pairRadio.isSelected();
		boolean isUnitPair = this.unitRadio.isSelected();
		this.scaleField.setEnabled(!isUnitPair);
		this.scaleLabel.setEnabled(!isUnitPair);
		this.scaleYField.setVisible(isPair);
		this.scaleYLabel.setVisible(isPair);
		this.scaleZField.setVisible(isPair);
		this.scaleZLabel.setVisible(isPair);
		this.fromUnitLabel.setVisible(isUnitPair);
		this.fromUnitCombo.setVisible(isUnitPair);
		this.toUnitLabel.setVisible(isUnitPair);
		this.toUnitCombo.setVisible(isUnitPair);
		if (isUnitPair) {
			/**
			 * Show the conversion factor of the chosen units.
			 */
			updateScale();
		}
		if (!isPair) {
			this.scaleLabel.setText(Messages.a(strings[23], ""));
			if (stop) {
				return;
			}
		}
		this.scaleLabel.setText(Messages.a(strings[14], ""));
	}

	@Override
	public void setVisible(boolean b) {
		boolean flag = DialogMode.b();
		if (b) {
			AppContext2.ba().a(this);
			this.setLocationRelativeTo(AppContext2.ba().z());
			if (flag) {
				AppContext2.ba().b(this);
			}
		} else {
			AppContext2.ba().b(this);
		}
		super.setVisible(b);

	}

	public int getResultCode() {
		return resultCode;
	}

	protected void apply() {
		commit(true);
	}

	protected void save() {
		try {
			ErrorInfo info = new ErrorInfo();
			try {
				info.setIdentity();
				// Update snapshot.
				if (null != this.session) {
					this.session.apply(info, savedSnapshot, false, true, true);
					currentSnapshot = savedSnapshot;
				}
			} catch (Exception ex) {
				throw wrapException(ex);
			}
			setButtonsEnabled(false);
		} catch (Exception e) {
			System.err.println(e.getMessage());
		}
	}

	private void setButtonsEnabled(boolean value) {
		applyButton.setEnabled(value);
		if (this.mode == DialogMode.FREE) {
			okButton.setEnabled(value);
		}
	}

	protected void saveAndClose() {
		save();
		dispose();
	}

	protected void cancel() {
		commit(false);
		dispose();
	}

	/**
	 * Apply changes to session.
	 *
	 */
	private void commit(boolean state) {
		try {
			this.resultCode = 0;
			if (null == this.session) {
				return;
			}
			// Create offset transform.
			ErrorInfo transform = createTransform();
			try {
				this.session.apply(transform, currentSnapshot, false, true, state);
				currentSnapshot = this.session.getRoot();
				setButtonsEnabled(state);
				if (!state) {
					markSaved();
				}
			} catch (Exception ex) {
				throw wrapException(ex);
			}
			if (this.customRadio.isSelected()) {
				loadPosition();
			}
		} catch (Exception e) {
			System.err.println(e.getMessage());
		}
	}

	/**
	 * Mark saved.
	 *
	 */
	protected void markSaved() {
		this.savedSnapshot = currentSnapshot;
		this.resultCode = 0;
		setButtonsEnabled(false);
	}

	/**
	 * Create transform.
	 */
	protected ErrorInfo createTransform() {
		return unnamed.TransformFactory.createBetweenLayers(customRadio.isSelected(), getPosition(), readOffset(),
		    readTargetVector(), readScale(), this.project, this.getTargetLayer(),
		    this.getSourceLayer());
	}

	/**
	 * Get position.
	 *
	 */
	protected Point3d getPosition() {
		return model.getPoint();
	}

	/**
	 * Set offset.
	 *
	 */
	public void setOffset(Vector3 offset) {
		xInput.setText(Double.toString(offset.x));
		yInput.setText(Double.toString(offset.y));
		zInput.setText(Double.toString(offset.z));
	}

	/**
	 * Read offset.
	 */
	public Vector3 readOffset() {
		Vector3 result = new Vector3();
		Double value = Unit.parse(xInput.getText());
		result.x = null == value ? 0. : value;
		value = Unit.parse(yInput.getText());
		result.y = null == value ? 0. : value;
		value = Unit.parse(zInput.getText());
		result.z = null == value ? 0. : value;
		return result;
	}

	/**
	 * set target vector.
	 *
	 */
	public void setTargetVector(Vector3 vector) {
		targetXField.setText(Double.toString(vector.x));
		targetYField.setText(Double.toString(vector.y));
		targetZField.setText(Double.toString(vector.z));
	}

	/**
	 * Read target vector.
	 */
	public Vector3 readTargetVector() {
		boolean isIntializing = DialogMode.b();
		Vector3 result = new Vector3();
		boolean flag = isIntializing;

		Double value = Unit.parse(targetXField.getText());
		result.x = null == value ? 0. : value;

		value = Unit.parse(targetYField.getText());
		result.y = null == value ? 0. : value;

		value = Unit.parse(targetZField.getText());
		result.z = null == value ? 0. : value;
		Object object = AppState.cG();
		if (null != object) {
			DialogMode.b(!flag);
		}
		return result;
	}

	public Layer getSourceLayer() {
		return (Layer) this.sourceLayerCombo.getSelectedItem();
	}

	public Layer getTargetLayer() {
		return (Layer) this.targetLayerCombo.getSelectedItem();
	}

	/**
	 * Set source layer.
	 *
	 */
	public void setSourceLayer(Layer object) {
		this.sourceLayerCombo.setSelectedItem(object);
	}

	/**
	 * Set target layer.
	 *
	 */
	public void setTargetLayer(Layer object) {
		targetLayerCombo.setSelectedItem(object);
	}

	public Unit getFromUnit() {
		return (Unit) this.fromUnitCombo.getSelectedItem();
	}

	public Unit getToUnit() {
		return (Unit) this.toUnitCombo.getSelectedItem();
	}

	/**
	 * Set source unit.
	 *
	 */
	public void setFromUnit(Unit sourceUnit) {
		this.fromUnitCombo.setSelectedItem(sourceUnit);
	}

	/**
	 * Set target unit.
	 *
	 */
	public void setToUnit(Unit sourceUnit) {
		this.toUnitCombo.setSelectedItem(sourceUnit);
	}

	/**
	 * Read scale.
	 */
	private Vector3 readScale() {
		Double value = Unit.parse(scaleField.getText());
		Double xVector = null == value ? Double.valueOf(1.) : value;

		Double yVector = this.pairRadio.isSelected() ? Unit.parse(scaleYField.getText()) : xVector;
		yVector = null == yVector ? Double.valueOf(1.) : yVector;
		Double zVector = this.pairRadio.isSelected() ? Unit.parse(scaleZField.getText()) : xVector;
		zVector = null == zVector ? Double.valueOf(1.) : zVector;
		Matrix mEditMat = Application.a().g();
		Vector3 result = new Vector3(xVector, yVector, zVector);
		result = CoordinateConverter.convert(result, this.project, mEditMat);
		result.x = (Math.abs(result.x));
		result.y = (Math.abs(result.y));
		result.z = (Math.abs(result.z));
		return result;
	}

	@Override
	public boolean handleKey(KeyEvent keyEvent) {
		return this.isActive();
	}

	private static Exception wrapException(Exception e) {
		return e;
	}

	static {
		String[] decoded = new String[92];
		int count = 0;
		// Two packed blocks; every entry after the first of a block is preceded by its length.
		String packed = "";
		int packedLength = "".length();
		char entryLength = '\r';
		int offset = -1;
		int key = 29;
		boolean secondBlock = false;
		while (true) {
			char[] chars = packed.substring(++offset, offset + entryLength).toCharArray();
			int index = 0;
			do {
				int mask;
				switch (index % 7) {
				case 0:
					mask = 78;
					break;
				case 1:
					mask = 63;
					break;
				case 2:
					mask = 101;
					break;
				case 3:
					mask = 82;
					break;
				case 4:
					mask = 86;
					break;
				case 5:
					mask = 104;
					break;
				default:
					mask = 104;
					break;
				}
				chars[index] = (char) (chars[index] ^ (key ^ mask));
				index++;
			} while (index < chars.length);
			decoded[count++] = new String(chars).intern();
			if ((offset += entryLength) < packedLength) {
				entryLength = packed.charAt(offset);
			} else if (!secondBlock) {
				packed = "";
				packedLength = "".length();
				entryLength = '\u000e';
				offset = -1;
				key = 32;
				secondBlock = true;
			} else {
				break;
			}
		}
		strings = decoded;
		defaultLabel = strings[14];
	}
}
