/*
 * A Swing window that shows an account's bookings in a table and lets the user add new ones. It
 * can also act as the base of two-panel editor windows over the main window. The first constructor
 * takes its session and context from the main window's controller and lays out empty titled
 * panels; buildUi (or build, for editor windows) must run afterwards to fill them, create the
 * table model and add the buttons. The add action and the table share tableModel, and they also
 * share the account's booking list. Every label, title and most layout constraints come from the
 * static labels array, which decodeLabels fills once when the class loads.
 */
package unnamed;

import java.awt.Color;
import java.awt.EventQueue;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.border.EmptyBorder;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;
import javax.swing.table.DefaultTableModel;

import net.miginfocom.swing.MigLayout;

/**
 * Key and mouse callbacks here do nothing; row clicks are handled by a RowClickListener on the
 * table.
 */
public class BookingFrame extends JFrame implements KeyHandler, MouseListener {

    private JPanel contentPanel;
    private JTextField inputField;
    protected JTable table;
    /**
     * Only the first constructor or setSession sets the session; editor windows keep it null.
     */
    protected Workspace2 session;
    protected AppContext store;
    protected DefaultTableModel tableModel;
    protected MainWindow3 manager;
    protected EntryRepository currentReservation;
    protected Account account;
    protected HashMap<String, Account> recordMap;
    protected JComboBox comboBox;
    protected JTextField nameField;
    protected DateTimeDialog startPicker;
    protected DateTimeDialog endPicker;
    protected JTextField descriptionField;
    protected JPanel buttonPanel;
    protected JPanel detailsPanel;
    protected JPanel entryPanel;
    protected JPanel listPanel;
    protected JScrollPane tableScroll;
    protected JPanel groupPanel;
    private JScrollPane scrollPane;
    protected JCheckBox flagCheckBox;
    /**
     * Holds whatever array was last passed to setStringTable; decodeLabels sets it to a
     * one-element array.
     */
    private static String[] stringTable;
    /**
     * Filled once during class initialisation; all text and most MigLayout constraints are read
     * from it by index, 0 to 72.
     */
    private static final String[] labels = decodeLabels();

    public static void main(String[] args) {
        EventQueue.invokeLater(new MainLauncher());
    }

    /** Does nothing: the window needs the controller of a running main window and opens from there only. */
    private static class MainLauncher implements Runnable {
        @Override
        public void run() {
        }
    }

    public Workspace2 getSession() {
        return session;
    }

    public void setSession(Workspace2 session) {
        this.session = session;
    }

    public HashMap<String, Account> getRecordMap() {
        return recordMap;
    }

    /**
     * Delegates to the session, so it needs a window built by the first constructor or given a
     * session through setSession.
     */
    public List<EntryRepository> getEntries() {
        return session.getEntries();
    }

