package app.dialog;

import geometry.Vector3;
import geometry.Matrix;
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
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.SwingConstants;
import javax.swing.WindowConstants;
import javax.swing.border.EmptyBorder;

import net.miginfocom.swing.MigLayout;

import unnamed.LabelledBorder;
import unnamed.IconLoader;
import unnamed.ButtonStyler;
import unnamed.Messages;
import unnamed.FileItem;
import unnamed.Angles;
import unnamed.CompletionCallback;
import unnamed.KeyHandler;
import unnamed.UnitSystem;
import unnamed.ImportDialog2;
import unnamed.ChoiceField;
import unnamed.ItemState2;
import unnamed.ItemKind;
import unnamed.LengthUnit;
import unnamed.Quantity;
import unnamed.Kind;
import unnamed.App;
import unnamed.AppRegistry;
import unnamed.AppContext2;
import unnamed.Config;
import unnamed.VectorFactory;
import unnamed.Anchor;

public class VectorEditDialog extends JDialog implements KeyHandler {

	private static final long serialVersionUID = -2448291289378697311L;
	
	private static final String RATIO_LABEL_KEY;
	private static final String[] STRINGS;

	// Decodes the string table used by this dialog
	static {
		String[] decoded = new String[92];
		int count = 0;
		String data = "";
		int dataLength = "".length();
		char chunkLength = '\r';
		int offset = -1;
		outer: while (true) {
			int seed = 20;
			offset++;
			String chunk = data.substring(offset, offset + chunkLength);
			int segment = -1;
			while (true) {
				int currentSegment = segment;
				char[] chars = chunk.toCharArray();
				int position = 0;
				int chunkSize = chars.length;
				int key = seed;
				int pending = chunkSize <= 1 ? 0 : 1;
				while (true) {
					if (pending != 0) {
						if (chunkSize <= position) {
							String value = new String(chars).intern();
							switch (currentSegment) {
								case 0:
									decoded[count++] = value;
									if ((offset += chunkLength) < dataLength) {
										chunkLength = data.charAt(offset);
										break;
									}
									STRINGS = decoded;
									RATIO_LABEL_KEY = STRINGS[46];
									break outer;
								default:
									decoded[count++] = value;
									if ((offset += chunkLength) < dataLength) {
										chunkLength = data.charAt(offset);
										continue outer;
									}
									data = "";
									dataLength = "".length();
									chunkLength = '\u0006';
									offset = -1;
									break;
							}
							seed = 55;
							offset++;
							chunk = data.substring(offset, offset + chunkLength);
							segment = 0;
							break;
						}
						pending = 0;
						continue;
					}
					int mask = key;
					char[] target = chars;
					int index = position;
					while (true) {
						char original = target[index];
						int salt;
						switch (position % 7) {
							case 0:
								salt = 87;
								break;
							case 1:
								salt = 1;
								break;
							case 2:
								salt = 112;
								break;
							case 3:
								salt = 98;
								break;
							case 4:
								salt = 26;
								break;
							case 5:
								salt = 95;
								break;
							default:
								salt = 50;
								break;
						}
						target[index] = (char) (original ^ (mask ^ salt));
						position++;
						if (key != 0) {
							pending = 1;
							break;
						}
						mask = key;
						target = chars;
						index = key;
					}
				}
			}
		}
	}

	private ChoiceField coordinateInput;
	private JRadioButton currentRadio;
	private JTextField vectorXField;
	private JTextField vectorYField;
	private JTextField vectorZField;
	private JLabel vectorXLabel;
	private JLabel vectorYLabel;
	private JLabel vectorZLabel;
	private JTextField posXField;
	private JTextField posYField;
	private JTextField posZField;
	private JRadioButton fixedRadio;
	private JRadioButton relativeRadio;
	private JRadioButton scaledRadio;
	private JTextField scaleField;
	private JTextField ratioYField;
	private JTextField ratioZField;
	private JLabel scaleLabel;
	private JLabel ratioYLabel;
	private JLabel ratioZLabel;
	private JComboBox<FileItem> fromFormatBox;
	private JComboBox<FileItem> toFormatBox;
	private JComboBox<LengthUnit> scaleUnitBox;
	private JComboBox<LengthUnit> ratioUnitBox;
	private int resultCode = 2;
	private JLabel unitLabelX;
	private JLabel unitLabelY;
	private Kind document;
	private CompletionCallback savedValue;
	private CompletionCallback pendingValue;
	private AppContext2 context;
	private EditMode mode;

