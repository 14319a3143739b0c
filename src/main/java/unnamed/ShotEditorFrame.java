/*
 * Builds a window that edits one preset: a name field, a form whose fields are parsed into a
 * record that goes both into the preset and into a table row, a table preloaded with the preset's
 * existing records, and OK, Cancel and help buttons. The constructor sets up all state. Its
 * anonymous listeners share the scenario, project and tableModel fields with it. Texts and layout
 * constraints are looked up by index in the strings array, which the static initializer fills
 * before any instance exists. OK persists the preset and saves it through the project, and first
 * adds it when the frame was opened without a preset.
 */
package unnamed;

import geometry.Atmosphere;
import geometry.Direction;
import geometry.Vector3;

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

import net.miginfocom.swing.MigLayout;

public class ShotEditorFrame extends JFrame implements KeyHandler, MouseListener
{
	/**
	 * Filled once by the static initializer; labels, titles, dialog texts and MigLayout
	 * constraints below are picked from it by fixed index.
	 */
	private static final String[] strings;
	private JPanel contentPane;
	private JTextField inputField;
	JTable table;
	private Workspace2 project = null;
	DefaultTableModel tableModel;
	/**
	 * Preset being edited; the constructor replaces null with the project's default preset, so the
	 * listeners use it without a null check.
	 */
	Preset scenario = null;
	/**
	 * Maps each table column name to its position, filled in column order by the constructor
	 * before the table model is built.
	 */
	HashMap<String, Integer> columnIndices = new HashMap<String, Integer>();

	static
	{
		// unpacks the string table from two encoded blocks of length-prefixed segments
		String[] decoded = new String[95];
		int count = 0;
		String packed = "";
		int packedLength = packed.length();
		char segmentLength = '\t';
		int index = -1;
		int key = 45;
		boolean lastBlock = false;
		while (true)
		{
			index++;
			// Takes the next segmentLength characters; index starts at -1 so the pre-increment
			// reads the first segment from 0, and later increments step past the length character.
			char[] chars = packed.substring(index, index + segmentLength).toCharArray();
			int pos = 0;
			do
			{
				int mask;
				// Each character is XORed with key XOR a mask that cycles with period seven, so
				// position 7 reuses the mask of position 0 and the decoding depends on both
				// position and block key.
				switch (pos % 7)
				{
					case 0:
						mask = 3;
						break;
					case 1:
						mask = 21;
						break;
					case 2:
						mask = 98;
						break;
					case 3:
						mask = 30;
						break;
					case 4:
						mask = 85;
						break;
					case 5:
						mask = 81;
						break;
					default:
						mask = 102;
						break;
				}
				chars[pos] = (char) (chars[pos] ^ (key ^ mask));
				pos++;
			} while (pos < chars.length);
			decoded[count++] = new String(chars).intern();

			index += segmentLength;
			// The character after a segment is read as the next segment's length, so lengths are
			// stored as char values rather than digits.
			if (index < packedLength)
			{
				segmentLength = packed.charAt(index);
				continue;
			}
			// When the first block runs out, the loop switches once to the second block with its
			// own first length and key; running out of the second block ends the loop.
			if (lastBlock)
				break;
			lastBlock = true;
			packed = "";
			packedLength = packed.length();
			segmentLength = '9';
			index = -1;
			key = 50;
		}
		strings = decoded;
	}

	/**
	 * Launch the application.
	 */
	public static void main(String[] args)
	{
		EventQueue.invokeLater(new Launcher());
	}

	private static class Launcher implements Runnable {
		@Override
		public void run() {
			// Starts with a project built from null and no preset, so the constructor falls back
			// to the project's default preset and uses the new-preset texts.
			new ShotEditorFrame(new Workspace2(null), null).setVisible(true);
		}
	}

	public Workspace2 getProject()
	{
		return project;
	}

	public void setProject(Workspace2 project)
	{
		this.project = project;
	}

	/**
	 * @return all scenarios of the project
	 */
	public List<Preset> getScenarios()
	{
		// Reads through the project field, which setProject can replace after construction.
		return project.getPresets();
	}

