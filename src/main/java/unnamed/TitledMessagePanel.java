/*
 * Builds a Swing message item whose displayed content is an inner root panel: a titled, etched box
 * with an icon button, above a wrapping text area. The constructor assembles root using the
 * STRINGS table decoded in the static block. layoutFor sets the icon button for the display mode,
 * gives root a bevelled border and returns root to the caller. Each setter changes one component
 * and calls refresh, which only asks the ErrorReport host to relayout, and the items list starts
 * with one entry.
 */
package unnamed;

import java.awt.Component;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.border.BevelBorder;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EtchedBorder;

import net.miginfocom.swing.MigLayout;

/**
 * Message panel with a title.
 */

public class TitledMessagePanel  extends JPanel implements MessageItem
{
    private static final long         serialVersionUID = 2703316629242484504L;
    private static final MessageType  type             = MessageType.MESSAGE;
    private static final String[]     STRINGS;

    /**
     * Same chunk scheme as the sibling panel, with its own masks and keys: the first sequence
     * starts with key 64 and chunk length 7, and the second with key 37 and length 4.
     */
    static
    {
        // Decodes the panel's texts from two packed chunk sequences
        String[] strings = new String[14];
        int count = 0;
        String data = "";
        int key = 64;
        int chunkLength = 7;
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
                        mask = 127;
                        break;
                    case 1:
                        mask = 89;
                        break;
                    case 2:
                        mask = 75;
                        break;
                    case 3:
                        mask = 104;
                        break;
                    case 4:
                        mask = 17;
                        break;
                    case 5:
                        mask = 114;
                        break;
                    default:
                        mask = 105;
                        break;
                }
                // For example, a character at position 3 uses mask 104, so in the first sequence
                // it is XORed with 64 ^ 104 = 40.
                chars[k] = (char) (chars[k] ^ (key ^ mask));
                k++;
            }
            while (k < chars.length);
            strings[count++] = new String(chars).intern();
            pos += chunkLength;
            if (pos < data.length())
            {
                chunkLength = data.charAt(pos);
                pos++;
            }
            else if (!lastPart)
            {
                data = "";
                key = 37;
                chunkLength = 4;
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

    /**
     * This initializer can read STRINGS because the static block has finished before any instance
     * field is initialized.
     */
    private              JLabel       titleLabel       = new JLabel(STRINGS[0]);
    private              JTextArea    textArea;
    private              JButton      iconButton;
    private              JPanel       innerPanel;
    private              JPanel       root;
    private              ErrorReport  host;
    private              List<String> items            = new ArrayList<>();
    private              int          index            = -1;


    public TitledMessagePanel(ErrorReport host)
    {
        this.host = host;
        items.add(STRINGS[1]);
        root = new JPanel();
        root.setLayout(new MigLayout("", STRINGS[4], STRINGS[7]));
        innerPanel = new JPanel();
        root.add(innerPanel, STRINGS[8]);
        innerPanel.setLayout(new MigLayout("", STRINGS[2], STRINGS[6]));
        // Added after the label, the glue takes up the remaining width so the label stays at the
        // left of the title box.
        Component glue_4 = Box.createHorizontalGlue();
        Box title = Box.createHorizontalBox();
        innerPanel.add(title, STRINGS[3]);
        title.setBorder(new EtchedBorder(EtchedBorder.LOWERED, null, null));
        title.add(titleLabel);
        title.add(glue_4);
        iconButton = new JButton("");
        innerPanel.add(iconButton, STRINGS[10]);
        iconButton.addActionListener(host.createIconListener(this));

        textArea = new JTextArea();
        textArea.setWrapStyleWord(true);
        root.add(textArea, STRINGS[13]);
        textArea.setLineWrap(true);
        textArea.setText(STRINGS[11]);
        textArea.setOpaque(false);
        // Lays out root once all its children are in place.
        root.validate();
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
        // The text area's maximum size is capped before the new text is set.
        textArea.setMaximumSize(Sizes.MAX_TEXT_SIZE);
        textArea.setText(text);
        refresh();
    }


    @Override
    public void setTitle(String title)
    {
        // A title longer than 40 characters keeps its first 40 and gets the STRINGS[12] suffix, so
        // a 50-character title becomes 40 characters plus that suffix; a null title throws here.
        if (title.length() > 40)
        {
            title = title.substring(0, 40) + STRINGS[12];
        }
        titleLabel.setText(title);
        refresh();
    }


    @Override
    public String getTitle()
    {
        return textArea.getText();
    }


    @Override
    public JPanel layoutFor(DisplayMode mode)
    {
        // Here c is the expanded flag. In HOVER mode the icon button is cleared; when not
        // expanded, the method stops there with no icon. When expanded, it falls through to LIST
        // and gets the 16-pixel list icon.
        boolean c = ViewFlags.isExpanded();
        switch(mode){
            case HOVER:
                getIconButton().setText("");
                getIconButton().setIcon(null);
                if (!c)
                {
                    break;
                }
                // otherwise shows the list icon as well
            case LIST:
                getIconButton().setText("");
                getIconButton().setIcon(IconLoader.loadIcon(STRINGS[5], STRINGS[9], 16));
                break;
            default:
                break;
        }
        // A new compound border (raised bevel plus a small inner margin) replaces root's border on
        // every call.
        root.setBorder(new CompoundBorder(BorderFactory.createBevelBorder(BevelBorder.RAISED), BorderFactory.createEmptyBorder(1, 5, 0, 5)));
        root.setAlignmentX(Component.LEFT_ALIGNMENT);
        getPreferredSize();
        return root;
    }


    @Override
    public void refresh()
    {
        // Unlike setting components directly, this repaints nothing itself; it relies on the
        // host's relayout.
        host.relayout();
    }


    @Override
    public AbstractButton getIconButton()
    {
        return iconButton;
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
        // Removes only the first equal entry; an absent item leaves the list unchanged.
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


    @Override
    public void notifyHost()
    {
        host.handleItem(this);
    }


    @Override
    public ExportConfig getAttachment()
    {
        // This item type never carries an attachment.
        return null;
    }
}
