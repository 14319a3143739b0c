/*
 * A modal dialog that lists one row per item name and a dismiss button. Each name is looked up
 * with ConfigLoader.getEntry, wrapped in a LicenceRow and stacked in a scrolling panel, with a
 * separator after each row. Title, layout constraints and button text come from the texts table,
 * which is filled once when the class loads. The varargs constructor wraps its arguments with
 * Arrays.asList and passes them to the list constructor. That constructor stores the list before
 * calling buildLayout, because buildList reads items while it builds the rows. Size limits follow
 * the parent window only when there is a parent and Messages3.load returns a non-null array.
 */
package unnamed;

import java.awt.Dialog;
import java.awt.Dimension;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.ScrollPaneConstants;
import javax.swing.WindowConstants;

import net.miginfocom.swing.MigLayout;

public class ItemListDialog extends JDialog {

    private static final long serialVersionUID = 1L;
    /**
     * Item names shown as rows, in list order. The list passed in is kept as it is and is iterated
     * by buildList during construction.
     */
    private List<String> items;

    /**
     * Strings indexed by position. Every entry that buildLayout and buildList read comes from the
     * static block below.
     */
    private static final String[] texts;

    // Decodes the text table: segments are XOR-masked and each is followed by the length of the next one
    static {
        String[] decoded = new String[11];
        int count = 0;
        String blob = "";
        int blobLength = "".length();
        int segmentLength = 4;
        int key = 72;
        boolean lastBlob = false;
        int pos = -1;
        while (true) {
            pos++;
            // Each pass cuts one segment of segmentLength characters, starting just after the
            // previous segment's length character.
            char[] chars = blob.substring(pos, pos + segmentLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 118;
                        break;
                    case 1:
                        mask = 13;
                        break;
                    case 2:
                        mask = 37;
                        break;
                    case 3:
                        mask = 106;
                        break;
                    case 4:
                        mask = 121;
                        break;
                    case 5:
                        mask = 8;
                        break;
                    default:
                        mask = 91;
                        break;
                }
                // Each character is XORed with key ^ a mask chosen by its position modulo 7, so
                // equal characters in different columns decode differently.
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            pos += segmentLength;
            if (pos < blobLength) {
                // The character right after a segment holds the next segment's length, taken as
                // its numeric char value.
                segmentLength = blob.charAt(pos);
            } else if (lastBlob) {
                break;
            } else {
                // Once the first blob is used up, decoding switches to a second blob with its own
                // starting length and key; lastBlob then stops the loop when that blob ends.
                blob = "";
                blobLength = "".length();
                segmentLength = 12;
                key = 3;
                lastBlob = true;
                pos = -1;
            }
        }
        texts = decoded;
    }

    public ItemListDialog(JFrame parent, ConfigLoader config, String... items) {
        this(parent, config, Arrays.asList(items));
    }
    
    public ItemListDialog(JFrame parent, ConfigLoader config, List<String> items) {
    	// APPLICATION_MODAL blocks input to the application's other windows until this dialog is
    	// disposed.
    	super(parent, Dialog.ModalityType.APPLICATION_MODAL);
    	this.items = items;
    	
    	String[] strings = Messages3.load();
    	
    	buildLayout(config);
    	
    	if (AppState.getCurrent() != null) {
    		Messages3.save(new String[5]);
    	}
    }

	private void buildLayout(ConfigLoader config) {
		String[] strings = Messages3.load();
		
		this.setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
		
		this.setTitle(texts[2]);
		this.getContentPane().setLayout(new MigLayout("", texts[1], texts[3]));
		this.setResizable(false);
		
		
		// Without the loaded strings the default bounds are applied as well
		boolean besideParent = false;
		// With a parent, the dialog starts at the parent's top-left corner and is capped at half
		// the parent's size; a 1200x800 parent gives a 600x400 maximum.
		if (this.getParent() != null) {
			this.setBounds(this.getParent().getX(), this.getParent().getY(), 356, 356);
			this.setMaximumSize(new Dimension(this.getParent().getWidth()/2, this.getParent().getHeight()/2));
			besideParent = strings != null;
		}
		// Fallback is position 100,100 with a 512x512 cap. It also replaces the parent-based
		// values when strings is null.
		if (!besideParent) {
			this.setBounds(100, 100, 356, 356);
			this.setMaximumSize(new Dimension(512, 512));
		}
		
		JScrollPane middle = buildList(config);
		getContentPane().add(middle, texts[9]);
		
		JButton btnDismiss = new JButton(texts[10]);
		btnDismiss.addActionListener(e -> dispose());
		getContentPane().add(btnDismiss, texts[7]);
			
		// pack resizes the dialog to its preferred size, so of the setBounds values only the
		// location remains.
		this.pack();
	}

	/**
	 * Builds the row specification from texts[4] plus one texts[0] per item. It then adds a row
	 * and a separator for each item at consecutive cell indices: item i takes cell 2i and its
	 * separator 2i+1, so three items use k from 0 to 5.
	 */
	private JScrollPane buildList(ConfigLoader config) {
		String[] strings = Messages3.load();
		JPanel pnlList = new JPanel();
		StringBuilder sb = new StringBuilder();
		sb.append(texts[4]);
		
		// Without the loaded strings the first pass runs unchecked
		boolean unchecked = strings == null;
		for (int i = 0; unchecked || i < items.size(); i++) {    			
			unchecked = false;
			sb.append(texts[0]);    			
		}
		
		pnlList.setLayout(new MigLayout("", texts[8], sb.toString()));
		int k = 0;
		unchecked = strings == null;
		Iterator<String> iterator = items.iterator();
		while (unchecked || iterator.hasNext()) {
			unchecked = false;
			String item = iterator.next();
			// Each row is built from the config entry looked up by the item name.
			LicenceRow row = new LicenceRow(config.getEntry(item));
			
			pnlList.add(row, String.format(texts[6], k));
			k += 1; // Increase position index
			
			pnlList.add(new JSeparator(), String.format(texts[5], k));
			k += 1;
		}
		JScrollPane pane = new JScrollPane(pnlList);
		pane.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
		pane.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS);
		
		boolean besideParent = false;
		if (this.getParent() != null) {
			// With a parent, the pane is capped at the parent's full width and half its height;
			// otherwise at 356x356.
			pane.setMaximumSize(new Dimension(this.getParent().getWidth(), this.getParent().getHeight()/2));
			besideParent = strings != null;
		}
		if (!besideParent) {
			pane.setMaximumSize(new Dimension(356, 356));
		}
		
		return pane;
	}
}
