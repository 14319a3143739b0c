/*
 * A Swing panel with a search field, a submit button, a reset button and a toggle that shows or
 * hides a panel of check boxes, one box per item parsed from the config lines. Submitting
 * non-empty text builds a chain of criteria joined by OR, one for each checked box, and sends it
 * in a FilterEvent to every registered SearchListener; reset sends onClear instead and puts the
 * field back in its idle look. The active flag marks the span from the first submit to the next
 * reset: entering it switches the field to the active colour and bold font, enables reset and
 * binds Escape, and reset undoes all of these. The static string table and static config are
 * shared by every instance.
 */
package unnamed;

import annot.NotNull;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.Arrays;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.JToggleButton;
import javax.swing.KeyStroke;
import javax.swing.event.EventListenerList;

import net.miginfocom.swing.MigLayout;

public class FilterPanel3 extends JPanel
{
	/**
	 * May be null; each use in this class checks for null first.
	 */
	AppContext																host;
	
	private JButton															resetButton;
	private JButton															submitButton;
	private JToggleButton													toggleButton;
	
	JTextField																searchField;
	
	/**
	 * Shown while the field is idle; text equal to it counts as no input in submit, hasInput and
	 * the Escape handler.
	 */
	String																	placeholder		= Messages.get(strings[46]);
	Color																	color			= null;
	private Color															idleColor		= Color.GRAY;
	private Color															activeColor		= Color.BLUE;
	/**
	 * Lets submit apply the active styling and the Escape binding once per active span instead of
	 * on every submit.
	 */
	private boolean															active			= false;
	/**
	 * One map per config line; addFilterBoxes stores each item's check box back into its map so
	 * applyFilter can read the selection.
	 */
	private ArrayList<ValueMap>												items			= null;
	private final EventListenerList											listeners		= new EventListenerList();
	
	/**
	 * Values whose boxes start checked; when null or empty, isChecked checks every box.
	 */
	private String[]														selected		= null;
	
