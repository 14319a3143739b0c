package unnamed;

import java.awt.Color;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;
import javax.swing.event.ChangeListener;
import javax.swing.event.EventListenerList;
import javax.swing.table.DefaultTableModel;

import net.miginfocom.swing.MigLayout;

public class PageDialog extends Dialog2 {

	private static final String[] strings;

	// Decodes the string table.
	static {
		String[] result = new String[71];
		int count = 0;
		setPending(null);
		String encoded = "";
		int encodedLength = "".length();
		char key = '\u0006';
		int pos = -1;

		reader:
		while (true) {
			int seed = 114;
			pos++;
			String chunk = encoded.substring(pos, pos + key);
			int stage = -1;

			while (true) {
				char[] chars = chunk.toCharArray();
				int limit = chars.length;
				int j = 0;

				// chunks of at most one char are decoded before the first bounds check
				boolean check = limit > 1;

				while (true) {
					if (check && limit <= j) {
						break;
					}

					int mask;
					switch (j % 7) {
						case 0: mask = 117; break;
						case 1: mask = 51; break;
						case 2: mask = 29; break;
						case 3: mask = 38; break;
						case 4: mask = 83; break;
						case 5: mask = 107; break;
						default: mask = 92; break;
					}
					chars[j] = (char) (chars[j] ^ (seed ^ mask));
					j++;
					check = true;
				}

				String str = new String(chars).intern();
				switch (stage) {
					case 0:
						result[count++] = str;
						if ((pos += key) < encodedLength) {
							key = encoded.charAt(pos);
							break;
						}
						strings = result;
						break reader;
					default:
						result[count++] = str;
						if ((pos += key) < encodedLength) {
							key = encoded.charAt(pos);
							continue reader;
						}
						encoded = "";
						encodedLength = "".length();
						key = '\u0006';
						pos = -1;
						break;
				}

				seed = 112;
				pos++;
				chunk = encoded.substring(pos, pos + key);
				stage = 0;
			}
		}
	}

	public List<Annotation> getPageList() {
		return project.getAnnotations();
	}
	// Data members

	JTable table;
	private RowEditor rowEditor = null;
	DefaultTableModel tableModel;
	Annotation page;
	private List<Config3> newRows = new ArrayList<>();

	private javax.swing.JTextField xDisplay = new javax.swing.JTextField();
	private javax.swing.JTextField yDisplay = new javax.swing.JTextField();
	private javax.swing.JTextField zDisplay = new javax.swing.JTextField();

	private JTextField zField = new JTextField();
	private JTextField yField = new JTextField();
	private JTextField xField = new JTextField();
	private JTextField nameField = new JTextField();

	private Config2.Point32 position = new Config2.Point32();

	private final EventListenerList listenerList = new EventListenerList();
	private ButtonGroup modeGroup = null;
	private JPanel fieldPanel;
	JPanel cameraPanel ;
	private static AccessToken[] pending;


	public JRadioButton getSelectedRadio() {
		AccessToken[] tokens = pending;
		Enumeration<AbstractButton> buttons = modeGroup.getElements();
		AbstractButton b;
		// with pending tokens the first hasMoreElements check is skipped
		for (boolean first = true; (first && tokens != null) || buttons.hasMoreElements(); first = false)
			if ((b = buttons.nextElement()).isSelected())
				return (JRadioButton) b;
		return null;
	}

	public void addEditListener(ChangeListenerSource listener) {
		AccessToken[] tokens = pending;
		ChangeListenerSource[] listeners = listenerList.getListeners(ChangeListenerSource.class);

		boolean first = true;
		for (int i = 0; (first && tokens != null) || i < listeners.length; i++, first = false) {
			if (listeners[i] == listener)
				return;
		}

		listenerList.add(ChangeListenerSource.class, listener);
	}

	public void removeEditListener(ChangeListenerSource listener) {
		listenerList.remove(ChangeListenerSource.class, listener);
	}

