/*
 * Shows the details of one selected Document3 in a Swing panel. Each rebuild clears the inner
 * MigLayout panel and works out status, mode and other indicator icons from the item and the
 * owner's display mode. It then appends key/value rows, icon rows, a header row and per-category
 * value rows, chosen by the item's type key and by Settings2 matches. Labels, layout constraints
 * and lookup keys all come from the TEXT table, which the static initializer fills once. Rebuilds
 * are triggered by the constructor, refresh, setItem (queued on the Swing event thread) and
 * item-modification events; rebuild writes the indicator icon fields and titleText before the row
 * builders read them.
 */
package unnamed;

import java.awt.Color;
import java.awt.Font;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.text.html.HTMLEditorKit;
import javax.swing.text.html.StyleSheet;

import net.miginfocom.swing.MigLayout;

/**
 * Registered on the application event bus, and with the owner controller when one is given. Its
 * visible content lives in the inner panel field, not directly in this component.
 */
public class DetailPanel extends JPanel implements ItemSelectionListener {

	/**
	 * Assigned from entry 97 of the decoded table once the static initializer has filled it.
	 */
	private static final String PANEL_TEXT;

	/**
	 * Stands for "no icon". The value-row builders compare against it by reference and then leave
	 * the label without an icon.
	 */
	private ImageIcon iconNone = null;
	/**
	 * Loaded in the constructor in the order partial, default, ok, warn, error, full. If one load
	 * throws, that field and every field after it in this order stay null.
	 */
	private ImageIcon iconDefault;
	private ImageIcon iconOk;
	private ImageIcon iconWarn;
	private ImageIcon iconError;
	private ImageIcon iconPartial;
	private ImageIcon iconFull;

	/** Panel for detail display */
	private JPanel panel = new JPanel();

	/**Currently displayed item */
	private Document3 item = null;
	
	/** Style kit for HTML descriptions */
	private HTMLEditorKit htmlKit = new HTMLEditorKit();

	/** Reference to owner controller */
	private MainController owner = null;
	
	/**
	 * Read by the row builders and written by rebuild. statusIcon is set on every rebuild that has
	 * an item. The other four are only reassigned when their conditions match, so otherwise they
	 * keep the value from an earlier rebuild.
	 */
	private ImageIcon statusIcon = iconError;
	private ImageIcon modeIcon = iconError;
	private ImageIcon secondaryIcon = iconDefault;
	private ImageIcon thirdIcon = iconDefault;
	private ImageIcon fourthIcon = iconDefault;
	
	/**
	 * Set by rebuild from the display mode and shown as a plain row by addFullRows.
	 */
	private String titleText;

	/** Packed text table used by the panel */
	private static final String[] TEXT;