    /**
     * The manager must be non-null, and so must its controller, since both are dereferenced here.
     * The account may be null, in which case there is no reservation and the fields start empty.
     */
    public BookingFrame(String title, MainWindow3 manager, Account account) {
        super();

        session = null;
        store = null;
        recordMap = new HashMap<>();

        buttonPanel = new JPanel();

        this.manager = manager;
        session = this.manager.getMainController();
        store = session.getAppContext();

        this.account = account;

        if (this.account != null) {
            // The account's reservation is cast to EntryRepository, and its calendar seeds both
            // date pickers below.
            currentReservation = (EntryRepository) this.account.getReservation();
        }

        setTitle(title);
        setAlwaysOnTop(true);

        setBounds(100, 100, 450, 300);

        contentPanel = new JPanel();
        scrollPane = new JScrollPane(contentPanel);
        setContentPane(scrollPane);

        contentPanel.setBorder(new EmptyBorder(5, 5, 5, 5));
        contentPanel.setLayout(new MigLayout("", labels[47], labels[33]));

        // Build date pickers after currentReservation is known.
        if (currentReservation != null) {
            // Both pickers open on the same instant, the reservation's calendar time, so start and
            // end match until the user changes one.
            startPicker = new DateTimeDialog(2, currentReservation.getCalendar().getTime(), false);
            endPicker = new DateTimeDialog(2, currentReservation.getCalendar().getTime(), false);
        } else {
            startPicker = new DateTimeDialog(2, false);
            endPicker = new DateTimeDialog(2, false);
        }

        // groupPanel nests three titled panels: details (name), entry (new booking form) and list,
        // whose scroll pane gets its table later in buildTable.
        groupPanel = new JPanel();
        contentPanel.add(groupPanel, labels[35]);
        groupPanel.setLayout(new MigLayout("", labels[47], labels[16]));

        detailsPanel = new JPanel();
        detailsPanel.setLayout(new MigLayout("", labels[47], labels[16]));
        detailsPanel.setBorder(new TitledBorder(new EtchedBorder(EtchedBorder.LOWERED, Color.DARK_GRAY, null), labels[36], TitledBorder.CENTER, TitledBorder.TOP, null, null));
        groupPanel.add(detailsPanel, labels[70]);

        entryPanel = new JPanel();
        entryPanel.setLayout(new MigLayout("", labels[47], labels[16]));
        entryPanel.setBorder(new TitledBorder(new EtchedBorder(EtchedBorder.LOWERED, Color.DARK_GRAY, null), labels[19], TitledBorder.CENTER, TitledBorder.TOP, null, null));
        groupPanel.add(entryPanel, labels[22]);

        listPanel = new JPanel();
        listPanel.setLayout(new MigLayout("", labels[47], labels[16]));
        listPanel.setBorder(new TitledBorder(new EtchedBorder(EtchedBorder.LOWERED, Color.DARK_GRAY, null), labels[48], TitledBorder.CENTER, TitledBorder.TOP, null, null));
        tableScroll = new JScrollPane();
        listPanel.add(tableScroll, labels[70]);
        groupPanel.add(listPanel, labels[8]);

        // The button panel is placed now but stays empty until buildButtons runs.
        buttonPanel.setLayout(new MigLayout("", labels[23], labels[0]));
        contentPanel.add(buttonPanel, labels[42]);

        // The focus handler gets this frame so it can react when the window gains or loses focus.
        addWindowFocusListener(new WindowFocusHandler2(this));

        validate();
        repaint(50);
        return;
    }

    // ---- the two-panel editor windows over the main window that extend this one
    protected JPanel leftPanel = new JPanel();
    protected JPanel rightPanel = new JPanel();
    protected JPanel detailPanel = new JPanel();
    protected Config3 parent;
    protected JCheckBox checkBox;
    protected DateTimeDialog fromDate;
    protected DateTimeDialog toDate;

    /** An editor window over the main window for a configuration (or none): left, right and detail panels over the table. */
    public BookingFrame(String title, MainFrame4 mainFrame, Config3 parent) {
        super(title);
        this.parent = parent;
        recordMap = new HashMap<>();
        // Editor windows take the context from the singleton rather than from a session, which
        // stays null here.
        store = AppContext.getInstance();
        buttonPanel = new JPanel();
        fromDate = new DateTimeDialog(2, false);
        toDate = new DateTimeDialog(2, false);
        setAlwaysOnTop(true);
        setBounds(100, 100, 450, 300);
        // Two growing columns and four rows: left and right panels share the first row, the detail
        // panel and the table each span both columns below.
        contentPanel = new JPanel(new MigLayout("", "[grow,fill][grow,fill]", "[grow,fill][][grow,fill][]"));
        scrollPane = new JScrollPane(contentPanel);
        setContentPane(scrollPane);
        contentPanel.setBorder(new EmptyBorder(5, 5, 5, 5));
        leftPanel.setLayout(new MigLayout());
        rightPanel.setLayout(new MigLayout());
        detailPanel.setLayout(new MigLayout());
        contentPanel.add(leftPanel);
        contentPanel.add(rightPanel, "wrap");
        contentPanel.add(detailPanel, "span 2, wrap");
        tableScroll = new JScrollPane();
        contentPanel.add(tableScroll, "span 2, wrap");
        addWindowFocusListener(new WindowFocusHandler2(this));
    }

