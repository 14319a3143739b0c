package unnamed;

import geometry.Vector33;

import java.awt.Color;
import java.awt.EventQueue;
import java.awt.Insets;
import java.awt.SystemColor;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.JToggleButton;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.border.Border;
import javax.swing.border.EtchedBorder;

import net.miginfocom.swing.MigLayout;

public class FormPanel extends JPanel {
	private static final long serialVersionUID = 1L;
	private JTextField thirdField;
	private JTextField fourthField;
	private JTextField firstField;
	FormPanel owner = this;
	private JTextField secondField;
	private JTable table;

	public FormPanel() {
		
		setLayout(new MigLayout(strings[33], strings[50], strings[14]));
		
		JPanel iconsPanel = new JPanel();
		add(iconsPanel, strings[17]);
		iconsPanel.setLayout(new MigLayout(strings[1], strings[45], strings[41]));
		
		JPanel toolPanel = new JPanel();
		iconsPanel.add(toolPanel, strings[2]);
		
		JToggleButton tglbtnNewToggleButton = new JToggleButton("");
		toolPanel.add(tglbtnNewToggleButton);
		
		JPanel actionPanel = new JPanel();
		iconsPanel.add(actionPanel, strings[68]);
		actionPanel.setLayout(new MigLayout("", strings[72], strings[40]));
		
		JToggleButton tglbtnNewToggleButton_1 = new JToggleButton("");
		actionPanel.add(tglbtnNewToggleButton_1, strings[29]);
		
		JToggleButton tglbtnNewToggleButton_2 = new JToggleButton("");
		actionPanel.add(tglbtnNewToggleButton_2, strings[48]);
		
		JToggleButton tglbtnNewToggleButton_3 = new JToggleButton("");
		actionPanel.add(tglbtnNewToggleButton_3, strings[22]);
		
		JButton btnNewButton = new JButton("");
		actionPanel.add(btnNewButton, strings[62]);
		
		JCheckBox chckbxNewCheckBox = new JCheckBox(strings[23]);
		iconsPanel.add(chckbxNewCheckBox, strings[31]);
		
		JPanel generalPanel = new JPanel();
		generalPanel.setBorder(new EtchedBorder(EtchedBorder.LOWERED, null, null));
		add(generalPanel, strings[47]);
		generalPanel.setLayout(new MigLayout("", strings[12], strings[18]));
		
		JPanel namePanel = new JPanel();
		generalPanel.add(namePanel, strings[53]);
		namePanel.setLayout(new MigLayout(strings[1], strings[19], strings[64]));
		
		JLabel nameLabel = new JLabel(strings[0]);
		namePanel.add(nameLabel, strings[13]);
		
		firstField = new JTextField();
		firstField.setColumns(10);
		namePanel.add(firstField, strings[4]);
		
		JPanel journalNumberPanel = new JPanel();
		generalPanel.add(journalNumberPanel, strings[49]);
		journalNumberPanel.setLayout(new MigLayout(strings[1], strings[75], strings[71]));
		
		JLabel labelLabel = new JLabel(strings[70]);
		journalNumberPanel.add(labelLabel, strings[5]);
		
		secondField = new JTextField();
		secondField.setColumns(10);
		journalNumberPanel.add(secondField, strings[59]);
		
		JPanel statusPanel = new JPanel();
		generalPanel.add(statusPanel, strings[35]);
		statusPanel.setLayout(new MigLayout(strings[1], strings[75], strings[43]));
		
		JPanel innerStatPanel = new JPanel();
		statusPanel.add(innerStatPanel, strings[63]);
		innerStatPanel.setLayout(new MigLayout(strings[1], strings[67], strings[78]));
		int[] flags = FlagSource.getFlags();
		
		JLabel statusLabel = new JLabel(strings[34]);
		innerStatPanel.add(statusLabel, strings[9]);
		JToggleButton tglbtnNewToggleButton_4 = new JToggleButton("");
		
		innerStatPanel.add(tglbtnNewToggleButton_4, strings[3]);
		tglbtnNewToggleButton_4.setHorizontalTextPosition(SwingConstants.LEFT);
		tglbtnNewToggleButton_4.setHorizontalAlignment(SwingConstants.RIGHT);
		tglbtnNewToggleButton_4.setMargin(new Insets(0, 0, 0, 0));
		tglbtnNewToggleButton_4.setBorderPainted(false);
		tglbtnNewToggleButton_4.setFocusPainted(false);
		tglbtnNewToggleButton_4.setContentAreaFilled(false);
		Border emptyBorder = BorderFactory.createEmptyBorder(0, 0, 0, 0);
		tglbtnNewToggleButton_4.setBorder(emptyBorder);
		tglbtnNewToggleButton_4.setIcon(IconLoader.load(strings[74], strings[6], 16));
		tglbtnNewToggleButton_4.setSelectedIcon(IconLoader.load(strings[42], strings[7], 16));
		
		thirdField = new JTextField();
		statusPanel.add(thirdField, strings[54]);
		thirdField.setColumns(10);
		
		JPanel alertPanel = new JPanel();
		generalPanel.add(alertPanel, strings[46]);
		alertPanel.setLayout(new MigLayout(strings[1], strings[75], strings[30]));
		
		JPanel innerAlertPanel = new JPanel();
		alertPanel.add(innerAlertPanel, strings[63]);
		innerAlertPanel.setLayout(new MigLayout(strings[1], strings[65], strings[15]));
		
		JLabel alertLabel = new JLabel(strings[32]);
		alertLabel.setHorizontalAlignment(SwingConstants.LEFT);
		innerAlertPanel.add(alertLabel, strings[66]);
		
		JToggleButton tglbtnNewToggleButton_5 = new JToggleButton("");
		innerAlertPanel.add(tglbtnNewToggleButton_5, strings[76]);
		tglbtnNewToggleButton_5.setMargin(new Insets(0, 0, 0, 0));
		tglbtnNewToggleButton_5.setHorizontalTextPosition(SwingConstants.LEFT);
		tglbtnNewToggleButton_5.setHorizontalAlignment(SwingConstants.RIGHT);
		tglbtnNewToggleButton_5.setFocusPainted(false);
		tglbtnNewToggleButton_5.setContentAreaFilled(false);
		tglbtnNewToggleButton_5.setBorderPainted(false);
		Border emptyBorder1 = BorderFactory.createEmptyBorder(0, 0, 0, 0);
		tglbtnNewToggleButton_5.setBorder(emptyBorder1);
		tglbtnNewToggleButton_5.setIcon(IconLoader.load(strings[42], strings[80], 16));
		tglbtnNewToggleButton_5.setSelectedIcon(IconLoader.load(strings[42], strings[39], 16));
		
		JTextArea textArea = new JTextArea();
		textArea.setText(strings[77]);
		textArea.setBorder(BorderFactory.createLineBorder(Color.GRAY));
		alertPanel.add(textArea, strings[54]);
		
		JPanel numberPanel = new JPanel();
		generalPanel.add(numberPanel, strings[57]);
		numberPanel.setLayout(new MigLayout(strings[1], strings[75], strings[36]));
		
		JLabel numberLabel = new JLabel(strings[37]);
		numberPanel.add(numberLabel, strings[10]);
		
		fourthField = new JTextField();
		fourthField.setColumns(10);
		numberPanel.add(fourthField, strings[73]);
		
		JButton fillButton = new JButton(strings[55]);
		numberPanel.add(fillButton, strings[52]);
		
		JPanel systemAndPositionPanel = new JPanel();
		add(systemAndPositionPanel, strings[27]);
		systemAndPositionPanel.setLayout(new MigLayout("",  strings[75], strings[71]));
		
		JLabel systemLabel = new JLabel(strings[81]);
		systemAndPositionPanel.add(systemLabel, strings[20]);
		
		PositionChooser positionPanel = new PositionChooser(Messages.DEFAULT, false, 
					ValueType.POSITION3, ItemState2.ENABLED, null);
		systemAndPositionPanel.add(positionPanel, strings[54]);
		positionPanel.setPosition(new Vector33(500480.123, 600879.345, 7000.678));
		
		JPanel tablePanel = new JPanel();
		add(tablePanel, strings[58]);
		tablePanel.setLayout(new MigLayout("", strings[12], strings[12]));
		
		JScrollPane scrollPane = new JScrollPane();
		tablePanel.add(scrollPane, strings[63]);
		
		table = new JTable();
		table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		table.setBackground(SystemColor.controlLtHighlight);
		table.setBorder(null);
		table.setCellSelectionEnabled(true);
		table.setModel(new RowTableModel2(this,
			new Object[][] {
				{null, null, null, null, ""},
				{null, null, null, null, null},
				{null, null, null, null, null},
				{null, null, null, null, null},
			},
			new String[] {
				strings[56], strings[8], strings[25], strings[79], strings[69]
			}
		));
		table.getColumnModel().getColumn(0).setPreferredWidth(25);
		table.getColumnModel().getColumn(0).setMinWidth(25);
		table.getColumnModel().getColumn(0).setMaxWidth(25);
		table.getColumnModel().getColumn(1).setPreferredWidth(60);
		table.getColumnModel().getColumn(2).setPreferredWidth(150);
		table.getColumnModel().getColumn(2).setMinWidth(60);
		table.getColumnModel().getColumn(4)
				.setResizable(false);
		table.getColumnModel().getColumn(4)
				.setPreferredWidth(40);
		table.getColumnModel().getColumn(4).setMinWidth(25);
		table.getColumnModel().getColumn(4)
				.setMaxWidth(40);
		scrollPane.setViewportView(table);
		
		JPanel panel = new JPanel();
		add(panel, strings[61]);
		panel.setLayout(new MigLayout("", strings[16], strings[21]));
		
		JLabel lblNewLabel = new JLabel(strings[44]);
		panel.add(lblNewLabel, strings[20]);
		
		JLabel label = new JLabel(strings[38]);
		panel.add(label, strings[51]);
		
		JLabel label_1 = new JLabel(strings[24]);
		panel.add(label_1, strings[60]);
		
		JLabel label_2 = new JLabel(strings[82]);
		panel.add(label_2, strings[11]);
		
		JLabel label_3 = new JLabel(strings[26]);
		panel.add(label_3, strings[28]);

		// Mark the shared state active whenever flags are available
		if (flags != null) {
			StateToggle.setActive(true);
		}

	}

