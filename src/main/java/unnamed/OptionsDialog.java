/*
 * Builds two modal Swing dialogs. The first is a small one with four checkboxes and a pair of
 * radio buttons, whose OK and Cancel buttons record a JOptionPane result. The second is a nested
 * tabbed preferences window that edits directories, sharing, bindings, theme, language and mode on
 * an application configuration object. Both take labels and layout constraints from static string
 * tables filled at class load, so every index used must stay in step with the table's order. The
 * preferences window loads configuration into its fields, re-validates paths after edits and
 * drives its OK button from a dirty flag. On OK it runs registered validators, writes fields back
 * and saves.
 */
package unnamed;

import annotations.NonNull;
import annotations.Nullable;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.io.File;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Objects;
import java.util.concurrent.Callable;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.ToolTipManager;
import javax.swing.UIManager;
import javax.swing.WindowConstants;
import javax.swing.border.EmptyBorder;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;
import javax.swing.event.ListSelectionListener;
import javax.swing.text.Position;

import net.miginfocom.swing.MigLayout;

/**
 * Modal option picker whose caller reads the checkbox and radio states after showDialog returns;
 * confirm and cancel only hide the window, so those component states are still there to read.
 */
public class OptionsDialog extends JDialog {

	private final JPanel mainPanel = new JPanel();
	/**
	 * Only these four checkboxes are consulted by isOptionSelected, each reached through a fixed
	 * table key rather than by its position among the fields.
	 */
	private JCheckBox			firstCheckBox;
	private JCheckBox			secondCheckBox;
	private JCheckBox			thirdCheckBox;
	private JCheckBox			fourthCheckBox;
	private JRadioButton	defaultRadioButton;
	private JRadioButton	otherRadioButton;

	/**
	 * Starts as CANCEL_OPTION, so closing the window from its frame before either button was ever
	 * pressed makes showDialog report cancel; confirm and cancel overwrite it.
	 */
	private int	result	= JOptionPane.CANCEL_OPTION;

	/**
	 * Putting both radio buttons in one group makes them exclusive, so selecting the other button
	 * clears the default one.
	 */
	private final ButtonGroup	radioGroup	= new ButtonGroup();

	/**
	 * Labels, layout constraints and option keys for this class, filled once by the static block
	 * below; every UI string here is looked up by its index.
	 */
	private static final String[]	strings;

	// decodes the string table
	static {
		// The decoder stores chunks in the order it reads them, so index n always means the n-th
		// chunk read.
		String[] table = new String[35];
		int count = 0;
		// Decoder state: the source text, its length, the length of the next chunk and the read
		// position. The first chunk length comes from the literal below; each later length is the
		// character found at pos.
		String encoded = "";
		int encodedLength = "".length();
		char chunkLength = '&';
		// Starts at -1 because every round first advances pos by one, which steps over the length
		// character just read.
		int pos = -1;
		// Each pass reads one chunk of chunkLength characters starting just after pos, with key 30
		// in the first block.
		outer: while (true) {
			int key = 30;
			pos++;
			String chunk = encoded.substring(pos, pos + chunkLength);
			// -1 marks the first source block; it becomes 0 once that block is used up and the
			// second block starts.
			int mode = -1;
			while (true) {
				int currentMode = mode;
				char[] chars = chunk.toCharArray();
				int charCount = chars.length;
				int index = 0;
				int chunkKey = key;
				int decoded;
				// Both values lead into the same loop, which XORs one character per round and then
				// checks for the end; the flag only decides whether a chunk first meets the end
				// test or the XOR step.
				if (charCount <= 1) {
					decoded = 0;
				} else {
					decoded = 1;
				}
				while (true) {
					if (decoded != 0) {
						// Once index has moved past every character, the finished chunk is
						// interned and stored at the next free slot.
						if (charCount <= index) {
							String value = new String(chars).intern();
							// In the second block (mode 0) decoding carries on inside the inner
							// loop and, at the end of that block, publishes the table and leaves.
							// In the first block it restarts outer for the next chunk, and at the
							// block's end loads the second block's text, length and position.
							switch (currentMode) {
								case 0 :
									table[count++] = value;
									if ((pos += chunkLength) < encodedLength) {
										chunkLength = encoded.charAt(pos);
										break;
									}
									strings = table;
									break outer;
								default :
									table[count++] = value;
									if ((pos += chunkLength) < encodedLength) {
										chunkLength = encoded.charAt(pos);
										continue outer;
									}
									// Loading the second block here and then leaving the switch
									// makes the code below reset the key and read that block's
									// first chunk.
									encoded = "";
									encodedLength = "".length();
									chunkLength = '\u0012';
									pos = -1;
									break;
							}
							// The second block uses base key 68 instead of 30, so the same salt
							// positions give different masks in each block.
							key = 68;
							pos++;
							chunk = encoded.substring(pos, pos + chunkLength);
							mode = 0;
							break;
						}
						decoded = 0;
						continue;
					}
					int xorKey = chunkKey;
					char[] buffer = chars;
					int bufferIndex = index;
					// XORs the character at index with chunkKey ^ salt, where salt cycles through
					// seven values by index % 7; for example index 9 gives 9 % 7 = 2, salt 8, and
					// with key 30 a mask of 30 ^ 8 = 22.
					while (true) {
						int salt;
						switch (index % 7) {
							case 0 :
								salt = 42;
								break;
							case 1 :
								salt = 56;
								break;
							case 2 :
								salt = 8;
								break;
							case 3 :
								salt = 119;
								break;
							case 4 :
								salt = 29;
								break;
							case 5 :
								salt = 105;
								break;
							default :
								salt = 16;
								break;
						}
						buffer[bufferIndex] = (char) (buffer[bufferIndex] ^ (xorKey ^ salt));
						index++;
						// Both keys used here, 30 and 68, are non-zero, so after each character
						// control goes straight back to the end test.
						if (chunkKey != 0) {
							decoded = 1;
							break;
						}
						xorKey = chunkKey;
						buffer = chars;
						bufferIndex = chunkKey;
					}
				}
			}
		}
	}

	/**
	 * Runs the dialog on its own with no owner; DISPOSE_ON_CLOSE replaces the default hide so
	 * closing the frame frees it, and any exception while building or showing is logged, not
	 * thrown.
	 */
	public static void main(String[] args) {
		try {
			OptionsDialog dialog = new OptionsDialog(null);
			dialog.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
			dialog.setVisible(true);
		} catch (Exception e) {
			Log.logger.error(Log.format(e));
		}
	}

	/**
	 * Compares the key with four table entries in turn and returns the matching checkbox state; an
	 * unknown key gives false and a null key throws NullPointerException from equals.
	 */
	public boolean isOptionSelected(String option) {
		if (option.equals(strings[15])) {
			return secondCheckBox.isSelected();
		}
		if (option.equals(strings[9])) {
			return thirdCheckBox.isSelected();
		}
		if (option.equals(strings[8])) {
			return fourthCheckBox.isSelected();
		}
		if (option.equals(strings[6])) {
			return firstCheckBox.isSelected();
		}
		return false;
	}

	/**
	 * Runs four checks in a fixed order; each asks isOptionSelected about one table key and, when
	 * it answers true, appends a second key. With nothing selected the list is empty.
	 */
	public List<String> getSelectedOptions() {
		List<String> ret = new ArrayList<>();
		if (isOptionSelected(strings[3])) {
			ret.add(strings[6]);
		}
		if (isOptionSelected(strings[34])) {
			ret.add(strings[15]);
		}
		if (isOptionSelected(strings[4])) {
			ret.add(strings[9]);
		}
		if (isOptionSelected(strings[12])) {
			ret.add(strings[8]);
		}
		return ret;
	}

	/**
	 * True unless the user picked the other button, because the constructor preselects this one.
	 */
	public boolean isDefaultSelected() {
		return defaultRadioButton.isSelected();
	}

	/**
	 * Builds the whole component tree at once; APPLICATION_MODAL makes setVisible(true) in
	 * showDialog block the caller and the rest of the application until the dialog is hidden.
	 */
	public OptionsDialog(Window owner) {
		super(owner, Dialog.ModalityType.APPLICATION_MODAL);
		setLocationRelativeTo(owner);
		// Title comes from a message lookup with no arguments, so it follows the current message
		// locale at construction time.
		setTitle(Message.getString(strings[29], new Object[0]));
		getContentPane().setLayout(new BorderLayout());
		mainPanel.setBorder(new EmptyBorder(5, 5, 5, 5));
		// The main panel goes to the content pane's BorderLayout at the position named by this
		// table entry; the button bar is added under a different entry.
		getContentPane().add(mainPanel, strings[30]);
		mainPanel.setLayout(new MigLayout("", strings[33], strings[1]));
		{
			// First group: a titled panel holding the four checkboxes, each labelled by a Message
			// lookup; the last two share one layout constraint entry.
			JPanel panel = new JPanel();
			panel.setBorder(
					new TitledBorder(null, new Message(strings[7]).toString(),
							TitledBorder.LEADING, TitledBorder.TOP, null, null));
			mainPanel.add(panel, strings[31]);
			panel.setLayout(new MigLayout("", strings[17], strings[14]));
			{
				firstCheckBox = new JCheckBox(
						new Message(strings[23]).toString());
				panel.add(firstCheckBox, strings[22]);
			}
			{
				secondCheckBox = new JCheckBox(
						new Message(strings[2]).toString());
				panel.add(secondCheckBox, strings[25]);
			}
			{
				thirdCheckBox = new JCheckBox(
						new Message(strings[5]).toString());
				panel.add(thirdCheckBox, strings[18]);
			}
			{
				fourthCheckBox = new JCheckBox(
						new Message(strings[16]).toString());
				panel.add(fourthCheckBox, strings[18]);
			}
		}
		{
			// Second group: the two radio buttons, both added to radioGroup before either is
			// selected.
			JPanel panel = new JPanel();
			mainPanel.add(panel, strings[20]);
			panel.setLayout(new MigLayout("", strings[32], strings[28]));
			{
				defaultRadioButton = new JRadioButton(
						new Message(strings[19]).toString());
				radioGroup.add(defaultRadioButton);
				panel.add(defaultRadioButton, strings[26]);
			}
			{
				otherRadioButton = new JRadioButton(
						new Message(strings[0]).toString());
				radioGroup.add(otherRadioButton);
				panel.add(otherRadioButton, strings[13]);
			}
			// Preselecting the default choice means isDefaultSelected returns true when the user
			// changes nothing.
			defaultRadioButton.setSelected(true);
		}
		{
			JPanel panel = new JPanel();
			panel.setLayout(new FlowLayout(FlowLayout.RIGHT));
			getContentPane().add(panel, strings[21]);
			{
				JButton okButton = new JButton(strings[24]);
				okButton.addActionListener(e -> {
					confirm();
				});
				// The action commands let a listener tell the buttons apart by command string; the
				// lambdas here do not read them.
				okButton.setActionCommand(strings[27]);
				panel.add(okButton);
				// As the root pane's default button, OK is triggered by Enter, so Enter runs
				// confirm just like a click.
				getRootPane().setDefaultButton(okButton);
			}
			{
				JButton cancelButton = new JButton(strings[10]);
				cancelButton.addActionListener(e -> {
					cancel();
				});
				cancelButton.setActionCommand(strings[11]);
				panel.add(cancelButton);
			}
		}
		// Sizes the dialog to its components' preferred sizes; showDialog positions it afterwards
		// using this size.
		pack();
	}