	// Decodes the packed text table
	static {
		// The table holds 172 entries, filled in order so that each decoded part's position
		// becomes its TEXT index.
		String[] table = new String[172];
		int count = 0;
		String data = "";
		int dataLength = "".length();
		// The first part of the first block is 36 characters long ('$'). Every later length is
		// read from the character just before its part.
		int partLength = '$';
		// Starts at -1 because the loop increments pos before each read, which steps over the
		// length character; the first read therefore begins at 0.
		int pos = -1;
		// The XOR seed for the first block; the second block switches to 64.
		int seed = 79;
		boolean lastPart = false;
		while (true) {
			pos++;
			char[] chars = data.substring(pos, pos + partLength).toCharArray();
			int n = 0;
			do {
				int mask;
				// The mask cycles through seven constants by character index. For example, index 7
				// wraps back to the mask used for index 0.
				switch (n % 7) {
				case 0:
					mask = 109;
					break;
				case 1:
					mask = 99;
					break;
				case 2:
					mask = 32;
					break;
				case 3:
					mask = 101;
					break;
				case 4:
					mask = 42;
					break;
				case 5:
					mask = 43;
					break;
				default:
					mask = 48;
					break;
				}
				// Each character is XORed with seed ^ mask. With seed 79 and index 0 the key is 79
				// ^ 109 = 34; the same key repeats at every seventh character.
				chars[n] = (char) (chars[n] ^ (seed ^ mask));
				n++;
			} while (n < chars.length);
			// Interning lets later equals checks against these strings also match by identity.
			// count advances once per part.
			table[count++] = new String(chars).intern();
			// pos now points at the length character of the next part, which the next loop pass
			// skips after reading it here.
			pos += partLength;
			if (pos < dataLength) {
				partLength = data.charAt(pos);
				continue;
			}
			// When the current block is used up, the loop either stops (second block done) or
			// resets every cursor for the second block.
			if (lastPart) {
				break;
			}
			data = "";
			dataLength = "".length();
			// The second block starts with an 8-character part ('\b'), uses seed 64 and is marked
			// as the last.
			partLength = '\b';
			pos = -1;
			seed = 64;
			lastPart = true;
		}
		// TEXT is published only after every part has been decoded, so instance code never sees a
		// partly filled table.
		TEXT = table;
		PANEL_TEXT = TEXT[97];
	}

/*---------------------*/
/*-----Constructor-----*/
/*---------------------*/
/** A panel of the details beside the viewer of the scan window; it has no display mode of its own. */
public DetailPanel(String s, MainFrame4 window, ViewController viewer) {
	// Delegates with a null window and controller. owner therefore stays null, the attach step is
	// skipped, and the constructor's rebuild returns before touching the panel.
	this(s, (MainWindow3) null, (MainController) null);
}

/**
 * Constructs a DetailPanel with given text and owner references.
 * 
 * @param s Initial label text
 * @param window Parent window reference
 * @param controller Main controller reference
 */
public DetailPanel(String s, MainWindow3 window, MainController controller) {
	 
	//Set owner references
	owner = controller;

	// Registration with the event bus happens whether or not an owner was given, so onModified can
	// be called even on a panel with no owner.
	AppContext2.getEventBus().register(this);
	if (owner!=null) {
		owner.attach(this);
	}
	//---Load indicator icons with error handling---
	final String path = TEXT[82];
	// The icons must be loaded before rebuild runs, because rebuild and the row builders choose
	// and colour rows by comparing against these fields.
	try {
			iconPartial = IconLoader.load(path, TEXT[11], 16);
			iconDefault = IconLoader.load(path, TEXT[111], 16);
			iconOk = IconLoader.load(path, TEXT[168], 16);
			iconWarn = IconLoader.load(path, TEXT[27], 16);
			iconError = IconLoader.load(path, TEXT[109], 16);
		iconFull = IconLoader.load(path, TEXT[33], 16);
	} catch (Exception e) {
		// Only the message is logged; construction continues with whichever icons failed left
		// null.
		Log.logger.error(TEXT[17] + e.getMessage());
	}
 
	// The inner panel is added exactly once here. Later rebuilds replace its contents and layout,
	// not the component itself.
	this.setLayout(new MigLayout(TEXT[91]));
	this.add(panel, TEXT[60]);
	item = null;
	// The listener receives this panel so it can react to resize and visibility changes of the
	// component.
	this.addComponentListener(new DetailPanelComponentListener(this));
	
	//Populate with current selection/mode
	try {
		// rebuild can throw from row builders that have no handler of their own. Catching here
		// lets construction finish with whatever rows were added.
		rebuild();
	} catch (Exception e) {
		Log.logger.error(Log.describe(e));
	}
}
 
/*---------------------*/
/*-----Refresh-----*/
/*---------------------*/
public void refresh() {
	// Runs synchronously on the caller's thread, unlike setItem, which queues its rebuild.
	rebuild();
}
  
/*---------------------*/
/*-----Public Methods-----*/
/*---------------------*/
/**
 * Sets the selected item and rebuilds the display.
 * 
 * @param item The item to display (null for empty)
 */
public void setItem(Document3 item) {
	// The item is stored immediately, but the display is rebuilt later on the event dispatch
	// thread. If setItem is called twice before that, both queued rebuilds show the latest item.
	this.item = item;
	SwingUtilities.invokeLater(() -> rebuild());
}

/*---------------------*/
/*-----BasicItemPanel-----*/
/*---------------------*/
/**
 * Adds the identifier, category and property rows followed by the
 * status, mode, secondary and third icon rows; errors are logged.
 */
private void addBasicRows() {
    // Any exception is logged, and rows already added before it stay in the panel.
    try {
        addRow(TEXT[47], item.getIdentifier());
        addRow(TEXT[69], item.getCategory());

        // A property row appears only when the item has that property. Its value is shown through
        // toString.
        if (item.getProperty(TEXT[18]) != null) {
            addRow(Messages.format(TEXT[153], new Object[0]), item.getProperty(TEXT[18]).toString());
        }

        if (item.getProperty(TEXT[96]) != null) {
        	// Span 2 with the extra flag produces value-cell constraints TEXT[76] + TEXT[163] +
        	// TEXT[41] + "2".
        	addRow(Messages.format(TEXT[52], new Object[0]), item.getProperty(TEXT[96]).toString(), 2, true);
        }

        // These icon rows show whatever rebuild last assigned to the shared icon fields.
        addIconRow(Messages.format(TEXT[81], new Object[0]), statusIcon);
        addIconRow(Messages.format(TEXT[130], new Object[0]), modeIcon);
        addIconRow(Messages.format(TEXT[86], new Object[0]), secondaryIcon);
        addIconRow(Messages.format(TEXT[160], new Object[0]), thirdIcon, 2, true);
    } catch (Exception e) {
        Log.logger.error(Log.describe(e));
    }
};

/**
 * Adds the identifier, category and property rows followed by the
 * status and third icon rows.
 */
private void addStatusRows() {
	// Unlike addBasicRows this has no handler, so an exception (for example from a null item
	// field) propagates to rebuild's caller.
	addRow(TEXT[47], item.getIdentifier());
	addRow(TEXT[69], item.getCategory());

	if (item.getProperty(TEXT[18]) != null) {
		addRow(Messages.format(TEXT[153], new Object[0]), item.getProperty(TEXT[18]).toString());
	}
	
	if (item.getProperty(TEXT[96]) != null) {
		addRow(Messages.format(TEXT[52], new Object[0]), item.getProperty(TEXT[96]).toString(), 2, true);
	}

	addIconRow(Messages.format(TEXT[81], new Object[0]), statusIcon);
	// This three-argument form adds only the extra constraint, with no span.
	addIconRow(Messages.format(TEXT[160], new Object[0]), thirdIcon, true);
};

/**
 * Adds the identifier, category and property rows followed by the
 * status, third and fourth icon rows.
 */
private void addDetailRows() {
	// Uses its own set of label and property keys, different from the other builders, while
	// following the same row pattern.
	addRow(TEXT[150], item.getIdentifier());
	addRow(TEXT[169], item.getCategory());

	if (item.getProperty(TEXT[65]) != null) {
		addRow(Messages.format(TEXT[16], new Object[0]), item.getProperty(TEXT[65]).toString());
	}
	
	if (item.getProperty(TEXT[170]) != null) {
		addRow(Messages.format(TEXT[37], new Object[0]), item.getProperty(TEXT[170]).toString(), 2, true);
	}

	addIconRow(Messages.format(TEXT[125], new Object[0]), statusIcon);
	addIconRow(Messages.format(TEXT[12], new Object[0]), thirdIcon, true);
	// Adds a fourth icon row showing fourthIcon, which rebuild derives from the item's count.
	addIconRow(Messages.format(TEXT[155], new Object[0]), fourthIcon, true);
};

/**
 * Adds the identifier, category and property rows followed by the
 * status, third and fourth icon rows.
 */
private void addCountRows() {
	// The same pattern as addStatusRows plus a fourth icon row; exceptions also propagate.
	addRow(TEXT[47], item.getIdentifier());
	addRow(TEXT[69], item.getCategory());
	
	if (item.getProperty(TEXT[18]) != null) {
		addRow(Messages.format(TEXT[153], new Object[0]), item.getProperty(TEXT[18]).toString());
	}
	
	if (item.getProperty(TEXT[96]) != null) {
		addRow(Messages.format(TEXT[52], new Object[0]), item.getProperty(TEXT[96]).toString(), 2, true);
	}

	addIconRow(Messages.format(TEXT[81], new Object[0]), statusIcon);
	addIconRow(Messages.format(TEXT[160], new Object[0]), thirdIcon, true);
	addIconRow(Messages.format(TEXT[45], new Object[0]), fourthIcon, true);
};

