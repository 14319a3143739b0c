package unnamed;

import geometry.Attitude;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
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

import geometry.Vector3;
import geometry.Vector33;

import net.miginfocom.swing.MigLayout;

public class EventEditorFrame extends JFrame implements KeyHandler, MouseListener
{
	
	private final JPanel contentPanel ;
	private JTextField inputField ;
	JTable table ;
	
	private Project3 project = null ;
	
	DefaultTableModel tableModel ;
	Dataset mission = null ;
	
	HashMap<String,Integer> columnIndexes = new HashMap<String,Integer>() ;
	

	/**
	 * @wbp.parser.entryPoint
	 */
	public static void main(String[] args) {
		java.awt.EventQueue.invokeLater(new EmptyTaskB()) ;
	}
	
	public Project3 getProject()
	{
		return project ;
	}
	
	public void setProject( Project3 proj )
	{
		project = proj ;
	}
	/**
	 * Create the frame.
	 */
	public EventEditorFrame( Project3 proj, Dataset mission )
	{
		String state = TrackTableFrame.getSharedValue() ;
		project = proj ;
		this.mission = mission ;
		this.setAlwaysOnTop(true) ;
		
		// fall back to the active dataset
		if (this.mission == null)
		{
			this.mission = proj.getActiveDataset() ;
		}
		
		this.setTitle( (mission==null? stringTable[93]:stringTable[83])  + stringTable[55] ) ;
		
		setBounds(100, 100, 450, 300);
		this.setPreferredSize(new Dimension(500, 700)) ;
		contentPanel = new JPanel();
		contentPanel.setBorder(
				new EmptyBorder(5, 5, 5, 5));
		setContentPane(contentPanel) ;
		contentPanel.setLayout(new MigLayout("", stringTable[9], stringTable[77]));
		// register the project window listener
		this.addWindowFocusListener(new RecordWindowFocusListener(this,proj)) ;
		
		// Project Details Panel
		JPanel projectDetailsPanel = new JPanel() ;
		projectDetailsPanel.setLayout(new MigLayout("", stringTable[94], stringTable[34]));
		projectDetailsPanel.setBorder(
				new TitledBorder(
						new EtchedBorder(EtchedBorder.LOWERED, Color.DARK_GRAY, null)
, stringTable[56], TitledBorder.CENTER, TitledBorder.TOP, null, null));

		JPanel eventDetailsPanel = new JPanel() ;

		eventDetailsPanel.setLayout(new MigLayout("", stringTable[94], stringTable[91]));
		eventDetailsPanel.setBorder(
				new TitledBorder(
						new EtchedBorder(EtchedBorder.LOWERED, Color.DARK_GRAY, null)
, stringTable[57], TitledBorder.CENTER, TitledBorder.TOP, null, null));
		

		// add to panel 1
		contentPanel.add(projectDetailsPanel, stringTable[80]);

		// Project Details panel
		final JLabel label = new JLabel(stringTable[18]);
		projectDetailsPanel.add(label, stringTable[85]);
		final JTextField projectNameField = new JTextField ();
		projectNameField.setText(this.mission.getName());
		projectNameField.setColumns(10);
		projectDetailsPanel.add(projectNameField, stringTable[62]);
		
		// add to panel 2
		contentPanel.add( eventDetailsPanel , stringTable[71]);
		
		// Event Details Panel
		JLabel lblLocation = new JLabel(stringTable[36]);
		eventDetailsPanel.add(lblLocation, stringTable[85]);
		
		JTextField XPositionField = new JTextField();
		XPositionField.setText("");
		XPositionField.setColumns(10);
		eventDetailsPanel.add(XPositionField, stringTable[12]);
	
		JTextField YPositionField = new JTextField();
		YPositionField.setText("");
		YPositionField.setColumns(10);
		eventDetailsPanel.add(YPositionField, stringTable[54]);
		
		JTextField ZPositionField = new JTextField();
		ZPositionField.setText("");
		ZPositionField.setColumns(10);
		eventDetailsPanel.add(ZPositionField, stringTable[28]);
		
		// direction heading
		JLabel lblYaxis = new JLabel(stringTable[26]);
		eventDetailsPanel.add(lblYaxis, stringTable[29]);
		
		JTextField headingField = new JTextField();
		headingField.setText("");
		headingField.setColumns(10);
		eventDetailsPanel.add(headingField, stringTable[3]);
		
		
		final String[] attitudeValues = new String[] {"","","",};
		final JComboBox attitudeDropdown = new JComboBox(attitudeValues);
		eventDetailsPanel.add(attitudeDropdown, stringTable[40]);
		
		// rotation
		final JLabel lblRotationFix = new JLabel(stringTable[88]);
		eventDetailsPanel.add(lblRotationFix, stringTable[0]);
		
		final JTextField xRotationValue = new JTextField();
		xRotationValue.setText("");
		xRotationValue.setColumns(10);
		eventDetailsPanel.add(xRotationValue, stringTable[30]);
		
		final JTextField yRotationValue = new JTextField();
		yRotationValue.setText("");
		yRotationValue.setColumns(10);
		eventDetailsPanel.add(yRotationValue, stringTable[24]);
		
		final JTextField zRotationValue = new JTextField();
		zRotationValue.setText("");
		zRotationValue.setColumns(10);
		eventDetailsPanel.add(zRotationValue, stringTable[4]);
		
		// entry duration with its unit
		JLabel lblDuration = new JLabel(stringTable[76]);
		eventDetailsPanel.add(lblDuration, stringTable[51]);
		
		final JTextField durationField = new JTextField();
		durationField.setText("");
		durationField.setColumns(10);
		eventDetailsPanel.add(durationField, stringTable[27]);
		
		JComboBox durationDropdown = new JComboBox(DurationUnit.values());
		durationDropdown.setSelectedItem(DurationUnit.SECONDS);
		eventDetailsPanel.add(durationDropdown, stringTable[74]);
		
		JLabel lblNotes = new JLabel(stringTable[5]);
		eventDetailsPanel.add(lblNotes, stringTable[75]);
		
		JTextField notesField = new JTextField();
		notesField.setText("");
		notesField.setColumns(10);
		eventDetailsPanel.add(notesField, stringTable[72]);
		
		JButton addEventButton = new JButton(stringTable[78]);
		addEventButton.addActionListener(
                new ActionListener() {
                	public void actionPerformed(final ActionEvent event) {
                		try {
                		int transitionId = tableModel.getRowCount() + 1 ;
                		double x = Double.parseDouble(XPositionField.getText()) ;
                		double y = Double.parseDouble(YPositionField.getText()) ;
                		double z = Double.parseDouble(ZPositionField.getText()) ;
                		Vector3 pos = VectorFactory.fromDisplayPosition(x,y,z) ;
                		
                		double xrot = Double.parseDouble( xRotationValue.getText()) ;
                		double yrot = Double.parseDouble( yRotationValue.getText()) ;
                		double zrot = Double.parseDouble( zRotationValue.getText()) ;
                		Vector33 rot = VectorFactory.createRotation(xrot, yrot, zrot) ;
                		
                		double heading = Double.parseDouble( headingField.getText()) ;
                		float realHeading = (float) (((heading) * Math.PI / 180)) ;
                		
                		String attitudeString = (String)(attitudeDropdown.getSelectedItem()) ;
                		
                		double durationValue = Double.parseDouble( durationField.getText()) ;
                		DurationUnit selectedUnit = (DurationUnit) durationDropdown.getSelectedItem() ;
                		
                		long duration = (long) DurationUnit.convert(Double.valueOf(durationValue), selectedUnit) ;
                		
                		String notes = notesField.getText() ;
                		
                		Attitude attitude = Element4.parseAttitude(attitudeString) ;
                		
                		// create and add transition to Dataset
                		EventEditorFrame.this.mission.addEntry(
                				transitionId, 
                				pos, 
                				realHeading, 
                				attitude, 
                				rot, 
                				duration, 
                				notes) ;
                		Object newEventRow[] = {transitionId, x, y, z, heading, attitudeString, FormUtils.formatDuration(duration), notes} ;
                		tableModel.addRow(newEventRow) ;
                		
                		// clear the input fields
                		XPositionField.setText("");
                		YPositionField.setText("");
                		ZPositionField.setText("");
                		headingField.setText("");
                		attitudeDropdown.setSelectedItem("");
                		durationField.setText("");
                		durationDropdown.setSelectedItem(DurationUnit.SECONDS);
                		notesField.setText("");
                		} catch (NumberFormatException ex) {
                			JOptionPane.showMessageDialog(EventEditorFrame.this, ex.getMessage(), Messages.get("error"), JOptionPane.ERROR_MESSAGE);
                		}
                		
                	}
                }
		);
		eventDetailsPanel.add(addEventButton, stringTable[48]);
		eventDetailsPanel.add(new JSeparator(), stringTable[49]);
		eventDetailsPanel.add(new JSeparator(), stringTable[44]);
		
		
		// Event Entries Panel
		JPanel eventEntriesPanel = new JPanel() ;
		JScrollPane scrollPane = new JScrollPane();
		eventEntriesPanel.setLayout(new MigLayout("", stringTable[94], stringTable[91]));
		eventEntriesPanel.setBorder(
				new TitledBorder(
						new EtchedBorder(EtchedBorder.LOWERED, Color.DARK_GRAY, null)
, stringTable[25], TitledBorder.CENTER, TitledBorder.TOP, null, null));
		eventEntriesPanel.add(scrollPane, stringTable[33]);
		
		contentPanel.add( eventEntriesPanel , stringTable[7]);
		
		String columns[] = {stringTable[17],stringTable[52],stringTable[38],stringTable[32],stringTable[13],stringTable[79],stringTable[47],stringTable[10]} ;
		
		// get table column indexes
		if (state == null)
		{
			RuntimeFlags.update(new String[4]) ;
		}
		for( int columnIdx = 0; columnIdx < columns.length; ++columnIdx )
		{
			columnIndexes.put( columns[columnIdx].toString(), columnIdx) ;
		}
		
		tableModel = new RowTableModel2(this,null, columns) ;
		
		// Load Existing
		if (this.mission.getEntries().size() > 0)
		{
			// load the existing transitions
			for( Element4 t : this.mission.getEntries())
			{
				Vector3 loc = VectorFactory.toDisplayPosition(
						t.getPosition().x, 
						t.getPosition().y, 
						t.getPosition().z) ;
				String attitude = t.getAttitudeName() ;
				double direction = t.getHeading() ;
				
				Object dateInfo[] = {
						t.getIndex(),
						loc.x, 
						loc.y, 
						loc.z,
						direction *180 / Math.PI, // format into degrees
						attitude,
						FormUtils.formatDuration(t.getDuration()),
						t.getNotes(), // any notes
					} ;
				tableModel.addRow(dateInfo) ;
				
			}
		}
		
		this.table = new ObjectTable(this, tableModel);
		scrollPane.setViewportView(table);
		table.addMouseListener(new EditRowListener(this));
		
		JPanel buttonPanel = new JPanel();
		contentPanel.add( buttonPanel , stringTable[84]);
		

		final JButton okButton = new JButton(mission == null ? stringTable[50] : stringTable[11]);
		buttonPanel.setLayout(new MigLayout("", stringTable[20], stringTable[65]));
		okButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e)
			{
				String action = TrackTableFrame.getSharedValue();

				if ( EventEditorFrame.this.mission.getEntries().size() == 0 )
				{
					String verb = mission==null ? stringTable[22] : stringTable[19] ;
					if (
							JOptionPane.showConfirmDialog(
									EventEditorFrame.this, stringTable[39] + verb + stringTable[82],
									(mission==null ? stringTable[87] : stringTable[23]) + stringTable[43],
									JOptionPane.YES_NO_OPTION) == JOptionPane.NO_OPTION)
					{
						return ;
					}
				}
				
				EventEditorFrame.this.mission.setName(projectNameField.getText()) ;
				
				EventEditorFrame.this.mission.commit() ;
				
				if (mission==null)
				{
					if (EventEditorFrame.this.getMissions() != null)
					{
						proj.addDataset(EventEditorFrame.this.mission) ;
						if ( action == null )
						{
							EventEditorFrame.this.project.refreshDataset(EventEditorFrame.this.mission) ;
						}
					}
				}
				else
				{
					EventEditorFrame.this.project.refreshDataset(EventEditorFrame.this.mission) ;
				}
				
				EventEditorFrame.this.setVisible(false) ;
			}
		});
		buttonPanel.add( okButton , stringTable[63]);
        JButton cancelButton = new JButton(stringTable[68]);
		cancelButton.addActionListener(new ActionListener()	{
			public void actionPerformed(ActionEvent e)
			{
				EventEditorFrame.this.setVisible(false) ;
			}
		}) ;

		buttonPanel.add( cancelButton , stringTable[46]);
		
	    String iconOnly = "" ;
	    String iconAndText = "" ;
	    int iconAlign = 32 ;
	    String title = stringTable[35] ;
	    String tooltip = stringTable[61] ;
	    String iconPressed = title ;
	    String iconSelected = title ;
	    String iconRollover = title ;
	    Messages messager = new Messages(null,buildDescription()) ;
	    JButton helpButton = ButtonFactory.createButton(
	    		null,
	    		title,
	    		iconPressed,
	    		iconSelected,
	    		iconRollover,
	    		tooltip,
	    		null,
	    		new ClickAction(this,""),
	    		messager,
	    		iconAlign
	    		) ;
	    helpButton.setSelected(false) ;

		buttonPanel.add( helpButton , stringTable[64]);
		
	}
	
	public String buildDescription()
	{
		String optionalPart = stringTable[14] ;
		String description = stringTable[67] ; 
		description += stringTable[69] ;
		
		if ( optionalPart != null )
		{
			description += stringTable[42] + optionalPart + stringTable[6] ;
		}
		
		description += stringTable[21] ;
		description += stringTable[59] ;
		description += stringTable[90] ;
		description += stringTable[73] ;
		description += stringTable[2] ;
		description += stringTable[89] ;
		description += stringTable[1] ;
		description += stringTable[81] ;
		description += stringTable[58] ;
		description += stringTable[15] ;
		description += stringTable[16] ;
		description += stringTable[37] ;
		description += stringTable[81] ;
		description += stringTable[8] ;
		description += stringTable[66] ;
		description += stringTable[41] ;
		description += stringTable[60] ;
		description += stringTable[31] ;
		description += stringTable[45] ;
		description += stringTable[53] ;
		description += stringTable[86] ;
		description += stringTable[81] ;
		description += stringTable[70] ;
		description += stringTable[92] ;

		return description ;
	}

	@Override
	public boolean handleKey(KeyEvent e)
	{
		switch (e.getKeyCode())
		{
			case KeyEvent.VK_CONTROL:
				return true ;
		}
		return true ;
	}

	@Override
	public void mouseClicked(MouseEvent e) {
		
	}

	@Override
	public void mouseEntered(MouseEvent e) {
		
	}

	@Override
	public void mouseExited(MouseEvent e) {
		
	}

	@Override
	public void mousePressed(MouseEvent e) {
		
	}

	@Override
	public void mouseReleased(MouseEvent e) {
		
	}
	
	public List<Dataset> getMissions()
	{
		return project.getDatasets() ;
	}
	
	
	private static final String[] stringTable;

	// the texts are stored xor-encoded in length-prefixed chunks and decoded once on class load
	static {
		String[] decoded = new String[95];
		int count = 0;
		String packed = "";
		int packedLength = "".length();
		char chunkLength = '\u000e';
		int position = -1;
		decode:
		while (true) {
			int key = 116;
			position++;
			String chunk = packed.substring(position, position + chunkLength);
			int stage = -1;
			while (true) {
				char[] chars = chunk.toCharArray();
				int index = 0;
				do {
					int pad;
					switch (index % 7) {
						case 0:
							pad = 8;
							break;
						case 1:
							pad = 50;
							break;
						case 2:
							pad = 46;
							break;
						case 3:
							pad = 56;
							break;
						case 4:
							pad = 47;
							break;
						case 5:
							pad = 92;
							break;
						default:
							pad = 8;
							break;
					}
					chars[index] = (char) (chars[index] ^ (key ^ pad));
					index++;
				} while (index < chars.length);
				String value = new String(chars).intern();
				switch (stage) {
					case 0:
						decoded[count++] = value;
						if ((position += chunkLength) < packedLength) {
							chunkLength = packed.charAt(position);
							break;
						}
						stringTable = decoded;
						break decode;
					default:
						decoded[count++] = value;
						if ((position += chunkLength) < packedLength) {
							chunkLength = packed.charAt(position);
							continue decode;
						}
						packed = "";
						packedLength = "".length();
						chunkLength = '\t';
						position = -1;
						break;
				}
				key = 47;
				position++;
				chunk = packed.substring(position, position + chunkLength);
				stage = 0;
			}
		}
	}
}
