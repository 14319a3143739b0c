package unnamed;

import java.awt.Color;
import java.awt.event.ActionEvent;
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

import geometry.Category;
import geometry.Point3;
import geometry.Vector33;
import net.miginfocom.swing.MigLayout;

public class CameraPointsDialog extends SequenceDialog {
	
	JTable table;
	private PointEditor editor = null;
	DefaultTableModel tableModel;
	Editable sequence;
	private List<Item4> addedPoints = new ArrayList<>();
	
	private JTextField displayX = new JTextField();
	private JTextField displayY = new JTextField();
	private JTextField displayZ = new JTextField();
	private JTextField fieldZ = new JTextField();
	private JTextField fieldY = new JTextField();
	private JTextField fieldX = new JTextField();
	private JTextField nameField =new JTextField();;

	
	private Vector33 position = new Vector33();
	
	private final EventListenerList listeners = new EventListenerList();
	private ButtonGroup modeGroup = null;
	private JPanel namePanel;
	JPanel formPanel;
	private static Config[] context;
	private static final String[] strings;
	
	// Decodes the string table chunk by chunk
	static {
		String[] decoded = new String[71];
		int count = 0;
		String data = "";
		int dataLength = "".length();
		char chunkLength = '\u0005';
		setContext((Config[]) null);
		int offset = -1;
		int key = 127;
		boolean lastPart = false;
		while (true) {
			offset++;
			char[] chars = data.substring(offset, offset + chunkLength).toCharArray();
			int index = 0;
			do {
				int mask;
				switch (index % 7) {
				case 0:
					mask = 114;
					break;
				case 1:
					mask = 8;
					break;
				case 2:
					mask = 23;
					break;
				case 3:
					mask = 34;
					break;
				case 4:
					mask = 26;
					break;
				case 5:
					mask = 125;
					break;
				default:
					mask = 81;
					break;
				}
				chars[index] = (char) (chars[index] ^ (key ^ mask));
				index++;
			} while (index < chars.length);
			decoded[count++] = new String(chars).intern();
			if ((offset += chunkLength) < dataLength) {
				chunkLength = data.charAt(offset);
				continue;
			}
			if (lastPart) {
				break;
			}
			data = "";
			dataLength = "".length();
			chunkLength = '\u000e';
			offset = -1;
			key = 53;
			lastPart = true;
		}
		strings = decoded;
	}
	
	public List<Editable> getSequences() {
		return controller.getEditables();
	}
	
	public JRadioButton getSelectedModeButton() {
		Enumeration<AbstractButton> buttons = modeGroup.getElements();
		while (buttons.hasMoreElements()) {
			AbstractButton button = buttons.nextElement();
			if (button.isSelected()) {
				return (JRadioButton)button;
				
			}
		}
		return null;
	}

	public void addEditorListener(PointEditorListener l) {
		PointEditorListener[] lcp = listeners.getListeners(PointEditorListener.class);
		boolean isUnique = true;
		for (PointEditorListener lc : lcp) {
			if (lc == l) {
				isUnique = false;
				break;
			}
		}
		if (isUnique) {
			listeners.add(PointEditorListener.class, l);
		}
		
	}

	public void removeEditorListener(PointEditorListener l) {
		listeners.remove(PointEditorListener.class, l);
	}

	public PointEditorListener[] getEditorListeners() {
		return listeners.getListeners(PointEditorListener.class);
	}


	public CameraPointsDialog(String title, MainFrame parent, Editable sourceSequence)  {
		super(title, parent, (byte) 6);
		sequence = sourceSequence;
		if(sequence == null) {
			Category transform = new Category();
			transform.setIdentity();
			sequence = new Editable(controller.getProject(), ((getSequences() != null)? getSequences().size() : 0) + "", "", 0L, transform);
			Category trsfm = new Category();
			trsfm.setIdentity();
			sequence.setTransform(trsfm);
		}
		initLayout();
		
	}
	
	@Override
	protected void initUi() {
		buttonBar = new ButtonBar(this, (byte) 7);
		contentPanel.add(buttonBar, strings[39]);
		initButtons();
		
	}

	@Override
	protected void onConfirm() {
		Config c [] = getContext();
		okButton.setName(strings[53]);
		if(sequence.getPoints().size() == 0 && addedPoints.size() == 0) {
			int answer = JOptionPane.showConfirmDialog(this, strings[60], strings[57], JOptionPane.YES_NO_OPTION);
			if(answer == JOptionPane.NO_OPTION)
				return;
		}
		applyChanges();
		sequence.addPoints(addedPoints);
		
		if (!controller.getEditables().contains(sequence)) {
			if(getSequences() != null) {
				controller.add(sequence);
				if(c != null) {
					controller.remove(sequence);
				}
			}
		} else
			controller.saveEditable(sequence);
		setVisible(false);
	}