    /** Builds the panels, the table and the buttons of a two-panel editor window. */
    protected void build() {
        buildLeftPanel();
        buildRightPanel();
        buildTable();
        buildButtons();
        // pack resizes the window to its preferred size, replacing the 450x300 bounds set in the
        // constructor.
        pack();
    }

    /**
     * Empty hook for subclasses to fill the left panel; build calls it first.
     */
    protected void buildLeftPanel() {
    }

    protected void buildRightPanel() {
    }

    /**
     * Hook that lets subclasses change the table header; defaults to the five booking columns.
     */
    protected Object[] getColumnNames() {
        return createHeaders();
    }

    /**
     * Hook called by buildTable after the model exists and before the table is created.
     */
    protected void fillTable() {
        loadRows();
    }

    public String buildMessage() {
        return buildInfoText();
    }

    /**
     * Entry point after the first constructor: panels and table first, so tableModel exists before
     * any add click, then the buttons.
     */
    public void buildUi() {
        buildPanels();
        buildButtons();
    }

    protected void buildPanels() {
        buildDetailsPanel();
        buildEntryPanel();
        buildTable();
    }

    protected void buildDetailsPanel() {
        JLabel nameLabel = new JLabel(labels[34]);
        detailsPanel.add(nameLabel, labels[2]);
        nameField = new JTextField();
        // An empty name is shown when there is no account.
        nameField.setText(this.account != null ? this.account.getName() : "");
        detailsPanel.add(nameField, labels[56]);
        nameField.setColumns(10);
    }

    protected void buildEntryPanel() {
        JLabel descriptionLabel = new JLabel(labels[12]);
        entryPanel.add(descriptionLabel, labels[9]);
        descriptionField = new JTextField();
        descriptionField.setText("");
        entryPanel.add(descriptionField, labels[13]);
        descriptionField.setColumns(10);
        // flagPanel collects the start and end picker buttons and is passed, with this frame, to
        // the listener on the checkbox.
        JPanel flagPanel = new JPanel();
        flagPanel.setLayout(new MigLayout("", labels[31], labels[18]));
        JLabel flagLabel = new JLabel(labels[15]);
        entryPanel.add(flagLabel, labels[38]);
        // The checkbox starts selected, so a new booking is marked recurring unless the user
        // clears it.
        flagCheckBox = new JCheckBox(labels[65], true);
        entryPanel.add(flagCheckBox, labels[11]);
        flagCheckBox.addActionListener(new FlagToggleListener(this, flagPanel));
        JButton startButton = new JButton(labels[57]);
        // Only shows the picker; the chosen date is read from it when Add is pressed.
        startButton.addActionListener(e -> startPicker.setVisible(true));
        flagPanel.add(startButton, labels[3]);
        JButton endButton = new JButton(labels[63]);
        endButton.addActionListener(e -> endPicker.setVisible(true));
        flagPanel.add(endButton, labels[28]);
        JButton addButton = new JButton(labels[58]);
        // The new booking is added to the account's list and appended as a model row, without
        // reloading the table. Its id is the list size plus one, so with 3 bookings the new one
        // gets id "4". Its calendar time is taken from the account's calendar, not from the
        // pickers.
        addButton.addActionListener(event -> {
            String description = descriptionField.getText();
            boolean recurring = flagCheckBox.isSelected();
            Date start = startPicker.getDate();
            Date end = endPicker.getDate();
            long duration = end.getTime() - start.getTime();
            Booking newEntry = new Booking(
                    String.valueOf(account.getBookings().size() + 1),
                    description,
                    account.getCalendar().getTimeInMillis(),
                    recurring,
                    start.getTime(),
                    end.getTime()
            );
            account.getBookings().add(newEntry);
            // Same five columns, in the same order, as loadRows and createHeaders.
            Object[] newRow = new Object[5];
            newRow[0] = newEntry.getId();
            newRow[1] = newEntry.getDescription();
            newRow[2] = FormUtils.formatCalendar(newEntry.getCalendar());
            Date startDate = new Date(newEntry.getStartTime());
            newRow[3] = DateFormatter.format(startDate, labels[29]);
            Date endDate = new Date(newEntry.getEndTime());
            newRow[4] = DateFormatter.format(endDate, labels[39]);
            tableModel.addRow(newRow);
        });
        entryPanel.add(addButton, labels[27]);
        JSeparator sep1 = new JSeparator();
        entryPanel.add(sep1, labels[43]);
        JSeparator sep2 = new JSeparator();
        entryPanel.add(sep2, labels[20]);
    }