	/**
	 * Adds the identifier, category and three property rows, the title row
	 * and the status, mode and third icon rows.
	 */
	private void addFullRows() {
	    // Like addStatusRows, it has no handler of its own.
	    addRow(TEXT[47], item.getIdentifier());
	    addRow(TEXT[69], item.getCategory());

	    if (item.getProperty(TEXT[13]) != null) {
	        // The value is cast to String before display; the other builders use toString instead.
	        addRow(Messages.format(TEXT[0], new Object[0]), (String) item.getProperty(TEXT[152]));
	    }

	    if (item.getProperty(TEXT[134]) != null) {
	        addRow(Messages.format(TEXT[148], new Object[0]), (String) item.getProperty(TEXT[99]));
	    }

	    if (item.getProperty(TEXT[138]) != null) {
	        addRow(Messages.format(TEXT[6], new Object[0]), (String) item.getProperty(TEXT[146]), true);
	    }
	    
	    // titleText must already be set by rebuild; it is chosen from the display mode before any
	    // row builder runs.
	    addRow(Messages.format(TEXT[49], new Object[0]), titleText);
	    addIconRow(Messages.format(TEXT[81], new Object[0]), statusIcon);
	    // The mode icon row gets span 2 but no extra constraint.
	    addIconRow(Messages.format(TEXT[166], new Object[0]), modeIcon, 2);
	    addIconRow(Messages.format(TEXT[160], new Object[0]), thirdIcon, 2, true);
	}
	