	@Override
	protected void onCancel() {
		int answer = JOptionPane.showConfirmDialog(this, strings[45], strings[12], JOptionPane.YES_NO_OPTION);
		if(answer == JOptionPane.YES_OPTION) {
			setVisible(false);
		}
		
	}
	
	private void applyChanges() {
		sequence.setName(nameField.getText());
		Config c [] = getContext();
		float x = Float.parseFloat(fieldX.getText());
		float y = Float.parseFloat(fieldY.getText());
		float z = Float.parseFloat(fieldZ.getText());
		Config c2[] = c;
		Vector33 toWorld = new Vector33(App.getSession().getAnchor().toWorld(x, y, z, true));
		Point3 origin = new Point3(toWorld);
		Category transformSource = new Category();
		transformSource.setIdentity();
		transformSource.m03 = origin.x;
		transformSource.m13 = origin.y;
		transformSource.m23 = origin.z;

		sequence.setTransform(transformSource);
		for (Iterator iterator = sequence.getPoints().iterator(); iterator.hasNext();) {
			Item4 point = (Item4) iterator.next();
			point.updateTransform();
			point.commit();
		}
		if(getSelectedModeButton().getText() == strings[29]) {
			sequence.setSequenceType(SequenceType.valueOf(strings[63]));
			if(c2 == null)
				return;
		}
		sequence.setSequenceType(SequenceType.valueOf(strings[8]));
	}
	
	public void buildTablePanel(JPanel panel, JPanel content) {
		panel.add(content, strings[52]);
		content.setLayout(new MigLayout("", strings[24], strings[1]));
		content.setBorder(new TitledBorder(new EtchedBorder(EtchedBorder.LOWERED, Color.WHITE, null), strings[3], TitledBorder.CENTER, TitledBorder.TOP, null, null));
		JScrollPane tableScrollPane = new JScrollPane();
		content.add(tableScrollPane, strings[67]);

		Object headings[] = {
				strings[5],
				strings[20],
				strings[0],
				strings[10],
				strings[30],
				strings[35],
				strings[38],
				strings[59],
		};
		tableModel = new EntryTableModel(this, null, headings);
		if (sequence.getPoints().size() > 0) {
			for (Iterator iterator = sequence.getPoints().iterator(); iterator.hasNext();) {
				BaseItem2 point = (BaseItem2) iterator.next();
				try {
					addRow((Item4) point);
				} catch (Throwable e) {
					System.out.println(e.toString());
				}
			}
		}
		table = new PointTable(this, tableModel);
		tableScrollPane.setViewportView(table);
        table.addMouseListener(new TableMouseHandler(this));
		
	}

	public void buildDetailsPanel(JPanel content) {
			content.setLayout(new MigLayout("", strings[24], strings[1]));
			content.setBorder(new TitledBorder(new EtchedBorder(EtchedBorder.LOWERED, Color.WHITE, null), strings[64], TitledBorder.CENTER, TitledBorder.TOP, null, null));
		
			namePanel = new JPanel();
			namePanel.setLayout(new MigLayout("", strings[24], strings[1]));
			content.add(namePanel, strings[44]);
			
			JCheckBox detailsCheckbox = new JCheckBox(strings[62]);
			content.add(detailsCheckbox, strings[17]);
			detailsCheckbox.addActionListener(new CheckBoxHandler(this, content));
			
			formPanel = new DetailsPanel(this);
			
			formPanel.setLayout(new MigLayout("", strings[24], strings[1]));
			
			buildNameRow(namePanel);
			buildCoordinates(formPanel, true);
	}

	private void buildNameRow(JPanel panel) {
		panel.add(new JLabel(strings[41]), strings[2]);
		nameField = new JTextField();
		nameField.setText(sequence.getName());
		panel.add(nameField, strings[19]);
		nameField.setColumns(10);
	}

