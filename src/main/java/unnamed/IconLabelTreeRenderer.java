/*
 * Builds a tree cell renderer whose painted component is a panel holding a row of icon labels
 * beside a text label, and refills those same components for each node. The constructor creates
 * one IconSlot first, then one plain icon label per attribute name, so label i from 1 onward pairs
 * with attribute name i-1. On each paint it hides every icon and shows the slot only for
 * ImportOptions items that have a document. Each attribute value is mapped to an icon through the
 * nested ValueMap, and the text comes from the label attribute, bold for active imports.
 */
package unnamed;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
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

/**
 * Renderer for tree nodes. 
 *
 */
public class IconLabelTreeRenderer extends DefaultTreeCellRenderer
{
	private static final long serialVersionUID = 1L;

	/**
	 * Returned for every cell; the one instance is refilled on each call, so state left by the
	 * previous node stays unless overwritten.
	 */
	JPanel rootPanel;

	/**
	 * Two levels: attribute name to a ValueMap, whose lookup maps an attribute value to an
	 * ImageIcon.
	 */
	ValueMap iconMapper;
	List<String> attributeNames;
	String labelKey;
	int width;
	ImageIcon defaultIcon = null;
	
	JLabel textLabel;
	/**
	 * Index 0 holds the IconSlot; indices 1 onward line up with attributeNames shifted by one.
	 */
	List<JLabel> iconLabels = new ArrayList<>();
	
    private static final Icon closedIcon;
    private static final Icon openIcon;

    private static final String[] lookupKeys;

    static {
    	String[] keys = new String[4];
    	// unpackKeys returns the next free index, so the second call writes after the entries
    	// stored by the first.
    	int count = unpackKeys("", 4, 63, keys, 0);
    	unpackKeys("", 26, 65, keys, count);
    	lookupKeys = keys;

        // Entries 3 and 2 are UIManager keys; entries 1 and 0 serve as BorderLayout constraints in
        // the constructor.
        closedIcon = (Icon)UIManager.get(lookupKeys[3]);
        openIcon = (Icon)UIManager.get(lookupKeys[2]);        	
    }

    /**
     * Splits a length-prefixed packed string, unmasks each entry and stores it in target
     * starting at index. Returns the next free index.
     */
    private static int unpackKeys(String packed, int firstLength, int key, String[] target, int index)
    {
    	// Each char is XORed with key ^ mask[n % 7], so the mask repeats every seven chars and
    	// restarts at each entry.
    	final int[] mask = {112, 15, 115, 100, 81, 99, 45};
    	int length = firstLength;
    	int pos = 0;
    	while (true)
    	{
    		char[] chars = packed.substring(pos, pos + length).toCharArray();
    		for (int n = 0; n < chars.length; n++)
    		{
    			chars[n] = (char)(chars[n] ^ (key ^ mask[n % 7]));
    		}
    		target[index++] = new String(chars).intern();
    		pos += length;
    		if (pos >= packed.length())
    		{
    			return index;
    		}
    		// After the first entry, each entry's length is the char value stored just before it;
    		// the first length comes from firstLength.
    		length = packed.charAt(pos);
    		pos++;
    	}
    }
  
	/**
	 * Style properties
	 */
	private Border labelBorder = BorderFactory.createEmptyBorder(-2, 0, 0, 0);
	/**
	 * Negative top insets lift the panel by 3 pixels and the labels by 2, tightening each row.
	 */
	private Border panelBorder = BorderFactory.createEmptyBorder(-3, 0, 0, 0);
			