	/**
	 * Bound only while active. Text other than the placeholder triggers a full reset, and
	 * host.clear runs in either case when a host is set.
	 */
	ActionListener															escapeListener	= new ActionListener()
	{
		@Override
		public void actionPerformed(final ActionEvent e)
		{
			if (!searchField.getText().equals(placeholder))
			{
				reset();
				searchField.setText(placeholder);
			}
			
			if (host != null)
			{
				host.clear();
			}
		}
	};
	
	
	/**
	 * Duplicates are found by identity, so the same instance added twice is notified once, while
	 * two distinct but equal listeners are both kept.
	 */
	public void addListener(final SearchListener l)
	{
		final SearchListener[] listeners = this.listeners.getListeners(SearchListener.class);
		
		for (final SearchListener other : listeners)
		{
			if (other == l)
			{
				return;
			}
		}
		
		this.listeners.add(SearchListener.class, l);
	}
	
	
	public void removeListener(final SearchListener l)
	{
		listeners.remove(SearchListener.class, l);
	}
	
	
	/**
	 * EventListenerList returns a new array, so listeners added or removed during a notification
	 * loop do not change the loop in progress.
	 */
	public SearchListener[] getListeners()
	{
		return listeners.getListeners(SearchListener.class);
	}
	
	
	private void registerEscape()
	{
		final KeyStroke stroke = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0);
		// WHEN_IN_FOCUSED_WINDOW makes Escape fire while any component in the window has focus,
		// not only the search field.
		registerKeyboardAction(escapeListener, stroke, JComponent.WHEN_IN_FOCUSED_WINDOW);
	}
	
	
	private void unregisterEscape()
	{
		final KeyStroke stroke = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0);
		// Called by every reset, including when no binding was registered.
		unregisterKeyboardAction(stroke);
	}
	
	
	public FilterPanel3(final AppContext host, @NotNull final String[] config)
	{
		this(host, config, null);
	}
	
	
	public FilterPanel3(final AppContext host, @NotNull final String[] config, final String[] selected)
	{
		// Config is read before anything else; if it is already set, building a panel flips the
		// Environment toggled state.
		final String[] flags = getConfig();
		this.host = host;
		items = parseItems(config);
		this.selected = selected;
		// Must follow the two assignments above, because addFilterBoxes reads both items and
		// selected.
		initLayout();
		
		if (flags != null)
		{
			Environment.setToggled(!Environment.isToggled());
		}
	}
	
	
	private static ArrayList<ValueMap> parseItems(@NotNull final String[] config)
	{
		final ArrayList<ValueMap> items = new ArrayList<>();
		
		// Each line yields exactly one map, which is added even when none of its entries is
		// recognised.
		for (final String line : config)
		{
			final String[] entries = line.trim().split("");
			final ValueMap vm = new ValueMap();
			
			for (final String entry : entries)
			{
				final String[] parts = entry.trim().split("");
				
				// Entries that do not split into exactly a key and a value are dropped without a
				// warning.
				if (parts.length != 2)
				{
					continue;
				}
				
				final String key = parts[0].trim();
				final String value = parts[1].trim();
				
				if (key.equals(strings[38]))
				{
					String text = Messages.get(strings[36] + value);
					
					if (text.startsWith(""))
					{
						text = value;
					}
					
					vm.put(strings[30], text);
				}
				else if (key.equals(strings[12]))
				{
					vm.put(strings[35], value);
				}
				else if (key.equals(strings[43]))
				{
					vm.put(strings[1], Criterion.parseValue(value));
				}
				else if (key.equals(strings[37]))
				{
					vm.put(strings[6], Criterion.parseRange(value));
				}
				else
				{
					// Unknown keys are logged and skipped, so one bad key does not drop the rest
					// of the line.
					Log.logger.warn(strings[42], key);
				}
			}
			
			items.add(vm);
		}
		
		return items;
	}
	
	
	private void initLayout()
	{
		final String[] strings = FilterPanel3.strings;
		setLayout(new MigLayout(strings[31], strings[22], strings[0]));
		
		final JPanel searchPanel = new JPanel();
		add(searchPanel, strings[25]);
		searchPanel.setLayout(new MigLayout(strings[24], strings[32], strings[27]));
		
		// The calls add, in order, the field, the check-box panel with its show/hide toggle, the
		// submit button and the reset button.
		addSearchField(searchPanel);
		addFilterBoxes(searchPanel);
		addToggleButton(searchPanel);
		addResetButton(searchPanel);
	}
	
	
	private void addSearchField(final JPanel searchPanel)
	{
		searchField = new JTextField();
		searchField.setFont(textFont);
		searchField.setText(placeholder);
		searchField.setToolTipText(Messages.get(strings[5]));
		searchField.setForeground(idleColor);
		searchPanel.add(searchField, strings[21]);
		searchField.setColumns(10);
		
		searchField.addFocusListener(createFocusAdapter());
		// Both handlers receive this panel so they can call back into it.
		searchField.addKeyListener(new SearchKeyHandler(this));
	}
	
	
	private FocusAdapter createFocusAdapter()
	{
		return new SearchFocusHandler(this);
	}
	
	
	private void addToggleButton(final JPanel searchPanel)
	{
		// Creates the submit button, which starts enabled; a click runs the same submit as the
		// check boxes.
		submitButton = new JButton();
		submitButton.setFocusPainted(false);
		submitButton.setIcon(IconLoader.load(strings[41], strings[20], 12));
		submitButton.setToolTipText(Messages.get(strings[26]));
		submitButton.setEnabled(true);
		submitButton.addActionListener(e -> submit());
		searchPanel.add(submitButton, strings[10]);
	}
	
	
	private void addResetButton(final JPanel searchPanel)
	{
		resetButton = new JButton();
		resetButton.setFocusPainted(false);
		resetButton.setIcon(IconLoader.load(strings[14], strings[17], 12));
		resetButton.setToolTipText(Messages.get(strings[8]));
		// Stays disabled until the first submit enables it.
		resetButton.setEnabled(false);
		resetButton.addActionListener(e ->
		{
			reset();
			searchField.setText(placeholder);
			searchField.setForeground(idleColor);
		});
		searchPanel.add(resetButton, strings[45]);
	}
	
	
	private void addFilterBoxes(final JPanel searchPanel)
	{
		final JPanel boundaryPanel = new JPanel();
		boundaryPanel.setBorder(null);
		// Hidden until the toggle button is selected.
		boundaryPanel.setVisible(false);
		boundaryPanel.setLayout(new MigLayout("", strings[2], strings[15]));
		add(boundaryPanel, strings[33]);
		
		final JCheckBox checkBoxes[] = new JCheckBox[items.size()];
		int counter = 0;
		
		for (final ValueMap item : items)
		{
			final String label = (String) item.get(strings[4]);
			final String value = (String) item.get(strings[35]);
			checkBoxes[counter] = new JCheckBox(label);
			// Keeps the box in the item map; applyFilter finds it there to test whether it is
			// selected.
			item.put(strings[3], checkBoxes[counter]);
			// Any change to a box re-runs the search with the current text.
			checkBoxes[counter].addActionListener(e ->
			{
				submit();
			});
			
			checkBoxes[counter].setSelected(isChecked(value));
			boundaryPanel.add(checkBoxes[counter], strings[16] + counter + strings[11]);
			counter++;
		}
		
		toggleButton = new JToggleButton();
		toggleButton.setFocusPainted(false);
		toggleButton.setIcon(IconLoader.load(strings[41], strings[9], 12));
		toggleButton.setRolloverIcon(IconLoader.load(strings[41], strings[29], 12));
		toggleButton.setSelectedIcon(IconLoader.load(strings[41], strings[34], 12));
		toggleButton.setToolTipText(Messages.get(strings[7]));
		toggleButton.addActionListener(e -> boundaryPanel.setVisible(toggleButton.isSelected()));
		searchPanel.add(toggleButton, strings[44]);
		
	}
	
	
	private boolean isChecked(final String value)
	{
		// Example: with selected {"a","b"}, value "a" gives true and "c" gives false; with
		// selected null, every value gives true.
		if (CollectionUtils.isEmpty(selected))
		{
			return true;
		}
		
		if (Arrays.asList(selected).indexOf(value) != -1)
		{
			return true;
		}
		else
		{
			return false;
		}
	}
	
	
	private boolean hasInput()
	{
		// Used by enableSearch to decide whether the reset button comes back.
		if (!searchField.getText().isBlank() && !searchField.getText().equals(placeholder))
		{
			return true;
		}
		else
		{
			return false;
		}
	}
	
	
	final void submit()
	{
		final String[] flags = getConfig();
		
		// Blank or placeholder text resets; with no static config the method stops there,
		// otherwise it goes on and applies a filter from the blank text.
		if (searchField.getText().equals(placeholder) || searchField.getText().isBlank())
		{
			reset();
			
			if (flags == null)
			{
				return;
			}
		}
		
		// Empty text yields a null criteria head, so listeners receive an event with no criteria.
		applyFilter(searchField.getText().trim());
		
		// Already active: the styling and the Escape binding are left as they are.
		if (active)
		{}
		else
		{
			searchField.setForeground(activeColor);
			
			searchField.setFont(new Font(strings[39], Font.BOLD, 11));
			active = true;
			
			registerEscape();
			resetButton.setEnabled(true);
		}
		
		if (host != null)
		{
			// Runs after every submit that gets past the early return.
			host.onChanged(null);
		}
	}
	
	
	public void reset()
	{
		// Listeners are told first, before the field and buttons change.
		notifyCleared();
		
		active = false;
		searchField.setText(placeholder);
		unregisterEscape();
		resetButton.setEnabled(false);
		searchField.setForeground(idleColor);
		searchField.setFont(textFont);
		
		final Cursor defaultCursor = new Cursor(Cursor.DEFAULT_CURSOR);
		
		// The cursor is restored on the host view as well as on this panel.
		if ((host != null) && (host.getView() != null))
		{
			host.getView().setCursor(defaultCursor);
		}
		
		setCursor(defaultCursor);
		
		if (!Environment.isInteractive())
		{
			// Outside interactive mode the shared config becomes a two-slot array, so getConfig is
			// non-null afterwards, which changes how submit, applyFilter and later constructors
			// behave.
			config = new String[2];
		}
	}
	
	
	private void applyFilter(final String text)
	{
		final String[] flags = getConfig();
		
		CriteriaGroup head = null;
		
		CriteriaGroup previous = null;
		
		// With empty text the loop is skipped and head stays null.
		if (!CollectionUtils.isEmpty(text))
		{
			for (final ValueMap item : items)
			{
				final String label = (String) item.get(strings[28]);
				final ValueComparison kind = (ValueComparison) item.get(strings[23]);
				final MatchMode mode = (MatchMode) item.get(strings[13]);
				final JCheckBox box = (JCheckBox) item.get(strings[19]);
				
				// Items without a stored box or with an unchecked box add no criterion.
				if ((box != null) && (box.isSelected()))
				{
					final Criterion criterion = new Criterion(label, kind, text, mode);
					final CriteriaGroup clause = new CriteriaGroup(criterion);
					
					if (head == null)
					{
						head = clause;
						previous = head;
						
						// Without config the first clause only becomes the head and is not
						// appended.
						if (flags == null)
						{
							continue;
						}
					}
					
					// Each later clause hangs off the one before it, e.g. with boxes A, B, C and
					// only A and C checked, the chain is A OR C.
					previous.append(clause, LogicOperator.L_OR);
					previous = clause;
				}
			}
		}
		
		final ValueMap parts = new ValueMap();
		parts.put(strings[40], (Object) head);
		
		final FilterEvent event = new FilterEvent(parts);
		
		for (final SearchListener l : getListeners())
		{
			l.onFilter(event);
		}
	}
	
	
	private void notifyCleared()
	{
		// A clear event carries a null payload.
		final FilterEvent event = new FilterEvent(null);
		
		for (final SearchListener l : getListeners())
		{
			l.onClear(event);
		}
	}
	
	
	public void enableSearch()
	{
		searchField.setEditable(true);
		searchField.setEnabled(true);
		submitButton.setEnabled(true);
		toggleButton.setEnabled(true);
		
		// Reset is re-enabled only when the field holds real input.
		if (hasInput())
		{
			resetButton.setEnabled(true);
		}
	}
	
	
	public void disableSearch()
	{
		searchField.setEditable(false);
		searchField.setEnabled(false);
		submitButton.setEnabled(false);
		toggleButton.setEnabled(false);
		// Unlike enableSearch, this disables reset unconditionally.
		resetButton.setEnabled(false);
	}
	
	private static final Font	textFont;
	/**
	 * Shared by all instances; set to null during class initialisation and replaced by setConfig
	 * or by reset.
	 */
	private static String[]		config	= null;
	private static final String	keyPrefix;
	private static final String	keyHint;
	private static final String	keyMode;
	private static final String	keyTitle;
	private static final String	keyValue;
	private static final String	keyLabel;
	
	
	/**
	 * Affects every panel: a non-null value changes constructor toggling, the early return in
	 * submit and chaining in applyFilter.
	 */
	public static void setConfig(final String[] value)
	{
		config = value;
	}
	
	
	public static String[] getConfig()
	{
		return config;
	}
	
	
	private static final String	strings[];
	
	// Decodes the string table from two length-prefixed blocks, each XOR-masked with its own key.
	static
	{
		final String[] decoded = new String[47];
		int count = 0;
		String data = "";
		int dataLength = "".length();
		char partLength = '\r';
		int pos = -1;
		int key = 17;
		boolean secondBlock = false;
		
		setConfig((String[]) null);
		
		for (;;)
		{
			pos++;
			final char[] chars = data.substring(pos, pos + partLength).toCharArray();
			
			for (int j = 0; j < chars.length; j++)
			{
				final int mask;
				
				switch (j % 7)
				{
					case 0:
						mask = 43;
						break;
					case 1:
						mask = 96;
						break;
					case 2:
						mask = 56;
						break;
					case 3:
						mask = 32;
						break;
					case 4:
						mask = 118;
						break;
					case 5:
						mask = 83;
						break;
					default:
						mask = 42;
						break;
				}
				
				chars[j] = (char) (chars[j] ^ (key ^ mask));
			}
			
			decoded[count++] = new String(chars).intern();
			
			if ((pos += partLength) < dataLength)
			{
				partLength = data.charAt(pos);
				continue;
			}
			
			if (secondBlock)
			{
				break;
			}
			
			data = "";
			dataLength = "".length();
			partLength = '\r';
			pos = -1;
			key = 23;
			secondBlock = true;
		}
		
		// The table must be filled before the key constants and the text font below, which read
		// from it.
		strings = decoded;
		keyPrefix = strings[41];
		keyHint = strings[6];
		keyMode = strings[35];
		keyTitle = strings[3];
		keyValue = strings[30];
		keyLabel = strings[1];
		// Style 0 is Font.PLAIN, size 11; reset restores this font after submit switches to bold.
		textFont = new Font(strings[18], 0, 11);
	}
	
}