	public ChangeListenerSource[] getEditListeners() {
		return listenerList.getListeners(ChangeListenerSource.class);
	}

	public PageDialog(String title, MainFrame4 owner, Annotation page0) {
		super(title, owner, (byte) 6);
		page = page0;

		if (page == null) {
			Config2.Category M = new Config2.Category();
			M.setIdentity();
			page = new Annotation(project.nextId(), (getPageList() != null ? getPageList().size() : 0) + "", "", 0L, M);
			Config2.Category categoryCard = new Config2.Category();
			categoryCard.setIdentity();
			page.setTransform(categoryCard);
		}
		initComponents();
	}

	@Override
	protected void buildContent() {
		buttonPanel = new ButtonPanel(this, (byte) 7);
		contentPanel.add(buttonPanel, strings[58]);
		finishLayout();
	}

	@Override
	protected void onSave() {
		AccessToken[] tokens = pending;
		okButton.setName(strings[37]);

		if (page.getRows().size() == 0 && newRows.size() == 0 && JOptionPane.showConfirmDialog(this, strings[54], strings[31], JOptionPane.YES_NO_OPTION) == JOptionPane.NO_OPTION)
			return;

		applyFields();
		page.addRows(newRows);

		if (!project.getAnnotations().contains(page)) {
			if (getPageList() != null) {
				project.addAnnotation(page);

				if (tokens != null)
					project.updateAnnotation(page);
			}
		}
		else
			project.updateAnnotation(page);

		setVisible(false);
	}

	@Override
	protected void onCancel() {
		if (JOptionPane.showConfirmDialog(this, strings[61], strings[13], JOptionPane.YES_NO_OPTION) == JOptionPane.YES_OPTION)
			setVisible(false);
	}

	// Helper methods

	private void applyFields() {
		AccessToken[] tokens = pending;
		page.setLabel(nameField.getText());

		float px = Float.parseFloat(xField.getText());
		float py = Float.parseFloat(yField.getText());
		float pz = Float.parseFloat(zField.getText());

		Config2.Point32 position32 = Application.getInstance().getConverter().fromDisplay(px, py, pz, true);

		Config2.Coordinate soloCoord = new Config2.Coordinate(position32);

		Config2.Category categoryCard = new Config2.Category();
		categoryCard.setIdentity();
		categoryCard.m03 = soloCoord.x;
		categoryCard.m13 = soloCoord.y;
		categoryCard.m23 = soloCoord.z;

		page.setTransform(categoryCard);


		Iterator<ConfigEntry> iterator = page.getRows().iterator();

		for (boolean first = true; (first && tokens != null) || iterator.hasNext(); first = false) {
			Config3 row = (Config3) iterator.next();
			row.update();
			row.commit();
		}

		if (getSelectedRadio().getText() == strings[33]) {
			page.setSequenceType(SequenceType.valueOf(strings[42]));
			if (tokens == null)
				return;
		}

		page.setSequenceType(SequenceType.valueOf(strings[48]));

	}

	public void addTablePanel(JPanel parent, JPanel tablePanel) {
		parent.add(tablePanel, strings[67]);
		tablePanel.setLayout(new MigLayout("", strings[69], strings[70]));
		AccessToken[] tokens = pending;
		tablePanel.setBorder(new TitledBorder(new EtchedBorder(EtchedBorder.LOWERED, Color.WHITE, null), strings[26], TitledBorder.CENTER, TitledBorder.TOP, null, null));

		JScrollPane scrollPane = new JScrollPane();
		tablePanel.add(scrollPane, strings[59]);

		Object[] columnNames = {strings[29],strings[56],  strings[25], strings[10], strings[34], strings[19], strings[14], strings[39]};
		tableModel = new PageTableModel2(this,null, columnNames);


		if (page.getRows().size() > 0) {
			Iterator<ConfigEntry> it = page.getRows().iterator();
			for (boolean first = true; (first && tokens != null) || it.hasNext(); first = false) {
				ConfigEntry row = it.next();
				try {
					addPageRow((Config3) row);
				} catch (Throwable t) {
					System.out.println(t.toString());
					continue;
				}
			}

		}

		table = new ObjectTable(this, tableModel);
		scrollPane.setViewportView(table);
		table.addMouseListener(new TableClickHandler(this));

	}