	/**
	 * Recentres on parent, then blocks in setVisible until confirm, cancel or a frame close hides
	 * the dialog, and returns the result recorded by then.
	 */
	public int showDialog(Component parent) {
		setLocationRelativeTo(parent);
		setVisible(true);
		return result;
	}

	/**
	 * Hiding rather than disposing ends the modal wait in showDialog while keeping the checkboxes
	 * readable for getSelectedOptions.
	 */
	public void confirm() {
		result = JOptionPane.OK_OPTION;
		setVisible(false);
	}

	/**
	 * Also only hides, so a later showDialog on the same instance shows the same component states.
	 */
	public void cancel() {
		result = JOptionPane.CANCEL_OPTION;
		setVisible(false);
	}

	/** The program options: folders, sharing, mouse bindings, look and language, and system, on tabs. */
	public static class Preferences extends JDialog implements DataListener, KeyHandler {

	    // ── Constants ─────────────────────────────────────────────────────────────
	    private static final long serialVersionUID = 1L;

	    // ── Services ──────────────────────────────────────────────────────────────
	    ActionListener    escapeAction = e -> requestClose();

	    // ── State flags ───────────────────────────────────────────────────────────
	    private        boolean      initialized       = false;
	    /**
	     * While true, markDirty ignores calls, the list and checkbox listeners do not mark dirty,
	     * and validateFields skips its path checks. loadSettings and applyInitialLanguage raise it
	     * around programmatic updates; loadFields lowers it.
	     */
	    @Deprecated
	    boolean            suppressEvents    = false;
	    /**
	     * Set when the user picks a new cache, bin or data directory; validateFields lets a failed
	     * path check block OK only for a directory flagged here.
	     */
	    boolean            cacheDirChanged   = false;
	    boolean            binDirChanged     = false;
	    boolean            dataDirChanged    = false;
	    /**
	     * True once something changed since the last load or save; validateFields enables OK only
	     * while it is set, and requestClose asks before discarding.
	     */
	    boolean dirty             = false;

	    // ── UI components ─────────────────────────────────────────────────────────
	    private JButton applyButton;
	    /**
	     * Lists the theme class names; the selected index becomes lastPageIndex and picks the
	     * theme that refreshLookAndFeel applies.
	     */
	    protected JList<?>          pageList;
	    @NonNull
	    private final JTabbedPane           tabs;
	    private JTextField            userDirField;
	    private JTextField            pathField;
	    private JTextField            versionField;
	    private JTextField            installDirField;
	    private JCheckBox             autoStartCheck;
	    private JButton               resetButton;
	    private JButton               browseDirButton;
	    private JTextField            dataDirField;
	    private JLabel                statusLabel;
	    private JPanel                pathPanel;
	    private LanguageSelector      languageSelector;
	    /**
	     * Language code in effect at the last load or save; finish applies path only when it
	     * differs from this.
	     */
	    private String                savedPath  = "";
	    /**
	     * Language code chosen in the selector, written by the language listener and reset to
	     * savedPath by loadSettings.
	     */
	    public String                 path       = "";

	    private JCheckBox             cleanupCheck;
	    private JLabel                sharedLabel;
	    private JTextField            sharedDirField;
	    private JCheckBox             option1Check;
	    private JCheckBox             option2Check;

	    private JCheckBox             fixedCheck;
	    private JCheckBox             aboutCheck;
	    private JLabel                headerLabel;
	    private JTextField            cacheDirField;
	    private JLabel                cacheStatusLabel;
	    private JLabel                cacheLabel;
	    private JTextField            binDirField;
	    private JLabel                binStatusLabel;
	    private JLabel                binLabel;
	    @NonNull
	    private final JPanel                mainPanel;
	    private JPanel interfacePanel;
	    /**
	     * Path chooser for the project root, built disabled in buildGeneralTab; loadSettings fills
	     * it from the current project.
	     */
	    private IntArrayCache         rootField;
	    /**
	     * Starts as the theme applied when the dialog opens and is replaced each time
	     * refreshLookAndFeel applies a list choice; finish writes it to the configuration.
	     */
	    private String                selectedTheme = ThemeSetter.currentThemeName;

	    private JTextField            resultField;
	    private JLabel                sectionLabel;
	    private JRadioButton          lowRadio;
	    private JRadioButton          mediumRadio;
	    private JRadioButton          highRadio;

	    // ── Fields ────────────────────────────────────────────────────────────────
	    @NonNull
	    private       List<Callable<Boolean>> validators      = new ArrayList<>();
	    /**
	     * Bin directory read from the configuration when the dialog is built; finish deploys the
	     * installer to this path, even if a new bin directory was saved meanwhile.
	     */
	    @NonNull
	    private final Path                    installPath;
	    private JLabel                titleLabel;
	    private JPanel advancedPanel;

	    /**
	     * Gives builders and subclasses the context passed to the constructor, for example
	     * buildBindingsTab hands it to the settings panel.
	     */
	    protected DockContext getContext() {
	        return this.context;
	    }

	    /**
	     * JList.getNextMatch does a case-insensitive prefix search from index 0. A match is
	     * selected; otherwise the selection is cleared, which makes the selection listener restore
	     * lastPageIndex. Any exception, such as a null name, is logged.
	     */
	    public void selectPageByName(String name) {
	        try {
	            int idx = pageList.getNextMatch(name, 0, Position.Bias.Forward);
	            if (idx != -1) {
	                pageList.setSelectedIndex(idx);
	            } else {
	                pageList.clearSelection();
	            }
	        } catch (Exception e) {
	            Log.logger.error(e);
	        }
	    }

	    /**
	     * Does nothing until the constructor has finished loading. Afterwards it shows a wait
	     * cursor on this dialog and the main frame, re-checks paths unless events are suppressed,
	     * enables OK only when dirty and nothing blocked it, and restores the cursors.
	     */
	    public void validateFields() {
	        boolean enableApply = true;

	        if (initialized) {
	            setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
	            context.getFrame().setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));

	            Log.trace(strings[63]);
	            // The flag also marks the checks as running; when validateFields is reached with
	            // it already set, for example from applyInitialLanguage, only the OK button and
	            // cursors are updated.
	            if (!suppressEvents) {
	                suppressEvents = true;

	                // Validate executable path
	                boolean execValid = false;
	                if (pathField.getText().trim() != "") {
	                    // Whether AppSettings3 is registered with AppContext4 decides whether the
	                    // executable counts as valid; when it is, the status label shows its name
	                    // and version.
	                    AppSettings3 settings = AppContext4.getInstance().get(AppSettings3.class);
	                    JLabel              accessLabel = new JLabel();
	                    JLabel    executableLabel = new JLabel();

	                    if (settings != null) {
	                        accessLabel.setIcon(IconLoader.load(strings[21], strings[149], 14));
	                        accessLabel.setToolTipText(Messages2.get(strings[79]));
	                        statusLabel.setText(settings.getName() + strings[107] + settings.getVersion());
	                        statusLabel.setToolTipText(null);
	                        pathField.setToolTipText(null);
	                        executableLabel.setVisible(true);
	                        executableLabel.setToolTipText(TooltipFormatter.format(settings));
	                        execValid =  true;
	                    } else {
	                        accessLabel.setIcon(IconLoader.load(strings[21], strings[92], 14));
	                        accessLabel.setToolTipText(Messages2.get(strings[89]));
	                        statusLabel.setForeground(Color.RED);
	                        statusLabel.setToolTipText(Messages2.get(strings[98]));
	                        pathField.setForeground(Color.RED);
	                        pathField.setToolTipText(Messages2.get(strings[98]));
	                        executableLabel.setVisible(false);
	                    }
	                }

	                // Validate install path
	                boolean installValid = !userDirField.getText().trim().equals("");
	                Boolean validInstall = false;

	                JLabel installLabel = new JLabel();
	                JLabel          autoStartLabel = new JLabel();
	                // Install and data checks run only when the user directory field is non-empty
	                // and the executable was found. With auto-start unchecked the install controls
	                // are disabled and only the data directory is checked.
	                if (installValid && execValid) {
	                    if (autoStartCheck.isSelected()) {
	                        resetButton.setEnabled(true);
	                        installDirField.setEnabled(true);
	                        browseDirButton.setEnabled(true);
	                        installLabel.setVisible(true);
	                        validInstall = IntArrayCache.checkPath(installDirField, installLabel, "", "", false, false);
	                        // A null result from checkPath blocks OK here regardless of whether
	                        // the install directory was changed.
	                        if (validInstall == null) enableApply = false;
	                    } else {
	                        installLabel.setVisible(false);
	                        resetButton.setEnabled(false);
	                        installDirField.setEnabled(false);
	                        browseDirButton.setEnabled(false);
	                    }
	                    autoStartLabel.setVisible(true);
	                    var dataResult = IntArrayCache.checkPath(dataDirField, autoStartLabel, "", "", false, false);
	                    // A data directory failure blocks OK only after the user has picked a new
	                    // data directory.
	                    if (dataDirChanged && dataResult == null) enableApply = false;
	                }

	                // Cache and bin fields are checked on every run; the bin call differs only in
	                // passing true as its fifth argument.
	                var cacheResult = IntArrayCache.checkPath(cacheDirField, cacheStatusLabel, "", "", false, false);
	                if (cacheDirChanged && cacheResult == null) enableApply = false;

	                var binResult = IntArrayCache.checkPath(binDirField, binStatusLabel, "", "", true, false);
	                if (binDirChanged && binResult == null) enableApply = false;

	                // Lowered only after all checks, so any path that reaches validateFields
	                // during them skips the checks.
	                suppressEvents = false;
	            }

