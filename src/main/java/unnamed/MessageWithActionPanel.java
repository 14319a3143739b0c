/*
 * A Swing panel that shows a bold title, a word-wrapped message, an icon button and a secondary
 * action button, and acts as one item view for a ClickHandler. Layout constraints, texts and icon
 * paths come from a string table that a static initializer builds once, before any panel exists.
 * The message and title setters call refresh, which repaints and then tells the handler through
 * onItemChanged. The panel also keeps a list of string items, starting with two table entries.
 */
package unnamed;

import annotations.Nullable;

import java.awt.Dimension;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.border.BevelBorder;
import javax.swing.border.EtchedBorder;

import net.miginfocom.swing.MigLayout;

/**
 * Message panel that adds a secondary action button
 */
public class MessageWithActionPanel extends JPanel implements ItemView
{
	private static final long serialVersionUID = -6785104035489165107L;
	/**
	 * Used three ways: it builds the icon button's listener, it is told about changes in refresh,
	 * and it receives the panel in register.
	 */
	private ClickHandler callback;
	/**
	 * Stays at -1 until setIndex is called.
	 */
	private int index = -1;
	private JLabel titleLabel;
	private JTextArea messageArea;
	private static final MessageType type = MessageType.MESSAGEWITHACTION;
	private JButton actionButton;
	/**
	 * Used in the constructor to read the panel's own size for the message area.
	 */
	private MessageWithActionPanel self;
	private JButton iconButton;
	/**
	 * A plain list, so duplicate entries are allowed.
	 */
	private List<String> items = new ArrayList<>();
	private JPanel labelPanel;
	private static final String[] strings;

	// Decodes the string table used by this panel
	static
	{
		// Entries are filled in order through count, and there is room for 19.
		String[] decoded = new String[19];
		int count = 0;
		String data = "";
		int dataLength = data.length();
		int partLength = 5;
		// Starts at -1 because each pass first increments pos, so the first part is read from
		// index 0.
		int pos = -1;
		int key = 24;
		boolean lastBlock = false;

		while(true)
		{
			// Moves past the length character that was read at the end of the last pass. For
			// example, after a 5-character part at 0..4, the length is read at 5 and the next part
			// starts at 6.
			pos++;
			char[] chars = data.substring(pos, pos + partLength).toCharArray();
			int charIndex = 0;

			// each character is xored with the block key and a position-dependent mask
			do
			{
				int mask;
				// The mask repeats every seven characters, and each character is XORed with key ^
				// mask.
				switch(charIndex % 7)
				{
					case 0:
						mask = 13;
						break;
					case 1:
						mask = 54;
						break;
					case 2:
						mask = 59;
						break;
					case 3:
						mask = 34;
						break;
					case 4:
						mask = 64;
						break;
					case 5:
						mask = 77;
						break;
					default:
						mask = 73;
						break;
				}
				chars[charIndex] = (char) (chars[charIndex] ^ (key ^ mask));
				charIndex++;
			}
			while(charIndex < chars.length);

			decoded[count++] = new String(chars).intern();
			pos += partLength;

			if(pos < dataLength)
			{
				// the length of the next part is stored in the character before it
				partLength = data.charAt(pos);
				continue;
			}

			// When the first data string runs out, the loop decodes a second one with its own key
			// and first part length, then stops.
			if(lastBlock)
			{
				break;
			}

			lastBlock = true;
			data = "";
			dataLength = data.length();
			partLength = 'F';
			pos = -1;
			key = 53;
		}

		strings = decoded;
	}