	public void addDetailsPanel(JPanel panel) {

		panel.setLayout(new MigLayout("", strings[69], strings[70]));
		panel.setBorder(new TitledBorder(new EtchedBorder(EtchedBorder.LOWERED, Color.WHITE, null), strings[60], TitledBorder.CENTER, TitledBorder.TOP, null, null));

		 fieldPanel = new JPanel();
		fieldPanel.setLayout(new MigLayout("", strings[69], strings[70]));
		panel.add(fieldPanel, strings[45]);

		JCheckBox myCheckBox = new JCheckBox(strings[9]);
		panel.add(myCheckBox, strings[57]);
		myCheckBox.addActionListener(new CheckBoxHandler(this, panel));

		cameraPanel = new CameraPanel(this);
		cameraPanel.setLayout(new MigLayout("", strings[69], strings[70]));

		addNameField(fieldPanel);
		addPositionFields(cameraPanel, true);
	}

	private void addNameField(JPanel panel) {
		JLabel nameLabel = new JLabel(strings[65]);
		panel.add(nameLabel, strings[44]);

		nameField = new JTextField();
		nameField.setText(page.getLabel());
		panel.add(nameField, strings[15]);
		nameField.setColumns(10);
	}

	private void addPositionFields(JPanel parent, boolean enabled) {
		JLabel cameraLabel = new JLabel(strings[21]);
		cameraLabel.setEnabled(enabled);
		parent.add(cameraLabel, strings[44]);

		AccessToken[] tokens = pending;
		Config2.Category cam = page.getTransform();

		Config2.Point32 position1 = new Config2.Point32();
		Converter converter = Application.getInstance().getConverter();

		if (cam != null) {
			position1 = converter.toDisplay(cam.getM03(), cam.getM13(), cam.getM23(), true);
		}

		position = new Config2.Point32(position1.x, position1.y, position1.z);

		xField.setEnabled(enabled);
		parent.add(xField, strings[68]);
		xField.setColumns(10);
		xField.setText("" + position.x);
		ChangeListener lsx = event -> {
			position.x = Float.parseFloat(xField.getText());
			xDisplay.setText("" + Components.format(position.x));
			notifyPositionChanged();
		};
		ComponentUtil.addChangeListener(xField, lsx);

		yField.setEnabled(enabled);
		parent.add(yField, strings[66]);
		yField.setColumns(10);
		yField.setText("" + position.y);
		ChangeListener lsy = event -> {
			position.y = Float.parseFloat(yField.getText());
			yDisplay.setText("" + Components.format(position.y));
			notifyPositionChanged();
		};
		ComponentUtil.addChangeListener(yField, lsy);

		zField.setEnabled(enabled);
		parent.add(zField, strings[16]);
		zField.setColumns(10);
		zField.setText("" + position.z);
		ChangeListener lsz = event -> {
			position.z = Float.parseFloat(zField.getText());
			zDisplay.setText("" + Components.format(position.z));
			notifyPositionChanged();
		};
		ComponentUtil.addChangeListener(zField, lsz);

		JLabel sequenceLabel = new JLabel(strings[50]);
		sequenceLabel.setEnabled(enabled);
		parent.add(sequenceLabel, strings[55]);

		JRadioButton radioNormal = new JRadioButton(strings[17]);

		JRadioButton radioCamera = new JRadioButton(strings[41]);
		if (page.getSequenceType() == SequenceType.Sequenceur_Camera) {
			radioCamera.setSelected(true);
			if (tokens != null)
				radioNormal.setSelected(true);
		} else {
			radioNormal.setSelected(true);
		}

		modeGroup = new ButtonGroup();
		modeGroup.add(radioNormal);
		modeGroup.add(radioCamera);
		radioNormal.setEnabled(enabled);
		radioCamera.setEnabled(enabled);
		parent.add(radioNormal, strings[51]);
		parent.add(radioCamera, strings[52]);
	}

