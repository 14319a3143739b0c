package unnamed;

import annot.NotNull;
import annot.Nullable;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Insets;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JToggleButton;
import javax.swing.border.BevelBorder;
import javax.swing.border.Border;
import javax.swing.border.EtchedBorder;
import javax.swing.border.LineBorder;

import net.miginfocom.swing.MigLayout;

/**
 * Displays a notification message in a panel.
 */
public class NotificationPanel extends javax.swing.JPanel implements NotificationView {
	private static final long serialVersionUID = 7318150672720215839L;
	private List<String> items=new ArrayList<String>();
	private @NotNull NotificationHost callback;
	private int selectedIndex=-1;
	
	private static final String ICON_SET;
	private static final String LAYOUT_CONSTRAINTS;
	private static final String[] strings;
	
	@Override
	public void setTitle(String newTitle) {
		String title = TextUtil.shorten(newTitle, 24);
		this.titleLabel.setText(title);
		this.refresh();
	}
	
	
	@Override
	public String getTitle() {
		return this.titleLabel.getText();
	}

	
	@Override
	public void onUpdate(String data, String title) {
		return;
	}

	
	public void setDetail(String detail) {
		this.detailLabel.setText(strings[38] + detail);
	}

	
	public void setTextLabel(String text) {
		this.textLabel.setText(text);
	}
	
	
	//Used to set message
	public void setMessage(String message) {
		this.messageArea.setText(message);
	}
	
	// Adds event listener to the first button
	public void addFirstListener(ActionListener listener) {
		firstButton.addActionListener(listener);
	}
	
	
	public void setFirstTooltip(String toolTip) {
		firstButton.setToolTipText(toolTip);
	}
	
	public Component getFirstButton(){
		return this.firstButton;
	}

	// Adds event listener to the second button
	public void addSecondListener(ActionListener listener) {
		secondButton.addActionListener(listener);
	}
	
	
	public void setSecondTooltip(String toolTip) {
		secondButton.setToolTipText(toolTip);
	}
	
	public Component getSecondButton(){
		return this.secondButton;
	}
	

	// Adds event listener to the third button
	public void addThirdListener(ActionListener listener) {
		thirdButton.addActionListener(listener);
	}
	
	
	public void setThirdTooltip(String toolTip) {
		thirdButton.setToolTipText(toolTip);
	}
	
	public Component getThirdButton(){
		return this.thirdButton;
	}

	
	@Override
	public void setSelectedIndex(int index) {
		this.selectedIndex=index;
		
	}

	
	@Override
	public int getSelectedIndex() {
		return this.selectedIndex;
	}
	
	
	
	private static final MessageType notificationType = MessageType.SUBSCRIPTIONNOTIFICATION;

	
	@Override
	public MessageType getNotificationType() {
		return notificationType;
	}

	
	@Override
	public Component setDisplayMode(DisplayMode mode) {
		
		boolean isExpanded=ViewFlags.isExpanded();

		displayMode=mode;
		
		switch (displayMode){
		case LIST:
			this.mainButton.setText("");
			this.mainButton.setIcon(IconLoader.load(strings[37], strings[5], 16));
			this.setAlignmentX(Component.LEFT_ALIGNMENT);
			this.getPreferredSize();
			this.setOpaque(false);
			break;
		case HOVER:
			this.mainButton.setText("");
			this.mainButton.setIcon(null);
			if (isExpanded) {
				// in expanded mode the list icon is applied as well
				this.mainButton.setText("");
				this.mainButton.setIcon(IconLoader.load(strings[37], strings[5], 16));
			}
			this.setAlignmentX(Component.LEFT_ALIGNMENT);
			this.getPreferredSize();
			this.setOpaque(false);
			break;
		default:
			this.setAlignmentX(Component.LEFT_ALIGNMENT);
			this.getPreferredSize();
			this.setOpaque(false);
		}
		
			
		return this;
	}
	
	@Override
	public void refresh(){
		this.callback.refresh();
	}