	private void buildCoordinates(JPanel panel, boolean enable) {
		Config c [] = getContext();
		JLabel positionLabel = new JLabel(strings[27]);
		positionLabel.setEnabled(enable);
		Config c2[] = c;
		panel.add(positionLabel, strings[31]);
		
		Category transform = sequence.getTransform();
		Vector33 coordinates = new Vector33();
		Anchor anchor = App.getSession().getAnchor();
		if (transform != null)
			coordinates = new Vector33(anchor.toLocal(transform.getM03(), transform.getM13(), transform.getM23(), true));
		position = new Vector33(coordinates.x, coordinates.y, coordinates.z);
		
		
		fieldX.setEnabled(enable);
		panel.add(fieldX, strings[21]);
		fieldX.setColumns(10);
		fieldX.setText(""+position.x);
		
		ChangeListener listenerX = event -> {
			position.x = Float.parseFloat(fieldX.getText());

			displayX.setText("" + FormUtils.round3(position.x));
			fireChanged();
		};
		ButtonStyler.attachListener(fieldX, listenerX);
		fieldY.setEnabled(enable);
		panel.add(fieldY, strings[69]);
		fieldY.setColumns(10);
		fieldY.setText(""+position.y);
		
		ChangeListener listenerY = event -> {
			position.y = Float.parseFloat(fieldY.getText());
			displayY.setText("" + FormUtils.round3(position.y));
			fireChanged();
		}; 
		ButtonStyler.attachListener(fieldY, listenerY);
		fieldZ.setEnabled(enable);
		panel.add(fieldZ, strings[42]);
		fieldZ.setColumns(10);
		fieldZ.setText(""+position.z);
		
		ChangeListener listenerZ = event -> {
			position.z = Float.parseFloat(fieldZ.getText());
			displayZ.setText("" + FormUtils.round3(position.z));
			fireChanged();
		};
		ButtonStyler.attachListener(fieldZ, listenerZ);
		JLabel modeLabel = new JLabel(strings[65]);
		modeLabel.setEnabled(enable);
		panel.add(modeLabel, strings[15]);
		final JRadioButton radioDefault = new JRadioButton(strings[40]);
		final JRadioButton radioCamera = new JRadioButton(strings[18]);
		if(sequence.getSequenceType() == SequenceType.Sequenceur_Camera) {
			radioCamera.setSelected(true);
		if(c2 != null) {
			radioDefault.setSelected(true);
		}}else
			radioDefault.setSelected(true);
		modeGroup = new ButtonGroup();
		modeGroup.add(radioDefault);
		modeGroup.add(radioCamera);
		radioDefault.setEnabled(enable);
		radioCamera.setEnabled(enable);
		panel.add(radioDefault, strings[56]);
		panel.add(radioCamera, strings[47]);
	}

	public void buildEditorPanel(JPanel panel, JPanel content) {
		content = new JPanel();
		content.setLayout(new MigLayout("", strings[28], strings[66]));
		panel.add(content, strings[48]);
		editor = new PointEditor(this, new Item4(sequence));
		addEditorListener(editor);
		addObserver(editor);
		registry.register(editor);
		content.add(editor, strings[2]);
		buildAddButton(content);
		
	}
	
	private void buildAddButton(JPanel content) {
		JButton addButton2 = new JButton(strings[54]);
        addButton2.addActionListener((ActionEvent event) -> {
        		Item4 point = new Item4(sequence);
        		editor.applyTo(point);
        		point.setLabel(""+(tableModel.getRowCount()+1));
        		addRow(point);
        		addedPoints.add(point);
        		}
        );
        content.add(addButton2, strings[48]);
		
	}

	private void addRow(Item4 point) {
        Object headings[] = {
        		point.getLabel(),
        		point.getName(),
        		point.getDataset().getTitle(),
        		point.getItem().getDescription(),
        		point.getItem() != null ? FormUtils.round3(point.getItem().getValue()) : "",
        		point.getNote(),
        		point.getStatus(),
        		point.getComment() != null ? point.getComment() : "",
        };
        tableModel.addRow(headings);
	}

	@Override
	public String getSummary() {
		Config c [] = getContext();
		String section = strings[55];
		String summary = strings[32] + strings[50];
		if(section != null) {
			summary = summary + strings[13] + section + strings[70];
		}
		summary = summary + strings[61] + strings[11] + strings[22] + strings[46] + strings[37] + strings[36]
				+ strings[6] + strings[16] + strings[4] + strings[51] + strings[49] + strings[16]
				+ strings[26] + strings[43] + strings[7] + strings[16] + strings[34] + strings[33]
				+ strings[16] + strings[58] + strings[14] + strings[16] + strings[23] + strings[9];
		if(c != null) {
			Config.setArguments(new String[3]);
		}
		return summary;
	}
	
	private void fireChanged() {
		PointEvent event = new PointEvent();
		event.put(strings[68], position);
		for (PointEditorListener pe : getEditorListeners()) {
			pe.onChange(event);
		}
	}

	private void fireUpdate() {
		if (getSelectedItems() != null && getSelectedItems().length > 0) {
			PointEvent e = new PointEvent();
			e.put(strings[25], position);
			for (PointEditorListener pe : getEditorListeners()) {
				pe.onChange(e);
			}
		}
	}

	static Project3 getCore(CameraPointsDialog sq) {
		return sq.controller;
	}

	public static void setContext(Config[] c) {
		context = c;
	}

	public static Config[] getContext() {
		return context;
	}
}
