/*
 * Provides a search bar whose text, filtered through a set of checkbox-selected column filters, is
 * turned into criteria and broadcast to registered FilterListener2 listeners. Each constructor
 * argument is parsed into one filter entry, and each entry gets a checkbox in a hidden row that
 * the toggle button shows. applySearch joins one criterion per checked box with OR and fires
 * filterChanged, while reset fires filterCleared and restores the placeholder look. setTable
 * adapts these events into a row filter on a JTable's sorter. A static string table and a static
 * sharedValue are shared by every instance.
 */
package unnamed;

import annotations.NotNull;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Font;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.Arrays;

import javax.swing.DefaultRowSorter;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.JToggleButton;
import javax.swing.KeyStroke;
import javax.swing.RowFilter;
import javax.swing.event.EventListenerList;
import javax.swing.table.TableModel;

import net.miginfocom.swing.MigLayout;

/**
 * SearchPanel - Interfejs wyszukiwania/filtrowania elementów.
 */
public class SearchPanel extends JPanel {
	
	// ===============================
    // Stałe konfiguracyjne
    // ===============================
	
    private static final Font font;
    /**
     * Keys under which parsed settings and widgets are stored in each filter entry's
     * CompletionCallback map; all are assigned from the strings table in the static block.
     */
    private static final String textKey;
    private static final String valueKey;
    private static final String rangeKey;
    private static final String cKey;
    private static final String checkBoxKey;
    private static final String iconPath;
    
    // ===============================
    // Pola klasy
    // ===============================

    /** Rejestr aplikacji */
    AppRegistry host;
    
    /** Pole tekstowe wyszukiwania */
    JTextField searchField;
    
    /** Przycisk czyszczenia filtra */
    private JButton clearButton;

    /** Przycisk zastosowania wyszukiwania */
    private JButton searchButton;

    /** Przełącznik panelu filtrów */
    private JToggleButton filterToggle;

    /** Tekst podpowiedzi (placeholder) w polu wyszukiwania */
    String placeholder = Messages.get(strings[22]);

    /** Kolor akcentowy interfejsu */
    Color accentColor = null;

    /** Kolor domyślny tekstu */
    private Color defaultColor = Color.GRAY;

    /** Kolor stanu aktywnego */
    private Color activeColor = Color.BLUE;

    /** Flaga aktywnego wyszukiwania */
    private boolean filterActive = false;

    /** Lista konfiguracji filtrów */
    private ArrayList<CompletionCallback> filterItems = null;

    /** Lista słuchaczy */
    private final EventListenerList listeners = new EventListenerList();

    /** Aktualnie wybrane wartości filtrów */
    private String[] selectedValues = null;

    /**
     * Bound to Esc only while a filter is active, since applySearch registers it and reset removes
     * it.
     */
    ActionListener escapeAction = e -> {

        if (!searchField.getText().equals(placeholder)) {

            // reset fires filterCleared before the placeholder is restored.
            reset();
            searchField.setText(placeholder);
        }

        // The host is notified on every Esc press, whether or not any text was cleared.
        if (host != null)
            host.onEscape();
    };
    
    // ===============================
    // Rejestracja Listenera
    // ===============================

    /**
     * 
     * Rejestruje słuchacza zmian filtrów.
     * 
     * @param listener implementacja FilterListener2
     */
    public void addFilterListener(FilterListener2 listener) {
    	
    	// EventListenerList itself accepts duplicates, so this identity check keeps a listener
    	// from being registered, and notified, twice.
    	FilterListener2[] listeners2 = listeners.getListeners(FilterListener2.class);

        for (FilterListener2 fl : listeners2) {

            if (fl == listener)
                return;
        }

        listeners.add(FilterListener2.class, listener);
    }
    	

    /**
     * Usuwa słuchacza.
     */
    public void removeFilterListener(FilterListener2 listener) {
        // Removing a listener that was never added leaves the list unchanged.
        listeners.remove(FilterListener2.class, listener);
    }

    /**
     * Zwraca listę zarejestrowanych słuchaczy.
     */
    public FilterListener2[] getFilterListeners() {
        // getListeners returns a fresh array, so listeners may add or remove themselves while the
        // fire methods iterate over it.
        return listeners.getListeners(FilterListener2.class);
    }
    

    // ===============================
    // Rejestracja klawisza ESC
    // ===============================

    private void registerEscape() {

        KeyStroke escKey = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0);