	private JLabel titleLabel;
	private JLabel detailLabel;
	private JButton firstButton;
	private JButton secondButton;
	private JButton mainButton;
	private JTextArea messageArea;
	private JLabel textLabel;
	private JButton thirdButton;
	private DisplayMode displayMode=DisplayMode.HOVER;
	/**
	 * Create the panel.
	 */
	public NotificationPanel(final @NotNull NotificationHost callback) {
		boolean isExpanded=ViewFlags.isExpanded();

		this.setBorder(new BevelBorder(BevelBorder.RAISED, null, null, null, null));
		this.callback=callback;
		items.add(strings[14]);
		items.add(strings[11]);
		final Border lineBorder = new LineBorder(new Color(0, 0, 0), 2, true);
		final Border etchedBorder = new EtchedBorder(EtchedBorder.LOWERED, null, null);
		this.setBorder(etchedBorder);
		this.setLayout(new MigLayout(strings[31], strings[12], strings[1]));
		
		JPanel panel_1 = new JPanel();
		panel_1.setBorder(new BevelBorder(BevelBorder.RAISED, null, null, null, null));
		add(panel_1, strings[17]);		
		
		panel_1.setLayout(new MigLayout(strings[43], strings[23], strings[7]));
		
		JLabel heroImageLabel = new JLabel();
		heroImageLabel.setIcon(IconLoader.load(strings[32], strings[20], 14));
		panel_1.add(heroImageLabel, strings[29]);
		
		this.titleLabel = new JLabel(strings[9]);
		titleLabel.setFont(new Font(strings[27], Font.BOLD, 11));
		panel_1.add(this.titleLabel, strings[40]);
		
		
		mainButton = new JButton();
		mainButton.addActionListener((qed)->{callback.listenerFor(this);});
		mainButton.setIcon(IconLoader.load(strings[37], strings[3], 16));
		mainButton.setMaximumSize(new Dimension(40, 40));

		if (callback!=null) {
			this.mainButton.addActionListener(callback.listenerFor(this));
		}
		panel_1.add(mainButton, strings[13]);
		
		
		JLabel labelFlags = new JLabel();
		String statusText = StatusText.current();
		
		thirdButton = new JButton("");
		thirdButton.addActionListener((ae)->{});
		thirdButton.setIcon(IconLoader.load(strings[28], strings[0], 16));
		thirdButton.setMaximumSize(new Dimension(40, 40));
		thirdButton.setMargin(new Insets(0, 0, 0, 0));
		
		panel_1.add(thirdButton, strings[2]);
		
		labelFlags.setText(statusText);
		panel_1.setBackground(null);
		panel_1.add(labelFlags, strings[26]);
		
		
		this.textLabel = new JLabel(strings[30]);
		panel_1.add(textLabel, strings[18]);
		
		final JPanel panel_2 = new JPanel();
		
		final JToggleButton tglbtnNewToggleButton = new JToggleButton();
		tglbtnNewToggleButton.setIcon(IconLoader.load(strings[37], strings[39], 16));
		tglbtnNewToggleButton.setMaximumSize(new Dimension(40,30));
		tglbtnNewToggleButton.setToolTipText(Messages.get(strings[4],new Object[0]));
		
		tglbtnNewToggleButton.addActionListener((event)->{
			
			boolean isCompactExpanded = ViewFlags.isCompact();

			panel_2.setVisible(tglbtnNewToggleButton.isSelected());
			if (tglbtnNewToggleButton.isSelected()) {
				this.setBorder(lineBorder);
				if (!isCompactExpanded){
					this.setBorder(etchedBorder);
				}
			}else {
				this.setBorder(etchedBorder);
			}
			
			if (this.displayMode==DisplayMode.HOVER) {
				AppContext3.getInstance().getHoverWindow().update(this);
			}
		});
		
		panel_1.add(tglbtnNewToggleButton, strings[35]);
		
		
		add(panel_2, strings[6]);
		panel_2.setLayout(new MigLayout(strings[43], strings[25], strings[33]));
		
		JPanel panel = new JPanel();
		panel_2.add(panel, strings[36]);
		panel.setLayout(new MigLayout(strings[43], strings[42], strings[34]));
		
		this.detailLabel = new JLabel(strings[19]);
		panel.add(detailLabel, strings[10]);
		
		this.secondButton = new JButton();
		secondButton.setIcon(IconLoader.load(strings[37], strings[16], 16));
		
		this.firstButton = new JButton();
		firstButton.setIcon(IconLoader.load(strings[37], strings[41], 16));

		panel.add(firstButton, strings[21]);
		panel.add(secondButton, strings[15]);
		
		final JScrollPane scrollPane_1 = new JScrollPane();
		scrollPane_1.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
		panel_2.add(scrollPane_1, strings[24]);
		
		this.messageArea = new JTextArea();
		messageArea.setWrapStyleWord(true);
		messageArea.setLineWrap(true);
		messageArea.setText(strings[8]);
		messageArea.setEditable(false);
		messageArea.setToolTipText(strings[22]);
		scrollPane_1.setViewportView(messageArea);
		
		panel_2.setVisible(this.mainButton.isSelected());
		if (isExpanded) {
			Settings2.setEnabled(!Settings2.isEnabled());
		}
	}
	
	
	