    protected void buildTable() {
        Object[] columnNames = getColumnNames();
        // The model starts with no rows; fillTable fills it before the table is built on top of
        // it.
        tableModel = new BookingTableModel(this, null, columnNames);
        fillTable();
        table = new BookingTable(this, tableModel);
        tableScroll.setViewportView(table);
        addTableListener();
    }

    protected void addTableListener() {
        table.addMouseListener(new RowClickListener(this));
    }

    protected void loadRows() {
        // Adds nothing when there is no account or it has no bookings, leaving only the header.
        if (account != null && account.getBookings().size() > 0) {
            for (Booking entry : account.getBookings()) {
                Object[] row = new Object[5];
                row[0] = entry.getId();
                row[1] = entry.getDescription();
                row[2] = FormUtils.formatCalendar(entry.getCalendar());
                Date startDate = new Date(entry.getStartTime());
                // Start and end times are stored as epoch milliseconds and wrapped in Date for
                // formatting with the pattern in labels[39].
                row[3] = DateFormatter.format(startDate, labels[39]);
                Date endDate = new Date(entry.getEndTime());
                row[4] = DateFormatter.format(endDate, labels[39]);
                tableModel.addRow(row);
            }
        }
    }

    /**
     * Five headers, matching the five values each row carries.
     */
    protected Object[] createHeaders() {
        Object[] headers = new Object[5];
        headers[0] = labels[60];
        headers[1] = labels[68];
        headers[2] = labels[21];
        headers[3] = labels[51];
        headers[4] = labels[66];
        return headers;
    }

    protected void buildButtons() {
        // Swing's add removes the panel from its current parent first, so a panel placed by the
        // first constructor is re-added here with the constraint in labels[64].
        contentPanel.add(buttonPanel, labels[64]);
        buildActionButtons();
        buildSelectButton();
    }

    protected void buildActionButtons() {
        JButton closeButton = new JButton(labels[14]);
        // Both buttons only hide the window; it is not disposed, so it can be shown again with its
        // state kept.
        closeButton.addActionListener(e -> setVisible(false));
        buttonPanel.add(closeButton, labels[44]);
        JButton cancelButton = new JButton(labels[72]);
        cancelButton.addActionListener(e -> setVisible(false));
        buttonPanel.add(cancelButton, labels[25]);
    }

    private void buildSelectButton() {
        // The style value 32 is passed unchanged to ButtonFactory. The fallback, large, accessible
        // and tooltip texts all reuse labels[67], and there is no icon.
        int style = 32;
        String baseText = labels[67];
        String title = labels[32];
        String fallbackText = baseText;
        String largeText = baseText;
        String ariaLabel = baseText;
        String tooltip = baseText;
        String icon = null;
        // The Messages listener gets the same text that buildMessage returns.
        Messages listener = new Messages(null, buildInfoText());
        JButton button = ButtonFactory.createButton(
                null,
                fallbackText,
                ariaLabel,
                tooltip,
                largeText,
                title,
                icon,
                new ActionHandler2(this, ""),
                listener,
                style
        );
        button.setSelected(false);
        buttonPanel.add(button, labels[50]);
    }