        // WHEN_IN_FOCUSED_WINDOW makes Esc work anywhere in the window, not only while the search
        // field has focus.
        this.registerKeyboardAction(escapeAction, escKey, JComponent.WHEN_IN_FOCUSED_WINDOW);
    }

    private void unregisterEscape() {

        KeyStroke escKey = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0);

        // Also runs from reset when nothing is bound, which leaves the key map unchanged.
        this.unregisterKeyboardAction(escKey);
    }
    
    
    // ===============================
    // Konstruktor
    // ===============================

    /**
     * Tworzy panel na podstawie listy konfiguracji filtrów.
     * 
     * @param host rejestr aplikacji
     * @param args
     *        lista wpisów filtrów
     * 
     */
    /** A panel for the registry of the program that context belongs to. */
    public SearchPanel(AppContext context, @NotNull String[] args) {
    	// Uses the global AppRegistry instance; with no selected values every checkbox starts
    	// checked.
    	this(AppRegistry.instance(), args, null);
    }

    public SearchPanel(AppRegistry host, @NotNull String[] args) {

    	// selectedValues is null, so isValueSelected treats every filter as selected.
    	this(host, args, null);
    }

    /**
     * Tworzy panel i synchronizuje stan checkboxów z wybranymi wartościami.
     * 
     * @param host rejestr aplikacji
     * @param args lista wpisów filtrów
     * @param selectedValues wybrane wartości filtrów
     */
    public SearchPanel(AppRegistry host, @NotNull String[] args, String[] selectedValues) {
    	
        this.host = host;
        // filterItems and selectedValues must be set before initLayout, because initFilterBoxes
        // reads both to build and pre-check the boxes.
        this.filterItems = parseFilters(args);
        this.selectedValues = selectedValues;

        initLayout();

        // When a shared value already exists, Config gets a two-slot state array, which later
        // makes reset clear the shared value.
        if (getSharedValue() != null)
            Config.setState(new String[2]);
    }

    // ===============================
    // Inicjalizacja
    // ===============================

    /**
     * Parsuje listę definicji filtrów do struktury CompletionCallback.
     * 
     * @param args
     *        lista wpisów filtrów
     * 
     * @return
     *        lista przetworzonych filtrów
     */
    private static ArrayList<CompletionCallback> parseFilters(@NotNull String[] args) {

        // Builds one CompletionCallback per argument, even if none of its pieces are recognised,
        // so checkbox indices line up with argument order.
        ArrayList<CompletionCallback> list = new ArrayList<>();

        for (String item : args) {

            String[] split = item.trim().split("");

            CompletionCallback map = new CompletionCallback();

            for (String item2 : split) {

                String[] item3 = item2.trim().split("");

                // Only pieces that split into exactly a key and a value are used; any other piece
                // is dropped without a warning.
                if (item3.length == 2) {

                    String key = item3[0].trim();
                    String value = item3[1].trim();

                    if (key.equals(strings[44])) {

                        // The column name is kept as a raw string; fireFilterChanged later reads
                        // it back as the criterion's column.
                        map.put((Object) cKey, (Object) value);

                    } else if (key.equals(strings[4])) {

                        // Criterion.parseValue turns the raw value into the stored comparison
                        // value.
                        map.put(valueKey, Criterion.parseValue(value));

                    } else if (key.equals(strings[34])) {

                        map.put(rangeKey, Criterion.parseRange(value));

                    } else if (key.equals(strings[37])) {

                        // The label text is looked up in the message bundle under a prefixed key.
                        String translated = Messages.get(strings[9] + value);

                        if (translated.startsWith(""))
                            translated = value;

                        map.put((Object) SearchPanel.textKey, (Object) translated);

                    } else {

                        // Unknown keys are logged and skipped, so a misspelt key leaves that
                        // setting absent rather than failing the whole entry.
                        Log2.logger.warn(strings[20], key);
                    }
                }
            }

            list.add(map);
        }

        return list;
    }

    private void initLayout() {

        this.setLayout(new MigLayout(strings[11], strings[15], strings[8]));

        JPanel controlPanel = new JPanel();
        // The search field, filter toggle, search button and clear button share this inner panel;
        // the checkbox row is added separately to the outer panel.
        add(controlPanel, strings[1]);

        controlPanel.setLayout(new MigLayout(strings[14], strings[13], strings[12]));

        // Pole wyszukiwania
        initTextField(controlPanel);

        // Checkboxy filtrów
        initFilterBoxes(controlPanel);

        // Przycisk wyszukiwania
        initSearchButton(controlPanel);

        // Przycisk czyszczenia
        initClearButton(controlPanel);
    }

    private void initTextField(JPanel panel) {

        searchField = new JTextField();
        searchField.setFont(font);
        // The placeholder is real field text; the rest of the class tells it apart from user input
        // by comparing getText with placeholder.
        searchField.setText(placeholder);
        searchField.setToolTipText(Messages.get(strings[29]));

        searchField.setForeground(defaultColor);

        panel.add(searchField, strings[0]);
        searchField.setColumns(10);

        searchField.addFocusListener(createFocusHandler());

        // The focus handler and key listener get the panel itself, so they can reach its
        // package-visible fields and applySearch.
        searchField.addKeyListener(new SearchFieldKeyListener(this));
    }

    private FocusAdapter createFocusHandler() {

        return new SearchFieldFocusHandler(this);
    }

    private void initSearchButton(JPanel panel) {

        searchButton = new JButton();
        searchButton.setFocusPainted(false);
        searchButton.setIcon(IconLoader.load(strings[33], strings[35], 12));
        searchButton.setToolTipText(Messages.get(strings[39]));
        searchButton.setEnabled(true);

        searchButton.addActionListener(e -> applySearch());

        panel.add(searchButton, strings[46]);
    }

    private void initClearButton(JPanel panel) {

        clearButton = new JButton();
        clearButton.setFocusPainted(false);
        clearButton.setIcon(IconLoader.load(strings[30], strings[2], 12));
        clearButton.setToolTipText(Messages.get(strings[3]));
        // Stays disabled until a search becomes active; applySearch enables it and reset disables
        // it again.
        clearButton.setEnabled(false);

        clearButton.addActionListener(e -> {

            // Clears the filter and listeners exactly as Esc does, but without notifying the host.
            reset();
            searchField.setText(placeholder);
            searchField.setForeground(defaultColor);
        });

        panel.add(clearButton, strings[45]);
    }

    private void initFilterBoxes(JPanel panel) {

        JPanel panelFilters = new JPanel();
        panelFilters.setBorder(null);
        // Hidden until the toggle is selected; the boxes still take part in filtering while
        // hidden.
        panelFilters.setVisible(false);
        panelFilters.setLayout(new MigLayout("", strings[18], strings[27]));

        add(panelFilters, strings[7]);

        JCheckBox[] checkBoxes = new JCheckBox[filterItems.size()];

        int i = 0;

        for (CompletionCallback map : filterItems) {

            String label = (String) map.get(strings[41]);
            String selectionValue = (String) map.get(strings[5]);

            checkBoxes[i] = new JCheckBox(label);
            // Keeps the widget in its entry so the checked state can be read when the filter is
            // fired.
            map.put(strings[23], checkBoxes[i]);

            // Each check or uncheck reruns the search at once, with no press of the search button
            // needed.
            checkBoxes[i].addActionListener(e -> applySearch());

            // Odtworzenie stanu checkboxa majacego wartosc z selectedValues
            if (isValueSelected(selectionValue))
                checkBoxes[i].setSelected(true);

            // The index is used in the cell constraint before it is incremented, so the first box
            // goes to cell 0, the second to cell 1, and so on.
            panelFilters.add(checkBoxes[i], strings[16] + i++ + strings[32]);
            
        }

        filterToggle = new JToggleButton();
        filterToggle.setFocusPainted(false);
        filterToggle.setIcon(IconLoader.load(iconPath, strings[28], 12));
        filterToggle.setRolloverIcon(IconLoader.load(iconPath, strings[19], 12));
        filterToggle.setSelectedIcon(IconLoader.load(iconPath, strings[40], 12));
        filterToggle.setToolTipText(Messages.get(strings[10]));

        // Filter row visibility simply follows the toggle's selected state.
        filterToggle.addActionListener(e -> panelFilters.setVisible(filterToggle.isSelected()));

        panel.add(filterToggle, strings[17]);
    }

    private boolean isValueSelected(String value) {

        // An empty selection means no restriction, so every box starts checked.
        if (CollectionUtils.isEmpty(selectedValues))
            return true;

        // Matching is by exact equals against the stored values.
        return Arrays.asList(selectedValues).indexOf(value) != -1;
    }

    // ===============================
    // Logika wyszukiwania
    // ===============================

    private boolean hasUserText() {

        return !searchField.getText().isBlank() && !searchField.getText().equals(placeholder);
    }

    final void applySearch() {

        // Placeholder or blank text counts as a request to clear, not as a search for those
        // characters.
        if (searchField.getText().equals(placeholder) || searchField.getText().isBlank()) {

            reset();
            return;
        }

        // Leading and trailing spaces are removed before the text becomes criterion input.
        fireFilterChanged(searchField.getText().trim());

        // The active look, the Esc binding and the clear button are set up only on the first
        // search; later searches just refire.
        if (!filterActive) {

            searchField.setForeground(activeColor);
            // Style 1 is Font.BOLD, at size 11.
            searchField.setFont(new Font(strings[42], 1, 11));

            filterActive = true;

            registerEscape();

            clearButton.setEnabled(true);
        }

        // The host is refreshed after every successful search.
        if (host != null)
            host.refresh((Object) null);
    }

    public void reset() {

        // Listeners are told the filter was cleared on every call, even if no search was active.
        fireFilterCleared();

        filterActive = false;
        searchField.setText(placeholder);
        
        unregisterEscape();
        clearButton.setEnabled(false);
        searchField.setForeground(defaultColor);
        searchField.setFont(font);
        
        Cursor egcsr = new Cursor(Cursor.DEFAULT_CURSOR);
        
        if (host != null)
        	if(host.getComponent() != null)
        		host.getComponent().setCursor(egcsr);

        setCursor(egcsr);
        
        // Config state is non-null only when the constructor found an existing shared value; then
        // that value is replaced with an empty string.
        if( Config.getState() != null) {
        	
        	SearchPanel.setSharedValue("");
        }
    }

    private void fireFilterChanged(String text) {

        CriteriaGroup group = null;
        CriteriaGroup tail = null;

        // Blank text yields a null group, which setTable treats as showing all rows.
        if (!CollectionUtils.isEmpty(text)) {

            for (CompletionCallback map : filterItems) {

                String columnName = (String) map.get(cKey);
                ValueComparison cmp = (ValueComparison) map.get(strings[26]);
                MatchMode mode = (MatchMode) map.get(strings[43]);
                JCheckBox checkbox = (JCheckBox) map.get(checkBoxKey);

                // Unchecked entries add nothing; if no box is checked the group stays null, yet
                // filterChanged is still fired.
                if (checkbox != null && checkbox.isSelected()) {

                    Criterion criterion = new Criterion(columnName, cmp, text, mode);
                    CriteriaGroup g = new CriteriaGroup(criterion);

                    if (group == null) {

                        // The first criterion becomes both head and tail; each later one is
                        // OR-appended to the current tail. For example, with boxes one and three
                        // checked, group is g1 and g1 is followed by OR g3.
                        group = tail = g;

                    } else {

                        tail.append(g, LogicOperator.L_OR);
                        tail = g;
                    }
                }
            }
        }

        CompletionCallback payload = new CompletionCallback();
        // The head of the chain, or null, is sent as the payload listeners receive.
        payload.put(strings[6], group);

        FilterEvent event = new FilterEvent(payload);

        for (FilterListener2 l : getFilterListeners())
            l.filterChanged(event);
    }

    private void fireFilterCleared() {

        // filterCleared events carry no payload at all.
        FilterEvent event = new FilterEvent(null);

        for (FilterListener2 l : getFilterListeners())
            l.filterCleared(event);
    }

    /** Shows only the rows of the table that meet the search of this panel (the table must sort its rows). */
    public void setTable(JTable table) {
        addFilterListener(new FilterListener2() {
            @Override
            public void filterChanged(FilterEvent event) {
                // Takes the last CriteriaGroup found among the payload values; a payload holding
                // only null leaves the filter removed.
                CriteriaGroup group = null;
                if (event.getValue() != null) {
                    for (Object value : event.getValue().values()) {
                        if (value instanceof CriteriaGroup g) {
                            group = g;
                        }
                    }
                }
                applyFilter(table, group);
            }

            @Override
            public void filterCleared(FilterEvent event) {
                applyFilter(table, null);
            }
        });
    }

    static void applyFilter(JTable table, CriteriaGroup group) {
        // Tables without a DefaultRowSorter are left unfiltered.
        if (!(table.getRowSorter() instanceof DefaultRowSorter<?, ?> sorter)) {
            return;
        }
        if (group == null) {
            sorter.setRowFilter(null);
            return;
        }
        TableModel model = table.getModel();
        sorter.setRowFilter(new RowFilter<Object, Object>() {
            @Override
            public boolean include(Entry<? extends Object, ? extends Object> entry) {
                // DefaultRowSorter entries identify rows by their model index, so values are read
                // from the model, not the view.
                int row = (Integer) entry.getIdentifier();
                return group.test(column -> {
                    // Columns are matched by model column name on every lookup; the first equal
                    // name wins, and an unknown name gives the criterion a null value.
                    for (int index = 0; index < model.getColumnCount(); index++) {
                        if (model.getColumnName(index).equals(column)) {
                            return model.getValueAt(row, index);
                        }
                    }
                    return null;
                });
            }
        });
    }

    public void enableControls() {

        searchField.setEditable(true);
        searchField.setEnabled(true);

        searchButton.setEnabled(true);
        filterToggle.setEnabled(true);

        // The clear button comes back only when the field holds real user text.
        if (hasUserText())
            clearButton.setEnabled(true);
    }

    public void disableControls() {

        searchField.setEditable(false);
        searchField.setEnabled(false);

        searchButton.setEnabled(false);
        filterToggle.setEnabled(false);
        // Also disables clear, so a disabled panel cannot reset the filter.
        clearButton.setEnabled(false);
    }
    
    
    
    //============ CLASS VARIABLE ==============
	/** Zmienna wspóldzielona */
	private static String sharedValue = null;
	
	/** Ustawia zmienna współdzieloną */
	public static void setSharedValue(String value) {
		
		// Static, so the value is shared by every SearchPanel and survives instances.
		SearchPanel.sharedValue = value;
	}

	/** Zwraca wartosc zmiennej współdzielonej */
	public static String getSharedValue() {
		
		return SearchPanel.sharedValue;
	}
	
	private static final String[] strings;

	static {
		// Holds the 47 entries that the indices used in this class refer to.
		String[] decoded = new String[47];
		int count = 0;
		// Runs when the class loads, before any instance field such as placeholder reads the
		// table.
		setSharedValue(null);

		// Two packed tables; each entry is prefixed by its length and XOR-ed with a per-table key
		String packed = "";
		int packedLength = packed.length();
		// The first entry's length and the first table's key are fixed here; later lengths come
		// from the packed text itself.
		int entryLength = 19;
		int key = 43;
		boolean secondTable = false;
		// pos starts at -1 because each pass first increments it past the length character.
		int pos = -1;

		while (true) {
			pos++;
			char[] chars = packed.substring(pos, pos + entryLength).toCharArray();
			int index = 0;
			do {
				int mask;
				// The mask repeats every seven characters, and each character is XOR-ed with key
				// XOR mask.
				switch (index % 7) {
					case 0:
						mask = 45;
						break;
					case 1:
						mask = 105;
						break;
					case 2:
						mask = 20;
						break;
					case 3:
						mask = 16;
						break;
					case 4:
						mask = 44;
						break;
					case 5:
						mask = 15;
						break;
					default:
						mask = 125;
						break;
				}
				chars[index] = (char) (chars[index] ^ (key ^ mask));
				index++;
			} while (index < chars.length);

			// Interning lets equal entries share one String instance.
			decoded[count++] = new String(chars).intern();

			// After an entry, the next character gives the following entry's length, and the
			// increment at the loop top then skips it.
			if ((pos += entryLength) < packedLength) {
				entryLength = packed.charAt(pos);
				continue;
			}

			// Stops after the second table is consumed; the first table's end switches over
			// instead.
			if (secondTable)
				break;

			packed = "";
			packedLength = packed.length();
			// The second table restarts with its own first length and key, and the count keeps
			// running so its entries follow the first table's.
			entryLength = 13;
			key = 108;
			secondTable = true;
			pos = -1;
		}

		strings = decoded;
		checkBoxKey = decoded[31];
		cKey = decoded[24];
		valueKey = decoded[38];
		iconPath = decoded[33];
		textKey = decoded[25];
		rangeKey = decoded[36];
		// Style 0 is Font.PLAIN, at size 11; reset restores this font after the bold active look.
		font = new Font(decoded[21], 0, 11);
	}
			
}
