/*
 * Provides a Swing panel that holds a text field, a search button, a reset button and a toggle
 * that shows a row of filter checkboxes, one per parsed filter entry. The constructor parses the
 * filter array into PropertyMaps and then builds the UI, which attaches a checkbox to each map. A
 * search runs through applySearch: it turns the text plus the checked filters into a chain of
 * CriteriaGroup nodes and sends it to every FilterListener2, while resetSearch notifies them of a
 * clear and restores the placeholder state. A static table of 47 strings, filled once in the
 * static block, supplies the map keys, layout constraints and message keys used throughout.
 */
package unnamed;

import annotations.NonNull;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.JToggleButton;
import javax.swing.KeyStroke;
import javax.swing.event.EventListenerList;

import net.miginfocom.swing.MigLayout;

/**
 * A simple search bar with dynamic filter checkboxes and toggleable
 * filter panel. Emits {@link FilterEvent}s to registered {@link FilterListener2}s.
 * <p>
 * Filters are parsed from an array of strings, each holding key/value pairs.
 * Supports search, reset, focus-based hint text, and icons.
 */
@SuppressWarnings("unused")
public class SearchBar extends JPanel {
    
    /** 
     * UI controls 
     * */
    AppContext2 owner;
    private JButton resetButton;
    private JButton searchButton;
    private JToggleButton toggleButton;
    JTextField searchField;
    
    // Placeholder and appearance
    String defaultText;
    Color baseColor;
    private Color hintColor;
    private Color activeColor;
    /**
     * True from the first non-placeholder search until the next resetSearch; it gates the one-time
     * bold styling, the Escape binding and enabling the reset button.
     */
    private boolean modified;
    
    // Filter data
    private ArrayList<PropertyMap> filters;
    /**
     * Holds the FilterListener2 instances; addFilterListener keeps each instance in it at most
     * once.
     */
    private final EventListenerList listeners;
    /**
     * Filter value keys whose checkboxes start checked; null or empty means all start checked.
     */
    private String[] selectedValues;
    
    // Escape listener
    ActionListener escapeListener = (ActionEvent e) -> {
        // Escape is bound only while a search is active, so this normally resets the bar; the
        // owner is told of the reset even when the text already equals the placeholder.
        if (!searchField.getText().equals(defaultText)) {
            resetSearch();
            searchField.setText(defaultText);
        }
        if (owner != null) {
            owner.notifyReset();
        }
    };
    
    /** 
     * Constructors
     * @param owner context app
     * @param search filters array string
     * */
    public SearchBar(AppContext2 owner, @NonNull String[] search) {
        // Passes null selected values, so every filter checkbox starts checked.
        this(owner, search, null);
    }
    
    /** A search bar of a dockable; the window manager of its context owns it. */
    public SearchBar(DockContext context, @NonNull String[] search) {
        // The dock context's window manager becomes the owner that receives search and reset
        // callbacks.
        this(context.getWindowManager(), search, null);
    }

    public SearchBar(AppContext2 owner, @NonNull String[] search, String[] selectedValues) {
        // The static shared value is read before any field is set, and only a non-null value leads
        // to the AppState call after the UI exists.
        String shared = getSharedValue();
        // defaults
        baseColor = null;
        defaultText = Messages.get(strings[18]);
        hintColor = Color.GRAY;
        activeColor = Color.BLUE;
        modified = false;
        listeners = new EventListenerList();
        this.selectedValues = null;
        
        // assignments
        this.owner = owner;
        // Filters must be parsed and selectedValues assigned before buildUi, because
        // buildFilterControls iterates the filters and asks isSelectedValue about each one.
        this.filters = parseFilters(search);
        this.selectedValues = selectedValues;

        // ui
        buildUi();
        if (shared != null) {
            AppState.updateSettings(new String[3]);
        }
    }
    
