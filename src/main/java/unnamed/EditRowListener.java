package unnamed;

import java.awt.Color;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.Iterator;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;

import geometry.Point2;
import net.miginfocom.swing.MigLayout;

class EditRowListener implements MouseListener
{
	final EventEditorFrame view;
	
	EditRowListener(EventEditorFrame view)
	{
		this.view=view;
	}
	
	@Override
	public void mouseClicked(MouseEvent ev)
	{
		
	}

	@Override
	public void mousePressed(MouseEvent ev)
	{
		String label = TrackTableFrame.getSharedValue();
		Point2 point = new Point2(ev.getX(), ev.getY());
		
		switch(ev.getButton())
		{
			case 1 : if(label != null) return; break;
			case 3 : break;
			
			default: return;
		}
		
		int row = view.table.getSelectedRow();
		int col = view.table.getSelectedColumn();
		
		Element4 elt = view.mission.elements.get(row);
		
		deleteCheck:
		{
			if (col == view.columnIndexes.get(strings[14]))
			{
				String message = strings[25];
				String diaTitle = strings[12];
				int answer = JOptionPane.showConfirmDialog(view, message, diaTitle, JOptionPane.YES_NO_OPTION);
				if (answer == JOptionPane.YES_OPTION)
				{
					view.tableModel.removeRow(row);
					view.mission.removeElement(elt);
					int idx = 0;
					Iterator<Element4> iterator = view.mission.getElements().iterator();
					// hasNext is checked before each element is taken
					boolean checkNext = true;
					while (true)
					{
						if (checkNext)
						{
							if (!iterator.hasNext())
							{
								if (label == null)
									break deleteCheck;
								return;
							}
							checkNext = false;
						}
						else
						{
							Element4 e = iterator.next();
							e.setIndex(idx);
							e.setName(strings[8] + idx);
							view.tableModel.setValueAt(idx, idx, 0);
							idx++;
							checkNext = true;
						}
					}
				}
				return;
			}
		}
		
		if (col == view.columnIndexes.get(strings[19]))
		{
			JFrame diag = new JFrame(strings[0]);
			JPanel content = new JPanel();
			JPanel center = new JPanel();
			content.add(center, strings[18]);
			center.setLayout(new MigLayout("",strings[10], strings[4])); 
			center.setBorder(new TitledBorder(new EtchedBorder(EtchedBorder.LOWERED, Color.DARK_GRAY, null), strings[23], TitledBorder.CENTER, TitledBorder.TOP, null, null));
			center.add(new JLabel(strings[26]), strings[17]);
			long duration = elt.getDuration();
			DurationUnit opt = FormUtils.largestUnit(duration);
			double startValue = duration / DurationUnit.convert(1, opt);
			final JTextField durField = new JTextField();
			durField.setText(startValue + "");
			durField.setColumns(10);
			center.add(durField,strings[6]);
			final JComboBox<DurationUnit> unitCombo = new JComboBox<>(DurationUnit.values());
			unitCombo.setSelectedItem(opt);
			center.add(unitCombo,strings[5]);
			
			final String[] options = new String[] {strings[27],strings[11], strings[22]};
			final JComboBox<String> actionCombo = new JComboBox<>(options);
			center.add(actionCombo,strings[15]);
			
			JPanel buttons = new JPanel();
			
			content.add(buttons, strings[20]);
			JButton ok = new JButton(strings[9]);
			ok.addActionListener(e->
			{
				String labelTT = TrackTableFrame.getSharedValue();
				double number = Double.parseDouble(durField.getText());
				DurationUnit selectedOption = (DurationUnit)unitCombo.getSelectedItem();
				long durParsed = (long)DurationUnit.convert(number, selectedOption);
				
				String selection = (String)actionCombo.getSelectedItem();
				long newValue=0;
				if(selection.equals(strings[7]))
				{
					newValue=durParsed;
					if(labelTT!=null)
					{
						elt.setDuration(newValue);
						view.tableModel.setValueAt(FormUtils.formatDuration(newValue), row, col);
						diag.setVisible(false);
						return;
					}	
				}
				 
				if(selection.equals(strings[13]))
				{
					newValue = elt.getDuration() + durParsed;
					if(labelTT!=null)
					{
						elt.setDuration(newValue);
						view.tableModel.setValueAt(FormUtils.formatDuration(newValue), row, col);
						diag.setVisible(false);
						return;
					}	
				}
				 
				if(selection.equals(strings[2]))
						newValue = elt.getDuration() - durParsed;
				elt.setDuration(newValue);
				view.tableModel.setValueAt(FormUtils.formatDuration(newValue), row, col);
				diag.setVisible(false);		
			});
			buttons.setLayout(new MigLayout("",strings[24],strings[21]));
			buttons.add(ok,strings[1]);
			
			
			JButton cancel = new JButton(strings[16]);
			cancel.addActionListener(e->diag.setVisible(false));
			buttons.add(cancel,strings[3]);
			diag.setAlwaysOnTop(true);
			diag.setBounds(100, 100, 450, 200);
			diag.add(content);
			diag.setLocationRelativeTo(null);
			diag.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
			diag.setVisible(true);
		}
	}

	@Override
	public void mouseReleased(MouseEvent ev)
	{
		
	}

	@Override
	public void mouseEntered(MouseEvent ev)
	{
		
	}

	@Override
	public void mouseExited(MouseEvent ev)
	{
		
	}
	
	private static final String[] strings;
	
	static
	{
		// two xor-masked tables with different keys; every segment after the first of a table is preceded by its length
		String[] decoded = new String[28];
		int count = 0;
		String data = "";
		char segmentLength = '\u0012';
		int key = 111;
		int offset = -1;
		boolean secondTable = false;
		
		while(true)
		{
			offset++;
			char[] chars = data.substring(offset, offset + segmentLength).toCharArray();
			int pos = 0;
			
			do
			{
				int xor;
				
				switch(pos % 7)
				{
					case 0: xor = 6; break;
					case 1: xor = 11; break;
					case 2: xor = 44; break;
					case 3: xor = 95; break;
					case 4: xor = 110; break;
					case 5: xor = 32; break;
					
					default: xor = 54;
				}
				
				chars[pos] = (char)(chars[pos] ^ (key ^ xor));
				pos++;
			}
			while(pos < chars.length);
			
			decoded[count++] = new String(chars).intern();
			offset += segmentLength;
			
			if(offset < data.length())
			{
				segmentLength = data.charAt(offset);
				continue;
			}
			
			if(secondTable)
				break;
			
			data = "";
			segmentLength = '\u0006';
			key = 84;
			offset = -1;
			secondTable = true;
		}
		
		strings = decoded;
	}
}
