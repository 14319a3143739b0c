package unnamed;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

public class ScrollListPanel extends JPanel
{
	private static final String[] labels;
	JPanel content;
	final ListEditor model;

	public ScrollListPanel(final ListEditor _model)
	{
		model = _model;
		setLayout(new BorderLayout());
		this.setSize(500, 300);
		this.setMinimumSize(this.getSize());
		content = new JPanel(new GridBagLayout());
		final GridBagConstraints c = new GridBagConstraints();
		c.gridwidth = GridBagConstraints.REMAINDER;
		c.weightx = 1.0;
		c.weighty = 1.0;
		content.add(new JPanel(), c);
		final JScrollPane scrollPane = new JScrollPane(content);
		scrollPane.getVerticalScrollBar().setUnitIncrement(5);
		this.add(scrollPane);
		final JButton button = new JButton(ScrollListPanel.labels[1]);
		button.addActionListener(new ListButtonListener(this));
		this.add(button, ScrollListPanel.labels[0]);
	}

	@Override
	public Dimension getPreferredSize()
	{
		return new Dimension(200, 200);
	}

	// decodes the string table
	static
	{
		final String[] decoded = new String[2];
		int count = 0;
		final String encoded = "";
		final int length = "".length();
		char partLength = '\u0005';
		int offset = -1;
		while (true)
		{
			offset++;
			final char[] chars = encoded.substring(offset, offset + partLength).toCharArray();
			int index = 0;
			do
			{
				int mask;
				switch (index % 7)
				{
					case 0 :
						mask = 26;
						break;
					case 1 :
						mask = 28;
						break;
					case 2 :
						mask = 17;
						break;
					case 3 :
						mask = 48;
						break;
					case 4 :
						mask = 54;
						break;
					case 5 :
						mask = 64;
						break;
					default :
						mask = 14;
						break;
				}
				chars[index] = (char)(chars[index] ^ (14 ^ mask));
				index++;
			}
			while (index < chars.length);
			decoded[count++] = new String(chars).intern();
			if ((offset += partLength) < length)
			{
				partLength = encoded.charAt(offset);
				continue;
			}
			break;
		}
		labels = decoded;
	}
}