    /**
     * Builds the text by concatenating table entries in a fixed order, with labels[46] recurring
     * between groups. The piece in labels[1] is wrapped by labels[45] and labels[10], and it is
     * skipped only when that entry is null.
     */
    public String buildInfoText() {
        String part = labels[1];
        String text = labels[61] + labels[37];
        if (part != null) {
            text += labels[45] + part + labels[10];
        }
        text += labels[24];
        text += labels[49];
        text += labels[7];
        text += labels[53];
        text += labels[30];
        text += labels[4];
        text += labels[62];
        text += labels[46];
        text += labels[71];
        text += labels[40];
        text += labels[52];
        text += labels[46];
        text += labels[69];
        text += labels[54];
        text += labels[5];
        text += labels[46];
        text += labels[41];
        text += labels[59];
        text += labels[46];
        text += labels[17];
        text += labels[26];
        text += labels[46];
        text += labels[55];
        text += labels[6];
        return text;
    }

    @Override
    public boolean handleKey(KeyEvent event) {
        // Every key, Control included, returns true; the Control case gives no different result.
        switch (event.getKeyCode()) {
            case KeyEvent.VK_CONTROL:
                return true;
        }
        return true;
    }

    @Override
    public void mouseClicked(MouseEvent e) {
        return;
    }

    @Override
    public void mousePressed(MouseEvent e) {
        return;
    }

    @Override
    public void mouseReleased(MouseEvent e) {
        return;
    }

    @Override
    public void mouseEntered(MouseEvent e) {
        return;
    }

    @Override
    public void mouseExited(MouseEvent e) {
        return;
    }

    /**
     * An empty array shared by every caller; getShared returns the same instance each time.
     */
    private static AccessToken[] shared = new AccessToken[0];

    public static AccessToken[] getShared() {
        return shared;
    }

    public static void setStringTable(String[] table) {
        BookingFrame.stringTable = table;
    }

    public static String[] getStringTable() {
        return BookingFrame.stringTable;
    }

    // Decodes the string table: two parts of length-prefixed blocks, each XORed with a part mask and a 7-value key.
    private static String[] decodeLabels() {
        // 73 slots, matching the highest label index used, 72.
        String[] list = new String[73];
        int count = 0;
        String[] params = new String[1];
        // Publishes a one-element placeholder as the string table before decoding starts.
        setStringTable(params);

        String tag = "";
        int length = tag.length();
        // The first block is 6 characters long. Later block lengths are read from the character
        // that follows each block.
        int blockSize = 6;
        int buildIndex = -1;
        int mask = 126;
        boolean secondPart = false;

        while (true) {
            buildIndex++;
            // buildIndex is incremented before use, so each block starts one character after its
            // length character.
            String segment = tag.substring(buildIndex, buildIndex + blockSize);
            char[] chars = segment.toCharArray();
            int key = 0;
            do {
                int keyPart;
                switch (key % 7) {
                    case 0:
                        keyPart = 103;
                        break;
                    case 1:
                        keyPart = 61;
                        break;
                    case 2:
                        keyPart = 46;
                        break;
                    case 3:
                        keyPart = 49;
                        break;
                    case 4:
                        keyPart = 51;
                        break;
                    case 5:
                        keyPart = 2;
                        break;
                    default:
                        keyPart = 84;
                        break;
                }
                // Each character is XORed with mask XOR a key value chosen by its position modulo
                // 7. For example, position 8 uses case 1 (61), so with mask 126 the character is
                // XORed with 67.
                chars[key] = (char) (chars[key] ^ (mask ^ keyPart));
                key++;
            } while (key < chars.length);

            // Entries are interned and stored in the order their blocks are read.
            list[count++] = new String(chars).intern();

            buildIndex += blockSize;
            // While input remains, the character at the new position gives the length of the next
            // block.
            if (buildIndex < length) {
                blockSize = tag.charAt(buildIndex);
                continue;
            }
            // After the second part is finished, the filled list is returned and becomes labels.
            if (secondPart) {
                return list;
            }

            // Switches to the second part, which has its own mask of 118 and a first block of 20
            // characters. Decoding keeps filling the same list from the current count.
            tag = "";
            length = tag.length();
            blockSize = 20;
            buildIndex = -1;
            mask = 118;
            secondPart = true;
        }
    }
}