	/**
	 * Adds the identifier, category and property rows followed by the
	 * status and third icon rows; errors are logged.
	 */
	private void addLimitedRows() {
	    // Any exception is logged; rows added before it remain.
	    try {
	        addRow(TEXT[47], item.getIdentifier());
	        addRow(TEXT[69], item.getCategory());

	        if (item.getProperty(TEXT[18]) != null) {
	            addRow(Messages.format(TEXT[153], new Object[0]), item.getProperty(TEXT[18]).toString());
	        }
	        if (item.getProperty(TEXT[96]) != null) {
	            addRow(Messages.format(TEXT[52], new Object[0]), item.getProperty(TEXT[96]).toString(), 2, true);
	        }

	        addIconRow(Messages.format(TEXT[81], new Object[0]), statusIcon);
	        addIconRow(Messages.format(TEXT[160], new Object[0]), thirdIcon, 2, true);
	    } catch (Exception e) {
	        Log.logger.error(Log.describe(e));
	    }
	}

/*---------------------*/
/*-----Addrow method-----*/
/*---------------------*/

/**
 * Adds a two-column row to the panel with optional extra layout constraints.
 * 
 * @param k Key label
 * @param v Value text
 * @param rowspan Span appended to the value cell constraints when greater than 0
 * @param isBold Whether to append the extra value cell constraint
 */
private void addRow(String k, String v, int rowspan, boolean isBold) {
	 // Builds one key cell and one value cell. Any exception is logged and can leave only the key
	 // cell added.
	 try {
	  JLabel keyLabel = new JLabel("");
	  JLabel valueLabel = new JLabel("");
	  String shortcut="";
	  
	   // A null value is shown as blank instead of failing on concatenation.
	   if (v==null) {v="";}
	   
	   keyLabel.setText(k);
	   keyLabel.setOpaque(true);
	   // The key border omits the right side and the value border omits the left, so the two cells
	   // read as one framed row.
	   keyLabel.setBackground(new Color(240, 240, 240));
	   keyLabel.setBorder(BorderFactory.createMatteBorder(1, 1, 1, 0, Color.GRAY));
	   keyLabel.setHorizontalAlignment(SwingConstants.RIGHT);
	   makeBold(keyLabel);
	   panel.add(keyLabel, TEXT[51]);
	 
	   // The leading space pads the value away from the shared border.
	   valueLabel.setText(" "+v);
	   valueLabel.setBorder(BorderFactory.createMatteBorder(1, 0, 1, 1, Color.GRAY));
	   valueLabel.setOpaque(true);
	   valueLabel.setBackground(new Color(240, 240, 240));
	   // The extra constraint goes first and the span second. For example, isBold with rowspan 3
	   // gives TEXT[76] + TEXT[163] + TEXT[41] + "3", while the defaults give TEXT[76] alone.
	   if (isBold) {shortcut+=TEXT[163];};
	   if (rowspan>0) {
		  shortcut = shortcut+TEXT[41]+rowspan; 
	   };
	   panel.add(valueLabel, TEXT[76]+shortcut);
	 } catch (Exception e)
	 {
		Log.logger.error(Log.describe(e));
	 }
};

/**
 * Adds a simple two-column row to the panel.
 * 
 * @param k Key label
 * @param v Value text
 */
private void addRow(String k, String v) {
	 // Forwards with span 0 and no extra constraint, giving a value cell with only the base
	 // constraint TEXT[76].
	 try {		
	  addRow(k, v, 0, false);
	 } catch (Exception e) 
	 {
		Log.logger.error(Log.describe(e));
	 }
};

/**
 * Adds a row with a key and value, with the optional extra constraint.
 * 
 * @param k Key label
 * @param v Value text
 * @param isBold Whether to append the extra value cell constraint
 */
private void addRow(String k, String v, boolean isBold) {
	  // Forwards with span 0, so only the extra constraint can be appended.
	  addRow(k, v, 0, isBold);
};

/**
 * Adds a row with an icon; the row colour follows the icon.
 * 
 * @param k Key label
 * @param v Icon to display
 * @param rowspan Span appended to the icon cell constraints when greater than 0
 * @param isBold Whether to append the extra icon cell constraint
 */
private void addIconRow(String k, ImageIcon v, int rowspan, boolean isBold) {
	  // Has no handler of its own, so layout or icon errors propagate to the row builder that
	  // called it.
	  JLabel keyLabel = new JLabel();
	  JLabel valueLabel = new JLabel();
	  String shortcut="";
	  
	   keyLabel.setText(k);
	   keyLabel.setBorder(BorderFactory.createMatteBorder(1, 1, 1, 0, Color.GRAY));
	   keyLabel.setHorizontalAlignment(SwingConstants.RIGHT);
	   keyLabel.setOpaque(true);
	   
	   // Grey is the default for any icon other than the error, ok and warning icons.
	   Color color = new Color(240, 240, 240);
	   
	   makeBold(keyLabel);
	   panel.add(keyLabel, TEXT[156]);
	 
	   valueLabel.setIcon(v);
	   valueLabel.setOpaque(true);
	   // The tests compare references and later tests override earlier ones. If several icon
	   // fields are null after a failed load, a null icon matches each test and ends with the
	   // warning colour.
	   if (v==iconError) {color = new Color(255,220,220);};
	   if (v==iconOk) {color = new Color(230,255,230);};
	   if (v==iconWarn) {color = new Color(255,255,230);};
	   keyLabel.setBackground(color);
	   valueLabel.setBackground(color);
	   valueLabel.setBorder(BorderFactory.createMatteBorder(1, 0, 1, 1, Color.GRAY));
	   // The span is appended before the extra constraint, the reverse of addRow. For example,
	   // span 2 with the flag gives TEXT[44] + TEXT[62] + "2" + TEXT[19].
	   if (rowspan>0) {shortcut+=TEXT[62]+rowspan;};
	   if (isBold) {shortcut+=TEXT[19];};
	   panel.add(valueLabel, TEXT[44]+shortcut);
}

/**
 * Adds a row with an icon and key label.
 * 
 * @param k Key label
 * @param v Icon to display
 */
private void addIconRow(String k, ImageIcon v) {
	  addIconRow(k,v,0,false);
}

/**
 * Adds a row with an icon, with the optional extra constraint.
 * 
 * @param k Key label
 * @param v Icon to display
 * @param isBold Whether to append the extra icon cell constraint
 */
private void addIconRow(String k, ImageIcon v, boolean isBold) {
	  addIconRow(k,v,0,isBold);
};

/**
 * Adds a row with an icon spanning multiple rows.
 * 
 * @param k Key label
 * @param v Icon to display
 * @param rowspan Number of rows to span
 */
private void addIconRow(String k, ImageIcon v, int rowspan) {
	  addIconRow(k,v,rowspan,false);
};

/**
 * Adds CSS rules to the HTML renderer's stylesheet.
 * 
 * @param rules CSS rules to be added
 */
public void addStyleRules(String[] rules) {
	// Both paths add every rule once, in array order; the step only decides whether the first rule
	// is added before the loop. An empty array adds nothing. HTMLEditorKit.getStyleSheet returns
	// the default style sheet shared by all HTMLEditorKit instances, so these rules can reach
	// other HTML views.
	int step = ViewToolBar.checkPhase();
	StyleSheet styles = htmlKit.getStyleSheet();
	int index = 0;
	// A nonzero step adds the first rule, if any, before the loop
	if (step != 0 && index < rules.length) {
		styles.addRule(rules[index++]);
	}
	for (; index < rules.length; index++) {
		styles.addRule(rules[index]);		
	}
};

/**
 * Appends five header cells to the panel field and then one value row per matching category, in
 * the order checked. The panel field is passed to addValueRows and returned by it, so each
 * assignment keeps the same panel instance.
 */
private JPanel buildCategoryPanel(int mode, int level) {
    JLabel pointsCap = new JLabel(), vectorsCap = new JLabel(), shapesCap = new JLabel(), docsCap = new JLabel(), adminCap = new JLabel();
    Font base = pointsCap.getFont();

    styleHeader(pointsCap, base, TEXT[3]);
    styleHeader(vectorsCap, base, TEXT[162]);
    styleHeader(shapesCap, base, TEXT[117]);
    styleHeader(docsCap, base, TEXT[71]);
    styleHeader(adminCap, base, TEXT[102]);

    panel.add(pointsCap, TEXT[59]);
    panel.add(vectorsCap, TEXT[59]);
    panel.add(shapesCap, TEXT[59]);
    panel.add(docsCap, TEXT[59]);
    panel.add(adminCap, TEXT[108]);

    // With no item, only the header row is added.
    if (item == null)
        return panel;

    // Used only for the case-insensitive type test further down.
    final String type = item.getTypeKey();

    // Each category Settings2 reports as matching adds one five-cell row via addValueRows. Row
    // order follows the order of these checks.
    if (Settings2.matchesItem(TEXT[4], item))
        panel = addValueRows(TEXT[4], mode, level, panel);
    if (Settings2.matchesItem(TEXT[46], item))
        panel = addValueRows(TEXT[46], mode, level, panel);
    if (Settings2.matchesItem(TEXT[78], item))
        panel = addValueRows(TEXT[78], mode, level, panel);
    if (Settings2.matchesItem(TEXT[90], item))
        panel = addValueRows(TEXT[90], mode, level, panel);
    if (Settings2.matchesItem(TEXT[122], item))
        panel = addValueRows(TEXT[122], mode, level, panel);
    if (Settings2.matchesItem(TEXT[80], item))
        panel = addValueRows(TEXT[80], mode, level, panel);
    if (Settings2.matchesItem(TEXT[57], item))
        panel = addValueRows(TEXT[57], mode, level, panel);
    if (Settings2.matchesItem(TEXT[40], item))
        panel = addValueRows(TEXT[40], mode, level, panel);
    if (Settings2.matchesItem(TEXT[74], item))
        panel = addValueRows(TEXT[74], mode, level, panel);
    if (Settings2.matchesItem(TEXT[110], item))
        panel = addValueRows(TEXT[110], mode, level, panel);
    if (Settings2.matchesItem(TEXT[9], item))
        panel = addValueRows(TEXT[9], mode, level, panel);
    if (Settings2.matchesItem(TEXT[56], item))
        panel = addValueRows(TEXT[56], mode, level, panel);
    if (Settings2.matchesItem(TEXT[36], item))
        panel = addValueRows(TEXT[36], mode, level, panel);
    if (Settings2.matchesItem(TEXT[53], item))
        panel = addValueRows(TEXT[53], mode, level, panel);
    if (Settings2.matchesItem(TEXT[171], item))
        panel = addValueRows(TEXT[171], mode, level, panel);
    if (Settings2.matchesItem(TEXT[22], item))
        panel = addValueRows(TEXT[22], mode, level, panel);
    if (Settings2.matchesItem(TEXT[30], item))
        panel = addValueRows(TEXT[30], mode, level, panel);

    // For these two type keys, two more rows are added regardless of Settings2 matching.
    if (type.equalsIgnoreCase(TEXT[26]) || type.equalsIgnoreCase(TEXT[95])) {
        panel = addValueRows(TEXT[89], mode, level, panel);
        panel = addValueRows(TEXT[23], mode, level, panel);
    }
    if (Settings2.matchesItem(TEXT[7], item))
        panel = addValueRows(TEXT[7], mode, level, panel);
    if (Settings2.matchesItem(TEXT[24], item))
        panel = addValueRows(TEXT[24], mode, level, panel);
    if (Settings2.matchesItem(TEXT[154], item))
        panel = addValueRows(TEXT[154], mode, level, panel);
    if (Settings2.matchesItem(TEXT[141], item))
        panel = addValueRows(TEXT[141], mode, level, panel);

    return panel;
}

/**
 * The header text goes through Messages.format with no arguments.
 */
private void styleHeader(JLabel lbl, Font base, String text) {
    lbl.setText(Messages.format(text, new Object[0]));
    lbl.setHorizontalAlignment(SwingConstants.CENTER);
    lbl.setBorder(BorderFactory.createLineBorder(Color.GRAY));
    lbl.setOpaque(true);
    lbl.setBackground(Color.WHITE);
    // XOR toggles bold: a plain base font becomes bold but a bold one becomes plain, unlike
    // makeBold's OR.
    lbl.setFont(base.deriveFont(base.getStyle() ^ Font.BOLD));
}

/**
 * Adds the extra header row to the detail panel and the field rows that
 * apply to the current item to the given panel.
 * 
 * @param pane Target JPanel to populate
 * @return The given panel
 */
private JPanel buildExtraPanel(JPanel pane) {
    // Header cells go into the panel field while field rows go into pane. rebuild passes the panel
    // field, so both land in the same panel there.
    JLabel embCap = new JLabel(), projCap = new JLabel(), derCap = new JLabel(),
           hostCap = new JLabel(), paraCap = new JLabel();
    Font base = embCap.getFont();

    styleHeader(embCap, base, TEXT[70]);
    styleHeader(projCap, base, TEXT[79]);
    styleHeader(derCap, base, TEXT[85]);
    styleHeader(hostCap, base, TEXT[133]);
    styleHeader(paraCap, base, TEXT[54]);

    panel.add(embCap, TEXT[59]);
    panel.add(projCap, TEXT[64]);
    panel.add(hostCap, TEXT[59]);
    panel.add(paraCap, TEXT[108]);

    // With no item, only the header cells are added.
    if (item == null)
        return pane;

    // The result is discarded.
    item.getCategory();

    // Each of the six checks adds at most one four-cell row, through addFieldRow.
    if (Settings2.matchesItem(TEXT[139], item))
        addFieldRow(pane, TEXT[139]);
    if (Settings2.matchesItem(TEXT[94], item))
        addFieldRow(pane, TEXT[94]);
    if (Settings2.matchesItem(TEXT[1], item))
        addFieldRow(pane, TEXT[1]);

    if (Settings2.matchesItem(TEXT[105], item))
        addFieldRow(pane, TEXT[105]);
    if (Settings2.matchesItem(TEXT[113], item))
        addFieldRow(pane, TEXT[113]);
    if (Settings2.matchesItem(TEXT[107], item))
        addFieldRow(pane, TEXT[107]);

    return pane;
}

/**
 * Returns pane unchanged for a null item or an unrecognised type. Otherwise it appends four cells:
 * key, limit, formatted value and status icon.
 */
private JPanel addFieldRow(JPanel pane, String type) {
	if (item==null) {return pane;};

    String key = null, val = null, tolStr = null;
    int status = -1;
    // The status key always uses mode 1 and level -1 here, independent of the owner's display
    // mode, and the value lookup uses -1 for both.
    int mode = 1;
    int level = -1;

	// A localised prefix placed before every non-empty limit text.
	String earlier = Messages.format(TEXT[112], new Object[0]);

	 if (type.equals(TEXT[116])) {
	        key = TEXT[50];
	        val = Settings2.formatSmallLimit();
	        // A limit of "x" becomes the prefix followed by "x". Both "" and null become "", since
	        // "".equals(null) is false and the null test then applies.
	        val = !"".equals(val) && val != null ? earlier + val + "" : "";
	        tolStr = item.formatValue(TagParser.buildLookupKey(type, -1, -1, false, false, false, false, true));
	        status = item.getStatusOf(TagParser.buildKeyWithIndex(type, mode, level));
	 } else if (type.equals(TEXT[115])) {
	        key = TEXT[100];
	        val = Settings2.formatStepSize();
	        val = !"".equals(val) && val != null ? earlier + val + "" : "";
	        tolStr = item.formatValue(TagParser.buildLookupKey(type, -1, -1, false, false, false, false, true));
	        status = item.getStatusOf(TagParser.buildKeyWithIndex(type, mode, level));
	 } else if (type.equals(TEXT[39])) {
	        key = TEXT[167];
	        val = Settings2.formatAngleRadians();
	        val = !"".equals(val) && val != null ? earlier + val + "" : "";
	        tolStr = item.formatValue(TagParser.buildLookupKey(type, -1, -1, false, false, false, false, false));
	        status = item.getStatusOf(TagParser.buildKeyWithIndex(type, mode, level));
	 } else if (type.equals(TEXT[35])) {
	        key = TEXT[132];
	        val = Settings2.formatSmallLimit();
	        val = !"".equals(val) && val != null ? earlier + val + "" : "";
	        tolStr = item.formatValue(TagParser.buildLookupKey(type, -1, -1, false, false, false, false, true));
	        status = item.getStatusOf(TagParser.buildKeyWithIndex(type, mode, level));
	 } else if (type.equals(TEXT[28])) {
	        key = TEXT[5];
	        val = Settings2.formatRangeLimit();
	        val = !"".equals(val) && val != null ? earlier + val + "" : "";
	        tolStr = item.formatValue(TagParser.buildLookupKey(type, -1, -1, false, false, false, false, true));
	        status = item.getStatusOf(TagParser.buildKeyWithIndex(type, mode, level));
	 } else if (type.equals(TEXT[84])) {
	        key = TEXT[145];
	        val = Settings2.formatSmallLimit();
	        val = !"".equals(val) && val != null ? earlier + val + "" : "";
	        tolStr = item.formatValue(TagParser.buildLookupKey(type, -1, -1, false, false, false, false, true));
	        status = item.getStatusOf(TagParser.buildKeyWithIndex(type, mode, level));
	 } else {
	        return pane;
	 }

    // Status 1 maps to the ok icon and 0 to the error icon; anything else, including the initial
    // -1, gets no icon.
    ImageIcon icon = status == 1 ? iconOk : (status == 0 ? iconError : iconNone);

    pane.add(createValueLabel(key, true), TEXT[59]);
    pane.add(createValueLabel(val, false), TEXT[88]);
    pane.add(createValueLabel(tolStr, false), TEXT[59]);

    JLabel ic = createValueLabel("", false);
    // With no icon the label stays blank but still occupies its cell.
    if (icon != iconNone) ic.setIcon(icon);
    pane.add(ic, TEXT[108]);

    return pane;
}


/**
 * Fills key, value, tolerance, reference and status for one category, then appends five cells to
 * pane and returns it. An unrecognised type leaves all texts null and status -1, so a row of empty
 * cells with no icon is still appended.
 */
public JPanel addValueRows(String type, int mode, int level, JPanel pane) {

    String key = null, val = null, tolStr = null, refStr = null;
    int status = -1;

	// The same localised prefix is put before every non-empty settings text in the branches below.
	String earlier = Messages.format(TEXT[142], new Object[0]);

    if (type.equals(TEXT[2])) {
	        key = TEXT[131];
	        // The formatted value is combined with the tolerance from Settings2. tolStr is then
	        // reused for a second lookup, so that tolerance appears only inside val.
	        val = item.formatValue(TagParser.buildLookupKey(type, mode, level, true, false, false, false, true));
	        tolStr = Settings2.formatAngleTolerance();
	        val = val + TEXT[55] + tolStr + "";
	        tolStr = item.formatValue(TagParser.buildLookupKey(type, mode, level, false, false, false, false, true));
	        refStr = item.formatValue(TagParser.buildLookupKey(TEXT[31], mode, level, false, false, false, false, true));
	        status = item.getStatusOf(TagParser.buildKeyWithIndex(type, mode, level));
    } else if (type.equals(TEXT[120])) {
	        key = TEXT[58];
	        val = item.formatValue(TagParser.buildLookupKey(type, mode, level, true, false, false, false, true));
	        tolStr = Settings2.formatAngleTolerance();
	        val = val + TEXT[55] + tolStr + "";
	        tolStr = item.formatValue(TagParser.buildLookupKey(type, mode, level, false, false, false, false, true));
	        refStr = item.formatValue(TagParser.buildLookupKey(TEXT[83], mode, level, false, false, false, false, true));
	        status = item.getStatusOf(TagParser.buildKeyWithIndex(type, mode, level));
    } else if (type.equals(TEXT[114])) {
	        key = Messages.format(TEXT[72], new Object[0]);
	        val = Settings2.formatAngleDegrees();
	        val = !"".equals(val) && val != null ? earlier + val + "" : "";
	        // For settings-based branches the tolerance cell shows a single space and the
	        // reference comes from the item.
	        tolStr = " ";
	        refStr = item.formatValue(TagParser.buildLookupKey(type, mode, level, false, false, false, false, false));
	        status = item.getStatusOf(TagParser.buildKeyWithIndex(type, mode, level));
    } else if (type.equals(TEXT[159])) {
	        key = Messages.format(TEXT[21], new Object[0]);
	        // The item's unit key selects the millisecond formatting.
	        val = Settings2.formatMillis(item.getUnitKey());
	        val = !"".equals(val) && val != null ? earlier + val + "" : "";
	        tolStr = " ";
	        refStr = item.formatValue(TagParser.buildLookupKey(type, mode, level, false, false, false, false, false));
	        status = item.getStatusOf(TagParser.buildKeyWithIndex(type, mode, level));
    } else if (type.equals(TEXT[129])) {
	        key = TEXT[9];
	        val = Settings2.formatRangeFor(item.getMeasure());
	        val = !"".equals(val) && val != null ? earlier + val + "" : "";
	        tolStr = " ";
	        refStr = item.formatValue(TagParser.buildLookupKey(type, mode, level, false, false, false, false, true));
	        status = item.getStatusOf(TagParser.buildKeyWithIndex(type, mode, level));
    } else if (type.equals(TEXT[20])) {
	        key = TEXT[40];
	        val = Settings2.formatBoundsFor(TEXT[90], item.getName());
	        val = !"".equals(val) && val != null ? earlier + val + "" : "";
	        tolStr = " ";
	        refStr = item.formatValue(TagParser.buildLookupKey(type, mode, level, false, false, false, false, true));
	        status = item.getStatusOf(TagParser.buildKeyWithIndex(type, mode, level));
    } else if (type.equals(TEXT[42])) {
	        key = TEXT[74];
	        val = Settings2.formatBoundsFor(TEXT[122], item.getName());
	        val = !"".equals(val) && val != null ? earlier + val + "" : "";
	        tolStr = " ";
	        refStr = item.formatValue(TagParser.buildLookupKey(type, mode, level, false, false, false, false, true));
	        status = item.getStatusOf(TagParser.buildKeyWithIndex(type, mode, level));
    } else if (type.equals(TEXT[43])) {
	        key = TEXT[171];
	        val = Settings2.formatRangeFor(item.getMeasure());
	        val = !"".equals(val) && val != null ? earlier + val + "" : "";
	        tolStr = " ";
	        refStr = item.formatValue(TagParser.buildLookupKey(type, mode, level, false, false, false, false, true));
	        status = item.getStatusOf(TagParser.buildKeyWithIndex(type, mode, level));
    } else if (type.equals(TEXT[164])) {
	        key = TEXT[56];
	        val = Settings2.formatBoundsFor(TEXT[90], item.getName());
	        val = !"".equals(val) && val != null ? earlier + val + "" : "";
	        tolStr = " ";
	        refStr = item.formatValue(TagParser.buildLookupKey(type, mode, level, false, false, false, false, true));
	        status = item.getStatusOf(TagParser.buildKeyWithIndex(type, mode, level));
    } else if (type.equals(TEXT[63])) {
	        key = TEXT[36];
	        val = Settings2.formatBoundsFor(TEXT[122], item.getName());
	        val = !"".equals(val) && val != null ? earlier + val + "" : "";
	        tolStr = " ";
	        refStr = item.formatValue(TagParser.buildLookupKey(type, mode, level, false, false, false, false, true));
	        status = item.getStatusOf(TagParser.buildKeyWithIndex(type, mode, level));
    } else if (type.equals(TEXT[103])) {
	        key = Messages.format(TEXT[104], new Object[0]);
	        val = Settings2.formatBoundsFor(TEXT[80], item.getName());
	        val = !"".equals(val) && val != null ? earlier + val + "" : "";
	        tolStr = " ";
	        refStr = item.formatValue(TagParser.buildLookupKey(type, mode, level, false, false, false, false, true));
	        status = item.getStatusOf(TagParser.buildKeyWithIndex(type, mode, level));
    } else if (type.equals(TEXT[61])) {
	        key = TEXT[53];
	        val = Settings2.formatBoundsFor(TEXT[80], item.getName());
	        val = !"".equals(val) && val != null ? earlier + val + "" : "";
	        tolStr = " ";
	        refStr = item.formatValue(TagParser.buildLookupKey(type, mode, level, false, false, false, false, true));
	        status = item.getStatusOf(TagParser.buildKeyWithIndex(type, mode, level));
    } else if (type.equals(TEXT[29])) {
	        key = TEXT[127];
	        val = Settings2.formatSpan(item.getDefaultDigits());
	        val = !"".equals(val) && val != null ? earlier + val + "" : "";
	        tolStr = " ";
	        refStr = item.formatValue(TagParser.buildLookupKey(type, mode, level, false, false, false, false, true));
	        status = item.getStatusOf(TagParser.buildKeyWithIndex(type, mode, level));
    } else if (type.equals(TEXT[124])) {
	        key = Messages.format(TEXT[101], new Object[0]);
	        val = Settings2.formatItemValue(item);
	        val = !"".equals(val) && val != null ? earlier + val + "" : "";
	        tolStr = " ";
	        refStr = item.formatValue(TagParser.buildLookupKey(type, mode, level, false, false, false, false, true));
	        status = item.getStatusOf(TagParser.buildKeyWithIndex(type, mode, level));
    } else if (type.equals(TEXT[157])) {
	        key = Messages.format(TEXT[144], new Object[0]);
	        val = Settings2.formatItemValue(item);
	        val = !"".equals(val) && val != null ? earlier + val + "" : "";
	        tolStr = " ";
	        refStr = item.formatValue(TagParser.buildLookupKey(type, mode, level, false, false, false, false, true));
	        status = item.getStatusOf(TagParser.buildKeyWithIndex(type, mode, level));
    } else if (type.equals(TEXT[147])) {
	        key = Messages.format(TEXT[165], new Object[0]);
	        val = Settings2.formatItemValue(item);
	        val = !"".equals(val) && val != null ? earlier + val + "" : "";
	        tolStr = " ";
	        refStr = item.formatValue(TagParser.buildLookupKey(type, mode, level, false, false, false, false, true));
	        status = item.getStatusOf(TagParser.buildKeyWithIndex(type, mode, level));
    } else if (type.equals(TEXT[93])) {
	        // These branches leave the key cell empty and read the reference under a separate TEXT
	        // key instead of the row's own type.
	        key = "";
	        val = Settings2.formatRangeFor(item.getMeasure());
	        val = !"".equals(val) && val != null ? earlier + val + "" : "";
	        tolStr = " ";
	        refStr = item.formatValue(TagParser.buildLookupKey(TEXT[128], mode, level, false, false, false, false, true));
	        status = item.getStatusOf(TagParser.buildKeyWithIndex(type, mode, level));
    } else if (type.equals(TEXT[25])) {
	        key = "";
	        val = Settings2.formatBoundsFor(type, item.getName());
	        val = !"".equals(val) && val != null ? earlier + val + "" : "";
	        tolStr = " ";
	        refStr = item.formatValue(TagParser.buildLookupKey(TEXT[123], mode, level, false, false, false, false, true));
	        status = item.getStatusOf(TagParser.buildKeyWithIndex(type, mode, level));
    } else if (type.equals(TEXT[126])) {
	        key = "";
	        val = Settings2.formatBoundsFor(type, item.getName());
	        val = !"".equals(val) && val != null ? earlier + val + "" : "";
	        tolStr = " ";
	        refStr = item.formatValue(TagParser.buildLookupKey(TEXT[136], mode, level, false, false, false, false, true));
	        status = item.getStatusOf(TagParser.buildKeyWithIndex(type, mode, level));
    } else if (type.equals(TEXT[87])) {
	        key = "";
	        val = item.formatValue(TagParser.buildLookupKey(type, mode, level, true, false, false, false, true));
	        // The item's raw value is appended after separator TEXT[34], while the two similar
	        // branches below use TEXT[55].
	        String value = item.getValueOf(type);
	        val = val + TEXT[34] + value + "";
	        tolStr = item.formatValue(TagParser.buildLookupKey(type, mode, level, false, false, false, false, true));
	        refStr = item.formatValue(TagParser.buildLookupKey(TEXT[73], mode, level, false, false, false, false, true));
	        status = item.getStatusOf(TagParser.buildKeyWithIndex(type, mode, level));
    } else if (type.equals(TEXT[140])) {
	        key = "";
	        val = item.formatValue(TagParser.buildLookupKey(type, mode, level, true, false, false, false, true));
	        String value = item.getValueOf(type);
	        val = val + TEXT[55] + value + "";
	        tolStr = item.formatValue(TagParser.buildLookupKey(type, mode, level, false, false, false, false, true));
	        refStr = item.formatValue(TagParser.buildLookupKey(TEXT[149], mode, level, false, false, false, false, true));
	        status = item.getStatusOf(TagParser.buildKeyWithIndex(type, mode, level));
    } else if (type.equals(TEXT[15])) {
	        key = "";
	        val = item.formatValue(TagParser.buildLookupKey(type, mode, level, true, false, false, false, true));
	        String value = item.getValueOf(type);
	        val = val + TEXT[55] + value + "";
	        tolStr = item.formatValue(TagParser.buildLookupKey(type, mode, level, false, false, false, false, true));
	        refStr = item.formatValue(TagParser.buildLookupKey(TEXT[143], mode, level, false, false, false, false, true));
	        status = item.getStatusOf(TagParser.buildKeyWithIndex(type, mode, level));
    } else if (type.equals(TEXT[67])) {
	        key = Messages.format(TEXT[119], new Object[0]);
	        val = Settings2.formatBoundsFor(type, item.getName());
	        val = !"".equals(val) && val != null ? earlier + val + "" : "";
	        tolStr = " ";
	        refStr = item.formatValue(TagParser.buildLookupKey(TEXT[106], mode, level, false, false, false, false, true));
	        status = item.getStatusOf(TagParser.buildKeyWithIndex(type, mode, level));
    }

    // The same status-to-icon mapping as addFieldRow: 1 ok, 0 error, otherwise no icon.
    ImageIcon icon = status == 1 ? iconOk : (status == 0 ? iconError : iconNone);

    // Five cells per row, matching the five header cells added by buildCategoryPanel.
    pane.add(createValueLabel(key, true), TEXT[151]);
    pane.add(createValueLabel(val, false), TEXT[59]);
    pane.add(createValueLabel(tolStr, false), TEXT[59]);
    pane.add(createValueLabel(refStr, false), TEXT[59]);

    JLabel ic = createValueLabel("", false);
    if (icon != iconNone) ic.setIcon(icon);
    pane.add(ic, TEXT[75]);

    return pane;
}


/**
 * Gives every value cell a centred, light-grey-bordered, white opaque label; only key cells are
 * bold.
 */
private JLabel createValueLabel(String text, boolean isBold) {
    JLabel l = new JLabel();
    l.setText(text);
    l.setBorder(BorderFactory.createLineBorder(Color.LIGHT_GRAY));
    l.setHorizontalAlignment(SwingConstants.CENTER);
    if (isBold) makeBold(l);
    l.setOpaque(true);
    l.setBackground(Color.WHITE);
    return l;
}

/**
 * OR keeps bold set even if already bold, so repeated calls are harmless.
 */
private void makeBold(JLabel label) {
    Font f = label.getFont();
    label.setFont(f.deriveFont(f.getStyle() | Font.BOLD));
}

/**
 * Forces a full rebuild of the detail panel contents.
 */
final void rebuild() {
	 
	// Read before the owner check. Zero makes later row builders fall through into each other and
	// changes the fourth icon; nonzero keeps a single builder.
	final int display=ViewToolBar.checkPhase();
	
	// Without an owner nothing is cleared, so any earlier content stays visible.
	if (owner==null) {return;};
	
	// The old rows are dropped and a fresh layout is installed, so each rebuild appends into an
	// empty panel.
	panel.removeAll();
	panel.revalidate();
	panel.repaint();
	panel.setLayout(new MigLayout(TEXT[137], TEXT[48], TEXT[77]));

	int mode = owner.getDisplayMode();

	// Mode 2 selects TEXT[135] as the title, and every other mode selects TEXT[121].
	titleText = (mode == 2) ? TEXT[135] : TEXT[121];

	// With no item the panel is left empty with only its new layout.
	if (item == null)
		return;

	String key = item.getTypeKey();

	// Items not enabled in the current mode show no status icon and keep a grey row.
	statusIcon = item.isEnabledAt(mode) ? iconOk : iconNone;

	// Visibility 1 gives the partial icon and sets the secondary icon from getStatus (1 warn, 0
	// error). Visibility 0 gives the full icon; other values leave both unchanged.
	int status = item.getVisibility();
	if (status == 1) {
		modeIcon = iconPartial;
		if (item.getStatus() == 1) {
			secondaryIcon = iconWarn;
		} else if (item.getStatus() == 0) {
			secondaryIcon = iconError;
		}
	} else if (status == 0) {
		modeIcon = iconFull;
	}

	// Level 1 gives ok and 0 gives error; other levels keep the previous third icon.
	int level = item.getLevelAt(mode);

	if (level == 1) {
		thirdIcon = iconOk;
	} else if (level == 0) {
		thirdIcon = iconError;
	}

	// status is reused to hold the item's count for TEXT[32].
	status = item.countOf(TEXT[32]);

	// The fourth icon is ok only when the count is 1 and the phase is nonzero; every other
	// combination gives the error icon.
	if (status == 1) {
		fourthIcon = iconOk;
		// A zero phase continues to the error icon
		if (display == 0) {
			fourthIcon = iconError;
		}
	} else if (status == 0) {
		fourthIcon = iconError;
	} else {
		fourthIcon = iconError;
	}

	// Entry point into the row builders; a zero phase falls through to the following ones
	int start;
	// Picks the first builder to run. For example, a key equal to TEXT[161] gives start 2. A
	// TEXT[10] key runs addBasicRows first, then continues from 0 when the phase is zero or skips
	// to 6 (no further rows) otherwise.
	if (key.equals(TEXT[10])) {
		addBasicRows();
		start = display == 0 ? 0 : 6;
	} else if (key.equals(TEXT[66])) {
		start = 0;
	} else if (key.equals(TEXT[68]) || key.equals(TEXT[158])) {
		start = 1;
	} else if (key.equals(TEXT[161])) {
		start = 2;
	} else if (key.equals(TEXT[98])) {
		start = 3;
	} else if (key.equals(TEXT[118])) {
		start = 4;
	} else {
		start = 5;
	}

	// With a nonzero phase only the builder for start runs. With phase 0 and start 2,
	// addDetailRows, addCountRows and addLimitedRows all run, followed by the fallback row.
	switch (start) {
	case 0:
		addStatusRows();
		if (display != 0) {
			break;
		}
	case 1:
		addFullRows();
		if (display != 0) {
			break;
		}
	case 2:
		addDetailRows();
		if (display != 0) {
			break;
		}
	case 3:
		addCountRows();
		if (display != 0) {
			break;
		}
	case 4:
		addLimitedRows();
		if (display != 0) {
			break;
		}
	case 5:
		// The fallback row has an empty key and a localised message as its value.
		addRow("", Messages.format(TEXT[14], new Object[0]));
	default:
		break;
	};

	// Category rows are appended after the type rows, into the same panel instance.
	panel = buildCategoryPanel(mode, -1);

	// instanceof is false for null, so only a QuadFace peer whose category equals TEXT[38] gets
	// the extra rows.
	Document3 aria = Settings2.findPeerItem(item);
	if (aria != null && aria instanceof QuadFace) {
		if (TEXT[38].equals(aria.getCategory())) {
			String text = Messages.format(TEXT[8], new Object[0]);
			final String one = item.getDescription();
			final String two = aria.getDescription();
			
			// Both descriptions are joined by TEXT[92] in one row with the extra constraint. This
			// row comes after the category rows and before the extra header and field rows.
			addRow(text, one + TEXT[92] + two, true);
			
			panel = buildExtraPanel(panel);
		}
	}

	}
/*---------------------*/
/*-----Listener methods-----*/
/*---------------------*/

@Override
public void onModified(ItemEvent event) {
 // Read once per event. It only matters for structure and matrix changes, where a nonzero step
 // triggers a second rebuild.
 int step = ViewToolBar.checkPhase();
 switch (event.getType()) {
   case SRC_LOCATOR_NAME_MODIFIED:
   case NAME_MODIFIED:
   case ITEM_GROUP_MODIFIED:
   case COMMENTS_MODIFIED:
   case HYPERLINK_MODIFIED:
   case CREATE_MODE_TERMINATED:
	  // Name, group, comment, hyperlink and locator changes, and the end of create mode, each
	  // rebuild once synchronously.
	  rebuild(); break;
   case STRUCTURE_MODIFIED:
   case MATRIX_MODIFIED: 
	  // Structure and matrix events rebuild only while not final, twice when the step is nonzero.
	  // Final events and all other types leave the display unchanged.
	  if (!event.isFinal()) {rebuild(); if (step != 0) {rebuild();}} break;
   default: break;
 }
}
}// End of Class.