    /** Filter parsing and ui building */
    private static ArrayList<PropertyMap> parseFilters(@NonNull String[] search) {
        ArrayList<PropertyMap> result = new ArrayList<>();
        
        // Every entry adds exactly one map, even when no pair in it is recognised, so
        // filters.size() equals search.length and checkbox positions follow the entry order.
        for (int i = 0; i < search.length; i++) {
            String[] parts = search[i].trim().split("");
            PropertyMap map = new PropertyMap();
            for (int j = 0; j < parts.length; j++) {
                String[] tokens = parts[j].trim().split("");
                // Parts that do not split into exactly two tokens are skipped silently; two-token
                // parts with an unknown key are logged and dropped.
                if (tokens.length == 2) {
                    String key = tokens[0].trim();
                    String value = tokens[1].trim();
                    
                    if (key.equals(strings[14])) {
                        map.put(strings[10], value);
                    } else if (key.equals(strings[26])) {
                        // Two of the keys store parsed Criterion objects rather than the raw
                        // string, and publishFilter later casts these map values to their types.
                        map.put(strings[44], Criterion.parseValue(value));
                    } else if (key.equals(strings[16])) {
                        map.put(strings[31], Criterion.parseRange(value));
                    } else if (key.equals(strings[0])) {
                        String title = Messages.get(strings[25] + value);
                        if (title.startsWith("")) {
                            title = value;
                        }
                        map.put(strings[28], title);
                    } else {
                        Log.logger.warn(strings[22], key);
                    }
                }
            }
            result.add(map);
        }
        return result;
    }
    
    /** Builds the main UI */
    private void buildUi() {
        // Builds the search row before the filter panel is added, and the reset button last;
        // resetSearch and applySearch touch resetButton, so neither may run before this completes.
        setLayout(new MigLayout(strings[43], strings[36], strings[33]));
        JPanel searchPanel = new JPanel();
        add(searchPanel, strings[34]);
        searchPanel.setLayout(new MigLayout(strings[45], strings[23], strings[30]));
        
        buildSearchField(searchPanel);
        buildFilterControls(searchPanel);
        buildSearchButton(searchPanel);
        buildResetButton(searchPanel);
    }
    
    private void buildSearchField(JPanel searchPanel) {
        searchField = new JTextField();
        searchField.setFont(labelFont);
        // The field starts out showing the placeholder text in the hint colour; the focus and key
        // listeners receive this bar so they can act on it.
        searchField.setText(defaultText);
        searchField.setToolTipText(Messages.get(strings[7]));
        searchField.setForeground(hintColor);
        searchPanel.add(searchField, strings[6]);
        searchField.setColumns(10);
        
        searchField.addFocusListener(createFocusListener());
        searchField.addKeyListener(new SearchKeyListener(this));
    }

    private FocusAdapter createFocusListener() {
        return new SearchFocusListener(this);
    }
    
    private void buildSearchButton(JPanel searchPanel) {
        searchButton = new JButton();
        searchButton.setFocusPainted(false);
        searchButton.setIcon(IconLoader.load(strings[35], strings[12], 12));
        searchButton.setToolTipText(Messages.get(strings[32]));
        searchButton.setEnabled(true);
        searchButton.addActionListener((ActionEvent e) -> {
            applySearch();
        });
        searchPanel.add(searchButton, strings[46]);
    }
    
    private void buildResetButton(JPanel searchPanel) {
        resetButton = new JButton();
        resetButton.setFocusPainted(false);
        resetButton.setIcon(IconLoader.load(strings[9], strings[3], 12));
        resetButton.setToolTipText(Messages.get(strings[38]));
        // Starts disabled; only the first effective applySearch enables it, and resetSearch
        // disables it again.
        resetButton.setEnabled(false);
        resetButton.addActionListener((ActionEvent e) -> {
            resetSearch();
            searchField.setText(defaultText);
            searchField.setForeground(hintColor);
        });
        searchPanel.add(resetButton, strings[21]);
    }
    
