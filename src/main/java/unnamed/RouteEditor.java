package unnamed;

import geometry.Point32;
import geometry.Reference;
import geometry.Vector3;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.HashMap;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.border.EmptyBorder;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;
import javax.swing.table.DefaultTableModel;

import net.miginfocom.swing.MigLayout;

public class RouteEditor extends JFrame implements KeyHandler, MouseListener {

	public static void main(String [] args) {
		EventQueue.invokeLater(new RouteEditorLauncher());
	}

	private JPanel contentPane;
	private JTextField inputField;
	
	JTable table;
	private Project project = null;

	DefaultTableModel tableModel;
	GroupLayer route = null;

	HashMap<String, Integer> columnIndexes = new HashMap<>();
	
	/**
	 * Create the frame.
	 */
	public RouteEditor(Project project, GroupLayer route) {
		
		super();
		
		boolean launched = TableFrame.isLaunched();
		
		this.project = project;
		this.route = route;
		
		setAlwaysOnTop(true);

		if (this.route == null) {
			this.route = project.getDefaultRoute();
		}
		
		setTitle((route == null ? labels[86] : labels[58])  + labels[81]);

		setBounds(100, 100, 450, 300);
		setPreferredSize(new Dimension(500, 700));
		contentPane = new JPanel();
		contentPane.setBorder(new EmptyBorder(5, 5, 5, 5));
		setContentPane(contentPane);
		contentPane.setLayout(new MigLayout("", labels[92], labels[57]));

		addWindowFocusListener(new FocusHandler2(this, project));

		JPanel infoPanel = new JPanel();
		infoPanel.setLayout(new MigLayout("", labels[90], labels[60]));
		infoPanel.setBorder(new TitledBorder(new EtchedBorder(EtchedBorder.LOWERED, Color.DARK_GRAY, null), labels[53], TitledBorder.CENTER, TitledBorder.TOP, null, null));

		JPanel entryPanel = new JPanel();
		entryPanel.setLayout(new MigLayout("", labels[90], labels[47]));
		entryPanel.setBorder(new TitledBorder(new EtchedBorder(EtchedBorder.LOWERED, Color.DARK_GRAY, null), labels[79], TitledBorder.CENTER, TitledBorder.TOP, null, null));

		contentPane.add(infoPanel, labels[36]);
		contentPane.add(entryPanel, labels[67]);

		infoPanel.add(new JLabel(labels[7]), labels[24]);
		JTextField nameField = new JTextField();
		nameField.setText(this.route.getName());
		nameField.setColumns(10);
		infoPanel.add(nameField, labels[37]);
		
		entryPanel.add(new JLabel(labels[62]), labels[24]);

		JTextField xField = new JTextField();
		xField.setText("");
		xField.setColumns(10);
		entryPanel.add(xField, labels[78]);

		JTextField yField = new JTextField();
		yField.setText("");
		yField.setColumns(10);
		entryPanel.add(yField, labels[75]);

		JTextField zField = new JTextField();
		zField.setText("");
		zField.setColumns(10);
		entryPanel.add(zField, labels[91]);

		entryPanel.add(new JLabel(labels[68]), labels[43]);
		JTextField headingField = new JTextField();
		headingField.setText("");
		headingField.setColumns(10);
		entryPanel.add(headingField, labels[66]);

		String [] referenceNames = new String [] {"", "", ""};
		JComboBox<String> referenceCombo = new JComboBox<>(referenceNames);
		entryPanel.add(referenceCombo, labels[27]);

		entryPanel.add(new JLabel(labels[74]), labels[64]);
		JTextField xMemoryField = new JTextField();
		xMemoryField.setText("");
		xMemoryField.setColumns(10);
		entryPanel.add(xMemoryField, labels[80]);

		JTextField yMemoryField = new JTextField();
		yMemoryField.setText("");
		yMemoryField.setColumns(10);
		entryPanel.add(yMemoryField, labels[59]);

		JTextField zMemoryField = new JTextField();
		zMemoryField.setText("");
		zMemoryField.setColumns(10);
		entryPanel.add(zMemoryField, labels[77]);

		entryPanel.add(new JLabel(labels[13]), labels[33]);
		JTextField timeField = new JTextField();
		timeField.setText("");
		timeField.setColumns(10);
		entryPanel.add(timeField, labels[93]);

		JComboBox<TimeUnit2> timeUnit = new JComboBox<>(TimeUnit2.values());
		timeUnit.setSelectedItem(TimeUnit2.SECONDS);
		entryPanel.add(timeUnit, labels[51]);

		entryPanel.add(new JLabel(labels[63]), labels[70]);
		JTextField noteField = new JTextField();
		noteField.setText("");
		noteField.setColumns(10);
		entryPanel.add(noteField, labels[40]);

		JButton addButton = new JButton(labels[54]);
		
		addButton.addActionListener(eve -> {

				int id = tableModel.getRowCount() + 1;

				double xValue = Double.parseDouble(xField.getText());
				double yValue = Double.parseDouble(yField.getText());
				double zValue = Double.parseDouble(zField.getText());

				Vector3 position = TransformFactory.vectorOf(xValue, yValue, zValue);
				
				double xMemValue = Double.parseDouble(xMemoryField.getText());
				double yMemValue = Double.parseDouble(yMemoryField.getText());
				double zMemValue = Double.parseDouble(zMemoryField.getText());
				
				Point32 memory = TransformFactory.pointOf(xMemValue, yMemValue, zMemValue);

				double headingValue = Double.parseDouble(headingField.getText());

				float heading = (float) (headingValue * Math.PI / 180);

				String referenceName = (String) referenceCombo.getSelectedItem();
				double timeValue = Double.parseDouble(timeField.getText());
				TimeUnit2 units = (TimeUnit2) timeUnit.getSelectedItem();
				long time = (long) TimeUnit2.convert(timeValue, units);
				String note = noteField.getText();
				
				Reference reference = Waypoint.referenceOf(referenceName); 

				this.route.addWaypoint(id, position, heading, reference, memory, time, note);

				Object [] row = new Object [] {id, xValue, yValue, zValue, headingValue, referenceName, Components.format(time), note};
				tableModel.addRow(row);
				
				xField.setText("");
				yField.setText("");
				zField.setText("");
				
				headingField.setText("");

				referenceCombo.setSelectedItem("");

				timeField.setText("");
				timeUnit.setSelectedItem(TimeUnit2.SECONDS);
				noteField.setText("");
		});

		entryPanel.add(addButton, labels[34]);
		
		JSeparator separator_2 = new JSeparator();
		entryPanel.add(separator_2, labels[82]);

		JSeparator separator_3 = new JSeparator();
		entryPanel.add(separator_3, labels[17]);

		JPanel listPanel = new JPanel();
		JScrollPane scrollPane = new JScrollPane();
		listPanel.setLayout(new MigLayout("", labels[90], labels[47]));
		listPanel.setBorder(new TitledBorder(new EtchedBorder(EtchedBorder.LOWERED, Color.DARK_GRAY, null), labels[1], TitledBorder.CENTER, TitledBorder.TOP, null, null));
		listPanel.add(scrollPane, labels[5]);
		
		contentPane.add(listPanel, labels[46]);
		
		Object [] columnNames = new Object [] {labels[11], labels[89], labels[26], labels[71], labels[31], labels[55], labels[14], labels[42]};

		if (launched) {
			Marker.mark(new Marker[1]);
		}

		for (int index = 0; index < columnNames.length; index++) {
			columnIndexes.put(columnNames[index].toString(), index);
		}

		tableModel = new EntryTableModel(this, null, columnNames);
		
		if (this.route.getWaypoints().size() > 0) {
			
			for (Waypoint waypoint : this.route.getWaypoints()) {
				
				Vector3 position = TransformFactory.toVector3(waypoint.getPosition().x, waypoint.getPosition().y, waypoint.getPosition().z);
				String reference = waypoint.getName();
				double heading = waypoint.getHeading();
				Object [] row = new Object [] {waypoint.getId(), position.x, position.y, position.z, 180 * heading / Math.PI, reference, Components.format(waypoint.getTime()), waypoint.getNote()} ;

				tableModel.addRow(row);
			}
		}
				
		table = new ObjectTable(this, tableModel);		
		scrollPane.setViewportView(table);
		
		table.addMouseListener(new TableMouseHandler(this));
	
		JPanel buttonPanel = new JPanel();
		contentPane.add(buttonPanel, labels[22]);
			
		JButton okButton = new JButton(route == null ? labels[28] : labels[48]);
		
		okButton.addActionListener(eve -> {

			boolean saveLaunched = TableFrame.isLaunched();
			
			if (this.route.getWaypoints().size() == 0) {
				String what = route == null ? labels[10] : labels[72];

				int answer = JOptionPane.showConfirmDialog(this, 
					labels[25] + what + labels[38], (route == null ? labels[50] : labels[32]) + labels[88], 
					JOptionPane.YES_NO_OPTION);
				
				if(answer == JOptionPane.NO_OPTION) {
					return;
				}
			}

			this.route.setName(nameField.getText());
			this.route.save();
			
			if (route == null) {
				if (getRoutes() != null) {
					project.addRoute(this.route);
					if (saveLaunched) {
						this.project.saveRoute(this.route);
					}
				}
			}
			else {
				this.project.saveRoute(this.route); 
			}
			
			setVisible(false);
		});

		buttonPanel.setLayout(new MigLayout("", labels[65], labels[29]));
		buttonPanel.add(okButton, labels[52]);

		JButton cancelButton = new JButton(labels[41]);
		
		cancelButton.addActionListener(eve -> setVisible(false));
		buttonPanel.add(cancelButton, labels[6]);

		Messages messages = new Messages(null, buildSummary());
		
		JButton help = ButtonFactory.create(null, labels[20], labels[20], labels[20], labels[20], labels[15], null, new ActionHandler(this, ""), messages, 32);		
		help.setSelected(false);

		buttonPanel.add(help, labels[30]);
	}
	
