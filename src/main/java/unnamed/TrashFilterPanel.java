/*
 * Builds a Swing filter bar with three toggles, each paired with a read-only indicator field, plus
 * a combo box of file items and a button that opens a modal dialog. A user click on a toggle runs
 * onToggleChanged. It writes the selection into the shared FilterState, restyles the paired field
 * and disables any toggle whose selection would make all three selected. updateToggles applies the
 * same rules in the other direction, from FilterState to the buttons. fetchItems fills the combo
 * box and drops items in the trash, and onItemEvent keeps the list in step when an item moves to
 * or from the trash. A static flag set in the static initializer drives the early returns through
 * getFlag and getMode, and the same initializer builds the string table used for layouts, labels,
 * icons and fonts.
 */
package unnamed;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Insets;
import java.awt.LayoutManager;
import java.util.Arrays;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.DefaultComboBoxModel;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.JToggleButton;
import javax.swing.SwingConstants;
import javax.swing.border.Border;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;

import net.miginfocom.swing.MigLayout;

/**
 * Panel with three filter toggles, their indicator fields and a combo box of
 * items. Toggle states are kept in {@link FilterState}; at most two of the
 * toggles can be selected at the same time.
 *
 * @see FilterState
 *
 */
public class TrashFilterPanel extends JPanel implements ModelListener {

    private static final long serialVersionUID = 1L;
    // colors
    private static final Color redColor = Color.RED;
    private static final Color greenColor = Color.GREEN;
    private static final Color blueColor = Color.BLUE;
    private static final Color grayColor = Color.GRAY;
    // borders
    private static final Border matteBorder = BorderFactory.createMatteBorder(1,
            1, 1, 1, grayColor);
    /**
     * Every compound border uses this as its outer half, so the gray 1-pixel frame and the 2-pixel
     * colored frame sit directly on the field edge.
     */
    private static final Border emptyBorder = new EmptyBorder(0, 0, 0, 0);
    // fonts
    private static final Font smallFont;
    /**
     * Both fonts are assigned in the static initializer from entries of the string table, so they
     * can only be built after that table exists.
     */
    private static final Font boldFont;
    // references
    private AppContext context = null;
    /**
     * Read from the application settings when the panel is created. setStore replaces it, and
     * inside this class it is only passed out through getStore.
     */
    private ItemCatalog store = AppConfig2.getInstance().getSettings();
    // swing objects
    private JToggleButton firstToggle;
    private JToggleButton secondToggle;
    private JToggleButton thirdToggle;
    /**
     * Package-visible, unlike the other widgets. selectDefault and reloadItems replace its model
     * wholesale, and onItemEvent casts that model to DefaultComboBoxModel to edit it in place.
     */
    JComboBox<FileItem> comboBox;
    private JButton actionButton;
    private JPanel comboPanel;
    private JTextField firstField;
    private JTextField secondField;
    private JTextField thirdField;
    private JTextField fourthField;
    private JPanel togglePanel;
    /**
     * Holds the dialog only while showDialog is running, so reloadItems can refresh it; it is null
     * at any other time.
     */
    private ModalDialog dialog;

    public ItemCatalog getStore() {
        return store;
    }

    public void setStore(ItemCatalog store) {
        this.store = store;
    }

    public JToggleButton getFirstToggle() {
        return firstToggle;
    }

    public JToggleButton getSecondToggle() {
        return secondToggle;
    }

    public JToggleButton getThirdToggle() {
        return thirdToggle;
    }

    public void setContext(AppContext context) {
        this.context = context;
    }

    public JTextField getFirstField() {
        return firstField;
    }

    public JTextField getSecondField() {
        return secondField;
    }

    public JTextField getThirdField() {
        return thirdField;
    }

    public JTextField getFourthField() {
        return fourthField;
    }

    /**
     * A disabled toggle is not flipped, which keeps the at-most-two rule. setSelected raises no
     * action event, so onToggleChanged does not run, and neither FilterState nor the indicator
     * field changes here.
     */
    public void toggleFirst() {
        if (firstToggle.isEnabled()) {
            firstToggle.setSelected(!firstToggle.isSelected());
        }
    }

    public void toggleSecond() {
        if (secondToggle.isEnabled()) {
            secondToggle.setSelected(!secondToggle.isSelected());
        }
    }

    public void toggleThird() {
        if (thirdToggle.isEnabled()) {
            thirdToggle.setSelected(!thirdToggle.isSelected());
        }
    }

    public void setFirstText(String text) {
        firstToggle.setText(text);
    }

    public void setSecondText(String text) {
        secondToggle.setText(text);
    }

