package unnamed;

import geometry.Atmosphere;
import geometry.Matrix4;
import geometry.Matrix42;
import geometry.Vector3;

import java.awt.Color;
import java.awt.EventQueue;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.HashMap;
import java.util.Iterator;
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

/**The frame for recording object positions into a target.
 */

public class ObjectListFrame extends JFrame implements KeyHandler, MouseListener
{
	private JPanel contentPanel;
	private JTextField labelField;
	JTable table;

	/**The scene.
	 */

	Project scene = null;

	private DefaultTableModel tableModel;

	FolderNode toolState;

	private List<SceneObject> objects;

	private Atmosphere lastPosition = new Atmosphere();

	private double[] lastAngles = new double[3];

	HashMap<String, SceneObject> objectsByName = new HashMap<String, SceneObject>(); 
	
	private HashMap<String, ValueMap> transformsByName = new HashMap<String, ValueMap>(); 
	
	/**Map of targets by name.
	 */

	HashMap<String, Preset> targetsByName = new HashMap<String, Preset>();

	/**The recording target.
	 */

	Preset target = null;

	private JTextField extraField;

	/**Texts used by the frame's components.
	 */

	private static final String[] strings;

	static
	{
		String[] table = new String[58];
		int count = decodeBlock(table, 0, "", 50);
		decodeBlock(table, count, "", 104);
		strings = table;
	}

	/**Decodes one block of length-prefixed entries into the string table.
	 * @return The number of entries in the table afterwards
	 */

	private static int decodeBlock(String[] table, int count, String block, int key)
	{
		int length = block.length();
		char entryLength = '\u000e';
		int index = -1;

		while(true)
		{
			index++;
			char[] chars = block.substring(index, index + entryLength).toCharArray();
			int position = 0;

			do
			{
				int mask;

				switch(position % 7)
				{
				case 0:
					mask = 30;
					break;
				case 1:
					mask = 7;
					break;
				case 2:
					mask = 45;
					break;
				case 3:
					mask = 4;
					break;
				case 4:
					mask = 91;
					break;
				case 5:
					mask = 33;
					break;
				default:
					mask = 1;
					break;
				}

				chars[position] = (char)(chars[position] ^ (key ^ mask));
				position++;
			}
			while(position < chars.length);

			table[count++] = new String(chars).intern();
			index += entryLength;

			if(index >= length)
				return count;

			entryLength = block.charAt(index);
		}
	}

	/**Launch the application.
	 */
	
	public static void main(String[] args)
	{
		EventQueue.invokeLater(new LaunchTask());
	}

	private static class LaunchTask implements Runnable {
		@Override
		public void run() {
			new ObjectListFrame(new Project(), new Preset()).setVisible(true);
		}
	}

	/**Get the scene.
	 * @return The scene
	 */

	public Project getScene()
	{
		return this.scene;
	}

	/**Set the scene.
	 * @param value The scene
	 */

	public void setScene(Project value)
	{
		this.scene = value;
	}

	/**Get objects by name.
	 * @return Objects by name
	 */

	public HashMap<String, SceneObject> getObjectsByName()
	{
		return this.objectsByName;
	}

	/**Get targets by name.
	 * @return Targets by name
	 */

	public HashMap<String, Preset> getTargetsByName()
	{
		return this.targetsByName;
	}

	/**Get the scene's targets.
	 * @return The list of targets
	 */

	public List<Preset> getTargets()
	{
		return this.scene.getPresets();
	}

	/**Get all targets.
	 * @return The list of targets
	 */

	public List<Preset> getAllTargets()
	{
		return this.scene.getPresets();
	}

	/**Create the frame.
	 */

