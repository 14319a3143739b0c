/*
 * A Swing window for building a group's list of markers from the controller's scene objects. The
 * constructor indexes the objects by name, fills a combo box and wires the buttons. Choosing an
 * object records its position and Euler angles as the reference. Adding a point stores a marker
 * measured from that reference, then moves the reference to the new point. Done renames and saves
 * the group and hands it to the controller. Both Done and Cancel reapply an identity matrix to
 * every object, using the property maps captured at construction. Visible text comes from the
 * static labels table.
 */
package unnamed;

import org.jogamp.vecmath.Vector3d;
import org.jogamp.vecmath.Point3d;
import org.jogamp.vecmath.Matrix4d;
import error.Matrix4;

import java.awt.Color;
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
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.border.EmptyBorder;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;
import javax.swing.table.DefaultTableModel;

import net.miginfocom.swing.MigLayout;

public class SceneObjectFrame extends JFrame
										  implements KeyHandler, MouseListener
{
	private JPanel contentPanel;
	private JTextField dataField;
	JTable table;
	Controller scene;
	private DefaultTableModel tableModel;
	Callback selector;
	/**
	 * Stays null when no controller is given; resetTransforms iterates it directly.
	 */
	private List<Section> objects;
	/**
	 * Reference position that the next marker is measured from; set by the object combo box and
	 * advanced after each added point.
	 */
	private Point3d origin;
	/**
	 * Euler angles of the reference, in radians; the add-point action subtracts one component from
	 * the new point's angles.
	 */
	private double[] offset;
	/**
	 * Keyed by object name, so an object with a repeated name replaces the earlier entry.
	 */
	HashMap<String,Section> objectsByName;
	/**
	 * Property maps captured once in the constructor and passed back by resetTransforms.
	 */
	private HashMap<String,PropertyMap> transformsByName; 
	HashMap<String,Group> groupsByName;
	private JTextField filterField;
	Group group;
	
	/**
	 * Launch the application.
	 */
	public static void main(String[] args) 
	{
		// Builds and shows the frame on the Swing event thread.
		EventQueue.invokeLater(new MainLauncher2());
	}

	private static class MainLauncher2 implements Runnable {
		@Override
		public void run() {
			// With no group passed, the constructor falls back to the controller's default group.
			new SceneObjectFrame(new Controller(null), null).setVisible(true);
		}
	}

	public Controller getScene() {
		return scene;
	}

	public void setScene(Controller scene) {
		this.scene = scene;
	}
	
	public HashMap<String, Section> getObjectsByName()
	{
		return this.objectsByName;
	}

	public HashMap<String, Group> getGroupsByName() {
		return this.groupsByName;
	}

	public List<Group> getGroupList()
	{
		return scene.getGroups();
	}

	public List<Group> getVisibleGroups()
	{
		return scene.getGroups();
	}

	/**
	 * Create the frame.
	 */
	public SceneObjectFrame(Controller scene,Group group)
	{
		this.scene = null;
		origin = new Point3d();
		offset = new double[3];
		objectsByName = new HashMap<>();
		transformsByName = new HashMap<>();
		groupsByName = new HashMap<>();
		this.group = null;		
		this.setTitle(labels[32]);
		
		this.scene = scene;
		this.group = group;
		
		// A null argument means the default group is edited; group2 below keeps the original
		// argument so Done can tell the two cases apart.
		if (this.group == null) {
			this.group = this.scene.getDefaultGroup();
		}
		
		this.setAlwaysOnTop(true);
		setBounds(100, 100, 450, 300);
		contentPanel = new JPanel();
		contentPanel.setBorder(new EmptyBorder(5, 5, 5, 5));
		setContentPane(contentPanel);
		contentPanel.setLayout(new MigLayout("", labels[40], labels[34]));
		this.addWindowFocusListener(new SceneObjectFocusListener(this, scene));
		
		//
		// Controls
		//
		
		JPanel controlsPanel = new JPanel();
		contentPanel.add(controlsPanel, labels[0]);
		controlsPanel.setLayout(new MigLayout("", labels[42], labels[14]));
		objects = null;
		
		if (this.scene != null) {
			objects = this.scene.getObjects();
		}
		
		JLabel lblTrackName = new JLabel(labels[39]);
		controlsPanel.add(lblTrackName, labels[18]);
		JTextField groupNameField = new JTextField();
		groupNameField.setText(this.group.getName());
		controlsPanel.add(groupNameField, labels[1]);
		groupNameField.setColumns(10);
	
		String[] names = null;
		
		// One pass fills names, objectsByName and transformsByName, so combo entry i names
		// objects.get(i).
		if (objects != null) {
			names = new String[objects.size()];
			
			for (int i = 0; i < objects.size(); ++i) {
				Section object = objects.get(i);
				names[i] = object.getName();
				objectsByName.put(object.getName(),object);
				PropertyMap props = object.getProperties();
				transformsByName.put(object.getName(), props);
			}
		}
		
		final JComboBox<String> cObjects;
		
		if (names != null && names.length > 0) {
			cObjects = new JComboBox<>(names);
		}
		else {
			cObjects = new JComboBox<>();
		}
		
		// Selecting an object sets the reference. DrawableNode sections go through
		// computeEulerAngles, which writes into origin. Other sections take the translation column
		// (m03, m13, m23) and the angles from their world transform.
		cObjects.addActionListener(e ->
		{
			String name = (String) cObjects.getSelectedItem();
			Section section = this.objectsByName.get(name);
			
			if (section instanceof DrawableNode) {
				offset = this.computeEulerAngles(section, origin);
			} else {
				Matrix4 transform = section.getWorldTransform();
				origin.set(transform.m03, transform.m13, transform.m23);
				Matrix4d info = new Matrix4d(transform);
				offset = AngleMath.toEulerAngles(info);
			}
		});
		
		JLabel lblNewLabel = new JLabel(labels[43]);
		controlsPanel.add(lblNewLabel, labels[19]);
		controlsPanel.add(cObjects,labels[54]);
		
		JButton loadPositionButton = new JButton(labels[50]);
		loadPositionButton.addActionListener(e ->
		{
			String name = (String) cObjects.getSelectedItem();
			Section section = this.objectsByName.get(name);
			
			// Hands the selected section to MainWindow2.dispatchEvent.
			MainWindow2.dispatchEvent(section);
		});
		
		controlsPanel.add(loadPositionButton,labels[26]);
		
		JButton btnMeasure = new JButton(labels[48]);
		btnMeasure.addActionListener(e ->
		{
			this.showCoordinates(cObjects);
		});
		
		controlsPanel.add(btnMeasure,labels[29]);
		
		JLabel lblTimeFilter = new JLabel(labels[22]);
		controlsPanel.add(lblTimeFilter, labels[44]);
		
		String[] filters = new String[] { "", "", "" };
		JComboBox<String> cTimeFilters = new JComboBox<>(filters);
		controlsPanel.add(cTimeFilters, labels[8]);
		
		JLabel lblDuration = new JLabel(labels[53]);
		controlsPanel.add(lblDuration, labels[23]);
				
		dataField = new JTextField();
		controlsPanel.add(dataField,labels[24]);
		
		dataField.setColumns(10);
		dataField.setText("");
		
		final JComboBox<TimeUnit2> cUnits = new JComboBox<>(TimeUnit2.values());
		controlsPanel.add(cUnits,labels[2]);
		
		JLabel lblDescription = new JLabel(labels[3]);
		controlsPanel.add(lblDescription,labels[30]);
		
		filterField = new JTextField();
		controlsPanel.add(filterField,labels[57]);
		filterField.setColumns(10);
		
		JButton addPointButton = new JButton(labels[28]);
		addPointButton.addActionListener(e ->
		{
			// The row count before adding becomes the marker index, so new markers are numbered 0,
			// 1, 2 in the order added.
			int index = tableModel.getRowCount();
			String name = (String) cObjects.getSelectedItem();
			Section section = this.objectsByName.get(name);
			float angle = 0.0f;
			double[] offsets;
			Point3d pos = new Point3d();
			
			if (section instanceof DrawableNode) {
				offsets = this.computeEulerAngles(section, pos);
			} else {
				Matrix4 tf = section.getWorldTransform();
				pos.set(tf.m03, tf.m13, tf.m23);
				Matrix4d info = new Matrix4d(tf);
				offsets = AngleMath.toEulerAngles(info);
			}
			
			// Empty or non-numeric text makes parseDouble throw NumberFormatException, and no
			// marker is added.
			double duration = Double.parseDouble(dataField.getText());
			TimeUnit2 fromUnit = (TimeUnit2) cUnits.getSelectedItem();
			duration = TimeUnit2.convert(duration,fromUnit);
			// The cast drops any fraction, e.g. 1.9 becomes 1.
			long nanos = (long)duration;
			String text = filterField.getText();
			name = (String) cTimeFilters.getSelectedItem();
			
			// The selected filter is compared with each option in turn. The first match sets angle
			// to that Euler component's change since the reference, e.g. 0.5 - 0.2 = 0.3 radians.
			// With no match the angle stays 0.
			if (name.equalsIgnoreCase("")) {
				angle = (float)((float) offsets[0] - offset[0]);
			}
			else if (name.equalsIgnoreCase("")) {
				angle = (float)((float) offsets[1] - offset[1]);
			}
			else if (name.equalsIgnoreCase("")) {
				angle = (float)((float) offsets[2] - offset[2]);
			}
			
			// Marker positions are stored relative to the previous point
			Point3d pos2 = new Point3d();
			// Example: origin (1, 2, 0) and pos (4, 2, 1) give (3, 0, 1).
			pos2.set(pos.x - this.origin.x, pos.y - this.origin.y, pos.z - this.origin.z);
			Element4 marker = this.group.createElement(index, pos2, angle, name, nanos, text);
			
			double x = marker.getPosition().x;
			double y = marker.getPosition().y;
			double z = marker.getPosition().z;
			
			// The angle is converted from radians to degrees, e.g. 0.3 rad is about 17.19; x, y, z
			// are read back from the created marker.
			Object[] newRow = new Object[] { index, x, y, z, (180.0f * angle) / Math.PI, name, FormUtil.formatDuration(nanos), text };
			tableModel.addRow(newRow);
			// Moving the reference here makes the next point relative to this one; offsets is
			// assigned by reference, not copied.
			this.origin.set(pos);
			this.offset = offsets;
		});
		
		controlsPanel.add(addPointButton,labels[10]);
		
		//
		// Coordinate table
		//
		
		JScrollPane scrollPane = new JScrollPane();
		contentPanel.add(scrollPane, labels[46]);
		
		Object[] columnNames = new Object[] { labels[16], labels[49], labels[17], labels[25], labels[35], labels[55], labels[33], labels[51] };
		tableModel = new RowTableModel2(this, null, columnNames);
		
		// Existing markers fill the table. Their first column is the marker name rather than an
		// index, and the angle is shown as getRotation returns it.
		if (this.group.getMarkers().size() > 0) {
			for (Element4 marker : this.group.getMarkers()) {
				double x = marker.getPosition().x;
				double y = marker.getPosition().y;
				double z = marker.getPosition().z;
				double angle = marker.getRotation();
				String text = marker.getName();
				long time = marker.getDuration();
				String notes = marker.getNotes();
				Object[] row = new Object[] { marker.getName(), x, y, z, angle, text, FormUtil.formatDuration(marker.getDuration()), marker.getNotes() };
				tableModel.addRow(row);
			}
		}
		// The table and its model both receive this frame; table clicks go to TableMouseHandler.
		table = new ObjectTable(this,tableModel);
		scrollPane.setViewportView(table);
		table.addMouseListener(new TableMouseHandler(this));
		
		//
		// Buttons
		//

		JPanel buttonPane = new JPanel();
		contentPanel.add(buttonPane, labels[4]);
		
		JButton btnDone = new JButton(labels[52]);
		// Captures the constructor argument, not this.group, so it is null exactly when the
		// default group was substituted.
		final Group group2 = group;
		
		// Saves the edited name first. A substituted default group becomes the active group when
		// the controller returns a group list; a passed-in group is added to the controller. The
		// frame is then reset and hidden, not disposed.
		btnDone.addActionListener(e ->
		{
			this.group.setName(groupNameField.getText());
			this.group.save();
			
			if (group2 == null) {
				List<Group> groups = getVisibleGroups();
				
				if (groups != null) {
					scene.setActiveGroup(this.group);
				}
			}
			else {
				this.scene.addGroup(this.group);
			}
			
			this.resetTransforms();
			setVisible(false);
		});
		
		buttonPane.setLayout(new MigLayout("", labels[56], labels[37]));
		buttonPane.add(btnDone, labels[20]);
		
		JButton btnCancel = new JButton(labels[31]);
		
		// Discards edits without saving the group but still reapplies the identity transforms.
		btnCancel.addActionListener(e ->
		{
			this.resetTransforms();
			setVisible(false);
		});
		
		buttonPane.add(btnCancel, labels[38]);
		
		// When a current document exists, clears the shared value in TrackTableFrame.
		if (AppState.getCurrentDocument() != null) {
			TrackTableFrame.setSharedValue("");
		}
}
	
	/**
	 * Requires a DrawableNode, else the cast throws ClassCastException. Writes the section's own
	 * local translation into pos and returns Euler angles taken from its target's world transform,
	 * so position and angles come from different nodes.
	 */
	private double[] computeEulerAngles(Section section, Point3d pos) {
		Matrix4 transform = ((DrawableNode)section).getTarget().getWorldTransform();
		Matrix4 tf2 = section.getTransform();
		pos.set(tf2.m03, tf2.m13, tf2.m23);
		Matrix4d info = new Matrix4d(transform);
		double[] offset = AngleMath.toEulerAngles(info);
		return offset;
	}

	/**
	 * Opens a new window on each call with the selected object's position and its three angles in
	 * degrees, each passed through FormUtil.truncate3. Non-DrawableNode sections use their local
	 * transform here, while selection and add-point use the world transform.
	 */
	private void showCoordinates(JComboBox<String> cObjects)
	{
		String name = (String) cObjects.getSelectedItem();
		Section section = this.objectsByName.get(name);
			
		double[] offsets = new double[3];
		Point3d pos = new Point3d();
		
		if (section instanceof DrawableNode) {
			offsets = this.computeEulerAngles(section, pos);
		} else {
			Matrix4 tf2 = section.getTransform();
			pos.set(tf2.m03, tf2.m13, tf2.m23);
			Matrix4d info = new Matrix4d(tf2);
			offsets = AngleMath.toEulerAngles(info);
		}
		
		Vector3d pos2 = VectorFactory.create(pos.x,pos.y,pos.z);
		
		JFrame frmMeasurements = new JFrame(labels[11]);
		// Closing disposes only this measurement window.
		frmMeasurements.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
		frmMeasurements.getContentPane().setLayout(new MigLayout("", labels[13], labels[36]));
		
		JPanel panel = new JPanel();
		panel.setLayout(new MigLayout("", labels[13], labels[12]));
		panel.setBorder(new TitledBorder(new EtchedBorder(EtchedBorder.LOWERED, Color.DARK_GRAY, null), labels[11], TitledBorder.CENTER, TitledBorder.TOP, null, null));
		frmMeasurements.getContentPane().add(panel,labels[47]);
		
		JLabel label = new JLabel(labels[21]);
		panel.add(label, labels[47]);
		
		JTextField field1 = new JTextField();
		field1.setText(FormUtil.truncate3(pos2.x) + "");
		field1.setColumns(10);
		panel.add(field1, labels[15]);
		
		JTextField field2 = new JTextField();
		field2.setText(FormUtil.truncate3(pos2.y) + "");
		field2.setColumns(10);
		panel.add(field2, labels[7]);
		
		JTextField field3 = new JTextField();
		field3.setText(FormUtil.truncate3(pos2.z) + "");
		field3.setColumns(10);
		panel.add(field3,labels[27]);
		
		JLabel label2 = new JLabel(labels[5]);
		panel.add(label2, labels[45]);
		
		JTextField field4 = new JTextField();
		field4.setText(FormUtil.truncate3((180.0f * offsets[0]) / Math.PI) + "");
		field4.setColumns(10);
		panel.add(field4,labels[9]);
		
		JTextField field5 = new JTextField();
		field5.setText(FormUtil.truncate3((180.0f * offsets[1]) / Math.PI) + "");
		field5.setColumns(10);
		panel.add(field5,labels[6]);
		
		JTextField field6 = new JTextField();
		field6.setText(FormUtil.truncate3((180.0f * offsets[2]) / Math.PI) + "");
		field6.setColumns(10);
		panel.add(field6,labels[41]);
		
		frmMeasurements.pack();
		frmMeasurements.setVisible(true);
	}
		
	/**
	 * Reapplies an identity matrix to every object together with the property map captured under
	 * its name. Objects sharing a name all receive the last map stored for that name.
	 */
	private void resetTransforms() {
		for (int i = 0; i < objects.size(); ++i) {
			Section object = objects.get(i);
			PropertyMap transform = this.transformsByName.get(object.getName());
			Matrix4d transform2 = new Matrix4d();
			transform2.setIdentity();
			object.applyTransform(transform2, transform, true, true, true);
		}
	}

	@Override
	public boolean handleKey(KeyEvent e)
	{
		// Every key, Control included, returns true.
		switch (e.getKeyCode()) {
			case KeyEvent.VK_CONTROL:
				return true;
			default:
				return true;
		}
	}

	/**
	 * The five mouse callbacks do nothing; table clicks are handled by TableMouseHandler.
	 */
	@Override
	public void mouseClicked(MouseEvent e)
	{
		
	}

	@Override
	public void mouseEntered(MouseEvent e)
	{
		
	}

	@Override
	public void mouseExited(MouseEvent e)
	{
		
	}

	@Override
	public void mousePressed(MouseEvent e)
	{
		
	}

	@Override
	public void mouseReleased(MouseEvent e)
	{
		
	}
	/**
	 * Holds 58 strings built once by the static initializer and indexed by the constructor and
	 * showCoordinates.
	 */
	private static final String[] labels;
	static{
		// Decodes the obfuscated label table, chunk by chunk
		String[] strings=new String[58];
		int stringId=0;
		String blob="";
		int blobLength="".length();
		// Length of the first chunk; each later chunk's length is read from the character just
		// before it.
		char chunkLength='\r';
		int pos=-1;
		int key=21;
		boolean lastBlob=false;
		while(true){
			pos++;
			// pos is first incremented past the length character, then chunkLength characters are
			// copied.
			char[] chars=blob.substring(pos,pos+chunkLength).toCharArray();
			int index=0;
			do{
				int mask;
				// The mask cycles through seven values by position, and each character is XORed
				// with key ^ mask.
				switch(index%7){
					case 0:
						mask=120;
						break;
					case 1:
						mask=19;
						break;
					case 2:
						mask=75;
						break;
					case 3:
						mask=52;
						break;
					case 4:
						mask=28;
						break;
					case 5:
						mask=12;
						break;
					default:
						mask=21;
						break;
				}
				chars[index]=(char)(chars[index]^(key^mask));
				index++;
			}while(index<chars.length);
			strings[stringId++]=new String(chars).intern();
			// If characters remain after this chunk, the next one gives the following chunk's
			// length.
			if((pos+=chunkLength)<blobLength){
				chunkLength=blob.charAt(pos);
				continue;
			}
			// After the first blob is used up, a second pass runs with a new key and first length,
			// and the loop ends once that pass is used up.
			if(lastBlob){
				break;
			}
			blob="";
			blobLength="".length();
			chunkLength='\f';
			pos=-1;
			key=65;
			lastBlob=true;
		}
		labels=strings;
	}

}