	/**
	 * Constructor
	 *
	 */
	public IconLabelTreeRenderer(ValueMap iconMapper, List<String> attributeNames, String labelKey, ImageIcon defaultIcon, int width)
	{
		this.iconMapper = iconMapper;
		this.attributeNames = attributeNames;
		this.labelKey = labelKey;
		this.width = width;
		this.defaultIcon = defaultIcon;
		
		rootPanel = new JPanel(new BorderLayout());
		rootPanel.setOpaque(true);
		
		JPanel iconPanel = new JPanel();
		iconPanel.setOpaque(false);

		// Built before the attribute labels so it sits at index 0, which
		// getTreeCellRendererComponent casts back to IconSlot.
		IconSlot iconSlot = new IconSlot(this, this.defaultIcon);
		iconLabels.add(iconSlot);
		iconPanel.add(iconSlot);

		// Toggle the shared environment flag while a current key is set
		if (ScaledIconTreeRenderer.getCurrentKey() != null)
		{
			// ScaledIconTreeRenderer's constructor reads this same flag to decide whether to set
			// its current key, so construction order of the two renderers changes the flag.
			Environment.setFlag(!Environment.isFlagSet());
		}

		// The name is unused here; only the count and order of attributeNames matter.
		for(String attributeName:this.attributeNames)
		{
			JLabel iconLabel = new JLabel(new ImageIcon());
			iconLabels.add(iconLabel);
			iconPanel.add(iconLabel);
		}
		
		rootPanel.add(iconPanel, lookupKeys[1]);
				
		textLabel = new JLabel(" ");
		// Fixes the preferred width from the constructor argument, with zero preferred height.
		textLabel.setPreferredSize(new Dimension(width, 0));
		textLabel.setBorder(labelBorder);

		iconPanel.setBorder(panelBorder);

		setBorder(labelBorder);
		
		rootPanel.add(textLabel, lookupKeys[0]);
	}
	
	@Override
	public Component getTreeCellRendererComponent(JTree tree, Object value, boolean sel, boolean expanded, boolean leaf, int row, boolean hasFocus)
    {
		super.getTreeCellRendererComponent(tree, value, leaf, expanded, leaf, row, hasFocus);
		
		MutableTreeTableNode node = (MutableTreeTableNode)value;
		TreeNodeData data = (TreeNodeData)node.getUserObject();

		// Needed because the shared labels still show the previous node's icons.
		for(JLabel iconLabel:iconLabels)
		{
			iconLabel.setVisible(false);
		}
		
		// First slot reflects the node's document
		IconSlot iconSlot = (IconSlot)iconLabels.get(0);
		iconSlot.setVisible(false);

		if (data.getItem() instanceof ImportOptions)
		{
			ImportOptions importOptions = (ImportOptions)data.getItem();
			
			Document3 document = importOptions.getDocument();
			if (document != null)
			{
				iconSlot.setState(document.getState());
				
				if (importOptions.isActive())
				{
					iconSlot.setState(true);
				}
				else
				{
					iconSlot.setState(false);
				}
				
				iconSlot.setMarked(true);
				iconSlot.setVisible(true);
				
			}	
		}
		
		// Starts at 1 to skip the slot; label 2, for example, reads attributeNames.get(1).
		for(int i=1; i<iconLabels.size(); i++)
		{
			String attributeName = attributeNames.get(i-1);
			JLabel iconLabel = iconLabels.get(i);
			
			Object attributeValue = null;
			try
			{
				// Any exception leaves attributeValue null, so that icon simply stays hidden.
				attributeValue = data.getAttribute(attributeName);
			}
			catch(Exception e) {}
			
			if (attributeValue != null)
			{
				// Looks up this attribute's ValueMap, then the icon for the value; a null icon
				// leaves the label hidden.
				ImageIcon icon = (ImageIcon)((ValueMap)iconMapper.lookup(attributeName)).lookup(attributeValue);
				
				if (icon != null)
				{
					iconLabel.setIcon(icon);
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
			// On failure the error is logged at debug level and the text keeps whatever the
			// previous node set.
			labelValue = data.getAttribute(labelKey);
		}
		catch(Exception e)
		{
			Log.logger.debug(Log.describe(e));
		}
		
		if (labelValue != null)
		{
			textLabel.setText(labelValue.toString());
			
			Font font = textLabel.getFont();				
			// Reset to plain on every call because the shared label may still be bold from an
			// active import.
			textLabel.setFont(font.deriveFont(Font.PLAIN));

			if (data.getItem() instanceof ImportOptions)
			{
				ImportOptions importOptions = (ImportOptions)data.getItem();
				
				if (importOptions.isActive())
				{
					textLabel.setFont(font.deriveFont(Font.BOLD));
				}
			}
		}
		
		// The panel is painted instead of this renderer, so the inherited label set up by the
		// super call is not what the tree shows.
		return rootPanel;
    }
}