    public void setThirdText(String text) {
        thirdToggle.setText(text);
    }

    /**
     * Instantiate the panel.
     *
     * @param context the app context
     */
    public TrashFilterPanel(AppContext context) {
        super();
        this.context = context;
        // Any exception during construction is only logged, so a failure can leave the panel
        // partly built with some widgets still null.
        try {
            LayoutManager layout = new MigLayout(strings[15], strings[31], strings[21]);
            setLayout(layout);
            setPreferredSize(new Dimension(465, 48)); // Set preferred size
            
            
            togglePanel = new JPanel();
            LayoutManager layout2 = new MigLayout(strings[23], strings[18], strings[24]);
            togglePanel.setLayout(layout2);
            
            String resourcePath22 = strings[22];
            String iconNorm38 = strings[20];
            String iconSel38 = strings[35];
            // Each toggle gets its own pair of normal and selected icons, while all three share
            // the resource path and the same trailing arguments.
            List group38 = ButtonFactory.createGroup(iconNorm38, iconSel38);
            Messages label11 = new Messages(strings[11], "");
            firstToggle = ButtonFactory.createToggle(Messages.GROUP, group38,  resourcePath22, label11, 20, true);
            // Action listeners fire on user clicks and pass the clicked button, so onToggleChanged
            // can tell which flag to write.
            firstToggle.addActionListener(e -> onToggleChanged(firstToggle));
            togglePanel.add(firstToggle, strings[3]);
            
            iconNorm38 = strings[32];
            iconSel38 = strings[33];
            group38 = ButtonFactory.createGroup(iconNorm38, iconSel38);
            Messages label6 = new Messages(strings[6], "");
            secondToggle = ButtonFactory.createToggle(Messages.GROUP, group38,  resourcePath22, label6, 20, true);
            secondToggle.addActionListener(e -> onToggleChanged(secondToggle));
            togglePanel.add(secondToggle, strings[9]);
            
            iconNorm38 = strings[27];
            iconSel38 = strings[34];
            group38 = ButtonFactory.createGroup(iconNorm38, iconSel38);
            Messages thirdLabel = new Messages(strings[6], "");
            thirdToggle = ButtonFactory.createToggle(Messages.GROUP, group38,  resourcePath22, thirdLabel, 20, true);
            thirdToggle.addActionListener(e -> onToggleChanged(thirdToggle));
            togglePanel.add(thirdToggle, strings[25]);
            

            comboPanel = new JPanel();
            add(comboPanel, strings[7]);
            LayoutManager layout3 = new MigLayout("", strings[19], strings[16]);
            comboPanel.setLayout(layout3);
            
            String resourcePath28 = strings[17];
            actionButton = new JButton();
            actionButton.addActionListener(e -> showDialog());
            Icon icon28 = IconLoader.load(resourcePath28, strings[4], 20);
            actionButton.setIcon(icon28);
            
            // The selected and rollover icons come from the same resource path under other names,
            // so the button changes look when pressed and hovered.
            icon28 = IconLoader.load(resourcePath28, strings[2], 20);
            actionButton.setSelectedIcon(icon28);
            icon28 = IconLoader.load(resourcePath28, strings[0], 20);
            actionButton.setRolloverIcon(icon28);
            comboPanel.add(actionButton, strings[13]);

            comboBox = new JComboBox<FileItem>();
            comboBox.setEditable(false);
            comboPanel.add(comboBox, strings[26]);

            comboBox.setRenderer(new ItemRenderer());
            String mnemonic5 = strings[5];
            try {
                // The three indicator fields start with the same text, while the fourth starts
                // empty.
                firstField = new JTextField(mnemonic5);
                applyBaseStyle(firstField);
                togglePanel.add(firstField, strings[8]);
                
                secondField = new JTextField(mnemonic5);
                applyBaseStyle(secondField);
                togglePanel.add(secondField, strings[29]);
                
                thirdField = new JTextField(mnemonic5);
                applyBaseStyle(thirdField);
                togglePanel.add(thirdField, strings[10]);

                fourthField = new JTextField();
                applyBaseStyle(fourthField);
                // The fourth field is always created, styled and made read-only, but it joins the
                // layout only when the trash feature is enabled.
                if (Env.isTrashEnabled()) {
                    togglePanel.add(fourthField, strings[14]);
                }
            } catch (Exception e2) {
                // wrap returns the exception unchanged, so this rethrow lands in the outer catch
                // and is logged there.
                throw wrap(e2);
            }
            // The fields are display-only; styleField changes only their font and border.
            firstField.setEditable(false);
            secondField.setEditable(false);
            thirdField.setEditable(false);
            fourthField.setEditable(false);
            // The toggle panel is added to this panel last, after all its children exist.
            add(togglePanel, strings[30]);
            // Registration comes last, so the panel is handed to the registry only after every
            // widget has been built.
            AppRegistry.instance().register(this);
        } catch (Exception e) {
            AppLog.logger.error(e);
        }
    }