	            // Disabling first and re-enabling only when dirty and enableApply are both true
	            // means, for example, a failed check on a changed cache directory keeps OK
	            // disabled even with unsaved edits.
	            applyButton.setEnabled(false);
	            if (dirty && enableApply) {
	                applyButton.setEnabled(true);
	            }

	            setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
	            context.getFrame().setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
	        }
	    }

	    // ── Tab icons ─────────────────────────────────────────────────────────────
	    private static int lastTab;

	    /**
	     * Stores the selected tab in the static lastTab and reloads each tab's 24-pixel icon,
	     * using one style suffix for the selected tab and another for the rest; tabs without an
	     * OptionsTab entry keep their icon.
	     */
	    public void updateTabIcons() {
	        lastTab = tabs.getSelectedIndex();
	        for (int i = 0; i < tabs.getTabCount(); i++) {
	            String unselectedColorStyle = lastTab != i ? strings[78] : strings[4];
	            OptionsTab tabInfo = OptionsTab.byIndex(i);
	            if (tabInfo == null) continue;
	            ImageIcon icon = IconLoader.load(strings[21] + unselectedColorStyle, tabInfo.getIconName(), 24);
	            tabs.setIconAt(i, icon);
	        }
	        tabs.repaint();
	    }

	    /**
	     * Out-of-range indexes, such as -1 or the tab count, leave both the selection and lastTab
	     * as they were; returns this so calls can be chained.
	     */
	    @NonNull
	    public Preferences selectTab(int index) {
	        if (index > -1 && index < tabs.getTabCount()) {
	            lastTab = index;
	            tabs.setSelectedIndex(lastTab);
	        }
	        return this;
	    }

	    /**
	     * Order matters: context and config are assigned before the tab builders read them, and a
	     * null context throws NullPointerException before the try block. Failures while building
	     * tabs or loading are logged, leaving a partly built dialog rather than an exception.
	     */
	    public Preferences(Window parent, @NonNull DockContext context) {
	        super(parent, Dialog.ModalityType.APPLICATION_MODAL);
	        // Window events and locale changes are routed to this dialog through these listeners
	        // for as long as they stay registered.
	        addWindowListener(new OptionsWindowListener(this));
	        LocaleSupport.addListener(new OptionsLocaleListener(this));

	        Container contentPane = getContentPane();
	        contentPane.setLayout(new MigLayout("", strings[128], strings[96]));

	        mainPanel = buildMainPanel();
	        tabs = new JTabbedPane(SwingConstants.TOP);
	        this.context = Objects.requireNonNull(context, strings[186]);
	        this.config = context.getConfig();
	        // Captured once here; see installPath.
	        this.installPath = config.getBinDir();

	        try {
	            KeyStroke escape = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0);
	            // Escape anywhere in the focused window runs requestClose, the same path as
	            // Cancel, so unsaved edits prompt before closing.
	            getRootPane().registerKeyboardAction(escapeAction, escape, JComponent.WHEN_IN_FOCUSED_WINDOW);

	            setSize(650, 720);
	            setResizable(true);

	            Log.logger.debug(strings[144]);

	            mainPanel.add(tabs);
	            tabs.setFocusable(false);
	            tabs.addChangeListener(new OptionsTabListener(this));

	            String fontFamily = strings[160];
	            // The returned OK button is stored as applyButton, so enabling Apply means
	            // enabling OK; it is built before the tabs so markDirty and validateFields find
	            // it.
	            applyButton = buildButtonBar(fontFamily);
	            // Tab positions follow this order, and updateTabIcons maps position i to
	            // OptionsTab.byIndex(i), so reordering these calls changes which icon each tab
	            // gets.
	            tabs.addTab(OptionsTab.GENERAL.getTitle(),   OptionsTab.GENERAL.getIcon(),   buildGeneralTab(fontFamily),   null);
	            tabs.addTab(OptionsTab.SHARING.getTitle(),   OptionsTab.SHARING.getIcon(),   buildSharingTab(fontFamily),   null);
	            tabs.addTab(OptionsTab.BINDINGS.getTitle(),  OptionsTab.BINDINGS.getIcon(),  buildBindingsTab(),            null);
	            tabs.addTab(OptionsTab.INTERFACE.getTitle(), OptionsTab.INTERFACE.getIcon(), buildInterfaceTab(fontFamily), null);
	            tabs.addTab(OptionsTab.SYSTEM.getTitle(),    OptionsTab.SYSTEM.getIcon(),    buildSystemTab(),              null);

	            // loadSettings fills fields and ends with loadFields; loadFields runs again and
	            // applyInitialLanguage sets the selector. initialized is set only afterwards, so
	            // validateFields returns at once and the language listener ignores the selector
	            // change, and dirty is cleared last to drop marks made while loading.
	            loadSettings();
	            loadFields();
	            applyInitialLanguage();
	            initialized = true;
	            dirty = false;

	            // lastTab is static, so a new preferences window reopens on the tab that was
	            // selected in the previous one.
	            selectTab(lastTab);
	            setLocationRelativeTo(parent);

	        } catch (Exception ex) {
	            Log.logger.error(Messages2.get(strings[65]) + ex.getMessage());
	            Log.logger.error(Log.stackTrace(ex));
	        }
	    }

	    /**
	     * The panel is placed on the content pane at this table entry's position, and the tabs are
	     * added to it later.
	     */
	    private JPanel buildMainPanel() {
	        JPanel panel = new JPanel();
	        panel.setLayout(new BorderLayout(0, 0));
	        getContentPane().add(panel, strings[74]);
	        return panel;
	    }

	    /**
	     * The panel reports edits through markDirty, and its trySave joins validators, so
	     * validateAll and therefore saveSettings fail when it cannot save.
	     */
	    private SettingsPanel buildBindingsTab() {
	        var tab = new SettingsPanel(getContext(), this::markDirty);
	        validators.add(tab::trySave);
	        return tab;
	    }

	    /**
	     * Runs validators in registration order and stops at the first that returns anything but
	     * TRUE, including null, or throws; a thrown exception is logged and counts as failure.
	     * With no validators it returns true.
	     */
	    public boolean validateAll() {
	        for (Callable<Boolean> validator : validators) {
	            try {
	                if (!Boolean.TRUE.equals(validator.call())) {
	                    return false;
	                }
	            } catch (Exception e) {
	                Log.logger.error(Log.stackTrace(e));
	                return false;
	            }
	        }
	        return true;
	    }

	    /**
	     * Builds three bordered panels: paths (version, auto-start, install and data directories),
	     * executable status with the project root chooser, and the user directory with two option
	     * checkboxes. Several controls start disabled and are enabled later by validateFields or
	     * configuration flags.
	     */
	    private JPanel buildGeneralTab(String fontFamily) {
	        JPanel panel = new JPanel();
	        pathPanel = new JPanel();
	        pathPanel.setPreferredSize(new Dimension(503, 90));

	        JLabel headerPanelLabel = new JLabel(Messages2.get(strings[139]));
	        headerPanelLabel.setOpaque(true);
	        Font iFont = headerPanelLabel.getFont();
	        headerPanelLabel.setFont(iFont.deriveFont(Font.ITALIC | Font.BOLD));

	        panel.setLayout(new MigLayout("", strings[99], strings[100]));

	        // The border draws the bold italic header label into the etched frame around
	        // pathPanel.
	        LabelledBorder rhpb = new LabelledBorder(headerPanelLabel, pathPanel, BorderFactory.createEtchedBorder());
	        pathPanel.setBorder(rhpb);
	        panel.add(pathPanel, strings[52]);

	        pathPanel.setLayout(new MigLayout("", strings[38], strings[66]));

	        // Version field
	        JLabel proVersionLabel = new JLabel(Messages2.get(strings[50]));
	        proVersionLabel.setToolTipText(Messages2.get(strings[123]));
	        pathPanel.add(proVersionLabel, strings[42]);
	        proVersionLabel.setFont(new Font(fontFamily, Font.ITALIC, 11));

	        versionField = new JTextField();
	        pathPanel.add(versionField, strings[90]);
	        // Disabled and not editable, so the version is shown only and never read back when
	        // saving.
	        versionField.setEnabled(false);
	        versionField.setEditable(false);
	        versionField.setToolTipText(Messages2.get(strings[166]));
	        versionField.setFont(new Font(fontFamily, Font.PLAIN, 11));
	        versionField.setColumns(10);
	        versionField.setBorder(BorderFactory.createCompoundBorder(
	            versionField.getBorder(), BorderFactory.createEmptyBorder(0, 5, 0, 0)));

	        // Auto-start checkbox
	        autoStartCheck = new JCheckBox(Messages2.get(strings[49]));
	        // Starts disabled; its listener marks dirty and re-validates unless events are
	        // suppressed, which is what enables or disables the install controls.
	        autoStartCheck.setEnabled(false);
	        pathPanel.add(autoStartCheck, strings[39]);
	        autoStartCheck.addActionListener(e -> {
	            if (!suppressEvents) {
	                dirty = true;
	                validateFields();
	            }
	        });
	        String workspaceDirLabel = Messages2.get(strings[25]);
	        autoStartCheck.setToolTipText(strings[143] + workspaceDirLabel + strings[91]);
	        autoStartCheck.setFont(new Font(fontFamily, Font.PLAIN, 11));

	        // Install dir field
	        installDirField = new JTextField();
	        installDirField.setToolTipText(Messages2.get(strings[138]));
	        // Key edits in this field go to DirtyKeyListener with this dialog as its target.
	        installDirField.addKeyListener(new DirtyKeyListener(this));
	        pathPanel.add(installDirField, strings[14]);
	        installDirField.setEnabled(false);
	        installDirField.setFont(new Font(fontFamily, Font.PLAIN, 11));
	        installDirField.setColumns(10);
	        installDirField.setBorder(BorderFactory.createCompoundBorder(
	            installDirField.getBorder(), BorderFactory.createEmptyBorder(0, 5, 0, 0)));

	        browseDirButton = new JButton("");
	        browseDirButton.setIcon(IconLoader.load(strings[21], strings[69], 24));
	        pathPanel.add(browseDirButton, strings[118]);
	        // Opens the chooser at the current field text. A chosen entry that does not exist is
	        // replaced by its parent directory, so a not-yet-created path falls back to the folder
	        // above it. Only an approved, non-null choice marks dirty; validateFields is not
	        // called here.
	        browseDirButton.addActionListener(e -> {
	            File dirFile = new File(installDirField.getText());
	            FileChooser2 fc = new FileChooser2();
	            fc.setFileSelectionMode(JFileChooser.FILES_AND_DIRECTORIES);
	            fc.setCurrentDirectory(dirFile.getAbsoluteFile());
	            fc.setSelectedFile(dirFile.getAbsoluteFile());
	            fc.setDialogTitle(Messages2.get(strings[110]));
	            fc.setApproveButtonText(Messages2.get(strings[159]));
	            int result = fc.showOpenDialog(this);
	            // Focus goes back to the dialog after the chooser closes, whatever the user chose.
	            requestFocus();
	            if (result == JFileChooser.APPROVE_OPTION) {
	                if (fc.getSelectedFile() != null) {
	                    File selected = fc.getSelectedFile().exists() ? fc.getSelectedFile() : new File(fc.getSelectedFile().getParent());
	                    dirty = true;
	                    installDirField.setText(selected.getAbsolutePath());
	                    installDirField.setToolTipText(installDirField.getText());
	                }
	            }
	            fc.removeAll();
	        });
	        browseDirButton.setEnabled(false);

	        // Data dir field
	        dataDirField = new JTextField();
	        dataDirField.addKeyListener(new ReloadKeyListener(this));

	        JLabel workspaceDirLabel2 = new JLabel(Messages2.get(strings[93]));
	        pathPanel.add(workspaceDirLabel2, strings[169]);
	        workspaceDirLabel2.setToolTipText(null);
	        workspaceDirLabel2.setFont(new Font(fontFamily, Font.ITALIC, 11));

	        pathPanel.add(dataDirField, strings[185]);
	        dataDirField.setToolTipText(Messages2.get(strings[157]));
	        dataDirField.setFont(new Font(fontFamily, Font.PLAIN, 11));
	        dataDirField.setColumns(10);
	        dataDirField.setBorder(BorderFactory.createCompoundBorder(
	            dataDirField.getBorder(), BorderFactory.createEmptyBorder(0, 5, 0, 0)));

	        // Validation indicator labels
	        JLabel autoStartValidLabel = new JLabel("");
	        autoStartValidLabel.setIcon(IconLoader.load(strings[21], strings[149], 14));
	        autoStartValidLabel.setHorizontalAlignment(SwingConstants.CENTER);
	        autoStartValidLabel.setFont(new Font(fontFamily, Font.PLAIN, 11));
	        pathPanel.add(autoStartValidLabel, strings[131]);

	        JLabel dataDirValidLabel = new JLabel("");
	        dataDirValidLabel.setIcon(IconLoader.load(strings[21], strings[149], 14));
	        dataDirValidLabel.setHorizontalAlignment(SwingConstants.CENTER);
	        dataDirValidLabel.setFont(new Font(fontFamily, Font.PLAIN, 11));
	        pathPanel.add(dataDirValidLabel, strings[85]);

	        JLabel cacheDirValidLabel = new JLabel("");
	        cacheDirValidLabel.setIcon(IconLoader.load(strings[21], strings[149], 14));
	        cacheDirValidLabel.setHorizontalAlignment(SwingConstants.CENTER);
	        cacheDirValidLabel.setFont(new Font(fontFamily, Font.PLAIN, 11));
	        pathPanel.add(cacheDirValidLabel, strings[162]);

	        // This button edits dataDirField and is disabled when the configuration fixes the data
	        // directory.
	        JButton cacheDirBrowseBtn = new JButton();
	        cacheDirBrowseBtn.setIcon(IconLoader.load(strings[21], strings[69], 24));
	        cacheDirBrowseBtn.setMaximumSize(new Dimension(30, 30));
	        cacheDirBrowseBtn.setEnabled(!config.isDataDirFixed());
	        pathPanel.add(cacheDirBrowseBtn, strings[174]);

	        resetButton = new JButton(Messages2.get(strings[31]));
	        pathPanel.add(resetButton, strings[182]);
	        resetButton.setEnabled(false);

	        // Same fallback to the parent as the install browse, but also sets dataDirChanged, so
	        // a failed data check will block OK at the next validateFields.
	        cacheDirBrowseBtn.addActionListener(e -> {
	            File dataDir = new File(dataDirField.getText());
	            FileChooser2 fc = new FileChooser2();
	            fc.setFileSelectionMode(JFileChooser.FILES_AND_DIRECTORIES);
	            fc.setCurrentDirectory(dataDir.getAbsoluteFile());
	            fc.setSelectedFile(dataDir.getAbsoluteFile());
	            fc.setDialogTitle(Messages2.get(strings[168]));
	            fc.setApproveButtonText(Messages2.get(strings[29]));
	            int result = fc.showOpenDialog(this);
	            requestFocus();
	            if (result == JFileChooser.APPROVE_OPTION) {
	                if (fc.getSelectedFile() != null) {
	                    File selected = fc.getSelectedFile().exists() ? fc.getSelectedFile() : new File(fc.getSelectedFile().getParent());
	                    dirty = true;
	                    dataDirChanged = true;
	                    dataDirField.setText(selected.getAbsolutePath());
	                    dataDirField.setToolTipText(dataDirField.getText());
	                }
	            }
	            fc.removeAll();
	        });

	        JPanel editorPanel = new JPanel();
	        editorPanel.setBorder(new EtchedBorder(EtchedBorder.LOWERED, null, null));
	        panel.add(editorPanel, strings[162]);
	        editorPanel.setLayout(new MigLayout("", strings[136], strings[119]));

	        JLabel iconLabel = new JLabel("");
	        editorPanel.add(iconLabel, strings[12]);
	        iconLabel.setIcon(IconLoader.load(strings[21], strings[114], 24));
	        iconLabel.setHorizontalAlignment(SwingConstants.CENTER);
	        iconLabel.setFont(new Font(fontFamily, Font.PLAIN, 11));

	        // Initial text only; validateFields replaces it with the executable's name and version
	        // when one is found.
	        statusLabel = new JLabel(strings[120]);
	        editorPanel.add(statusLabel, strings[8]);
	        statusLabel.setFont(new Font(fontFamily, Font.BOLD, 11));

	        JLabel exePathValidLabel = new JLabel("");
	        editorPanel.add(exePathValidLabel, strings[104]);
	        exePathValidLabel.setIcon(IconLoader.load(strings[21], strings[149], 14));
	        exePathValidLabel.setHorizontalAlignment(SwingConstants.CENTER);
	        exePathValidLabel.setFont(new Font(fontFamily, Font.PLAIN, 11));

	        pathField = new JTextField("");
	        editorPanel.add(pathField, strings[46]);
	        pathField.setEnabled(false);
	        pathField.setEditable(false);
	        pathField.setFont(new Font(fontFamily, Font.PLAIN, 11));
	        pathField.setColumns(10);
	        pathField.setBorder(BorderFactory.createCompoundBorder(
	            pathField.getBorder(), BorderFactory.createEmptyBorder(0, 5, 0, 0)));

	        Converter conv = AppContext4.getInstance().getConverter();
	        String selWorkspaceDirTitle = Messages.format(strings[67], new Object[0]);
	        // Created for the project root path with the converter's base directory; the disabling
	        // below makes it, and every child inside it, read-only.
	        rootField = new IntArrayCache(this, config.getRootPath(),
	            conv.getBaseDir(), selWorkspaceDirTitle, "", strings[35], true, true, false);
	        editorPanel.add(rootField, strings[132]);
	        Captions.setEnabledRecursively(rootField, false);

	        JPanel projectPanel = new JPanel();
	        projectPanel.setBorder(new EtchedBorder(EtchedBorder.LOWERED, null, null));
	        panel.add(projectPanel, strings[74]);
	        projectPanel.setLayout(new MigLayout("", strings[48], strings[73]));

	        headerLabel = new JLabel("");
	        projectPanel.add(headerLabel, strings[28]);
	        headerLabel.setFont(new Font(fontFamily, Font.PLAIN, 11));

	        JLabel userDirLabel = new JLabel(Messages2.get(strings[116]));
	        projectPanel.add(userDirLabel, strings[13]);
	        userDirLabel.setFont(new Font(fontFamily, Font.PLAIN, 11));

	        userDirField = new JTextField();
	        projectPanel.add(userDirField, strings[81]);
	        userDirField.setEditable(false);
	        userDirField.setToolTipText(Messages2.get(strings[5]));
	        userDirField.setFont(new Font(fontFamily, Font.BOLD, 14));
	        userDirField.setColumns(10);

	        JTextField projectDirField = new JTextField();
	        projectPanel.add(projectDirField, strings[59]);
	        projectDirField.setEditable(false);
	        projectDirField.setEnabled(false);
	        projectDirField.setColumns(10);

	        JPanel langPanel = new JPanel();
	        langPanel.setBorder(new TitledBorder(
	            UIManager.getBorder(strings[133]),
	            Messages2.get(strings[127]), TitledBorder.LEADING, TitledBorder.TOP, null));
	        langPanel.setLayout(new MigLayout(strings[171], strings[56], strings[23]));

	        // Both option checkboxes start disabled and mark dirty when toggled; loadSettings
	        // clears them and saveSettings copies their states to the window manager.
	        option1Check = new JCheckBox(Messages2.get(strings[108]));
	        option1Check.setEnabled(false);
	        option1Check.addActionListener(e -> markDirty());
	        langPanel.add(option1Check, strings[58]);

	        option2Check = new JCheckBox(Messages2.get(strings[36]));
	        option2Check.setEnabled(false);
	        option2Check.addActionListener(e -> markDirty());
	        option2Check.setSelected(false);
	        langPanel.add(option2Check, strings[125]);

	        panel.add(langPanel, strings[47]);

	        return panel;
	    }

	    // ── Component Builders ────────────────────────────────────────────────────
	    //
	    private Component buildSharingTab(String fontFamily) {
	        // Builds a cache section, with the cleanup option and shared directory, and a bin
	        // section that also shows the installer target when a session exists.
	        JPanel panel = new JPanel();
	        panel.setLayout(new MigLayout("", strings[88], strings[148]));
	        JPanel cl = new JPanel();
	        cl.setPreferredSize(new Dimension(503, 90));
	        cl.setBounds(3, 339, 581, 119);
	        JLabel headerPanel  = new JLabel(Messages2.get(strings[83]));
	        headerPanel.setOpaque(true);
	        Font iFont   = headerPanel.getFont();
	        headerPanel.setFont(iFont.deriveFont(Font.ITALIC | Font.BOLD));
	        cl.setBorder(new LabelledBorder(headerPanel, cl, BorderFactory.createEtchedBorder()));
	        panel.add(cl, strings[74]);
	        cl.setLayout(new MigLayout(strings[94], strings[71], strings[170]));

	        cacheLabel = new JLabel(Messages2.get(strings[135]));
	        cacheLabel.setToolTipText(strings[142]);
	        cacheLabel.setFont(new Font(fontFamily, Font.ITALIC, 11));
	        cl.add(cacheLabel, strings[26]);

	        cacheStatusLabel = new JLabel("");
	        cacheStatusLabel.setIcon(IconLoader.load(strings[21], strings[149], 14));
	        cacheStatusLabel.setHorizontalAlignment(SwingConstants.CENTER);
	        cacheStatusLabel.setFont(new Font(fontFamily, Font.PLAIN, 11));
	        cl.add(cacheStatusLabel, strings[2]);

	        cacheDirField = new JTextField();
	        cacheDirField.addKeyListener(new SaveKeyListener(this));
	        cacheDirField.setFont(new Font(fontFamily, Font.PLAIN, 11));
	        cacheDirField.setColumns(10);
	        // Wraps dataDirField's border, so buildGeneralTab must run first or dataDirField would
	        // still be null here.
	        cacheDirField.setBorder(BorderFactory.createCompoundBorder(
	            dataDirField.getBorder(), BorderFactory.createEmptyBorder(0, 5, 0, 0)));
	        cl.add(cacheDirField, strings[122]);

	        JButton cacheDirBrowseBtn = new JButton("");
	        cl.add(cacheDirBrowseBtn, strings[145]);
	        cacheDirBrowseBtn.setMaximumSize(new Dimension(30, 30));
	        cacheDirBrowseBtn.setIcon(IconLoader.load(strings[21], strings[10], 24));
	        // Disabled when the configuration fixes the cache directory; loadFields disables the
	        // field itself under the same rule.
	        cacheDirBrowseBtn.setEnabled(!config.isCacheDirFixed());
	        // Hides popups before the chooser. A null result changes nothing; otherwise a missing
	        // pick falls back to its parent, then the dialog marks dirty, flags the cache
	        // directory as changed and re-validates.
	        cacheDirBrowseBtn.addActionListener(e -> {
	            context.getWindowManager().hidePopups();
	            File dataDir = new File(cacheDirField.getText());
	            Messages filter = new Messages(strings[189]);
	            File selected = FileDialogs.choose(FileDialogMode.OPEN_ONE, dataDir, filter);
	            requestFocus();
	            if (selected != null) {
	                if (!selected.exists()) selected = selected.getParentFile();
	                cacheDirField.setText(selected.getAbsolutePath());
	                dirty = true;
	                cacheDirChanged = true;
	                validateFields();
	            }
	        });

	        JPanel ccdPanel = new JPanel();
	        cl.add(ccdPanel, strings[55]);
	        ccdPanel.setLayout(new MigLayout(strings[171], strings[57], strings[32]));

	        cleanupCheck = new JCheckBox(Messages2.get(strings[33]));
	        // Starts disabled; loadFields sets its state from the configuration and saveSettings
	        // writes it back.
	        cleanupCheck.setEnabled(false);
	        ccdPanel.add(cleanupCheck, strings[101]);

	        sharedLabel = new JLabel(Messages2.get(strings[27]));
	        ccdPanel.add(sharedLabel, strings[1]);

	        sharedDirField = new JTextField();
	        // Key edits in the shared directory field go to SharedDirKeyListener with this dialog.
	        sharedDirField.addKeyListener(new SharedDirKeyListener(this));
	        ccdPanel.add(sharedDirField, strings[167]);
	        sharedDirField.setColumns(10);

	        JPanel jp = new JPanel();
	        jp.setPreferredSize(new Dimension(503, 90));
	        jp.setBounds(3, 339, 581, 119);
	        JLabel perSessionLabel  = new JLabel(Messages2.get(strings[80]));
	        perSessionLabel.setOpaque(true);
	        Font iFont1   = perSessionLabel.getFont();
	        perSessionLabel.setFont(iFont1.deriveFont(Font.ITALIC | Font.BOLD));
	        jp.setBorder(new LabelledBorder(perSessionLabel, jp, BorderFactory.createEtchedBorder()));
	        panel.add(jp, strings[162]);

	        jp.setLayout(new MigLayout(strings[171], strings[155], strings[146]));
	        binLabel = new JLabel(Messages2.get(strings[121]));
	        binLabel.setToolTipText(strings[181]);
	        binLabel.setFont(new Font(fontFamily, Font.ITALIC, 11));
	        jp.add(binLabel, strings[62]);

	        binStatusLabel = new JLabel();
	        binStatusLabel.setIcon(IconLoader.load(strings[21], strings[149], 14));
	        binStatusLabel.setHorizontalAlignment(SwingConstants.CENTER);
	        jp.add(binStatusLabel, strings[37]);

	        binDirField = new JTextField();
	        binDirField.addKeyListener(new ResetKeyListener(this));
	        binDirField.setFont(new Font(fontFamily, Font.PLAIN, 11));
	        binDirField.setColumns(10);
	        // Like the cache field, borrows dataDirField's border and depends on the general tab
	        // being built first.
	        binDirField.setBorder(BorderFactory.createCompoundBorder(
	            dataDirField.getBorder(), BorderFactory.createEmptyBorder(0, 5, 0, 0)));
	        jp.add(binDirField, strings[59]);

	        JButton binDirBrowseBtn = new JButton("");
	        jp.add(binDirBrowseBtn, strings[129]);
	        binDirBrowseBtn.setMaximumSize(new Dimension(30, 30));
	        binDirBrowseBtn.setIcon(IconLoader.load(strings[21], strings[69], 24));
	        binDirBrowseBtn.setEnabled(!config.isBinDirFixed());

	        AppContext3 c = AppContext3.getInstance();

	        // The installer target row is added only when AppContext3 has a session; otherwise
	        // resultField stays null.
	        if (c.getSession() != null) {
	            jp.add(new JLabel(Messages2.get(strings[53])), strings[179]);

	            resultField = new JTextField();
	            resultField.setEditable(false);
	            resultField.setText(c.getInstaller().getTarget().getPath().toString());
	            jp.add(resultField, strings[77]);
	            resultField.setColumns(10);
	        }

	        // Marks dirty, flags binDirChanged and re-validates even when the chooser returns
	        // null, so cancelling still re-runs the bin check.
	        binDirBrowseBtn.addActionListener(e -> {
	            context.getWindowManager().hidePopups();
	            File dataDir = new File(binDirField.getText());
	            Messages filter = new Messages(strings[40]);
	            File selected = FileDialogs.choose(FileDialogMode.OPEN_ONE, dataDir, filter);
	            requestFocus();
	            if (selected != null) {
	                if (!selected.exists()) selected = selected.getParentFile();
	                binDirField.setText(selected.getAbsolutePath());
	            }
	            dirty = true;
	            binDirChanged = true;
	            validateFields();
	        });

	        return panel;
	    }

	    /**
	     * Order matters: buildInterfaceSections creates interfacePanel before adding to it, and
	     * buildAdvancedSection creates advancedPanel before buildAboutCheck adds to it.
	     */
	    private Component buildInterfaceTab(String fontFamily) {
	        JPanel panel = new JPanel();
	        panel.setLayout(new MigLayout("", strings[30], strings[60]));

	        buildInterfaceSections(panel, fontFamily);
	        buildAdvancedSection(panel);

	        return panel;
	    }

	    protected void buildAdvancedSection(JPanel panel) {
	        buildAdvancedPanel(panel);
	        buildAboutCheck();
	    }

	    /**
	     * Creates advancedPanel and gives it a gray titled border with a bold 14-point font.
	     */
	    protected void buildAdvancedPanel(JPanel panel) {
	        advancedPanel = new JPanel();
	        panel.add(advancedPanel, strings[17]);
	        advancedPanel.setLayout(new MigLayout("", strings[113], strings[158]));

	        TitledBorder advancedBorder = Captions.createTitledBorder(
	            strings[19], Color.GRAY, 2, new Font(strings[18], Font.BOLD, 14));
	        advancedPanel.setBorder(advancedBorder);
	    }

	    // ── Component Builders ────────────────────────────────────────────────────
	    protected void buildModeRadios() {
	        // A local group is enough because the three radios are only read through their fields
	        // in onModeChanged.
	        ButtonGroup group = new ButtonGroup();

	        lowRadio = new JRadioButton(Messages2.get(strings[41]));
	        interfacePanel.add(lowRadio, strings[3]);

	        mediumRadio = new JRadioButton(Messages2.get(strings[161]));
	        interfacePanel.add(mediumRadio, strings[75]);

	        highRadio = new JRadioButton(Messages2.get(strings[76]));
	        interfacePanel.add(highRadio, strings[87]);

	        group.add(lowRadio);
	        group.add(mediumRadio);
	        group.add(highRadio);

	        // Listeners are added before the initial selection, but setSelected fires no action
	        // event, so syncing with the context's mode does not call onModeChanged.
	        lowRadio.addActionListener(this::onModeChanged);
	        mediumRadio.addActionListener(this::onModeChanged);
	        highRadio.addActionListener(this::onModeChanged);

	        selectModeRadio();
	    }

	    /**
	     * Mode 16 selects low, 48 selects high and any other value selects medium; onModeChanged
	     * stores 32 for medium.
	     */
	    protected void selectModeRadio() {
	        if (context.getMode() == 16) {
	            lowRadio.setSelected(true);
	            return;
	        }
	        if (context.getMode() == 48) {
	            highRadio.setSelected(true);
	            return;
	        }
	        mediumRadio.setSelected(true);
	    }

	    /**
	     * Disabled and checked, so it only displays a state and is never read when saving.
	     */
	    protected void buildFixedCheck() {
	        fixedCheck = new JCheckBox(Messages2.get(strings[137]));
	        fixedCheck.setEnabled(false);
	        fixedCheck.setSelected(true);
	        interfacePanel.add(fixedCheck, strings[103]);
	    }

	    /**
	     * Toggling switches Swing's shared ToolTipManager for the whole application at once, not
	     * on save; it starts checked without firing its listener.
	     */
	    protected void buildTooltipCheck() {
	        JCheckBox tooltipCheck = new JCheckBox(Messages2.get(strings[72]));
	        ActionListener tooltipListener = createToolTipListener(tooltipCheck);
	        tooltipCheck.addActionListener(tooltipListener);
	        tooltipCheck.setSelected(true);
	        interfacePanel.add(tooltipCheck, strings[173]);
	    }

	    protected void buildSectionLabel() {
	        sectionLabel = new JLabel(Messages2.get(strings[20]));
	        interfacePanel.add(sectionLabel, strings[164]);
	    }

	    /**
	     * Initial state comes from the configuration; finish writes it back only on a successful
	     * save.
	     */
	    protected void buildAboutCheck() {
	        aboutCheck = new JCheckBox(Messages2.get(strings[97]));
	        ActionListener aboutActionListener = createAboutListener();
	        aboutCheck.addActionListener(aboutActionListener);
	        aboutCheck.setSelected(config.isAboutEnabled());
	        advancedPanel.add(aboutCheck, strings[43]);
	    }

	    private ActionListener createAboutListener() {
	        return (evt) -> {
	            markDirty();
	        };
	    }

	    protected ActionListener createToolTipListener(JCheckBox checkbox) {
	        return (ActionEvent evt) -> {
	            markDirty();
	            ToolTipManager.sharedInstance().setEnabled(checkbox.isSelected());
	        };
	    }

	    /**
	     * buildSharingPanel must run first because it creates interfacePanel, which every later
	     * call here adds to; buildModeRadios also needs the context for its initial selection.
	     */
	    protected void buildInterfaceSections(JPanel panel, String fontFamily) {
	        buildSharingPanel(panel);
	        buildHeader();
	        buildLanguageSelector();
	        buildTooltipCheck();
	        buildFixedCheck();
	        buildPages(fontFamily);
	        buildSectionLabel();
	        buildModeRadios();
	    }

	    protected void buildSharingPanel(JPanel panel) {
	        interfacePanel = new JPanel();
	        panel.add(interfacePanel, strings[150]);
	        interfacePanel.setLayout(new MigLayout("", strings[102], strings[105]));

	        TitledBorder border = Captions.createTitledBorder(
	            strings[54], Color.GRAY, 2, new Font(strings[126], Font.BOLD, 14));
	        interfacePanel.setBorder(border);
	    }

	    protected void buildLanguageSelector() {
	        languageSelector = new LanguageSelector();
	        ActionListener languageListener = createLanguageListener();
	        // Selector changes go through the language listener, which ignores them until the
	        // constructor has finished.
	        languageSelector.addActionListener(languageListener);
	        interfacePanel.add(languageSelector, strings[117]);
	    }

	    protected void buildHeader() {
	        JLabel headerLabel = new JLabel(Messages2.get(strings[7]));
	        interfacePanel.add(headerLabel, strings[163]);
	    }

	    /**
	     * Ignored before initialization. Otherwise it switches message and locale support to the
	     * chosen code right away, resets CollectionUtils, shows a blocking notice, marks dirty and
	     * re-syncs the selector; the stored language changes only in finish, and only when path
	     * differs from savedPath.
	     */
	    protected ActionListener createLanguageListener() {
	        return event -> {
	            if (!initialized) return;
	            path = languageSelector.getSelectedLanguage();
	            // Locale.Builder throws IllformedLocaleException for a code that is not a
	            // well-formed language subtag.
	            Locale loc = new Locale.Builder().setLanguage(path).build();
	            Messages2.setLocale(loc);
	            LocaleSupport.setLocale(loc);
	            String message = Messages2.get(strings[45]);
	            CollectionUtils.reset();
	            JOptionPane.showMessageDialog(this, message, Messages2.get(strings[15]), JOptionPane.INFORMATION_MESSAGE);
	            markDirty();
	            applyInitialLanguage();
	        };
	    }

	    protected void buildPages(String fontFamily) {
	        buildListLabel();
	        buildPageList(fontFamily);
	    }

	    /**
	     * Index 0 is selected before the listener is attached, so that first selection fires
	     * nothing and matches lastPageIndex's starting value of 0.
	     */
	    protected void buildPageList(String fontFamily) {
	        pageList = new JList<>(ThemeSetter.themeClassNames);
	        pageList.setFont(new Font(fontFamily, Font.PLAIN, 12));
	        pageList.setBorder(new EtchedBorder(EtchedBorder.LOWERED, null, null));
	        pageList.setSelectedIndex(0);
	        pageList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);

	        pageSelectionListener = createSelectionListener();
	        pageList.addListSelectionListener(pageSelectionListener);
	        interfacePanel.add(pageList, strings[140]);
	    }

	    protected void buildListLabel() {
	        JLabel label = new JLabel(Messages2.get(strings[187]));
	        interfacePanel.add(label, strings[106]);
	    }

	    // ── Pages ─────────────────────────────────────────────────────────────────
	    protected int lastPageIndex = 0;

	    /**
	     * Kept in a field so the same listener instance can be removed from pageList later.
	     */
	    protected ListSelectionListener pageSelectionListener = null;

	    /**
	     * Skips in-between adjusting events. An empty selection is set back to lastPageIndex, so
	     * one theme always stays selected. A real change records the new index and queues
	     * refreshLookAndFeel with invokeLater, so the theme switch runs after this event finishes;
	     * moving from 0 to 3 sets lastPageIndex to 3.
	     */
	    protected ListSelectionListener createSelectionListener() {
	        return event -> {
	            if (event.getValueIsAdjusting()) {
	                return;
	            }
	            if (!suppressEvents) {
	                dirty = true;
	            }
	            if (pageList.getSelectedIndex() == -1) {
	                pageList.setSelectedIndex(lastPageIndex);
	                return;
	            }
	            if (lastPageIndex != pageList.getSelectedIndex()) {
	                markDirty();
	                lastPageIndex = pageList.getSelectedIndex();
	                SwingUtilities.invokeLater(this::refreshLookAndFeel);
	            }
	        };
	    }

	    // ── Button bar ────────────────────────────────────────────────────────────
	    private JButton buildButtonBar(String fontFamily) {
	        JPanel buttonPanel = new JPanel();
	        buttonPanel.setBorder(null);
	        buttonPanel.setBounds(0, 513, 589, 37);

	        // OK runs finish(true), which saves and closes; the same button is returned and serves
	        // as applyButton.
	        JButton okButton = new JButton(Messages2.get(strings[61]));
	        okButton.setIcon(IconLoader.load(strings[6], strings[115], 24));
	        okButton.setFont(new Font(fontFamily, Font.BOLD, 11));
	        okButton.addActionListener(e -> { finish(true); });

	        JButton cancelButton = new JButton(Messages2.get(strings[34]));
	        // Cancel goes through requestClose, the same path as Escape, so unsaved edits prompt
	        // first.
	        cancelButton.addActionListener(e -> { requestClose(); });
	        buttonPanel.setLayout(new MigLayout("", strings[180], strings[44]));
	        cancelButton.setIcon(IconLoader.load(strings[21], strings[0], 24));
	        cancelButton.setActionCommand(strings[95]);
	        buttonPanel.add(cancelButton, strings[176]);
	        okButton.setActionCommand(strings[64]);
	        buttonPanel.add(okButton, strings[86]);

	        // Enter triggers OK, which saves, whenever OK is enabled.
	        getRootPane().setDefaultButton(okButton);
	        getContentPane().add(buttonPanel, strings[165]);

	        return okButton;
	    }

	    /**
	     * Display-only tab: apart from the preselected native radio, every input is disabled and
	     * the memory fields stay empty; nothing here is read when saving.
	     */
	    private JPanel buildSystemTab() {
	        JPanel panel = new JPanel();

	        panel.setBorder(new TitledBorder(
	            UIManager.getBorder(strings[9]),
	            Messages2.get(strings[68]), TitledBorder.LEADING, TitledBorder.TOP, null));
	        // The panel's layout comes from a Description builder with column and row specs taken
	        // from the table.
	        panel.setLayout(new Description()
	            .columns(strings[172])
	            .rows(strings[130])
	            .build());

	        JRadioButton native_systemRadio = new JRadioButton(Messages2.get(strings[22]));
	        native_systemRadio.setSelected(true);
	        panel.add(native_systemRadio, strings[134]);

	        JRadioButton javaProgramRadio = new JRadioButton(Messages2.get(strings[175]));
	        javaProgramRadio.setEnabled(false);
	        panel.add(javaProgramRadio, strings[154]);

	        panel.add(new JLabel(Messages2.get(strings[153])), strings[177]);

	        panel.add(new JLabel(strings[82]), strings[188]);

	        JTextField customRAMField = new JTextField();
	        customRAMField.setEnabled(false);
	        customRAMField.setText("");
	        customRAMField.setHorizontalAlignment(SwingConstants.RIGHT);
	        customRAMField.setColumns(10);
	        panel.add(customRAMField, strings[11]);

	        panel.add(new JLabel(strings[152]), strings[16]);

	        JTextField freeRAMField = new JTextField();
	        freeRAMField.setEnabled(false);
	        freeRAMField.setText("");
	        freeRAMField.setHorizontalAlignment(SwingConstants.RIGHT);
	        freeRAMField.setColumns(10);
	        panel.add(freeRAMField, strings[141]);

	        panel.add(new JLabel(strings[178]), strings[109]);

	        JTextField memEatingField = new JTextField();
	        memEatingField.setEnabled(false);
	        memEatingField.setText("");
	        memEatingField.setHorizontalAlignment(SwingConstants.RIGHT);
	        memEatingField.setColumns(10);
	        panel.add(memEatingField, strings[147]);

	        JCheckBox quickModeCheck = new JCheckBox(Messages2.get(strings[112]));
	        quickModeCheck.setEnabled(false);
	        panel.add(quickModeCheck, strings[184]);

	        StatePanel statePanel = new StatePanel();
	        panel.add(statePanel, strings[156]);

	        return panel;
	    }

	// ── Mode ──────────────────────────────────────────────────────────────────

	    public void onModeChanged(ActionEvent event) {

	        // Returns early when the chosen mode already matches, so clicking the selected radio
	        // does nothing. Otherwise it stores the mode at once, refreshes styles and layout,
	        // sets the theme at themeNames[8] and then the previous theme again, refreshes the
	        // view and frame, and marks dirty.
	        if (highRadio.isSelected()) {
	            if (context.getMode() == 48) return;
	            context.setMode(48);
	        } else if (lowRadio.isSelected()) {
	            if (context.getMode() == 16) return;
	            context.setMode(16);
	        } else {
	            if (context.getMode() == 32) return;
	            context.setMode(32);
	        }
	        AppContext.storeMode(context.getMode());
	        context.refreshStyles();
	        context.refreshLayout();
	        String themeName = ThemeSetter.getSelectedThemeName();
	        ThemeSetter.setThemeByName(ThemeSetter.themeNames[8]);
	        ThemeSetter.setThemeByName(themeName);
	        context.refreshView();
	        SwingUtilities.updateComponentTreeUI(context.getFrame());
	        markDirty();
	    }

	// ── Visibility ────────────────────────────────────────────────────────────

	    @Override
	    public void dispose() {
	        // The window manager drops this window before Swing releases it.
	        context.getWindowManager().unregisterWindow(this);
	        super.dispose();
	    }

	    @Override
	    public void setVisible(boolean visible) {
	        // Registration follows visibility, so the window manager tracks this dialog only while
	        // it is shown.
	        if (visible) {
	            context.getWindowManager().registerWindow(this);
	        } else {
	            context.getWindowManager().unregisterWindow(this);
	        }
	        super.setVisible(visible);
	    }

	// ── Settings ──────────────────────────────────────────────────────────────

	    public void markDirty() {
	        // Programmatic updates made while events are suppressed never mark the dialog dirty or
	        // enable OK.
	        if (suppressEvents) return;
	        dirty = true;
	        if (applyButton != null) applyButton.setEnabled(true);
	    }

	    /**
	     * Refills fields from configuration with events suppressed and resets dirty and the cache
	     * and data change flags. Errors are logged, and loadFields runs in every case, which
	     * lowers suppressEvents and re-validates. finish(false) uses this to discard edits.
	     */
	    public void loadSettings() {
	        suppressEvents = true;
	        try {
	            Converter conv = AppContext4.getInstance().getConverter();

	            dirty              = false;
	            cacheDirChanged   = false;
	            dataDirChanged    = false;

	            applyButton.setEnabled(false);

	            // savedPath is read from AppContext only on the first load; later loads keep the
	            // value from the last save, and path is reset to it, which drops an unsaved
	            // language choice.
	            if (savedPath.isEmpty()) {
	                savedPath = AppContext.getLanguage();
	            }
	            path = savedPath;

	            installDirField.setText(config.getInstallDir(conv));
	            installDirField.setToolTipText(installDirField.getText());
	            autoStartCheck.setSelected(config.isAutoStart());
	            dataDirField.setText(config.getDataDir(conv).toString());
	            dataDirField.setToolTipText(dataDirField.getText());

	            Project project = Application.getProject();
	            rootField.setPath(project.getRootDir().toString());

	            String sharedPath = config.getSharedDir();
	            if (sharedPath.isEmpty()) sharedPath = config.getUserDir().toString();
	            sharedDirField.setText(sharedPath);

	            option1Check.setSelected(false);
	            option2Check.setSelected(false);

	        } catch (Exception ex) {
	            Log.logger.error(Log.stackTrace(ex));
	        }

	        loadFields();
	    }

	    /**
	     * Returns false without writing if a validator fails. Otherwise it creates missing install
	     * and data directories, copies fields into config (skipping directories the configuration
	     * fixes), shows collected errors together and returns false if any occurred; settings
	     * already copied stay in config.
	     */
	    private boolean saveSettings() {
	        if (!validateAll()) return false;

	        String failedMkDir = Messages.format(strings[84], new Object[0]);
	        String mkDirCheck  = "";

	        File installDir = new File(installDirField.getText());
	        if (!installDir.exists()) {
	            // Only exceptions thrown by mkdirs are reported; mkdirs returning false adds no
	            // error.
	            try { installDir.mkdirs(); } catch (Exception ex) {
	                mkDirCheck += "\n" + failedMkDir + installDir.getAbsolutePath();
	                Log.logger.error(mkDirCheck);
	            }
	        }

	        File dataDir = new File(dataDirField.getText());
	        if (!dataDir.exists()) {
	            try { dataDir.mkdirs(); } catch (Exception ex) {
	                mkDirCheck += "\n" + failedMkDir + dataDir.getAbsolutePath();
	                Log.logger.error(mkDirCheck);
	            }
	        }

	        if (!dataDir.exists()) {
	            try { dataDir.mkdirs(); } catch (Exception ex) {
	                mkDirCheck += "\n" + failedMkDir + dataDir.getAbsolutePath();
	                Log.logger.error(mkDirCheck);
	            }
	        }

	        config.setInstallDir(installDirField.getText());
	        config.setAutoStart(String.valueOf(autoStartCheck.isSelected()));
	        if (!config.isDataDirFixed()) config.setDataDir(dataDirField.getText());

	        // A new cache directory is adopted only when its text differs from the current one
	        // ignoring case; a missing directory is created first, and failure leaves the old
	        // setting.
	        if (!cacheDirField.getText().equalsIgnoreCase(config.getCacheDir().toString())) {
	            File cacheDir = new File(cacheDirField.getText());
	            if (!cacheDir.exists()) {
	                try {
	                    cacheDir.mkdirs();
	                    config.setCacheDir(cacheDirField.getText());
	                } catch (Exception ex) {
	                    mkDirCheck += "\n" + failedMkDir + "\n" + cacheDir.getAbsolutePath();
	                    Log.logger.error(mkDirCheck);
	                }
	            } else {
	                config.setCacheDir(cacheDirField.getText());
	            }
	        }

	        config.setCleanup(String.valueOf(cleanupCheck.isSelected()));
	        if (!config.isSharedDirFixed()) config.setSharedDir(sharedDirField.getText());

	        // A bin directory that does not exist is not created: it is reported as an error and
	        // the old bin directory is kept.
	        if (!binDirField.getText().equalsIgnoreCase(config.getBinDir().toString())) {
	            File binDir = new File(binDirField.getText());
	            if (!binDir.exists()) {
	                mkDirCheck += "\n" + Messages.format(strings[24], new Object[0]) + "\n" + binDir.getAbsolutePath();
	                Log.logger.error(mkDirCheck);
	            } else {
	                config.setBinDir(binDirField.getText());
	            }
	        }

	        // The two option checkboxes are stored on the window manager object, not in config.
	        AppContext2 settings = getContext().getWindowManager();
	        settings.setOption1(option1Check.isSelected());
	        settings.setOption2(option2Check.isSelected());
	        // savedPath takes the stored language so finish can tell whether the selector's choice
	        // differs from it.
	        savedPath = AppContext.getLanguage();

	        // An empty error text means every step succeeded; otherwise the collected messages are
	        // shown in one error box.
	        if (mkDirCheck.isEmpty()) return true;

	        JOptionPane.showMessageDialog(this, mkDirCheck, strings[124], JOptionPane.ERROR_MESSAGE);
	        return false;
	    }

	    /**
	     * If saving fails the dialog stays open and its close button is set to do nothing. On
	     * success it applies language, theme and the about flag, deploys the installer when
	     * present, saves and applies config, then clears dirty and disposes.
	     */
	    private void finish(boolean save) {
	        if (save) {
	            if (!saveSettings()) {
	                setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
	                return;
	            }
	            if (!path.equals(savedPath)) {
	                AppContext.setLanguage(path);
	            }
	            if (selectedTheme != null) {
	                config.setThemeName(selectedTheme);
	            }
	            config.setAboutEnabled(aboutCheck.isSelected());

	            Converter conv = AppContext4.getInstance().getConverter();
	            var execDir = config.getBinDir().toFile();
	            AppContext3 c = AppContext3.getInstance();
	            // Cleared on every save so an installer from an earlier call is never reused.
	            installer = null;

	            if (c != null) {
	                installer = c.getInstaller();
	            }
	            // Deploys only when preparing against the saved bin directory returns SUCCESS, and
	            // deploys to installPath captured at construction.
	            if (installer != null && installer.prepare(execDir) == InstallStatus.SUCCESS) {
	                installer.deploy(installPath);
	            }

	            // The configuration is saved before apply receives the converter.
	            config.save();
	            config.apply(conv);

	        } else {
	            // Discarding reloads the configuration into the fields before the dialog is
	            // disposed.
	            loadSettings();
	        }

	        dirty = false;
	        dispose();
	    }

	    private @Nullable Installer installer;

	    /**
	     * Without unsaved edits the decision stays NO_OPTION and the dialog closes through
	     * finish(false). With edits, Yes saves, No discards, Cancel keeps it open with frame
	     * closing ignored, and dismissing the prompt returns CLOSED_OPTION, which falls to default
	     * and leaves it open.
	     */
	    final void requestClose() {
	        int decision = JOptionPane.NO_OPTION;
	        if (dirty) {
	            decision = JOptionPane.showConfirmDialog(this,
	                Messages2.get(strings[183]),
	                Messages2.get(strings[111]),
	                JOptionPane.YES_NO_CANCEL_OPTION);
	        }
	        switch (decision) {
	            case JOptionPane.YES_OPTION: { finish(true); return; }
	            case JOptionPane.NO_OPTION:  { finish(false); return; }
	            case JOptionPane.CANCEL_OPTION: { setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE); }
	            default: break;
	        }
	    }

	    /**
	     * Sets the theme at themeNames[8], then applies the one at lastPageIndex and records its
	     * name for saving. It refreshes the context and every displayable window's component tree
	     * so open windows take the new look, repacks and marks dirty; exceptions are logged at
	     * debug level only.
	     */
	    public void refreshLookAndFeel() {
	        try {
	            ThemeSetter.setThemeByName(ThemeSetter.themeNames[8]);
	            ThemeSetter.applyThemeByIndex(lastPageIndex);
	            selectedTheme = ThemeSetter.getSelectedThemeName();

	            context.refreshStyles();
	            context.refreshLayout();
	            context.refreshView();

	            SwingUtilities.updateComponentTreeUI(context.getFrame());
	            for (Window window : Window.getWindows()) {
	                if (window.isDisplayable()) {
	                    SwingUtilities.updateComponentTreeUI(window);
	                }
	            }
	            pack();
	            markDirty();
	        } catch (Exception ex) {
	            Log.logger.debug(Log.stackTrace(ex));
	        }
	    }

	    /**
	     * Uses the lead selection index; with no selection it is -1, getCellBounds returns null
	     * and nothing scrolls.
	     */
	    public void scrollToSelected(JList<?> list) {
	        int selectedIndex = list.getLeadSelectionIndex();
	        Rectangle rowBounds = list.getCellBounds(selectedIndex, selectedIndex);
	        if (rowBounds != null) {
	            list.scrollRectToVisible(rowBounds);
	        }
	    }

	// ── Events ────────────────────────────────────────────────────────────────
	    @NonNull
	    private final DockContext   context;
	    /**
	     * Both are final and assigned in the constructor before any tab builder reads them.
	     */
	    @NonNull
	    private final AppContext config;

	    /**
	     * Data events mark dirty and re-validate without checking suppressEvents.
	     */
	    @Override
	    public void onChange(DataEvent event) {
	        dirty = true;
	        validateFields();
	    }

	    /**
	     * Sets the title and header, copies each configuration value into its field and enables
	     * directory fields only where the configuration does not fix them. It ends by lowering
	     * suppressEvents and calling validateFields, which clears the flag raised by loadSettings.
	     */
	    private void loadFields() {
	        setTitle(Messages2.get(strings[70]));
	        headerLabel.setText(Messages2.get(strings[151]));
	        Converter conv = AppContext4.getInstance().getConverter();

	        userDirField.setText(config.getUserDir().toString());
	        versionField.setText(config.getVersion(conv, false).toString());
	        installDirField.setText(config.getInstallDir(conv));
	        autoStartCheck.setSelected(config.isAutoStart());
	        dataDirField.setText(config.getDataDir(conv).toString());
	        dataDirField.setEnabled(!config.isDataDirFixed());

	        cacheDirField.setText(config.getCacheDir().toString());
	        cacheDirField.setEnabled(!config.isCacheDirFixed());
	        cacheDirField.setToolTipText(cacheDirField.getText());

	        cleanupCheck.setSelected(config.isCleanup());
	        sharedDirField.setText(config.getSharedDir());
	        sharedDirField.setEnabled(!config.isSharedDirFixed());

	        binDirField.setText(config.getBinDir().toString());
	        binDirField.setEnabled(!config.isBinDirFixed());
	        binDirField.setToolTipText(binDirField.getText());

	        suppressEvents = false;
	        validateFields();
	    }

	    /**
	     * An empty locale language falls back to a default code from the table. Events are
	     * suppressed, so validateFields only updates OK, and before initialization the language
	     * listener ignores the selector change.
	     */
	    private void applyInitialLanguage() {
	        suppressEvents = true;
	        Locale loc = Messages2.getLocale();
	        String language = loc.getLanguage();
	        if (language.equals("")) {
	            language = strings[51];
	        }
	        languageSelector.setLanguage(language);
	        validateFields();
	        suppressEvents = false;
	    }

	    /**
	     * setVisible registers the window and, the dialog being application-modal, blocks the
	     * caller until it is hidden or disposed.
	     */
	    public void showDialog() {
	        setVisible(true);
	        toFront();
	    }

	    /**
	     * Reports every key as handled without acting on it.
	     */
	    @Override
	    public boolean handleKey(KeyEvent k) { return true; }

	    /**
	     * A separate 190-entry table that shadows the outer class's strings, so every index inside
	     * Preferences refers to this one.
	     */
	    private static final String[] strings;

	    static {
	        String[] decoded = new String[190];
	        int count = 0;
	        String data = "";
	        int dataLength = "".length();
	        // Length of the first chunk; every later length is read from the character at pos.
	        char chunkLength = '\u0010';
	        int pos = -1;
	        outer:
	        while (true) {
	            // Base key for the first block; the second block switches to 99.
	            int key = 123;
	            pos++;
	            String chunk = data.substring(pos, pos + chunkLength);
	            // -1 while reading the first block, 0 once the second block has begun.
	            int section = -1;
	            while (true) {
	                char[] chars = chunk.toCharArray();
	                int length = chars.length;
	                int index = 0;
	                // XORs each character with key ^ mask, with mask cycling through seven values
	                // by index % 7; for example index 8 gives 8 % 7 = 1, mask 88, and with key 123
	                // a combined value of 123 ^ 88 = 35.
	                do {
	                    int mask;
	                    switch (index % 7) {
	                        case 0:
	                            mask = 86;
	                            break;
	                        case 1:
	                            mask = 88;
	                            break;
	                        case 2:
	                            mask = 99;
	                            break;
	                        case 3:
	                            mask = 97;
	                            break;
	                        case 4:
	                            mask = 9;
	                            break;
	                        case 5:
	                            mask = 63;
	                            break;
	                        default:
	                            mask = 64;
	                            break;
	                    }
	                    chars[index] = (char) (chars[index] ^ (key ^ mask));
	                    index++;
	                } while (index < length);
	                decoded[count++] = new String(chars).intern();
	                pos += chunkLength;
	                // In the second block reaching its end finishes decoding; in the first block
	                // it either reads the next length and restarts outer or loads the second
	                // block.
	                if (section == 0) {
	                    if (pos >= dataLength) {
	                        break outer;
	                    }
	                    chunkLength = data.charAt(pos);
	                } else {
	                    if (pos < dataLength) {
	                        chunkLength = data.charAt(pos);
	                        continue outer;
	                    }
	                    // switch to the second encoded block
	                    data = "";
	                    dataLength = "".length();
	                    chunkLength = '\u0015';
	                    pos = -1;
	                }
	                // Reached only for the second block, whose chunks all use key 99 and keep
	                // being read in this inner loop.
	                key = 99;
	                pos++;
	                chunk = data.substring(pos, pos + chunkLength);
	                section = 0;
	            }
	        }
	        // The table is published only once both blocks are read, and lastTab starts at 0, so
	        // the first window opens on the first tab.
	        strings = decoded;
	        lastTab = 0;
	    }
	}
}
