package unnamed;

import annotations.NonNull;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Font;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.Arrays;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.JToggleButton;
import javax.swing.KeyStroke;
import javax.swing.event.EventListenerList;

import net.miginfocom.swing.MigLayout;

@SuppressWarnings("serial")
public class FilterSearchPanel extends JPanel {

    private static String currentValue;

    private static final String[] stringTable;

    static {
        String[] table = new String[47];
        int count = 0;
        String encoded = "";
        int encodedLength = encoded.length();
        setCurrentValue(null);
        int chunkLength = 9;
        int position = -1;
        int key = 91;
        boolean lastBlock = false;
        // Each chunk is preceded by its length; a second block follows the first one.
        while (true) {
            position++;
            table[count++] = decode(encoded.substring(position, position + chunkLength), key);
            if ((position += chunkLength) < encodedLength) {
                chunkLength = encoded.charAt(position);
                continue;
            }
            if (lastBlock) {
                break;
            }
            lastBlock = true;
            encoded = "";
            encodedLength = encoded.length();
            chunkLength = 5;
            position = -1;
            key = 14;
        }
        stringTable = table;
    }

    /**
     * Decodes one chunk of the packed string table.
     */
    private static String decode(String chunk, int key) {
        char[] chars = chunk.toCharArray();
        int index = 0;
        do {
            int mask;
            switch (index % 7) {
                case 0:
                    mask = 124;
                    break;
                case 1:
                    mask = 100;
                    break;
                case 2:
                    mask = 34;
                    break;
                case 3:
                    mask = 73;
                    break;
                case 4:
                    mask = 101;
                    break;
                case 5:
                    mask = 101;
                    break;
                default:
                    mask = 12;
                    break;
            }
            chars[index] = (char) (chars[index] ^ (key ^ mask));
            index++;
        } while (index < chars.length);
        return new String(chars).intern();
    }
    
    private final static Font textFont = new Font(stringTable[37], Font.PLAIN, 11);

    private final static String operatorKey = stringTable[38]; // Key for operator in parsed filters
    private final static String typeKey = stringTable[23]; // Key for type in parsed filters
    private final static String comparatorKey = stringTable[29]; // Key for comparator in parsed filters
    private final static String valueKey = stringTable[0]; // Key for value in parsed filters
    private final static String checkboxKey = stringTable[35]; // Key for checkbox in parsed filters
    private final static String iconPackage = stringTable[20]; // Package for filter button icon
    
    AppContext4 owner;
    
    private JButton resetButton;
    private JButton applyButton;
    private JToggleButton toggleButton;
    JTextField searchField;
    
    String placeholder = Messages.get(stringTable[25], new Object[0]);
    Color bgColor = null;
    private Color placeholderColor = Color.GRAY;
    private final Color activeTextColor = Color.BLUE;
    private boolean active = false;

    private ArrayList<PropertyMap> filters = null;
    
    private final EventListenerList listeners = new EventListenerList();
    
    private String[] selectedValues = null;
    
    /**
     * Registers a <code>FilterListener2</code> to receive filtering events if it hasn't
     * been registered already.
     * 
     * @param listener The <code>FilterListener2</code> to add.
     */
    public void addFilterListener(FilterListener2 listener) {
        FilterListener2[] actual = getFilterListeners();

        for (int i = 0; i < actual.length; i++) {
            if (actual[i] == listener) { return; } // Prevent duplicates
        }
        listeners.add(FilterListener2.class, listener);
    }
    
    /**
     * Unregisters a <code>FilterListener2</code> from receiving filtering events.
     * 
     * @param listener The <code>FilterListener2</code> to remove.
     */
    public void removeFilterListener(FilterListener2 listener) {
        listeners.remove(FilterListener2.class, listener);
    }
    
    /**
     * Returns all <code>FilterListener2</code> instances that are registered to receive
     * filtering events.
     * 
     * @return The active <code>FilterListener2</code> instances.
     */
    public FilterListener2[] getFilterListeners() {
        return listeners.getListeners(FilterListener2.class);
    }