	ActionListener escapeListener = e -> okPressed();
	private JButton applyButton;
	private JButton okButton;
	
	public VectorEditDialog(Window parent, Kind document, AppContext2 context, EditMode mode) {
		super(parent, mode == EditMode.FREE 
				? Dialog.ModalityType.MODELESS 
						: Dialog.ModalityType.APPLICATION_MODAL);

		boolean strict = EditMode.isStrict();
		
		this.mode = mode;
		if (mode == EditMode.FREE) setType(Window.Type.UTILITY);
		this.context = context;
		
		if (document != null) {
			this.document = document;
			savedValue = document.getState();
			pendingValue = document.getState();
		}
		
		KeyStroke esc = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0);
		this.rootPane.registerKeyboardAction(this.escapeListener, esc, 
				JComponent.WHEN_IN_FOCUSED_WINDOW);
		
		String titlePrefix = (document == null || document.getName() == null) 
				? "" : document.getName() + STRINGS[18];
		setTitle(titlePrefix + Messages.get(STRINGS[26]));
		setResizable(false);
		setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
		addWindowListener(new DialogWindowListener(this));
		
		JPanel mainPanel = new JPanel();
		getContentPane().setLayout(new BorderLayout());
		mainPanel.setBorder(new EmptyBorder(5, 5, 5, 5));
		getContentPane().add(mainPanel, STRINGS[90]);
		
		mainPanel.setLayout(new MigLayout(
				"", STRINGS[72], STRINGS[17]));
		mainPanel.add(createPositionPanel(), STRINGS[67]);
		mainPanel.add(createVectorPanel(), STRINGS[1]);
		mainPanel.add(createPointPanel(), STRINGS[55]);
		mainPanel.add(createRatioPanel(), STRINGS[65]);
		mainPanel.add(createFormatPanel(), STRINGS[62]);
		
		JPanel buttonPanel = createButtonPanel();
		getContentPane().add(buttonPanel, STRINGS[45]);
		
		this.updateVisibility();
		this.pack();