	public ObjectListFrame(Project scene, Preset target)
	{
		String[] flags = RecordTableFrame.getStrings();
		int i, n;

		this.setTitle(strings[25]);

		this.scene = scene;
		this.target = target;

		if(this.target == null)
			this.target = this.scene.getCurrentPreset();

		this.setAlwaysOnTop(true);

		this.setBounds(100, 100, 450, 300);
		this.contentPanel = new JPanel();
		this.contentPanel.setBorder(new EmptyBorder(5, 5, 5, 5));
		this.setContentPane(this.contentPanel);
		this.contentPanel.setLayout(new MigLayout("", strings[28], strings[2]));

		this.addWindowFocusListener(new FocusRefresher(this, scene));
		
		JPanel buttonPane = null;
		
		buttonPane = new JPanel();
		this.contentPanel.add(buttonPane, strings[51]);
		buttonPane.setLayout(new MigLayout("", strings[27], strings[39]));
		
		this.objects = null;
		
		if(this.scene != null)
		{
			this.objects = this.scene.getObjects();
		}
		
		buttonPane.add(new JLabel(strings[14]), strings[9]);
		
		JTextField targetNameField = new JTextField();
		targetNameField.setText(this.target.getName());
		targetNameField.setColumns(10);
		
		buttonPane.add(targetNameField, strings[1]);
		
		String[] objectNamesArray = null;
		
		if(this.objects != null)
		{
			objectNamesArray = new String[objects.size()];
			
			i = 0;
			n = this.objects.size();
			String objectName = null;
			SceneObject object = null;
			String each = null;
			while(i < n)
			{
				object = this.objects.get(i);
				each = object.getName();
				objectNamesArray[i] = each;
				objectName = object.getName();
				this.objectsByName.put(objectName, object);
				this.transformsByName.put(objectName, object.getTransformValues());
				
				i++;
			}
		}
		
		JComboBox objectComboBox;
		
		if(objectNamesArray != null && objectNamesArray.length > 0)
		{
			objectComboBox = new JComboBox<String>(objectNamesArray);
		}
		else
			objectComboBox = new JComboBox<String>();

		objectComboBox.addActionListener(new ActionListener()
		{
			@Override

			public void actionPerformed(ActionEvent e)
			{
				String[] strings = RecordTableFrame.getStrings();
				
				String selectedName = (String)objectComboBox.getSelectedItem();
				SceneObject object = objectsByName.get(selectedName);
				
				if(object instanceof Document3)
				{
					lastAngles = computeAngles(object, lastPosition);
				}
				else
				{
					Matrix42 matrix = object.getMatrix();
					lastPosition.set((double)matrix.m03, (double)matrix.m13, (double)matrix.m23);

					Matrix4 matrix2 = new Matrix4(matrix);

					lastAngles = Angles.toAngles(matrix2);
				}
			}
		});
		
		buttonPane.add(new JLabel(strings[50]), strings[42]);

		buttonPane.add(objectComboBox, strings[37]);
		
		JButton routeButton = new JButton(strings[47]);
		
		routeButton.addActionListener(new ActionListener()
		{
			@Override
			public void actionPerformed(ActionEvent ae)
			{
				String selectedObjectName = (String)objectComboBox.getSelectedItem();
				SceneObject object = objectsByName.get(selectedObjectName);
				
				MainWindow3.routeEvent(object);
			}
		});
		
		buttonPane.add(routeButton, strings[6]);
		
		JButton coordinatesButton = new JButton(strings[49]);
		
		coordinatesButton.addActionListener(new ActionListener()
		{
			@Override
			public void actionPerformed(ActionEvent actionEvent)
			{
				showCoordinates(objectComboBox);
			}
		});
		
		buttonPane.add(coordinatesButton, strings[48]);
		
		buttonPane.add(new JLabel(strings[40]), strings[29]);
		
		String[] axesArray = new String[] { "", "", "" };
		
		JComboBox axesComboBox;
		
		axesComboBox = new JComboBox<String>(axesArray);
		
		buttonPane.add(axesComboBox, strings[3]);
		
		buttonPane.add(new JLabel(strings[4]), strings[56]);
		
		this.labelField = new JTextField();
		buttonPane.add(this.labelField, strings[24]);
		this.labelField.setColumns(10);
		
		this.labelField.setText("");
		
		JComboBox unitsComboBox = new JComboBox<TimeUnit2>(TimeUnit2.values());
		
		buttonPane.add(unitsComboBox, strings[38]);
		
		buttonPane.add(new JLabel(strings[35]), strings[31]);
		
		this.extraField = new JTextField();
		buttonPane.add(this.extraField, strings[23]);
		this.extraField.setColumns(10);
		
		JButton recordButton = new JButton(strings[46]);
		recordButton.addActionListener(new ActionListener()
		{
			@Override
			public void actionPerformed(ActionEvent ae)
			{
				int count = tableModel.getRowCount();

				String[] strings = RecordTableFrame.getStrings();
				String objectName = (String)objectComboBox.getSelectedItem();
				SceneObject object = objectsByName.get(objectName);
				
				Matrix42 matrix = null;
				double[] angles = new double[3];
				Atmosphere position = new Atmosphere();
				
				if(object instanceof Document3)
				{
					angles = computeAngles(object, position);
				}
				else
				{
					matrix = object.getMatrix();
					position.set((double)matrix.m03, (double)matrix.m13, (double)matrix.m23);

					Matrix4 matrix2 = new Matrix4(matrix);

					angles = Angles.toAngles(matrix2);
				}

				double time = Double.parseDouble(labelField.getText());
				TimeUnit2 unit = (TimeUnit2)unitsComboBox.getSelectedItem();
				long duration = (long)TimeUnit2.convert(Double.valueOf(time), unit);
				
				String ID = extraField.getText();
				String axes = (String)axesComboBox.getSelectedItem();
				float rotation = 0;
				
				if(axes.equalsIgnoreCase(""))
				{
					rotation = (float)((float)angles[0] - lastAngles[0]);
				}
				else if(axes.equalsIgnoreCase(""))
				{
					rotation = (float)((float)angles[1] - lastAngles[1]);
				}
				else if(axes.equalsIgnoreCase(""))
				{
					rotation = (float)((float)angles[2] - lastAngles[2]);
				}
				
				Atmosphere shift = new Atmosphere();
				shift.set(position.x - lastPosition.x, position.y - lastPosition.y, position.z - lastPosition.z);
				
				Record record = ObjectListFrame.this.target.addRecord(count, shift, rotation, axes, duration, ID);

				double x = record.getPosition().x;
				double y = record.getPosition().y;
				double z = record.getPosition().z;

				Object[] data = { count, x, y, z, rotation * 180.0F / 3.141592653589793, axes, FormUtils.formatDuration(duration), ID };
				
				tableModel.addRow(data);
				
				lastPosition.set(position);
				lastAngles = angles;
			}
		});
		buttonPane.add(recordButton, strings[17]);
		
		JScrollPane recordsPane = new JScrollPane();
		this.contentPanel.add(recordsPane, strings[44]);
		
		Object[] columnNames = { strings[45], strings[8], strings[5], strings[54], strings[52], strings[57], strings[15], strings[41] };
		this.tableModel = new RowTableModel2(this, null, columnNames);
		
		Record record2 = null;
		
		if(this.target.getRecords().size() > 0)
		{
			Iterator<Record> ass = this.target.getRecords().iterator();

			while(ass.hasNext())
			{
				record2 = ass.next();
				
				double x = record2.getPosition().x;
				double y = record2.getPosition().y;
				double z = record2.getPosition().z;
				
				double rotation = record2.getAngle();
				String axes = record2.getName();
				
				Object[] assets = { record2.getId(), x, y, z, rotation, axes, FormUtils.formatDuration(record2.getDuration()), record2.getNote() };
				
				this.tableModel.addRow(assets);
			}
		}
		
		this.table = new ObjectTable(this, this.tableModel);
		
		recordsPane.setViewportView(this.table);
		this.table.addMouseListener(new CellClickListener(this));
		
		JPanel acceptCancelPanel = new JPanel();
		this.contentPanel.add(acceptCancelPanel, strings[33]);
		
		JButton okButton = new JButton(strings[22]);
		okButton.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent okEvent)
			{
				ObjectListFrame.this.target.setName(targetNameField.getText());

				String[] strings = RecordTableFrame.getStrings();
				ObjectListFrame.this.target.refresh();

				// A frame opened without a target adds the scene's current one
				if(target == null)
				{
					if(getAllTargets() != null)
					{
						scene.addPreset(ObjectListFrame.this.target);
					}
				}
				else
				{
					ObjectListFrame.this.scene.updatePreset(ObjectListFrame.this.target);
				}
				
				refreshTransforms();
				
				setVisible(false);
			}
		});
		acceptCancelPanel.setLayout(new MigLayout("", strings[26], strings[32]));
		acceptCancelPanel.add(okButton, strings[20]);
		
		JButton cancelButton = new JButton(strings[21]);
		cancelButton.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent cancelEvent)
			{
				refreshTransforms();
				
				setVisible(false);
			}
		});
		acceptCancelPanel.add(cancelButton, strings[11]);

		if(!Environment.isEnabled())
		{
			String[] stringsNew = new String[5];
			RecordTableFrame.setStrings(stringsNew);
		}
	}

	private double[] computeAngles(SceneObject object, Atmosphere position)
	{
		Matrix42 mat2 = null;
		Document3 document3 = (Document3)object;
		mat2 = document3.getBaseObject().getMatrix();
		
		Matrix42 matrix2 = object.getWorldMatrix();

		position.set((double)matrix2.m03, (double)matrix2.m13, (double)matrix2.m23);

		Matrix4 matrix3 = new Matrix4(mat2);

		return Angles.toAngles(matrix3);
	}
	
	private void showCoordinates(JComboBox objectComboBox)
	{
		String[] strings = RecordTableFrame.getStrings();
		String selectedObjectName = (String)objectComboBox.getSelectedItem();
		SceneObject object = objectsByName.get(selectedObjectName);
		
		Matrix42 matrix = null;
		double[] angles = new double[3];
		Atmosphere position = new Atmosphere();
		
		if(object instanceof Document3)
		{
			angles = computeAngles(object, position);
		}
		else
		{
			matrix = object.getWorldMatrix();
			position.set((double)matrix.m03, (double)matrix.m13, (double)matrix.m23);

			Matrix4 matrix2 = new Matrix4(matrix);

			angles = Angles.toAngles(matrix2);
		}
		
		Vector3 location = Constraints.fromComponents((double)position.x, (double)position.y, (double)position.z);
		
		String[] strings2 = ObjectListFrame.strings;
		JFrame frame = new JFrame(strings2[30]);
		frame.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
		frame.getContentPane().setLayout(new MigLayout("", strings2[18], strings2[43]));
		
		JPanel coordsPane = new JPanel();
		coordsPane.setLayout(new MigLayout("", strings2[18], strings2[55]));
		coordsPane.setBorder(new TitledBorder(new EtchedBorder(EtchedBorder.LOWERED, Color.DARK_GRAY, null), strings2[30], TitledBorder.CENTER, TitledBorder.TOP, null, null));
		frame.getContentPane().add(coordsPane, strings2[16]);
		coordsPane.add(new JLabel(strings2[13]), strings2[16]);
		
		JTextField textFieldX = new JTextField();
		textFieldX.setText("" + FormUtils.roundToThousandths(location.x));
		textFieldX.setColumns(10);
		coordsPane.add(textFieldX, strings2[7]);
		
		JTextField textFieldY = new JTextField();
		textFieldY.setText("" + FormUtils.roundToThousandths(location.y));
		textFieldY.setColumns(10);
		coordsPane.add(textFieldY, strings2[53]);
		
		JTextField textFieldZ = new JTextField();
		textFieldZ.setText("" + FormUtils.roundToThousandths(location.z));
		textFieldZ.setColumns(10);
		coordsPane.add(textFieldZ, strings2[34]);
		
		coordsPane.add(new JLabel(strings2[0]), strings2[19]);
		
		JTextField textFieldP = new JTextField();
		textFieldP.setText("" + FormUtils.roundToThousandths(angles[0] * 180.0 / 3.141592653589793));
		textFieldP.setColumns(10);
		coordsPane.add(textFieldP, strings2[36]);
		
		JTextField textFieldR = new JTextField();
		textFieldR.setText("" + FormUtils.roundToThousandths(angles[1] * 180.0 / 3.141592653589793));
		textFieldR.setColumns(10);
		coordsPane.add(textFieldR, strings2[10]);
		
		JTextField textFieldH = new JTextField();
		textFieldH.setText("" + FormUtils.roundToThousandths(angles[2] * 180.0 / 3.141592653589793));
		textFieldH.setColumns(10);
		coordsPane.add(textFieldH, strings2[12]);
		
		frame.pack();
		frame.setVisible(true);
	}
	
	private void refreshTransforms()
	{
		String[] strings = RecordTableFrame.getStrings();
		int i = 0, n = this.objects.size();
		
		SceneObject object = null;
		ValueMap transform = null;
		
		while(i < n)
		{
			object = this.objects.get(i);
			transform = null;
			transform = this.transformsByName.get(object.getName());
			Matrix4 matrix = new Matrix4();

			matrix.setIdentity();

			object.applyTransform(matrix, transform, true, true, true);
			
			i++;
		}
	}
	
	@Override
	public boolean handleKey(KeyEvent event)
	{
		switch(event.getKeyCode())
		{
		case KeyEvent.VK_CONTROL:
		{
			return true;
		}
		default:
		{
			return true;
		}
		}
	}
	
	@Override
	public void mouseClicked(MouseEvent event)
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
}