	/**
	 * Create the frame.
	 */
	public ShotEditorFrame(final Workspace2 proj, final Preset scenar)
	{
		project = proj;
		scenario = scenar;
		setAlwaysOnTop(true);

		// Only the field is replaced; the later checks on scenar still see null and choose the
		// new-preset title, button text and save path.
		if (scenario == null)
			scenario = proj.getDefaultPreset();

		setTitle((scenar == null ? strings[0] : strings[49]) + strings[46]);
		setBounds(100, 100, 450, 300);
		this.setPreferredSize(new Dimension(500, 700));

		contentPane = new JPanel();
		contentPane.setBorder(new EmptyBorder(5, 5, 5, 5));
		setContentPane(contentPane);
		contentPane.setLayout(new MigLayout("", strings[81], strings[19]));
		addWindowFocusListener(new FocusRefresher(this, proj));

		JPanel panel = new JPanel();
		JPanel panel_1 = new JPanel();
		panel_1.setLayout(new MigLayout("", strings[65], strings[56]));
		panel_1.setBorder(
				new TitledBorder(new EtchedBorder(EtchedBorder.LOWERED, Color.DARK_GRAY, null), strings[54], TitledBorder.TOP, TitledBorder.TOP, null, null));
		panel.setLayout(new MigLayout("", strings[65], strings[88]));
		panel.setBorder(
				new TitledBorder(new EtchedBorder(EtchedBorder.LOWERED, Color.DARK_GRAY, null), strings[85], TitledBorder.TOP, TitledBorder.TOP, null, null));

		contentPane.add(panel, strings[79]);
		contentPane.add(panel_1, strings[58]);

		/* Scenario Name */
		JLabel lblName = new JLabel(strings[6]);
		panel.add(lblName, strings[77]);

		final JTextField textField = new JTextField();
		textField.setText(scenario.getName());
		textField.setColumns(10);
		panel.add(textField, strings[27]);

		JLabel lblRecord = new JLabel(strings[71]);
		panel_1.add(lblRecord, strings[77]);

		final JTextField posXtxtfldPositionPos;
		posXtxtfldPositionPos = new JTextField();
		posXtxtfldPositionPos.setText("");
		posXtxtfldPositionPos.setColumns(10);
		panel_1.add(posXtxtfldPositionPos, strings[9]);

		final JTextField posYtxtfldPositionPos = new JTextField();
		posYtxtfldPositionPos.setText("");
		posYtxtfldPositionPos.setColumns(10);
		panel_1.add(posYtxtfldPositionPos, strings[31]);

		final JTextField posZtxtfldPositionPos = new JTextField();
		posZtxtfldPositionPos.setText("");
		posZtxtfldPositionPos.setColumns(10);
		panel_1.add(posZtxtfldPositionPos, strings[59]);

		JLabel lblAngle = new JLabel(strings[42]);
		panel_1.add(lblAngle, strings[15]);

		final JTextField txtfldAngle;
		txtfldAngle = new JTextField();
		txtfldAngle.setText("");
		txtfldAngle.setColumns(10);
		panel_1.add(txtfldAngle, strings[70]);

		// atmosphere
		String[] atmosphereLabels =
		{ "", "", "" };
		final JComboBox<String> atmosphereCombo = new JComboBox<String>(atmosphereLabels);
		panel_1.add(atmosphereCombo, strings[64]);

		JLabel lblAxis = new JLabel(strings[66]);
		panel_1.add(lblAxis, strings[75]);

		final JTextField axisXtxtfldPositionPos;
		axisXtxtfldPositionPos = new JTextField();
		axisXtxtfldPositionPos.setText("");
		axisXtxtfldPositionPos.setColumns(10);
		panel_1.add(axisXtxtfldPositionPos, strings[35]);

		final JTextField axisYtxtfldPositionPos = new JTextField();
		axisYtxtfldPositionPos.setText("");
		axisYtxtfldPositionPos.setColumns(10);
		panel_1.add(axisYtxtfldPositionPos, strings[53]);

		final JTextField axisZtxtfldPositionPos = new JTextField();
		axisZtxtfldPositionPos.setText("");
		axisZtxtfldPositionPos.setColumns(10);
		panel_1.add(axisZtxtfldPositionPos, strings[57]);

		JLabel lblDuration = new JLabel(strings[7]);
		panel_1.add(lblDuration, strings[29]);

		final JTextField durationTextField = new JTextField();
		durationTextField.setText("");
		durationTextField.setColumns(10);
		panel_1.add(durationTextField, strings[8]);

		final JComboBox<TimeUnit2> durationCombo = new JComboBox<TimeUnit2>(TimeUnit2.values());
		durationCombo.setSelectedItem(TimeUnit2.SECONDS);
		panel_1.add(durationCombo, strings[1]);

		JLabel lblNote = new JLabel(strings[63]);
		panel_1.add(lblNote, strings[11]);

		final JTextField noteTextField = new JTextField();
		noteTextField.setText("");
		noteTextField.setColumns(10);
		panel_1.add(noteTextField, strings[86]);

		/* record add button */
		JButton btnNewButton = new JButton(strings[68]);
		btnNewButton.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				// Ids follow the row count, including rows loaded from the preset, so with 3 rows
				// the new record gets id 4.
				Integer nextId = tableModel.getRowCount() + 1;
				// An empty or non-numeric field throws NumberFormatException here or in the parses
				// below, so the handler stops before addRecord and nothing is added or cleared.
				double x = Double.parseDouble(posXtxtfldPositionPos.getText());
				double y = Double.parseDouble(posYtxtfldPositionPos.getText());
				double z = Double.parseDouble(posZtxtfldPositionPos.getText());

				Vector3 pos = Converter.toPosition(x, y, z);
				Direction axis = Converter.toDirection(Double.parseDouble(axisXtxtfldPositionPos.getText()), Double.parseDouble(axisYtxtfldPositionPos.getText()),
						Double.parseDouble(axisZtxtfldPositionPos.getText()));

				double angle = Double.parseDouble(txtfldAngle.getText());
				// Degrees to radians, narrowed to float: 90 becomes about 1.5708.
				float angleRadian = (float) (angle * Math.PI / 180);
				String atmName = (String) atmosphereCombo.getSelectedItem();
				double dura = Double.parseDouble(durationTextField.getText());
				TimeUnit2 durationUnit = (TimeUnit2) durationCombo.getSelectedItem();
				// Converts the amount in the chosen unit into the stored duration, truncated to a
				// long.
				long durMillisec = (long) TimeUnit2.convert(dura, durationUnit);
				String note = noteTextField.getText();

				Atmosphere atmosphere = Record.atmosphereOf(atmName);
				scenario.addRecord(nextId, pos, angleRadian, atmosphere, axis, durMillisec, note);
				// The row shows the typed values and the angle in degrees, while the preset
				// receives the converted position, direction and radians.
				tableModel.addRow(new Object[]
				{ nextId, x, y, z, angle, atmName, FormUtils.formatDuration(durMillisec), note });

				// Clears the form for the next record; the combos go back to the empty label and
				// to seconds.
				txtfldAngle.setText("");
				posXtxtfldPositionPos.setText("");
				posYtxtfldPositionPos.setText("");
				posZtxtfldPositionPos.setText("");
				atmosphereCombo.setSelectedItem("");
				durationTextField.setText("");
				durationCombo.setSelectedItem(TimeUnit2.SECONDS);
				noteTextField.setText("");
			}
		});

		panel_1.add(btnNewButton, strings[67]);

		JSeparator separator = new JSeparator();
		panel_1.add(separator, strings[3]);

		JSeparator separator_1 = new JSeparator();
		panel_1.add(separator_1, strings[40]);
		/* record add button end */

		/* recordlist */
		JPanel panel_2 = new JPanel();
		JScrollPane scrollPane = new JScrollPane();
		panel_2.setLayout(new MigLayout("", strings[65], strings[56]));
		panel_2.setBorder(
				new TitledBorder(new EtchedBorder(EtchedBorder.LOWERED, Color.DARK_GRAY, null), strings[60], TitledBorder.TOP, TitledBorder.TOP, null, null));

		panel_2.add(scrollPane, strings[47]);

		contentPane.add(panel_2, strings[24]);

		Object[] columnNames =
		{ strings[12], strings[78], strings[80], strings[89], strings[44], strings[48], strings[17], strings[10] };
		for (int i = 0; i < columnNames.length; i++)
			columnIndices.put(columnNames[i].toString(), i);

		tableModel = new RowTableModel2(this, null, columnNames);
		if (scenario.getRecords().size() > 0)
		{
			for (Record rec : scenario.getRecords())
			{
				// Loaded rows pass each stored position back through Converter.toVector, while new
				// rows show the raw typed numbers.
				Vector3 vPos = Converter.toVector(rec.getPosition().x, rec.getPosition().y, rec.getPosition().z);
				String atmoName = rec.getName();
				// Stored radians go back to degrees, so a record added at 90 shows about 90 again,
				// up to float rounding.
				double angleDegrees = rec.getAngle() * 180 / Math.PI;
				tableModel.addRow(new Object[]
				{ rec.getId(), vPos.x, vPos.y, vPos.z, angleDegrees, atmoName, FormUtils.formatDuration(rec.getDuration()), rec.getNote() });
			}
		}

		table = new ObjectTable(this, tableModel);
		scrollPane.setViewportView(table);

		table.addMouseListener(new AdjustBalanceListener(this));

		JPanel buttonPanel = new JPanel();
		contentPane.add(buttonPanel, strings[20]);

		JButton btnOK = new JButton((scenar == null ? strings[87] : strings[76]));
		btnOK.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				// An empty preset needs confirmation; only an explicit No keeps the frame open, so
				// closing the dialog also continues to save.
				if (scenario.getRecords().size() == 0)
				{
					String option = (scenar == null ? strings[82] : strings[26]);
					if (JOptionPane.showConfirmDialog(ShotEditorFrame.this, strings[93] + option + strings[74],
							(scenar == null ? strings[33] : strings[92]) + strings[52], JOptionPane.YES_NO_OPTION) == JOptionPane.NO_OPTION)
						return;
				}
				// The name field is copied into the preset only here, so Cancel leaves the old
				// name.
				scenario.setName(textField.getText());
				scenario.persist();

				// A frame opened without a preset adds the default-derived preset to the project
				// and saves it, but only when getScenarios returns non-null; an existing preset is
				// only saved.
				if (scenar == null)
				{
					if (getScenarios() != null)
					{
						proj.addPreset(scenario);
						project.savePreset(scenario);
					}
				} else
				{
					project.savePreset(scenario);// save scenario changes
				}

				setVisible(false);
			}
		});
		buttonPanel.setLayout(new MigLayout("", strings[4], strings[55]));
		buttonPanel.add(btnOK, strings[73]);

		JButton btnCancel = new JButton(strings[61]);
		btnCancel.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				// Hides without persisting or saving, but records added with the add button were
				// already passed to scenario.addRecord and stay in the preset object.
				setVisible(false);
			}
		});
		buttonPanel.add(btnCancel, strings[18]);

		String v = "";
		String shading = "";
		// The help button gets its text from buildDescription, which runs during construction.
		JButton btnHelp = ButtonFactory.create(null, strings[62], strings[62], strings[62], strings[62], strings[32], null,
				new ShotActionListener(this, ""), new Messages(null, buildDescription()), 32);
		btnHelp.setSelected(false);
		buttonPanel.add(btnHelp, strings[39]);
	}

	public String buildDescription()
	{
		// Joins fixed entries in a set order; strings[36] is appended three times as a repeated
		// separator piece, and the middle part is added only when entry 90 is non-null.
		String names = strings[90];
		String names_ = strings[16] + strings[37];
		if (names != null)
		{
			names_ += strings[34] + names + strings[69];
		}
		names_ += strings[94];
		names_ += strings[22];
		names_ += strings[30];
		names_ += strings[83];
		names_ += strings[41];
		names_ += strings[25];
		names_ += strings[2];
		names_ += strings[36];
		names_ += strings[51];
		names_ += strings[38];
		names_ += strings[23];
		names_ += strings[28];
		names_ += strings[36];
		names_ += strings[45];
		names_ += strings[5];
		names_ += strings[91];
		names_ += strings[84];
		names_ += strings[13];
		names_ += strings[43];
		names_ += strings[14];
		names_ += strings[21];
		names_ += strings[36];
		names_ += strings[72];
		names_ += strings[50];
		return names_;
	}

	@Override
	public boolean handleKey(KeyEvent e)
	{
		// Returns true for every key, Control included.
		switch (e.getKeyCode())
		{
			case KeyEvent.VK_CONTROL:
				return true;
			default:
				return true;
		}
	}

	/**
	 * The frame implements these as empty handlers; the table's mouse handling is done by the
	 * AdjustBalanceListener added in the constructor.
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
}