    private void buildFilterControls(JPanel searchPanel) {
        JPanel filterPanel = new JPanel();
        filterPanel.setBorder(null);
        // Hidden until the toggle button is selected; the toggle's listener mirrors its selected
        // state onto this panel.
        filterPanel.setVisible(false);
        filterPanel.setLayout(new MigLayout("", strings[11], strings[1]));
        add(filterPanel, strings[40]);
        
        JCheckBox[] usage = new JCheckBox[filters.size()];
        Iterator<PropertyMap> iter = filters.iterator();
        int count = 0;
        while (iter.hasNext()) {
            PropertyMap map = iter.next();
            // The label and value key are read from the maps built by parseFilters; the checkbox
            // is then stored back into the same map so that map describes a whole filter.
            String lbl = (String) map.get(strings[8]);
            String key = (String) map.get(strings[2]);
            usage[count] = new JCheckBox(lbl);
            map.put(strings[27], usage[count]);
            // Ticking or unticking any filter reruns the search at once with the current text.
            usage[count].addActionListener((ActionEvent e) -> {
                applySearch();
            });
            usage[count].setSelected(isSelectedValue(key));
            // The running count is spliced into the layout constraint, so the third filter (count
            // 2) gets a constraint built from 2.
            filterPanel.add(usage[count], strings[42] + count + strings[15]);
            count++;
        }
        
        toggleButton = new JToggleButton();
        toggleButton.setFocusPainted(false);
        toggleButton.setIcon(IconLoader.load(strings[35], strings[29], 12));
        toggleButton.setRolloverIcon(IconLoader.load(strings[35], strings[37], 12));
        toggleButton.setSelectedIcon(IconLoader.load(strings[35], strings[4], 12));
        toggleButton.setToolTipText(Messages.get(strings[5]));
        toggleButton.addActionListener((ActionEvent e) -> {
            filterPanel.setVisible(toggleButton.isSelected());
        });
        searchPanel.add(toggleButton, strings[17]);
    }

    private boolean isSelectedValue(String key) {
        // For example, with selectedValues {"a", "b"}, a filter keyed "a" starts checked and one
        // keyed "c" does not.
        if (CollectionUtils.isEmpty(selectedValues)) {
            return true;
        } else if (Arrays.asList(selectedValues).indexOf(key) != -1) {
            return true;
        }
        return false;
    }
    
    /** Checks if there is text other than placeholder */
    private boolean hasEdits() {
        // Text counts as an edit only when it is neither blank nor the placeholder.
        if (!searchField.getText().isBlank() && !searchField.getText().equals(defaultText)) {
            return true;
        }
        return false;
    }
    
    /** 
     * Search
     * */
    final void applySearch() {
        // Searching on the placeholder or on whitespace acts as a reset instead of publishing an
        // empty query.
        if (searchField.getText().equals(defaultText) || searchField.getText().isBlank()) {
            resetSearch();
            return;
        }
        // Listeners receive the trimmed text.
        publishFilter(searchField.getText().trim());
        // Done only once per active search, so repeated searches do not register the Escape action
        // again or restyle the field.
        if (!modified) {
            searchField.setForeground(activeColor);
            searchField.setFont(new Font(strings[39], Font.BOLD, 11));
            modified = true;
            
            // enable escape listener
            registerEscapeKey();
            
            // turn on reset button
            resetButton.setEnabled(true);
        }
        // The owner is called after listeners have already received the new filter.
        if (owner != null) {
            owner.onSearch(null);
        }
    }
    
    /** Reset state */
    public void resetSearch() {
        // Listeners hear the clear before the field and buttons change back.
        notifyCleared();
        modified = false;
        
        searchField.setText(defaultText);
        // disable esc listener
        unregisterEscapeKey(); 
        
        // turn off reset button
        resetButton.setEnabled(false);
        
        searchField.setForeground(hintColor);
        searchField.setFont(labelFont);
        
        // Resets the cursor both on the owner's component and on this bar.
        Cursor cursor = new Cursor(Cursor.DEFAULT_CURSOR);
        if (owner != null && owner.getComponent() != null) {
            owner.getComponent().setCursor(cursor);
        }
        setCursor(cursor);
        // sharedValue is static, so clearing it here affects every SearchBar instance.
        if (AppState.getLastSearch() != null) {
            setSharedValue("");
        }
    }
    
