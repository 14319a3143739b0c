/*
 * Builds a Swing message item with a bordered title, a wrapping text area, an icon button wired to
 * the host's listener, and a second action button whose clicks are forwarded with this panel as
 * the event source. The constructor fills its layout, label, font and icon resources from the
 * STRINGS table built in the static block. Each setter updates one component and then calls
 * refresh, which revalidates the text and asks the ErrorReport host to relayout. layoutFor adjusts
 * the icon button for a display mode, and the items list starts with two entries that callers can
 * add to or remove from.
 */
package unnamed;

import annot.Nullable;

import java.awt.Dimension;
import java.awt.Font;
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
 * Message panel with a title, a text and an extra action button.
 */
public class IconActionPanel
        extends JPanel
        implements MessageItem
{
    private static final long      serialVersionUID = -6785104035489165107L;

    private       JTextArea        textArea;

    private       JLabel           titleLabel;
    private       JPanel           labelPanel;
    private       JButton          iconButton;
    private       JButton          actionButton;
    /**
     * Always refers to this object; layoutFor returns it as the component to show.
     */
    private       IconActionPanel  panel;

    private static final MessageType type = MessageType.MESSAGEWITHACTION;
    private              ErrorReport host;
    /**
     * Plain list with duplicates allowed; removeItem and removeItems drop only the first equal
     * entry per string.
     */
    private          List<String> items = new ArrayList<>();

    /**
     * -1 marks an item with no index assigned yet; getIndex reports any negative value as -1.
     */
    private int index = -1;

    private static final String[] STRINGS;

    /**
     * Each pass takes chunkLength characters from data at pos, XORs each with key XOR a mask
     * picked by the character's position modulo 7, and stores the interned result in the next slot
     * of strings. The character after a chunk gives the next chunk's length. When the first
     * sequence is used up, the loop restarts once with the second sequence's key and first length,
     * and it stops when that sequence ends.
     */
    static
    {
        // Decodes the panel's texts from two packed chunk sequences
        String[] strings = new String[19];
        int count = 0;
        String data = "";
        int key = 43;
        int chunkLength = 6;
        int pos = 0;
        boolean lastPart = false;
        while (true)
        {
            char[] chars = data.substring(pos, pos + chunkLength).toCharArray();
            int k = 0;
            do
            {
                int mask;
                switch (k % 7)
                {
                    case 0:
                        mask = 124;
                        break;
                    case 1:
                        mask = 33;
                        break;
                    case 2:
                        mask = 44;
                        break;
                    case 3:
                        mask = 90;
                        break;
                    case 4:
                        mask = 16;
                        break;
                    case 5:
                        mask = 74;
                        break;
                    default:
                        mask = 66;
                        break;
                }
                // For example, a character at position 8 uses mask 33 (8 % 7 = 1), so in the first
                // sequence it is XORed with 43 ^ 33 = 10.
                chars[k] = (char) (chars[k] ^ (key ^ mask));
                k++;
            }
            while (k < chars.length);
            strings[count++] = new String(chars).intern();
            pos += chunkLength;
            if (pos < data.length())
            {
                // The length is the character's numeric value, and pos then skips past that length
                // character.
                chunkLength = data.charAt(pos);
                pos++;
            }
            else if (!lastPart)
            {
                data = "";
                key = 62;
                chunkLength = 10;
                pos = 0;
                lastPart = true;
            }
            else
            {
                break;
            }
        }
        STRINGS = strings;
    }


    public IconActionPanel(ErrorReport host)
    {
        setBorder(new BevelBorder(BevelBorder.RAISED, null, null, null, null));
        this.host = host;
        panel     = this;
        items.add(STRINGS[8]);
        items.add(STRINGS[17]);
        setLayout(new MigLayout("", STRINGS[3], STRINGS[12]));
        labelPanel = new JPanel();
        // Read before any component is built; it is used only at the end, when the environment is
        // not ready.
        boolean expanded = ViewFlags.isExpanded();
        labelPanel.setBorder(new EtchedBorder(EtchedBorder.LOWERED, null, null));
        labelPanel.setOpaque(false);
        add(labelPanel, STRINGS[5]);
        labelPanel.setLayout(new MigLayout(STRINGS[13], STRINGS[14], STRINGS[0]));
        titleLabel = new JLabel(STRINGS[9]);
        titleLabel.setFont(new Font(STRINGS[16], Font.BOLD, 11));
        labelPanel.add(titleLabel, STRINGS[11]);
        iconButton = new JButton("");
        add(iconButton, STRINGS[15]);
        // Clicks on the icon button go to a listener that the host creates for this item.
        iconButton.addActionListener(host.createIconListener(this));

        textArea = new JTextArea();
        // The height comes from the panel's current size, which is zero for a component that has
        // not been laid out yet.
        textArea.setMinimumSize(new Dimension(150, (int) panel.getSize().getHeight()));
        textArea.setWrapStyleWord(true);
        textArea.setLineWrap(true);
        textArea.setText(STRINGS[1]);
        textArea.setOpaque(false);
        add(textArea, STRINGS[6]);

        actionButton = new JButton("");
        actionButton.addActionListener(e -> {
        });
        actionButton.setIcon(new ImageIcon(IconActionPanel.class.getResource(STRINGS[18])));
        actionButton.setSelectedIcon(new ImageIcon(IconActionPanel.class.getResource(STRINGS[2])));
        add(actionButton, STRINGS[4]);

        if (!Environment.isReady())
        {
            // The compact flag is set to the opposite of the expanded flag captured above.
            ViewFlags.setCompact(!expanded);
        }
    }


    @Override
    public void setIndex(final int index)
    {
        this.index = index;
    }


    @Override
    public int getIndex()
    {
        return index < 0 ? -1 : index;
    }


    @Override
    public MessageType getType()
    {
        return type;
    }


    @Override
    public void setDetails(String details, String context)
    {
    }


    @Override
    public void setText2(String text)
    {
        textArea.setText(text);
        refresh();
    }


    @Override
    public void setTitle(final String title)
    {
        // The title is shortened to 25 characters before it is uppercased, so getTitle returns
        // that shortened uppercase form and not the caller's string.
        String shortenTitle = TextUtil.abbreviate(title, 25);
        titleLabel.setText(shortenTitle.toUpperCase());
        refresh();
    }


    @Override
    public String getTitle()
    {
        return titleLabel.getText();
    }


    public void addButtonListener(ActionListener listener)
    {
        // The event's source is rewritten to this panel before forwarding, so the listener sees
        // the panel rather than the button. Each call adds another wrapper, and nothing here
        // removes them.
        ActionListener stub = (e) -> {
            e.setSource(this);
            listener.actionPerformed(e);
        };
        actionButton.addActionListener(stub);
    }


    @Override
    public JPanel layoutFor(DisplayMode mode)
    {
        // In HOVER mode the icon button is cleared; if compact, the method returns there.
        // Otherwise it falls through to LIST and gets the 16-pixel list icon, so HOVER with
        // compact false ends with the list icon. Other modes leave the button unchanged.
        boolean c = ViewFlags.isCompact();
        switch(mode){
            case HOVER:
                getIconButton().setText("");
                getIconButton().setIcon(null);
                if (c)
                {
                    // The result is discarded; only the call itself is made.
                    getPreferredSize();
                    return panel;
                }
                // otherwise shows the list icon as well
            case LIST:
                getIconButton().setText("");
                getIconButton().setIcon(IconLoader.loadIcon(STRINGS[7], STRINGS[10], 16));
                break;
            default:
                break;
        }
        getPreferredSize();
        return panel;
    }


    @Override
    public void refresh()
    {
        // The text area is revalidated and repainted first, then the host relays the whole report
        // out, then this panel repaints.
        textArea.revalidate();
        textArea.repaint();
        host.relayout();
        repaint();
    }


    @Override
    public AbstractButton getIconButton()
    {
        return iconButton;
    }


    @Override
    public void notifyHost()
    {
        host.handleItem(this);
    }


    public AbstractButton getButton()
    {
        return actionButton;
    }


    public void setButtonToolTip(final String toolTip)
    {
        actionButton.setToolTipText(toolTip);
    }


    public void setButtonText(final String value)
    {
        actionButton.setText(value);
    }


    public void setButtonContent(String text, Icon icon)
    {
        actionButton.setText(text);
        actionButton.setIcon(icon);
    }


    @Override
    public List<String> getItems()
    {
        // Returns the live list, so changes a caller makes to it change this panel's items.
        return items;
    }


    @Override
    public void addItem(String item)
    {
        items.add(item);
    }


    @Override
    public void addItems(String[] remItems)
    {
        for (String item : remItems)
        {
            items.add(item);
        }
    }


    @Override
    public void removeItem(String item)
    {
        items.remove(item);
    }


    @Override
    public void removeItems(String[] remItems)
    {
        for (String item : remItems)
        {
            items.remove(item);
        }
    }


    @Nullable
    @Override
    public ExportConfig getAttachment()
    {
        // This item type never carries an attachment.
        return null;
    }


    @Override
    public void doLayout()
    {
        super.doLayout();
        // Stores the size computed after layout as an explicit preferred size; from then on,
        // Swing's getPreferredSize returns that stored value until it is set again.
        setPreferredSize(getPreferredSize());
    }
}