	public Project getProject() {
		
		return project;
	}

	public void setProject(Project project) {
		
		this.project = project;
	}

	public List<GroupLayer> getRoutes() {
		
		return project.getRoutes();
	}

	public String buildSummary() {
	
		String title = labels[4];

		String summary = labels[56] + labels[39];
		
		if (title != null) {
			summary += labels[84] + title + labels[8];
		}
		
		summary += labels[87];
		summary += labels[18];
		summary += labels[61];
		summary += labels[21];
		summary += labels[2];
		summary += labels[49];
		summary += labels[94];
		summary += labels[12];
		summary += labels[0];
		summary += labels[35];
		summary += labels[45];
		summary += labels[76];
		summary += labels[12];
		summary += labels[69];
		summary += labels[23];
		summary += labels[44];
		summary += labels[16];
		summary += labels[3];
		summary += labels[19];
		summary += labels[9];
		summary += labels[83];
		summary += labels[12];
		summary += labels[73];
		summary += labels[85];

		return summary;
	}

	
	@Override
	public boolean handleKey(KeyEvent eve) {
	
		switch (eve.getKeyCode()) {
		case KeyEvent.VK_CONTROL:
			break;
		}
		
		return true;
	}

	@Override
	public void mouseClicked(MouseEvent arg0) {

		return;
	}