    private void publishFilter(String query) {
        CriteriaGroup root = null;
        CriteriaGroup prev = null;
        
        // With an empty query no criteria are built and listeners receive a null root.
        if (!CollectionUtils.isEmpty(query)) {
            for (PropertyMap map : filters) {
                String key = (String) map.get(strings[2]);
                ValueComparison field = (ValueComparison) map.get(strings[19]);
                MatchMode operator = (MatchMode) map.get(strings[20]);
                JCheckBox checkbox = (JCheckBox) map.get(strings[24]);
                // Only maps whose entry under the checkbox key is a selected checkbox add a
                // criterion; unchecked filters are left out.
                if (checkbox != null && checkbox.isSelected()) {
                    Criterion cond = new Criterion(key, field, query, operator);
                    CriteriaGroup node = new CriteriaGroup(cond);
                    // The first selected filter becomes the root that listeners get; later ones
                    // are reached only through the chain.
                    if (root == null) {
                        root = node; // base node
                        prev = root;
                        continue;
                    }
                    // Each new node is appended to the one before it, so with A, B and C checked
                    // the chain is A, then B appended to A with L_OR, then C appended to B with
                    // L_OR.
                    prev.append(node, LogicOperator.L_OR);
                    prev = node;
                }
            }
        }
        
        // The event is sent even when root is null, for example when no filter is checked.
        PropertyMap info = new PropertyMap();
        info.put(strings[13], root);
        FilterEvent event = new FilterEvent(info);
        
        for (FilterListener2 l : getFilterListeners()) {
            l.filterChanged(event);
        }
    }

    private void notifyCleared() {
        // A clear event carries no value, which is why the table listener in setTable tests for
        // null.
        FilterEvent event = new FilterEvent(null);
 
        for (FilterListener2 l : getFilterListeners()) {
            l.filterCleared(event);
        }
    }
    
