/*
 * Renders tree nodes as a panel of attribute icons, each rescaled to the tree's current row
 * height, beside a text label taken from a chosen attribute. The constructor creates one icon
 * label per attribute name, so label i pairs directly with name i, and the same panel and labels
 * are refilled on every call. A static current key links it to IconLabelTreeRenderer: class setup
 * clears it, this constructor sets it to an empty string while the Environment flag is clear, and
 * IconLabelTreeRenderer's constructor toggles that flag whenever the key is non-null.
 */
package unnamed;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Image;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTree;
import javax.swing.UIManager;
import javax.swing.border.Border;
import javax.swing.tree.DefaultTreeCellRenderer;

import org.jdesktop.swingx.treetable.MutableTreeTableNode;

public class ScaledIconTreeRenderer extends DefaultTreeCellRenderer
{
	private static final long serialVersionUID = 1L;

	JPanel rootPanel;

	ValueMap iconMapper;
	List<String> attributeNames;
	String labelKey;
    int width;
    /**
     * Holds 16 until the constructor or setRowHeight replaces it; each paint overwrites it with
     * the tree's row height.
     */
    int rowHeight = 16;
	
	JLabel textLabel;
	List<JLabel> iconLabels = new ArrayList<>();
	
	private static final Icon closedIcon;
    private static final Icon openIcon;

    private static final String[] lookupKeys;
  
    static {
    	// Clears the shared key at class initialisation, before any constructor can set it.
    	setCurrentKey(null);

    	String[] keys = new String[4];
    	// The returned index makes the second call append after the first call's entries.
    	int count = unpackKeys("", 4, 17, keys, 0);
    	unpackKeys("", 4, 114, keys, count);
    	lookupKeys = keys;

        // Entries 1 and 3 are UIManager keys; entries 0 and 2 are BorderLayout constraints used in
        // the constructor.
        closedIcon = (Icon)UIManager.get(lookupKeys[1]);
        openIcon = (Icon)UIManager.get(lookupKeys[3]);        	
    }

    /**
     * Splits a length-prefixed packed string, unmasks each entry and stores it in target
     * starting at index. Returns the next free index.
     */
    private static int unpackKeys(String packed, int firstLength, int key, String[] target, int index)
    {
    	final int[] mask = {56, 92, 34, 20, 32, 53, 42};
    	int length = firstLength;
    	int pos = 0;
    	while (true)
    	{
    		char[] chars = packed.substring(pos, pos + length).toCharArray();
    		for (int n = 0; n < chars.length; n++)
    		{
    			// XOR with key ^ mask[n % 7]; the seven-value mask restarts for every entry.
    			chars[n] = (char)(chars[n] ^ (key ^ mask[n % 7]));
    		}
    		target[index++] = new String(chars).intern();
    		pos += length;
    		if (pos >= packed.length())
    		{
    			return index;
    		}
    		// Each later entry's length is the char just before it.
    		length = packed.charAt(pos);
    		pos++;
    	}
    }

	/**
	 * Style properties
	 */
	private Border labelBorder = BorderFactory.createEmptyBorder(-2, 0, 0, 0);
	
	/**
	 * Constructor
	 *
	 */
	public ScaledIconTreeRenderer(ValueMap iconMapper, List<String> attributeNames, String labelKey, int width, int rowHeight)
	{
		this.iconMapper = iconMapper;
		this.attributeNames = attributeNames;
		this.labelKey = labelKey;
		this.width = width; 
		this.rowHeight = rowHeight;

		rootPanel = new JPanel(new BorderLayout());
		rootPanel.setOpaque(true);
		
		JPanel iconPanel = new JPanel();
		iconPanel.setOpaque(false);

		for(@SuppressWarnings("unused")String attributeName:this.attributeNames)
		{
			JLabel iconLabel = new JLabel(new ImageIcon());
			iconLabels.add(iconLabel);
			iconPanel.add(iconLabel);
		}
		
		rootPanel.add(iconPanel, lookupKeys[0]);
				
		textLabel = new JLabel(" ");
		textLabel.setPreferredSize(new Dimension(width, 0));

		rootPanel.add(textLabel, lookupKeys[2]);
		
		// Sets a non-null key only while the flag is clear, so a later IconLabelTreeRenderer
		// construction sees it and toggles the flag.
		if(!Environment.isFlagSet()) { setCurrentKey(""); }
	}
	
	@Override
	public Component getTreeCellRendererComponent(JTree tree, Object value, boolean sel, boolean expanded, boolean leaf, int row, boolean hasFocus)
    {
		super.getTreeCellRendererComponent(tree, value, leaf, expanded, leaf, row, hasFocus);
		
		MutableTreeTableNode node = (MutableTreeTableNode)value;
		TreeNodeData data = (TreeNodeData)node.getUserObject();
		
		for(JLabel iconLabel:iconLabels)
		{
			iconLabel.setVisible(false);
		}
		
		// Read from the tree on every call, so a value from the constructor or setRowHeight lasts
		// only until the next paint.
		this.rowHeight = tree.getRowHeight();
		
		// Unlike IconLabelTreeRenderer there is no slot, so label i pairs with
		// attributeNames.get(i).
		for(int i=0; i<iconLabels.size(); i++)
		{
			String attributeName = attributeNames.get(i);
			JLabel iconLabel = iconLabels.get(i);
			
			Object attributeValue = null;
			try
			{
				attributeValue = data.getAttribute(attributeName);
			}
			catch(Exception e) {}
			
			if (attributeValue != null)
			{
				ImageIcon icon = (ImageIcon)((ValueMap)iconMapper.lookup(attributeName)).lookup(attributeValue);
				
				if (icon != null)
				{
					Image image = icon.getImage();
					// Scales to rowHeight minus 5 on each side, e.g. a 16-pixel row gives 11x11
					// icons; a new scaled image is made on every paint.
					Image newimg = image.getScaledInstance(-4 + rowHeight - 1, -4 + rowHeight - 1,  java.awt.Image.SCALE_SMOOTH);
					ImageIcon  icon_scale  = new ImageIcon(newimg);  

					// The negative top inset lifts each shown icon by 2 pixels.
					iconLabel.setBorder(labelBorder);
					iconLabel.setIcon(icon_scale);
					iconLabel.setVisible(true);						
				}
			}
		}
		
		// Set opened/closed folder icons
        setOpenIcon(openIcon);
        setClosedIcon(closedIcon);		
		
		// Set panel visual properties
		rootPanel.setOpaque(false);
		
		// Set label
		Object labelValue = null;
		try
		{
			// Failures are logged at debug level; the text then keeps the previous node's value.
			labelValue = data.getAttribute(labelKey);
		}
		catch(Exception e)
		{
			Log.logger.debug(Log.describe(e));
		}
		
		if (labelValue != null)
		{
			textLabel.setText(labelValue.toString());
		}
		
		return rootPanel;
    }
	
	/**
	 * The next getTreeCellRendererComponent call replaces this with the tree's row height.
	 */
	public void setRowHeight(int rowHeight)
	{
		this.rowHeight = rowHeight;
	}

	/**
	 * Static, so it is shared by all instances; IconLabelTreeRenderer only checks it against null.
	 */
	private static String currentKey;

	public static void setCurrentKey(String k)
	{ 
		currentKey = k;
	}

	public static String getCurrentKey()
	{
		return currentKey;
	}
}