	public MessageWithActionPanel(ClickHandler callback)
	{
		this.setBorder(new BevelBorder(BevelBorder.RAISED, null, null, null, null));
		this.callback = callback;
		self = this;

		this.items.add(strings[1]);
		this.items.add(strings[11]);

		setLayout(new MigLayout("", strings[6], strings[15]));

		labelPanel = new JPanel();
		labelPanel.setBorder(new EtchedBorder(EtchedBorder.LOWERED, null, null));
		labelPanel.setOpaque(false);
		add(labelPanel, strings[9]);
		labelPanel.setLayout(new MigLayout(strings[0], strings[2], strings[10]));

		titleLabel = new JLabel(strings[16]);
		titleLabel.setFont(new java.awt.Font(strings[4], 1, 11));
		labelPanel.add(titleLabel, strings[5]);
		
		iconButton = new JButton("");
		add(iconButton, strings[13]);
		// Needs the callback stored above, because the handler builds the listener for this panel.
		iconButton.addActionListener(callback.createButtonListener(this));

		messageArea = new JTextArea();
		// The minimum height comes from the panel's current size, which is zero for a component
		// that has just been created.
		messageArea.setMinimumSize(new Dimension(150, (int) self.getSize().getHeight()));
		messageArea.setWrapStyleWord(true);
		messageArea.setLineWrap(true);
		messageArea.setText(strings[14]);
		messageArea.setOpaque(false);
		add(messageArea, strings[8]);
		
		actionButton = new JButton("");
		actionButton.addActionListener(e -> { });
		actionButton.setIcon(new ImageIcon(MessageWithActionPanel.class.getResource(strings[17])));
		actionButton.setSelectedIcon(new ImageIcon(MessageWithActionPanel.class.getResource(strings[12])));
		add(actionButton, strings[18]);
	}

	@Override
	public void setIndex(int i)
	{
		this.index = i;
	}

	@Override
	public int getIndex()
	{
		// Any negative index is reported as -1.
		return index < 0 ? -1 : index;
	}

	@Override
	public MessageType getType()
	{
		return type;
	}
	
	@Override
	public void setMessage(String message)
	{
		this.messageArea.setText(message);
		this.refresh();
	}

	@Override
	public void setTitle(String title)
	{
		// Cut to 25 characters and then upper-cased, so getTitle returns this form and not the
		// caller's text.
		title = TextUtil.truncate(title, 25);

		this.titleLabel.setText(title.toUpperCase());
		this.refresh();
	}

	@Override
	public String getTitle()
	{
		return this.titleLabel.getText();
	}
	
	public void addActionListener(ActionListener a)
	{
		// Rewrites the event source, so listeners see this panel rather than the action button.
		ActionListener toRegister = (e) -> {
			e.setSource(this);
			a.actionPerformed(e);
		};

		actionButton.addActionListener(toRegister);
	}
	
	@Override
	public JPanel styleForState(ItemState state)
	{
		// Only LIST (a 16-pixel icon) and HOVER (no icon) change the button; other states leave it
		// as it is.
		switch(state)
		{
			case LIST:
				this.getIconButton().setText("");
				this.getIconButton().setIcon(IconLoader.loadIcon(strings[7], strings[3], 16));				

				break;

			case HOVER:
				this.getIconButton().setText("");
				this.getIconButton().setIcon(null);

				break;
		}

		this.getPreferredSize();
		return this;
	}

	@Override
	public void refresh()
	{
		this.messageArea.revalidate();
		this.messageArea.repaint();

		// Called after the message area has been revalidated, so the handler sees the new text.
		this.callback.onItemChanged();

		this.repaint();
	}

	@Override
	public AbstractButton getIconButton()
	{
		return this.iconButton;
	}

	public AbstractButton getActionButton()
	{
		return this.actionButton;
	}

	public void setActionTooltip(String tooltip)
	{
		this.actionButton.setToolTipText(tooltip);
	}

	public void setActionText(String text)
	{
		this.actionButton.setText(text);
	}

	public void setAction(String text, Icon icon)
	{
		this.actionButton.setText(text);
		this.actionButton.setIcon(icon);
	}

	@Override
	public List<String> getItems() 
	{
		return this.items;
	}

	@Override
	public void addItem(String item) 
	{
		this.items.add(item);
	}

	@Override
	public void addItems(String[] items) 
	{
		for(String item: items) { this.items.add(item); }
	}

	@Override
	public void removeItem(String item) 
	{
		// Removes only the first matching entry.
		this.items.remove(item);
	}

	@Override
	public void removeItems(String[] items) 
	{
		for(String item: items) { this.items.remove(item); }	
	}

	@Override
	public void doLayout()
	{
		super.doLayout();

		// Fixes the preferred size to the size computed after each layout pass.
		this.setPreferredSize(getPreferredSize());
	}
	
	@Override
	public void register()
	{
		this.callback.registerItem(this);
	}

	@Override
	@Nullable
	public ItemInfo getDetails()
	{
		// Always returns null.
		return null;
	}

	@Override
	public void setDetails(String oldName, String newName) 
	{
		
	}
}