	@Override
	public void mouseEntered(MouseEvent arg0) {

		return;
	}

	@Override
	public void mouseExited(MouseEvent arg0) {

		return;
	}

	@Override
	public void mousePressed(MouseEvent arg0) {

		return;
	}

	@Override
	public void mouseReleased(MouseEvent arg0) {

		return;
	}

	private static final String [] labels;

	static {
		String [] decoded = new String [95];
		int count = 0;
		String data = "";
		int dataLength = "".length();
		char segmentLength = '@';
		int position = -1;
		int seed = 86;
		boolean lastBlock = false;
		while (true) {
			position++;
			char [] chars = data.substring(position, position + segmentLength).toCharArray();
			int index = 0;
			// each character is masked with the block seed and a seven-step key
			do {
				int key;
				switch (index % 7) {
				case 0:
					key = 91;
					break;
				case 1:
					key = 39;
					break;
				case 2:
					key = 71;
					break;
				case 3:
					key = 110;
					break;
				case 4:
					key = 72;
					break;
				case 5:
					key = 52;
					break;
				default:
					key = 44;
					break;
				}
				chars[index] = (char) (chars[index] ^ (seed ^ key));
				index++;
			} while (index < chars.length);
			decoded[count++] = new String(chars).intern();
			if ((position += segmentLength) < dataLength) {
				segmentLength = data.charAt(position);
				continue;
			}
			if (lastBlock) {
				break;
			}
			data = "";
			dataLength = "".length();
			segmentLength = '\u000e';
			position = -1;
			seed = 18;
			lastBlock = true;
		}
		labels = decoded;
	}
}