    /** 
     * Escape key 
     * */
    private void registerEscapeKey() {
        KeyStroke escape = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0);
        // WHEN_IN_FOCUSED_WINDOW makes Escape fire whenever the window holding this bar has focus,
        // not only when the text field does.
        registerKeyboardAction(escapeListener, escape, JComponent.WHEN_IN_FOCUSED_WINDOW);
    }
    
    private void unregisterEscapeKey() {
        unregisterKeyboardAction(KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0));
    }
    
    /** 
     * Listeners 
     * */
    public void addFilterListener(FilterListener2 l) {
        // EventListenerList itself accepts duplicates, so this identity check keeps one copy of
        // each instance.
        FilterListener2[] listeners = this.listeners.getListeners(FilterListener2.class);
        
        for (FilterListener2 listener : listeners) {
            if (listener == l) {
                return;
            }
        }
        this.listeners.add(FilterListener2.class, l);
    }

    public void removeFilterListener(FilterListener2 l) {
        listeners.remove(FilterListener2.class, l);
    }

    public FilterListener2[] getFilterListeners() {
        return listeners.getListeners(FilterListener2.class);
    }
    
    /** Shows only those rows of the table that meet the search. */
    public void setTable(javax.swing.JTable table) {
        // Each call adds a new anonymous listener, so calling setTable twice registers two
        // listeners and the table is filtered twice per event.
        addFilterListener(new FilterListener2() {
            @Override
            public void filterChanged(FilterEvent event) {
                // The root CriteriaGroup is read back under the same key publishFilter stored it
                // under; a null root is passed on as null.
                SearchPanel.applyFilter(table, event.getValue() == null ? null : (CriteriaGroup) event.getValue().get(strings[13]));
            }

            @Override
            public void filterCleared(FilterEvent event) {
                SearchPanel.applyFilter(table, null);
            }
        });
    }

    /** 
     * Controls
     * */
    public void enableControls() {
        searchField.setEditable(true);
        searchField.setEnabled(true);
        searchButton.setEnabled(true);
        toggleButton.setEnabled(true);
        // Reset is re-enabled only if the field holds real text, matching the state applySearch
        // would leave.
        if (hasEdits()) {
            resetButton.setEnabled(true);
        }
    }
    
    public void disableControls() {
        searchField.setEditable(false);
        searchField.setEnabled(false);
        searchButton.setEnabled(false);
        toggleButton.setEnabled(false);
        resetButton.setEnabled(false);
    }
    
    
    /* Fields */
    private static final Font labelFont;
    private static final String labelKey;
    private static final String valueKey;
    private static final String fieldKey;
    private static final String operatorKey;
    private static final String boxKey;
    private static final String iconPathKey;
    
    /**
     * Shared by all instances and read in every constructor.
     */
    private static String sharedValue = null;
    public static void setSharedValue(String s) {
        sharedValue = s;
    }
    public static String getSharedValue() {
        return sharedValue;
    }
    private static final String[] strings;

    static {
        // Sized for the 47 entries that the two decode calls below fill.
        String[] decoded = new String[47];
        setSharedValue(null);
        // The second call starts at the index returned by the first, so the two blobs fill one
        // contiguous table.
        int count = decodeStrings("", 6, 29, decoded, 0);
        decodeStrings("", 5, 27, decoded, count);
        strings = decoded;
        // These constants are aliases for table entries, so they hold the same interned strings
        // that the methods above index directly.
        iconPathKey = strings[35];
        labelKey = strings[8];
        boxKey = strings[24];
        valueKey = strings[2];
        fieldKey = strings[19];
        operatorKey = strings[20];
        labelFont = new Font(strings[41], Font.PLAIN, 11);
    }

    /**
     * Splits a blob of length-prefixed chunks (the first chunk has the given length),
     * decodes each chunk with the given key and stores it into target from index on.
     * Returns the next free index.
     */
    private static int decodeStrings(String blob, int firstLength, int key, String[] target, int index) {
        // Each chunk after the first is preceded by one character whose code gives the chunk's
        // length.
        int length = blob.length();
        int chunkLength = firstLength;
        int pos = -1;
        while (true) {
            // pos starts at -1 so this step lands on 0 for the first chunk and, on later passes,
            // steps over the length character.
            pos++;
            char[] chars = blob.substring(pos, pos + chunkLength).toCharArray();
            int i = 0;
            do {
                int mask;
                // The mask cycles through seven constants by position in the chunk; the character
                // at index 8 uses the second mask because 8 % 7 = 1.
                switch (i % 7) {
                    case 0:
                        mask = 4;
                        break;
                    case 1:
                        mask = 65;
                        break;
                    case 2:
                        mask = 17;
                        break;
                    case 3:
                        mask = 23;
                        break;
                    case 4:
                        mask = 50;
                        break;
                    case 5:
                        mask = 25;
                        break;
                    default:
                        mask = 92;
                        break;
                }
                // Each character is XORed with the key combined with the position mask, so both
                // the key and the position decide the result.
                chars[i] = (char) (chars[i] ^ (key ^ mask));
                i++;
            } while (i < chars.length);
            target[index++] = new String(chars).intern();
            pos += chunkLength;
            // With firstLength 6 the first chunk is characters 0 to 5, character 6 gives the next
            // length L, and that chunk covers 7 to 6 + L.
            if (pos >= length) {
                return index;
            }
            // The length is read from the character code itself, so a chunk may be up to 65535
            // characters long.
            chunkLength = blob.charAt(pos);
        }
    }
}