		if (!strict) Config.update(new String[4]);
		
	}
	
	private JPanel createFormatPanel() {
		JPanel panel = new JPanel();
		JLabel heading = new JLabel(STRINGS[12]);
		boolean active = EditMode.isActive();
		heading.setOpaque(true);
		panel.setBorder(new LabelledBorder(heading, panel, 
				BorderFactory.createEtchedBorder()));
		panel.setLayout(new MigLayout("",
				STRINGS[85],
				STRINGS[50]));
		
		panel.add(new JLabel(Messages.get(STRINGS[13])), STRINGS[11]);

		boolean expDisab = this.mode == EditMode.EXPORT;
		boolean impDisab = this.mode == EditMode.IMPORT;
		
		fromFormatBox = ImportDialog2.createDefaultFormatCombo();
		fromFormatBox.setEnabled(!expDisab);
		panel.add(fromFormatBox, STRINGS[36]);
		panel.add(new JLabel(Messages.get(STRINGS[21])), STRINGS[83]);

		toFormatBox = ImportDialog2.createDefaultFormatCombo();
		toFormatBox.setEnabled(!impDisab);
		panel.add(toFormatBox,STRINGS[51]);

		FileItem item = context.getFormat();
		if (item != null) {
			this.setFromFormat(item);
			this.setToFormat(item);
			if (!active) return panel;
		}
		fromFormatBox.setEnabled(false);
		toFormatBox.setEnabled(false);
		
		return panel;
		
	}

	private JPanel createButtonPanel() {
		JPanel panel = new JPanel();
		panel.setLayout(new MigLayout(
				"", STRINGS[7], STRINGS[80]));
		
		JButton confirmButton = new JButton(Messages.get(
				this.mode == EditMode.FREE ? STRINGS[31] : STRINGS[28]));
		if (this.mode != EditMode.FREE) {
			confirmButton.setIcon(IconLoader.load(STRINGS[29], STRINGS[57], 16));
		}
		confirmButton.addActionListener(e -> okPressed());
		panel.add(confirmButton, STRINGS[9]);
		
		applyButton = new JButton(Messages.get(STRINGS[87]));
		applyButton.setIcon(IconLoader.load(STRINGS[91], 
				STRINGS[66], 16));
		applyButton.addActionListener(e -> commitValue());
		applyButton.setVisible(mode == EditMode.FREE);
		panel.add(applyButton, STRINGS[22]);

		JButton cancelButton = new JButton(Messages.get(STRINGS[43]));
		cancelButton.setIcon(IconLoader.load(STRINGS[91], 
				STRINGS[3], 24));
		cancelButton.addActionListener(e -> applyChanges());
		panel.add(cancelButton, STRINGS[14]);
		cancelButton.setVisible(mode == EditMode.FREE);
		
		this.okButton = new JButton(Messages.get(
				mode == EditMode.FREE ? STRINGS[88] : STRINGS[32]));
		this.okButton.setIcon(IconLoader.load(STRINGS[91], 
				STRINGS[81], 16));
		this.okButton.addActionListener(e -> {
			try {
				this.resultCode = 0;
				if (mode == EditMode.FREE &&
						document != null) 
					document.transform(Angles.identity(), 
							this.savedValue, false, true, false);
			} catch (Exception ex) {
				System.err.println(ex.getMessage());
			}
			this.dispose();
		});
		panel.add(this.okButton, STRINGS[48]);	
		this.getRootPane().setDefaultButton(this.okButton);
		this.setButtonsEnabled(false);
		return panel;
	}

	private JPanel createPositionPanel() {
		JPanel panel = new JPanel();
		String titleKey = STRINGS[20];
		JLabel lblTitle = new JLabel(Messages.get(titleKey));
		lblTitle.setOpaque(true);
		panel.setToolTipText(Messages.get(titleKey + STRINGS[16]));
		panel.setLayout(new MigLayout(STRINGS[84], STRINGS[40], STRINGS[86]));
		
		ItemState2 vectState2 = this.mode == EditMode.FREE 
				? ItemState2.ENABLED : ItemState2.READ_ONLY;
		coordinateInput = new ChoiceField(new Messages(titleKey), true,
				ItemKind.POSITION3, vectState2, null);
		fillPositionInput();
		panel.add(coordinateInput, STRINGS[4]);
		
		return panel;
	}

	private void fillPositionInput() {
		
		boolean strict = EditMode.isStrict();

		if (this.mode != EditMode.FREE) {
			coordinateInput.setValue(new Vector33());
			if (strict) return;
		}
		
		Vector33 position = document == null ? new Vector33() 
				: document.getBounds().getCenter();
		position = context.toDisplayPosition(
				position.x, position.y, position.z, App.getInstance().getUnitSystem());
		coordinateInput.setValue(position);
	}

	private JPanel createVectorPanel() {
		JPanel panel = new JPanel();
		JLabel heading = new JLabel(Messages.get(STRINGS[38]));
		heading.setOpaque(true);
		panel.setBorder(new LabelledBorder(heading, panel, 
				BorderFactory.createEtchedBorder()));
		panel.setLayout(new MigLayout("", STRINGS[39], STRINGS[47]));
		
		JRadioButton initialRadio = new JRadioButton(
				Messages.get(STRINGS[42]));
		initialRadio.addActionListener(e -> updateVisibility());
		ButtonGroup group = new ButtonGroup();
		group.add(initialRadio);
		initialRadio.setSelected(true);
		panel.add(initialRadio, STRINGS[73]);

		this.currentRadio = new JRadioButton(Messages.get(
				STRINGS[49]));
		this.currentRadio.addActionListener(e -> updateVisibility());
		this.currentRadio.setEnabled(mode == EditMode.FREE);
		group.add(this.currentRadio);
		this.currentRadio.setSelected(false);
		panel.add(currentRadio, STRINGS[56]);
		
		vectorXLabel = new JLabel("");
		panel.add(vectorXLabel, STRINGS[83]);
		
		vectorXField = new JTextField("");
		panel.add(vectorXField, STRINGS[64]);
		
		vectorYLabel = new JLabel("");
		panel.add(vectorYLabel, STRINGS[54]);
		
		vectorYField = new JTextField("");
		panel.add(vectorYField, STRINGS[58]);
		
		vectorZLabel = new JLabel("");
		panel.add(vectorZLabel, STRINGS[2]);
		
		vectorZField = new JTextField("");
		panel.add(vectorZField, STRINGS[30]);
		
		return panel;
	}
	
	private JPanel createPointPanel() {
		JPanel panel = new JPanel();
		JLabel heading = new JLabel(Messages.get(STRINGS[8]));
		heading.setOpaque(true);
		panel.setBorder(new LabelledBorder(heading, panel, 
				BorderFactory.createEtchedBorder()));
		panel.setLayout(new MigLayout("", STRINGS[35], STRINGS[47]));
		
		JLabel positionLabel = new JLabel(Messages.get(STRINGS[44]));
		positionLabel.setHorizontalAlignment(SwingConstants.CENTER);
		panel.add(positionLabel, STRINGS[63]);
		
		JLabel axisLabel = new JLabel(STRINGS[79]);
		axisLabel.setHorizontalAlignment(SwingConstants.CENTER);
		panel.add(axisLabel, STRINGS[25]);
		
		JLabel xLabel = new JLabel("");
		panel.add(xLabel, STRINGS[78]);
		
		posXField = new JTextField();
		posXField.setText("");
		panel.add(posXField, STRINGS[41]);
		
		JLabel yLabel = new JLabel("");
		panel.add(yLabel, STRINGS[89]);
		
		posYField = new JTextField();
		posYField.setText("");
		panel.add(posYField, STRINGS[76]);
		
		JLabel zLabel = new JLabel("");
		panel.add(zLabel, STRINGS[23]);
		
		posZField = new JTextField();
		posZField.setText("");
		panel.add(posZField, STRINGS[60]);
		
		if (mode == EditMode.EXPORT) {
			heading.setEnabled(false);
			ButtonStyler.setAllEnabled(panel, false);
		}
		
		return panel;
	}

	private JPanel createRatioPanel() {
		JPanel panel = new JPanel();
		JLabel heading = new JLabel(Messages.get(STRINGS[34]));
		heading.setOpaque(true);
		panel.setBorder(new LabelledBorder(heading, panel, 
				BorderFactory.createEtchedBorder()));
		panel.setLayout(new MigLayout("", 
				STRINGS[69], STRINGS[61]));
		
		ButtonGroup group = new ButtonGroup();
		
		fixedRadio = new JRadioButton(Messages.get(STRINGS[77]));
		fixedRadio.addActionListener(e -> updateVisibility());
		fixedRadio.setSelected(true);
		panel.add(fixedRadio, STRINGS[82]);
		group.add(fixedRadio);

		relativeRadio = new JRadioButton(Messages.get(STRINGS[74]));
		relativeRadio.addActionListener(e -> updateVisibility());
		panel.add(relativeRadio, STRINGS[10]);
		group.add(relativeRadio);
		
		scaledRadio = new JRadioButton(Messages.get(STRINGS[33]));
		scaledRadio.addActionListener(e -> updateVisibility());
		panel.add(scaledRadio, STRINGS[10]);
		group.add(scaledRadio);
		
		this.scaleLabel = new JLabel(Messages.get(STRINGS[52], ""));
		panel.add(this.scaleLabel, STRINGS[5]);
		
		scaleField = new JTextField(STRINGS[37]);
		panel.add(scaleField, STRINGS[19]);
		
		ratioYLabel = new JLabel(Messages.get(STRINGS[46], ""));
		panel.add(this.ratioYLabel, STRINGS[70]);
		
		ratioYField = new JTextField(STRINGS[59]);
		panel.add(ratioYField, STRINGS[0]);
		
		ratioZLabel = new JLabel(Messages.get(STRINGS[46], ""));
		panel.add(this.ratioZLabel, STRINGS[6]);
		
		ratioZField = new JTextField(STRINGS[59]);
		panel.add(ratioZField, STRINGS[71]);
		
		unitLabelX = new JLabel(Messages.get(STRINGS[75]));
		panel.add(unitLabelX, STRINGS[27]);
		
		scaleUnitBox = new JComboBox<LengthUnit>();
		scaleUnitBox.setModel(new DefaultComboBoxModel<LengthUnit>(
				LengthUnit.values()));
		scaleUnitBox.setSelectedItem(LengthUnit.METRE);
		scaleUnitBox.addActionListener(e -> recalculateRatio());
		
		panel.add(scaleUnitBox, STRINGS[53]);
		
		unitLabelY = new JLabel(Messages.get(STRINGS[68]));
		panel.add(unitLabelY, STRINGS[15]);
		
		ratioUnitBox = new JComboBox<LengthUnit>();
		ratioUnitBox.setModel(new DefaultComboBoxModel<LengthUnit>(
				LengthUnit.values()));
		ratioUnitBox.setSelectedItem(LengthUnit.METRE);
		ratioUnitBox.addActionListener(e -> recalculateRatio());
		
		unitLabelX.setEnabled(mode != EditMode.EXPORT);
		scaleUnitBox.setEnabled(mode != EditMode.EXPORT);
		unitLabelY.setEnabled(mode != EditMode.IMPORT);
		ratioUnitBox.setEnabled(mode != EditMode.IMPORT);
		
		panel.add(ratioUnitBox, STRINGS[24]);
		
		if (this.mode != EditMode.FREE) {
			fixedRadio.setEnabled(false);
			relativeRadio.setEnabled(false);
			scaledRadio.setSelected(true);
			updateVisibility();
		}
		
		return panel;
	}
	
	private void recalculateRatio() {
		
		LengthUnit scaleUnit = (LengthUnit) scaleUnitBox.getSelectedItem();
		LengthUnit ratioUnit = (LengthUnit) ratioUnitBox.getSelectedItem();
		
		Quantity converted = new Quantity<LengthUnit>(
				scaleUnit, 1.0).to(ratioUnit);
		scaleField.setText(Double.toString(converted.doubleValue()));
		
	}

	private void updateVisibility() {

		boolean strict = EditMode.isStrict();
		
		boolean current = currentRadio.isSelected();
		String last = current ? "" : "";
		vectorXLabel.setText(last + "");
		vectorYLabel.setText(last + "");
		vectorZLabel.setText(last + "");

		boolean relative = this.relativeRadio.isSelected();
		boolean scaled = scaledRadio.isSelected();
		
		scaleField.setEnabled(!scaled);
		this.scaleLabel.setEnabled(!scaled);
		
		ratioYField.setVisible(relative);
		ratioZField.setVisible(relative);
		ratioYLabel.setVisible(relative);
		ratioZLabel.setVisible(relative);
		
		unitLabelX.setVisible(scaled);
		scaleUnitBox.setVisible(scaled);
		unitLabelY.setVisible(scaled);
		ratioUnitBox.setVisible(scaled);
		if (scaled) this.recalculateRatio();
		
		if (!relative) {			
			scaleLabel.setText(Messages.get(STRINGS[46], ""));
			if (strict) return;
		}

		this.scaleLabel.setText(Messages.get(STRINGS[46], ""));
		
	}

	@Override
	public void setVisible(boolean b) {

		boolean strict = EditMode.isStrict();
				
		if (b) {
			AppRegistry.getInstance().register(this);
			this.setLocationRelativeTo(AppRegistry.getInstance().getMainWindow());
			if (!strict) AppRegistry.getInstance().unregister(this);
		} else AppRegistry.getInstance().unregister(this);
		
		super.setVisible(b);

	}
	
	public int getResultCode() {
		return resultCode;
	}
	
	protected void applyChanges() {
		this.applyInternal(true);
	}
	
	protected void commitValue() {
		try {
			Matrix m = new Matrix();
			try {
				m.setIdentity();
				if (document != null) {
					document.transform(m, pendingValue, false, true, true);
					this.savedValue = this.pendingValue;
				}
			} catch (Exception ex) {
				throw this.wrapException(ex);
			}
			this.setButtonsEnabled(false);
		} catch (Exception ex) {
			System.err.println(ex.getMessage());
		}
	}
	
	private void setButtonsEnabled(boolean b) {
		applyButton.setEnabled(b);
		if (mode == EditMode.FREE) this.okButton.setEnabled(b);
	}

	protected void okPressed() {
		commitValue();
		dispose();
	}

	protected void cancelPressed() {
		this.applyInternal(false);
		this.dispose();
	}

	private void applyInternal(boolean force) {
		try {
			this.resultCode = 0;
			if (document == null) return;
			Matrix m = buildSettings();
			try {
				document.transform(m, this.savedValue, false, true, force);
				this.savedValue = document.getState();
				this.setButtonsEnabled(force && true);
				if (!force) this.commitBaseline();
			} catch (Exception ex) {
				throw this.wrapException(ex);
			}
			if (currentRadio.isSelected()) fillPositionInput();
		} catch (Exception ex) {
			System.err.println(ex.getMessage());
		}
	}

	protected void commitBaseline() {
		this.pendingValue = this.savedValue;
		this.resultCode = 0;
		this.setButtonsEnabled(false);
	}

	protected Matrix buildSettings() {
		boolean b = this.currentRadio.isSelected();
		Vector33 position = this.getPositionInput();
		Vector3 vector = this.readVector();
		Vector3 point = this.readPosition();
		Vector3 magnitude = this.buildScaledVector(); 
		Matrix settings = VectorFactory
				.create(b, position, vector, point, magnitude, this.context, 
				this.getToFormat(), this.getFromFormat());
		return settings;
	}

	protected Vector33 getPositionInput() {
		return coordinateInput.getValue();
	}

	public void setVectorValues(Vector3 v) {
		vectorXField.setText(Double.toString(v.x));
		vectorYField.setText(Double.toString(v.y));
		vectorZField.setText(Double.toString(v.z));
	}

	public Vector3 readVector() {
		Vector3 v = new Vector3();
		Double parsedX = LengthUnit.parse(vectorXField.getText());
		v.x = (parsedX == null) ? 0 : parsedX;
		Double parsedY = LengthUnit.parse(vectorYField.getText());
		v.y = (parsedY == null) ? 0 : parsedY;
		Double parsedZ = LengthUnit.parse(vectorZField.getText());
		v.z = (parsedZ == null) ? 0 : parsedZ;
		return v;
	}

	public void setPositionValues(Vector3 v) {
		posXField.setText(Double.toString(v.x));
		posYField.setText(Double.toString(v.y));
		posZField.setText(Double.toString(v.z));
	}

	public Vector3 readPosition() {
		Vector3 v = new Vector3();
		boolean active = EditMode.isActive();
		Double parsedX = LengthUnit.parse(posXField.getText());
		v.x = (parsedX == null) ? 0 : parsedX;
		Double parsedY = LengthUnit.parse(posYField.getText());
		v.y = (parsedY == null) ? 0 : parsedY;
		Double parsedZ = LengthUnit.parse(posZField.getText());
		v.z = (parsedZ == null) ? 0 : parsedZ;
		if (Config.current() != null) EditMode.setActive(!active);
		return v;
	}

	public FileItem getFromFormat() {
		return (FileItem) fromFormatBox.getSelectedItem();
	}

	public FileItem getToFormat() {
		return (FileItem) toFormatBox.getSelectedItem();
	}

	public void setFromFormat(FileItem option) {
		fromFormatBox.setSelectedItem(option);
	}

	public void setToFormat(FileItem option) {
		toFormatBox.setSelectedItem(option);
	}

	public LengthUnit getScaleUnit() {
		return (LengthUnit) scaleUnitBox.getSelectedItem();
	}

	public LengthUnit getRatioUnit() {
		return (LengthUnit) ratioUnitBox.getSelectedItem();
	}

	public void setScaleUnit(LengthUnit unit) {
		this.scaleUnitBox.setSelectedItem(unit);
	}

	public void setRatioUnit(LengthUnit unit) {
		this.ratioUnitBox.setSelectedItem(unit);
	}
	
	private Vector3 buildScaledVector() {
		
		Double scale = LengthUnit.parse(scaleField.getText());
		if (scale == null) scale = 1.0;
		
		Double xRatio = !this.relativeRadio.isSelected() ? scale 
				: LengthUnit.parse(ratioYField.getText());
		if (xRatio == null) xRatio = 1.0;
		
		Double yRatio = !this.relativeRadio.isSelected() ? scale 
				: LengthUnit.parse(ratioZField.getText());
		if (yRatio == null) yRatio = 1.0;
		
		UnitSystem unit = App.getInstance().getUnitSystem();
		Vector3 vector = new Vector3(scale, xRatio, yRatio);
		vector = Anchor.convert(vector, unit, context);
		
		vector.x = Math.abs(vector.x);
		vector.y = Math.abs(vector.y);
		vector.z = Math.abs(vector.z);
		
		return vector;
	}

	@Override
	public boolean handleKey(KeyEvent e) {
		return this.isActive();
	}

	private static Exception wrapException(Exception e) {
		return e;
	}

}