    private void showDialog() {
        javax.swing.JFrame parent = context.getHost().getFrame();
        dialog = new ModalDialog(parent, Messages.format(strings[1]),
                true);
        dialog.show();
        // Cleared once show returns, so reloadItems stops refreshing a dialog that is no longer
        // being shown.
        dialog = null;
    }

    /**
     * Default look for an indicator field: small font, right-aligned text and a 1-pixel gray
     * frame.
     */
    private void applyBaseStyle(JTextField fld) {
        fld.setFont(smallFont);
        fld.setHorizontalAlignment(SwingConstants.RIGHT);
        fld.setMargin(new Insets(20, 0, 0, 30));
        fld.setBorder(new CompoundBorder(emptyBorder, matteBorder));
    }

    /**
     * Update all toggle button states based on the current filter state.
     */
    public void updateToggles() {
        // Without a context, no toggle or field is touched.
        if (context == null) {
            return;
        }

        FilterState state = FilterState.current();

        // An empty filter state clears and disables all three toggles, and the indicator fields
        // keep their last style.
        if (state.isEmpty()) {
            firstToggle.setSelected(false);
            secondToggle.setSelected(false);
            thirdToggle.setSelected(false);
            firstToggle.setEnabled(false);
            secondToggle.setEnabled(false);
            thirdToggle.setEnabled(false);
            return;
        }

        firstToggle.setSelected(state.isFirst());
        secondToggle.setSelected(state.isSecond());
        thirdToggle.setSelected(state.isThird());
        styleField(firstField, firstToggle.isSelected(), redColor);
        styleField(secondField, secondToggle.isSelected(), greenColor);
        styleField(thirdField, thirdToggle.isSelected(), blueColor);
        // Each toggle stays enabled unless both of the other two are selected. Example: with first
        // and second selected, first and second stay enabled and third is disabled, so no third
        // selection can be made.
        firstToggle.setEnabled(!secondToggle.isSelected() || !thirdToggle.isSelected());
        secondToggle.setEnabled(!firstToggle.isSelected() || !thirdToggle.isSelected());
        thirdToggle.setEnabled(!firstToggle.isSelected() || !secondToggle.isSelected());
    }

    /**
     * Writes the state of the clicked toggle to the filter state and updates
     * the other toggles.
     *
     * @param button the toggle that was clicked
     */
    private void onToggleChanged(JToggleButton button) {
        // The flag is read before the context check. With the value 98 set at class load, each
        // branch returns once the clicked toggle is handled.
        int n = getFlag();
        if (context == null) {
            return;
        }

        FilterState state = FilterState.current();
        // An empty state clears and disables all toggles and also resets the three flags, so the
        // stored state matches the buttons.
        if (state.isEmpty()) {
            firstToggle.setSelected(false);
            secondToggle.setSelected(false);
            thirdToggle.setSelected(false);
            firstToggle.setEnabled(false);
            secondToggle.setEnabled(false);
            thirdToggle.setEnabled(false);
            state.setFirst(false);
            state.setThird(false);
            state.setSecond(false);
            return;
        }
        if (button == firstToggle) {
            // Only the other two toggles are enabled or disabled here, never the clicked one.
            // Example: selecting first while second is selected disables third, and second stays
            // enabled because third is not selected.
            thirdToggle.setEnabled(!firstToggle.isSelected() || !secondToggle.isSelected());
            secondToggle.setEnabled(!firstToggle.isSelected() || !thirdToggle.isSelected());
            state.setFirst(firstToggle.isSelected());
            styleField(firstField, firstToggle.isSelected(), redColor);
            // A non-zero flag stops here. With a zero flag the later identity checks fail anyway,
            // since a button matches only one branch.
            if (n != 0) {
                return;
            }
        }

        if (button == secondToggle) {
            thirdToggle.setEnabled(!secondToggle.isSelected() || !firstToggle.isSelected());
            firstToggle.setEnabled(!secondToggle.isSelected() || !thirdToggle.isSelected());
            // The state is written from the button's own selection after the enabling step, and
            // then the paired green field is restyled.
            state.setSecond(secondToggle.isSelected());
            styleField(secondField, secondToggle.isSelected(), greenColor);
            if (n != 0) {
                return;
            }
        }

        if (button == thirdToggle) {
            firstToggle.setEnabled(!thirdToggle.isSelected() || !secondToggle.isSelected());
            secondToggle.setEnabled(!thirdToggle.isSelected() || !firstToggle.isSelected());
            // Same pattern for the third toggle, with the blue field; no flag check is needed
            // because this is the last branch.
            state.setThird(thirdToggle.isSelected());
            styleField(thirdField, thirdToggle.isSelected(), blueColor);
        }
    }