	public void addEditorPanel(JPanel parent,  JPanel footer) {
		JPanel editorPanel = new JPanel();
		editorPanel.setLayout(new MigLayout("", strings[4], strings[36]));
		parent.add(editorPanel, strings[6]);

		rowEditor = new RowEditor(this, new Config3(page));
		addEditListener((ChangeListenerSource) rowEditor);
		addView((EditorView) rowEditor);
		Config2.register(rowEditor);
		editorPanel.add(rowEditor, strings[5]);

		addAddButton(editorPanel);
	}

	private void addAddButton(JPanel panel) {
		JButton addButton = new JButton(strings[2]);
		addButton.addActionListener(event -> {
			Config3 config = new Config3(page);
			rowEditor.applyTo(config);

			int number = tableModel.getRowCount() + 1;
			config.setNumber("" + number);

			addPageRow(config);
			newRows.add(config);
		});
		panel.add(addButton, strings[55]);
	}

	private void addPageRow(Config3 row) {
		String n = row.getNumber();
		String desc = row.getDescription();
		String typeStr = row.getType().getName();
		String imgName = row.getMedia() != null ? row.getMedia().getFileName() : "";
		String duration = row.getMedia() != null ? Components.format(row.getMedia().getDuration()) : "";
		String soundCode = row.getSoundCode();
		String scriptCode = row.getScriptCode();
		String notes = row.getNotes() != null ? row.getNotes() : "";

		Object[] rowData = {n, desc,typeStr,  imgName, duration, soundCode, scriptCode, notes};
		tableModel.addRow(rowData);
	}

	// Overrides

	@Override
	public String describe() {
		String result = strings[1];
		String initial = strings[0];

		AccessToken[] tokens = pending;
		initial += strings[12];

		if (result != null)
			initial += strings[63] + result + strings[35];

		initial += strings[46];
		initial += strings[20];
		initial += strings[22];
		initial += strings[23];
		initial += strings[64];

		initial += strings[7];
		initial += strings[53];
		initial += strings[27];
		initial += strings[62];
		initial += strings[38];

		initial += strings[3];
		initial += strings[27];
		initial += strings[47];
		initial += strings[43];
		initial += strings[11];

		initial += strings[27];
		initial += strings[49];
		initial += strings[40];
		initial += strings[27];
		initial += strings[18];

		initial += strings[30];
		initial += strings[27];
		initial += strings[24];
		initial += strings[32];

		if (tokens != null)
			AccessToken.setPending(new AccessToken[1]);

		return initial;
	}

	private void notifyPositionChanged() {
		AccessToken[] tokens = pending;
		StateEvent evt = new StateEvent();
		evt.put(strings[8], position);
		ChangeListenerSource[] ls = getEditListeners();
		int length = ls.length;

		boolean first = true;
		for (int i = 0; (first && tokens != null) || i < length; i++, first = false) {
			ChangeListenerSource listener = ls[i];
			listener.handleEvent(evt);
		}

	}

	private void fireStateChanged() {
		AccessToken[] tokens = pending;
		if (getSelection() != null && getSelection().length > 0) {
			StateEvent evt = new StateEvent();
			evt.put(strings[28], position);
			ChangeListenerSource[] ls = getEditListeners();
			int length = ls.length;

			boolean first = true;
			for (int i = 0; (first && tokens != null) || i < length; i++, first = false) {
				ChangeListenerSource listener = ls[i];
				listener.handleEvent(evt);
			}
		}

	}

	static Project getHost(PageDialog dialog)
	{
		return dialog.project;
	}

	public static void setPending(AccessToken[] value) {
		pending = value;
	}

	public static AccessToken[] getPending() {
		return pending;
	}
}