	@Override
	public AbstractButton getMainButton() {
		return this.mainButton;
	}
	
	
	@Override
	public List<String> getItems() {
		return this.items;
	}
	
	
	@Override
	public void addItem(String item) {
		this.items.add(item);
	}
	
	
	@Override
	public void addItems(String[] items) {
		boolean isCompact= ViewFlags.isCompact();
		
		int index = 0;
		if (!isCompact) {
			// the first item is taken without checking the array length
			this.items.add(items[index++]);
		}
		while (index < items.length) {
			this.items.add(items[index++]);
		}
	}
	
	
	@Override
	public void removeItems(String[] items) {
		boolean isExpanded=ViewFlags.isExpanded();
		
		int index = 0;
		if (isExpanded) {
			// the first item is taken without checking the array length
			this.items.remove(items[index++]);
		}
		while (index < items.length) {
			this.items.remove(items[index++]);
		}
	}
	
	
	@Override
	public void removeItem(String item) {
		this.items.remove(item);
	}
	

	@Override
	public void requestClose() {
		this.callback.close(this);
		
	}
	
	
	@Override
	public void setHeading(String message) {
		this.setMessage(message);
		
	}

	@Override
	@Nullable
	public Attachment getDetails() {
		return null;
	}
	
	
	// decodes the string table in chunks
	static {
		String[] decoded = new String[44];
		int count = 0;
		String data = "";
		int dataLength = data.length();
		char chunkLength = '\u000f';
		int position = -1;
		int key = 21;
		boolean lastPart = false;
		while (true) {
			position++;
			char[] chars = data.substring(position, position + chunkLength).toCharArray();
			int index = 0;
			do {
				int mask;
				switch (index % 7) {
				case 0:
					mask = 91;
					break;
				case 1:
					mask = 6;
					break;
				case 2:
					mask = 86;
					break;
				case 3:
					mask = 28;
					break;
				case 4:
					mask = 57;
					break;
				case 5:
					mask = 33;
					break;
				default:
					mask = 39;
					break;
				}
				chars[index] = (char) (chars[index] ^ (key ^ mask));
				index++;
			} while (index < chars.length);
			decoded[count++] = new String(chars).intern();
			if ((position += chunkLength) < dataLength) {
				chunkLength = data.charAt(position);
				continue;
			}
			if (lastPart) {
				break;
			}
			data = "";
			dataLength = data.length();
			chunkLength = '&';
			position = -1;
			key = 54;
			lastPart = true;
		}
		strings = decoded;
		ICON_SET = strings[37];
		LAYOUT_CONSTRAINTS = strings[43];
	}

}