    /**
     * Adjust the text fields depending on the toggle button state.
     *
     * @param field text field to style
     * @param isSelected if the corresponding toggle is selected
     * @param color border color
     */
    private void styleField(JTextField field, boolean isSelected, Color color) {
        // With flag 98, getMode gives 0, and a selected field keeps its bold font and 2-pixel
        // colored frame. With flag 0, getMode gives 62 and the code falls through, so every field
        // ends in the plain style.
        int n = getMode();
        if (isSelected) {
            field.setFont(boldFont);
            // A new border is built on each call because the color differs per field.
            field.setBorder(new CompoundBorder(emptyBorder, BorderFactory.createMatteBorder(2,
                    2, 2, 2, color)));
            if (n == 0) {
                return;
            }
        }
        field.setFont(smallFont);
        field.setBorder(new CompoundBorder(emptyBorder, matteBorder));
    }

    /**
     * Fills the combo box and selects the last item that equals its anchor's
     * item.
     *
     * @param context application registry
     */
    public void selectDefault(AppRegistry context) {
        // getMode is 0 under the default flag, so checkBounds starts true and the loop is a plain
        // bounded scan.
        int n = getMode();
        int i = 0, n2 = 0;
        // Every call registers one more TrashComboListener on the same combo box.
        comboBox.addActionListener(new TrashComboListener(this));
        FileItem[] items = fetchItems();
        comboBox.setModel(new DefaultComboBoxModel<FileItem>(items));
        // a non-zero mode skips the bounds check for the first item
        boolean checkBounds = n == 0;
        // Keeps the last index whose item equals its anchor's item. n2 starts at 0, so the first
        // item is selected when none matches. Example: with items A, B and C, where B and C equal
        // their anchors' items, index 2 ends up selected.
        while (true) {
            if (checkBounds && i >= comboBox.getItemCount()) {
                comboBox.setSelectedIndex(n2);
                return;
            }

            FileItem item = comboBox.getItemAt(i);
            FileItem file = null;
            // Items without an anchor, or whose anchor has no item, never update n2.
            if (item.getAnchor() != null) {
                file = item.getAnchor().getItem();
            }
            if (file != null) {
                if (item.equals(file)) {
                    n2 = i;
                }
            }
            ++i;
            checkBounds = true;
        }
    }

    /**
     * Reloads the items of the combo box, refreshes an open dialog and selects
     * the current item again.
     */
    public void reloadItems() {
        // A fresh DefaultComboBoxModel selects its first element, so selectCurrent then moves the
        // selection back to the application's selected item.
        FileItem[] items = fetchItems();
        comboBox.setModel(new DefaultComboBoxModel<FileItem>(items));
        // The dialog is refreshed only while showDialog is displaying it.
        if (dialog != null) {
            dialog.refresh();
        }
        selectCurrent();
    }

    /**
     * Fetch all items, leaving out those that are in the trash.
     *
     * @return array of items
     */
    private FileItem[] fetchItems() {
        FileItem[] items = App.listItems(true);
        // An empty result is returned as it came, without filtering.
        if (EmptyChecks.isEmpty(items)) {
            return items;
        }
        // Keeps every item that is not a TrashedItem and every TrashedItem that is not in the
        // trash, in the listing's order.
        return Arrays.stream(items).filter(
                item -> !(item instanceof TrashedItem trashedItem) || !trashedItem.isInTrash())
                .toArray(FileItem[]::new);
    }

    /**
     * Set the combobox to the currently selected item.
     */
    public void selectCurrent() {
        // Under flag 98, checkBounds starts true and the loop returns at the first matching item.
        int n = getFlag();
        FileItem currentFile = App.context().getSelected();
        int selectedIndex = comboBox.getSelectedIndex();
        int i = 0;
        // a zero flag skips the bounds check for the first item
        boolean checkBounds = n != 0;
        while (true) {
            if (checkBounds && i >= comboBox.getItemCount()) {
                return;
            }
            // Matching uses matches on the application's selected item, not equals.
            if (currentFile.matches(comboBox.getItemAt(i))) {
                // When the match is already selected, the combo box is left alone, so no selection
                // change is fired.
                if (selectedIndex == i) {
                    return;
                }
                comboBox.setSelectedIndex(i);
                if (n != 0) {
                    return;
                }
            }
            ++i;
            checkBounds = true;
        }
    }