    /**
     * Action listener for the ESC key.
     */
    ActionListener escapeListener = event -> {
        if (!searchField.getText().equals(placeholder)) {
            resetSearch();
            searchField.setText(placeholder);
        }
        if (owner != null) { owner.handleEscape(); }
    };
    
    /**
     * Registers the ESC key to trigger a reset.
     */
    private void registerEscapeKey() {
        KeyStroke escapeKey = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0);
        registerKeyboardAction(escapeListener, escapeKey, WHEN_IN_FOCUSED_WINDOW);
    }

    /**
     * Unregisters the ESC key from triggering a reset.
     */
    private void unregisterEscapeKey() {
        KeyStroke escapeKey = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0);
        unregisterKeyboardAction(escapeKey);
    }
    
    /**
     * Constructs a new <code>FilterSearchPanel</code> with the given filters and
     * with no selected fields.
     * 
     * @param owner Pointer to the <code>AppContext4</code>.
     * @param filters The filters displayed in the panel.
     */
    public FilterSearchPanel(AppContext4 owner, @NonNull String[] filters) {
        this(owner, filters, null);
    }
    
    /**
     * Constructs a new <code>FilterSearchPanel</code> with the given filters,
     * including the <code>selectedValues</code> to determine the fields to
     * include in the search.
     * 
     * @param owner Pointer to the <code>AppContext4</code>.
     * @param filters The filters displayed in the panel.
     * @param selectedFields The fields to filter (checked by default).
     */
    /** A panel of a dockable of the context, with the filters and those checked by default. */
    public FilterSearchPanel(AppContext5 context, @NonNull String[] filters, String[] selectedFields) {
        this(AppContext4.getInstance(), filters, selectedFields);
    }

    public FilterSearchPanel(AppContext4 owner, @NonNull String[] filters, String[] selectedFields) {
        this.owner = owner;
        this.filters = parseFilters(filters);
        this.selectedValues = selectedFields;
        initLayout();
        if (getCurrentValue() != null) {
            AccessToken.register(new AccessToken[2]);
        }
    }
    
    /**
     * Parses an array of field filter definitions into a list of property maps.
     * 
     * @param filters The array of filter definitions.
     * @return The parsed filters.
     */
    private static ArrayList<PropertyMap> parseFilters(@NonNull String[] filters) {
        ArrayList<PropertyMap> parsedFilters = new ArrayList<>();
        for (int i = 0; i < filters.length; i++) {
            String trimmed = filters[i].trim();
            String[] parts = trimmed.split("");
            PropertyMap parsed = new PropertyMap();
            for (int j = 0; j < parts.length; j++) {
                String trimmedParts = parts[j].trim();
                String[] keyValue = trimmedParts.split("");
                if (keyValue.length == 2) {
                    String key = keyValue[0].trim();
                    String value = keyValue[1].trim();
                    if (key.equals(stringTable[7])) {
                        String operator = Messages.get(stringTable[14] + value, new Object[0]);
                        if (operator.startsWith("")) { operator = value; }
                        parsed.put(operatorKey, operator);
                    } else if (key.equals(stringTable[41])) {
                        parsed.put(typeKey, value);
                    } else if (key.equals(stringTable[11])) {
                        parsed.put(stringTable[46], Criterion.parseValue(value));
                    } else if (key.equals(stringTable[43])) {
                        parsed.put(stringTable[27], Criterion.parseRange(value));
                    } else {
                        Log.logger.warn(stringTable[31], key);
                    }
                }
            }
            parsedFilters.add(parsed);
        }
        return parsedFilters;
    }

    /**
     * Initializes the layout for the search component.
     */
    private void initLayout() {
        setLayout(new MigLayout(stringTable[45], stringTable[9], stringTable[12]));
        JPanel grid = new JPanel();
        add(grid, stringTable[8]);
        grid.setLayout(new MigLayout(stringTable[22], stringTable[16], stringTable[6]));

        initSearchField(grid);
        initFilterControls(grid);
        initApplyButton(grid);
        initResetButton(grid);
    }

    /**
     * Prepares the search field.
     * 
     * @param grid Container of the field.
     */
    private void initSearchField(JPanel grid) {
        searchField = new JTextField();
        searchField.setFont(textFont);
        searchField.setText(placeholder);
        searchField.setToolTipText(Messages.get(stringTable[42], new Object[0]));
        searchField.setForeground(placeholderColor);
        grid.add(searchField, stringTable[1]);
        searchField.setColumns(10);
        searchField.addFocusListener(createFocusListener());
        searchField.addKeyListener(new PlaceholderKeyListener(this));
    }
    
    /**
     * Prepares the focus listener for the search field.
     * 
     * @return The <code>FieldFocusListener</code> for the search field.
     */
    private FocusAdapter createFocusListener() {
        return new FieldFocusListener(this);
    }

    /**
     * Prepares the apply filter button.
     * 
     * @param grid Container of the button.
     */
    private void initApplyButton(JPanel grid) {
        applyButton = new JButton();
        applyButton.setFocusPainted(false);
        applyButton.setIcon(IconLoader.load(iconPackage, stringTable[10], 12));
        applyButton.setToolTipText(Messages.get(stringTable[3], new Object[0]));
        applyButton.setEnabled(true);
        applyButton.addActionListener(event -> applySearch());
        grid.add(applyButton, stringTable[13]);
    }
    
    /**
     * Prepares the button resetting the search component.
     * 
     * @param grid Container of the button.
     */
    private void initResetButton(JPanel grid) {
        resetButton = new JButton();
        resetButton.setFocusPainted(false);
        resetButton.setIcon(IconLoader.load(iconPackage, stringTable[39], 12));
        resetButton.setToolTipText(Messages.get(stringTable[28], new Object[0]));
        resetButton.setEnabled(false); // Disabled until field is active.
        resetButton.addActionListener(event -> {
            resetSearch();
            searchField.setText(placeholder);
            searchField.setForeground(placeholderColor);
        });
        grid.add(resetButton, stringTable[44]);
    }
    
    /**
     * Prepares the checkboxes toggling which field will be searched and
     * checks the given <code>selectedValues</code>.
     *
     * @param grid Container of the filter checkboxes.
     */
    private void initFilterControls(JPanel grid) {
        final JPanel filterControlsPanel = new JPanel();
        filterControlsPanel.setBorder(null);
        filterControlsPanel.setVisible(false);
        filterControlsPanel.setLayout(new MigLayout("", stringTable[24], stringTable[36]));
        add(filterControlsPanel, stringTable[19]);

        // Checkboxes for search controls
        JCheckBox[] checkboxes = new JCheckBox[filters.size()];
        int index = 0;
        for (PropertyMap filter : filters) {
            String name = (String) filter.get(stringTable[2]);
            String value = (String) filter.get(stringTable[32]);
            checkboxes[index] = new JCheckBox(name);
            filter.put(stringTable[18], checkboxes[index]);
            checkboxes[index].addActionListener(event -> applySearch());
            checkboxes[index].setSelected(isSelectedValue(value));
            filterControlsPanel.add(checkboxes[index], stringTable[4] + (index) + stringTable[21]);
            index++;
        }

        // Filter toggle button
        toggleButton = new JToggleButton();
        toggleButton.setFocusPainted(false);
        toggleButton.setIcon(IconLoader.load(stringTable[40], stringTable[26], 12));
        toggleButton.setRolloverIcon(IconLoader.load(iconPackage, stringTable[30], 12));
        toggleButton.setSelectedIcon(IconLoader.load(iconPackage, stringTable[33], 12));
        toggleButton.setToolTipText(Messages.get(stringTable[34], new Object[0]));
        toggleButton.addActionListener(event ->
            filterControlsPanel.setVisible(toggleButton.isSelected())
        );
        grid.add(toggleButton, stringTable[5]);
    }
    
    /**
     * Determines whether the given value has been selected.
     * 
     * @param value The current value of the filter checkbox.
     * @return True is the given <code>value</code> is selected, false if not.
     */
    private boolean isSelectedValue(String value) {
        if (CollectionUtils.isEmpty(selectedValues)) { return true; }
        boolean notFound = (Arrays.asList(selectedValues).indexOf(value) == -1);
        if (notFound) { return false; }
        return true;
    }
    
    /**
     * Returns <code>true</code> if the search field holds text.
     */
    private boolean hasText() {
        return (
            !(searchField.getText().isBlank()) &&
            !(searchField.getText().equals(placeholder))
        );
    }

    /**
     * Applies the current search text, or resets the search if the field holds no text.
     */
    final void applySearch() {
        if (searchField.getText().equals(placeholder) || searchField.getText().isBlank()) {
            resetSearch();
            return;
        }
        notifyFilterListeners(searchField.getText().trim());
        if (!active) {
            active = true;
            searchField.setForeground(activeTextColor);
            searchField.setFont(new Font(stringTable[15], Font.BOLD, 11));
            registerEscapeKey();
            resetButton.setEnabled(true);
            
        }
        if (owner != null) { owner.update(null); }
    }

    /**
     * Resets the search field, triggers {@link FilterListener2} instances to
     * reset their current views and restores the default cursor.
     */
    public void resetSearch() {
        notifyFilterCleared();
        active = false;
        searchField.setText(placeholder);
        unregisterEscapeKey();
        resetButton.setEnabled(false);
        searchField.setForeground(placeholderColor);
        searchField.setFont(textFont);

        Cursor waitCursor = new Cursor(Cursor.DEFAULT_CURSOR);
        if (owner != null && owner.getComponent() != null) {
            owner.getComponent().setCursor(waitCursor);
        }
        setCursor(waitCursor);
        if (AccessToken.getCurrent() != null) { setCurrentValue(""); }
    }

    /**
     * Sends search requests to <code>FilterListener2</code> instances.
     * 
     * @param searched The current search keyword.
     */
    private void notifyFilterListeners(String searched) {
        CriteriaGroup firstGroup = null;
        CriteriaGroup previousGroup = null;
        if (!CollectionUtils.isEmpty(searched)) {
            for (PropertyMap filter : filters) {
                String type = (String) filter.get(typeKey);
                ValueComparison operator = (ValueComparison) filter.get(comparatorKey);
                MatchMode value = (MatchMode) filter.get(valueKey);
                JCheckBox checkbox = (JCheckBox) filter.get(checkboxKey);

                if (checkbox != null && checkbox.isSelected()) {
                    Criterion condition = new Criterion(type, operator, searched, value);
                    CriteriaGroup available = new CriteriaGroup(condition);

                    if (firstGroup == null) {
                        firstGroup = available;
                        previousGroup = firstGroup;
                    } else {
                        previousGroup.append(available, LogicOperator.L_OR);
                        previousGroup = available;
                    }
                }
            }
        }
        PropertyMap properties = new PropertyMap();
        properties.put(stringTable[17], firstGroup);
        FilterEvent event = new FilterEvent(properties);
        for (FilterListener2 listener : getFilterListeners()) {
            listener.filterChanged(event);
        }
    }

    /**
     * Sends search reset requests to <code>FilterListener2</code> instances.
     */
    private void notifyFilterCleared() {
        FilterEvent event = new FilterEvent(null);
        for (FilterListener2 listener : getFilterListeners()) {
            listener.filterCleared(event);
        }
    }

    /**
     * Enables all component controls.
     */
    public void enableControls() {
        searchField.setEditable(true);
        searchField.setEnabled(true);
        applyButton.setEnabled(true);
        toggleButton.setEnabled(true);
        if (hasText()) {
            resetButton.setEnabled(true);
        }
    }

    /**
     * Disables all component controls.
     */
    public void disableControls() {
        searchField.setEditable(false);
        searchField.setEnabled(false);
        applyButton.setEnabled(false);
        toggleButton.setEnabled(false);
        resetButton.setEnabled(false);
    }

    /** Shows only the rows of the table that meet the search of this panel (the table must sort its rows). */
    public void setTable(javax.swing.JTable table) {
        addFilterListener(new FilterListener2() {
            @Override
            public void filterChanged(FilterEvent event) {
                SearchPanel.applyFilter(table, RowFilters.groupOf(event));
            }

            @Override
            public void filterCleared(FilterEvent event) {
                SearchPanel.applyFilter(table, null);
            }
        });
    }

    public static void setCurrentValue(String value) {
        currentValue = value;
    }

    public static String getCurrentValue() {
        return currentValue;
    }
}