	/**
	 * Launch the application.
	 */
	public static void main(String[] args) {
		EventQueue.invokeLater(new LaunchTask());
	}

	private static class LaunchTask implements Runnable {
		@Override
		public void run() {
			final javax.swing.JFrame frame = new javax.swing.JFrame();
			frame.setDefaultCloseOperation(javax.swing.JFrame.EXIT_ON_CLOSE);
			frame.add(new FormPanel());
			frame.pack();
			frame.setVisible(true);
		}
	}
	private static int sizeLimit;
	private static final String[] strings;

	static 
	{
		String[] decoded = new String[83];
		int count = 0;
		String packed = "";
		int packedLength = packed.length();
		char partLength = '\u0006';
		int position = -1;
		int key = 14;
		boolean secondPart = false;
		
		while (true)
		{
			position++;
			char[] characters = packed.substring(position, position + partLength).toCharArray();
			int i = 0;
			
			do
			{
				char mask;
				
				switch(i % 7)
				{
				case 0: mask = (char) 113; break;
				case 1: mask = (char) 126; break;
				case 2: mask = (char) 106; break;
				case 3: mask = (char) 68; break;
				case 4: mask = (char) 74; break;
				case 5: mask = (char) 104; break;
				default: mask = (char) 96; break;
				}
				
				characters[i] = (char) (characters[i] ^ (key ^ mask));
				i++;
			}
			while (i < characters.length);
			
			decoded[count++] = new String(characters).intern();
			
			if ((position += partLength) < packedLength)
			{
				partLength = packed.charAt(position);
			}
			else if (!secondPart)
			{
				// Continue with the second packed block, which uses its own key
				packed = "";
				packedLength = packed.length();
				partLength = '\u0006';
				position = -1;
				key = 114;
				secondPart = true;
			}
			else
			{
				break;
			}
		}
		
		strings = decoded;
		sizeLimit = 400;
	}
}