    @Override
    public void onItemEvent(ChangeEvent3 event) {
        // Under the default flag getMode is 0, so the search below returns at the first match or
        // at the end of the list.
        int n = getMode();
        TrashedItem item;
        DefaultComboBoxModel model;
        FileItem fileItem;
        Anchor anchor;
        int i = 0;
        Element3 source;
        // Only TrashedItem sources are handled, and only for moves to or from the trash; every
        // other event is ignored.
        if (!((source = event.getSource()) instanceof TrashedItem)) {
            return;
        }
        item = (TrashedItem) source;

        if (event.getType() != ChangeType.ITEM_MOVED_TO_OR_FROM_TRASH) {
            return;
        }
        model = (DefaultComboBoxModel) comboBox.getModel();
        if (model == null) {
            return;
        }
        // An item moved into the trash is removed. The selection then moves to the anchor's item,
        // or to the anchor's fallback when it has no item.
        if (item.isInTrash()) {
            model.removeElement(item);

            anchor = App.getAnchor();
            if (anchor == null) {
                return;
            }

            fileItem = anchor.getItem();

            if (fileItem == null) {
                fileItem = anchor.getFallback();
            }

            if (fileItem == null) {
                return;
            }

            i = 0;
            // a non-zero mode skips the bounds check for the first item
            boolean checkBounds = n == 0;
            while (true) {
                if (checkBounds && i >= comboBox.getItemCount()) {
                    if (n == 0) {
                        return;
                    }
                    break;
                }
                // The first matching index is selected. With mode 0 every path through this branch
                // returns, so the add step below is never reached for a trashed item.
                if (fileItem.matches(comboBox.getItemAt(i))) {
                    comboBox.setSelectedIndex(i);
                    if (n == 0) {
                        return;
                    }
                }
                ++i;
                checkBounds = true;
            }
        }
        // An item restored from the trash is appended at the end of the list unless the model
        // already holds it, so repeated events add no duplicate.
        if (model.getIndexOf(item) < 0) {
            model.addElement(item);
        }
    }

    /**
     * Shared by every instance. It decides the early returns in onToggleChanged and selectCurrent,
     * and through getMode those in styleField, selectDefault and onItemEvent.
     */
    public static void setFlag(int n) {
        flag = n;
    }

    public static int getFlag() {
        return flag;
    }

    /**
     * Maps flag 0 to 62 and every other flag to 0, so the class-load value 98 gives 0.
     */
    public static int getMode() {
        return getFlag() == 0 ? 62 : 0;
    }

    private static Exception wrap(Exception ex) {
        return ex;
    }
    private static int flag;
    /**
     * Filled once by the static initializer; the constructor, showDialog and the font setup read
     * its entries by index.
     */
    private static final String[] strings;

    // decodes the string table and sets up the fonts
    static {
        // Holds 36 entries, indices 0 to 35, which covers the highest index the constructor reads.
        String[] v = new String[36];
        int idx = 0;
        String b = "";
        int blen = b.length();
        int j = 12;
        // Sets the shared flag to 98 before anything else reads it, which makes getMode return 0.
        setFlag(98);
        int i = -1;
        int state = -1;
        int mask = 46;
        outer:
        do {
            i++;
            String f = b.substring(i, i + j);
            char[] chars = f.toCharArray();
            int len = chars.length;
            int cnt = 0;
            do {
                chars[cnt] = (char)(chars[cnt] ^ (mask ^ ((cnt % 7) == 0 ? 72 : ((cnt % 7) == 1 ? 63 : ((cnt % 7) == 2 ? 10 : ((cnt % 7) == 3 ? 87 : ((cnt % 7) == 4 ? 105 : ((cnt % 7) == 5 ? 15 : 76))))))));
                cnt++;
            } while (cnt < len);
            String s = String.valueOf(chars);
            s = s.intern();
            v[idx++] = s;
            i += j;
            if (i < blen) {
                j = (int) b.charAt(i);
                continue;
            }
            switch (state) {
                case 0:
                    break outer;
                default:
                    b = "";
                    blen = b.length();
                    j = 10;
                    i = -1;
                    state = 0;
                    mask = 83;
            }
        } while (true);
        // Assigned before the fonts are built, since both font names are read from this table.
        strings = v;
        // Both fonts are 11 point and differ only in style: plain for normal fields and bold for
        // highlighted ones.
        smallFont = new Font(strings[28], Font.PLAIN, 11);
        boldFont = new Font(strings[12], Font.BOLD, 11);
    }
}
