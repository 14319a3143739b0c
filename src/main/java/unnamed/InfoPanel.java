/*
 * Shows the properties of one model element as a grid of labelled cells and rebuilds that grid
 * when the model changes, when refresh is called or when an item-change event arrives. rebuildView
 * drives each rebuild. It clears contentPanel, derives the status icons from the element's state,
 * picks one row builder by the element's id, then appends header and check rows through
 * buildSections, addDetailRows, addFlagRows and addRowFor. The builders share dataModel, the icon
 * fields and contentPanel, so they depend on rebuildView having set these first. Every label text
 * and layout constraint is looked up in the strings table, which the static initializer fills
 * once.
 */
package unnamed;

import java.awt.Color;
import java.awt.Font;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.text.html.HTMLEditorKit;
import javax.swing.text.html.StyleSheet;

import net.miginfocom.swing.MigLayout;

/**
 * Listens as an Observer2 for item-change events and keeps one Swing panel whose only child,
 * contentPanel, holds the property grid.
 */
public class InfoPanel extends JPanel implements Observer2 {
    /**
     * Icons loaded once in the constructor. If IconLoader.load throws, the icons after the failing
     * one in load order stay null.
     */
    private ImageIcon iconNeutral;
    private ImageIcon iconOk;
    private ImageIcon iconWarning;
    private ImageIcon iconError;
    private ImageIcon iconStatusOn;
    private ImageIcon iconStatusOff;
    /**
     * Stands for "no icon": state icons equal to it are not set on their cells, so the cell stays
     * blank.
     */
    private ImageIcon iconNone = null;
    /**
     * Recomputed on every rebuildView from the controller's view mode and shown only by
     * buildRowsFormatted.
     */
    private String statusText;
    /**
     * Receives every cell. rebuildView empties it and installs a fresh layout before any builder
     * adds to it.
     */
    private JPanel contentPanel = new JPanel();

    /**
     * The element on display. While null, rebuildView stops after clearing the grid, so the panel
     * shows nothing.
     */
    private BaseElement dataModel = null;
    private HTMLEditorKit htmlKit = new HTMLEditorKit();
    /**
     * While null, rebuildView returns at once, so a panel built without a controller never draws a
     * grid.
     */
    private AppController controller = null;

    /**
     * Field initializers run in declaration order before the constructor loads any icon, so these
     * five start out null. rebuildView assigns them later, but only for the states it recognises.
     */
    private ImageIcon iconPrimary = iconError;
    private ImageIcon iconSecondary = iconError;
    private ImageIcon iconTertiary = iconNeutral;
    private ImageIcon iconRowA = iconNeutral;
    private ImageIcon iconRowB = iconNeutral;

    /** A panel that the dispatcher keeps registered (its events reach the panel). */
    public InfoPanel(final Dispatcher dispatcher) {
        // With a null controller, the chained constructor skips controller registration, and its
        // rebuildView call returns without drawing anything.
        this(null, null, null);
        // Registration happens after full construction, so the dispatcher never sees a half-built
        // panel.
        dispatcher.register(this);
    }

    /**
     * Registers for updates, loads the icons, sets up the outer layout, then attempts a first
     * rebuild.
     */
    public InfoPanel(String name, MainWindow2 owner, AppController controller) {
        this.controller = controller;

        // This panel is added to the application context observers unconditionally, and to the
        // controller only when one is given.
        AppContext.getInstance().addObserver(this);
        if (controller != null) {
            controller.register(this);
        }

        String iconPath = strings[170];

        // All six loads share one try block. The first one that throws skips the rest, and the
        // error is logged rather than propagated.
        try {
            this.iconStatusOn = IconLoader.load(iconPath, strings[98], 16);
            iconNeutral = IconLoader.load(iconPath, strings[163], 16);
            iconOk = IconLoader.load(iconPath, strings[161], 16);
            this.iconWarning = IconLoader.load(iconPath, strings[28], 16);
            this.iconError = IconLoader.load(iconPath, strings[30], 16);
            this.iconStatusOff = IconLoader.load(iconPath, strings[56], 16);
        } catch (Exception e) {
            Log.logger.error(strings[171] + e.getMessage());
        }

        // The outer panel holds only contentPanel. The grid layout is set on contentPanel itself
        // inside rebuildView.
        setLayout(new MigLayout(strings[119]));
        add(contentPanel, strings[5]);

        dataModel = null;

        // 当组件的尺寸发生变化的时候，会触发此函数,常用来捕获窗口尺寸的变化
        addComponentListener(new InfoPanelComponentListener(this));

        // Any exception from the first build is logged here, so construction still completes with
        // whatever cells were added before the failure.
        try {
            rebuildView();
        } catch (Exception e) {
            Log.logger.error(Log.describe(e));
        }

    }

    /**
     * Rebuilds synchronously on the calling thread, unlike setModel.
     */
    public void refresh() {
        rebuildView();
    }

    /**
     * The field is replaced at once, but the grid is redrawn later on the Swing event thread. A
     * refresh called in between already sees the new model.
     */
    public void setModel(BaseElement model) {
        dataModel = model;

        SwingUtilities.invokeLater(() -> rebuildView());
    }

    /**
     * Each group of rows is wrapped so that a failure rethrows to the outer catch. The first
     * exception therefore stops the remaining rows, keeps those already added, and is logged
     * rather than propagated.
     */
    private void buildRowsFull() {
        try {
            try {
                addTextRow(strings[135], dataModel.getValue());
                addTextRow(strings[61], dataModel.getTypeName());
            } catch (Exception e) {
                // wrapError returns its argument unchanged, so this rethrows the original
                // exception.
                throw wrapError(e);
            }

            try {
                // The attribute is read twice, once for the null check and once for its text. A
                // row is added only when the attribute is present.
                if (dataModel.getAttribute(strings[90]) != null) {
                    addTextRow(Messages.get(strings[78], new Object[0]),
                            dataModel.getAttribute(strings[90]).toString());
                }
            } catch (Exception e) {
                throw wrapError(e);
            }

            try {
                if (dataModel.getAttribute(strings[85]) != null) {
                    addTextRow(Messages.get(strings[20], new Object[0]),
                            dataModel.getAttribute(strings[85]).toString(), 2, true);
                }
            } catch (Exception e) {
                throw wrapError(e);
            }

            // Cell colours follow the icons chosen in rebuildView, for example red for iconError
            // and green for iconOk.
            addIconRow(Messages.get(strings[73], new Object[0]), iconPrimary);
            addIconRow(Messages.get(strings[50], new Object[0]), iconSecondary);
            addIconRow(Messages.get(strings[100], new Object[0]), iconTertiary);
            addIconRow(Messages.get(strings[84], new Object[0]), iconRowA, 2, true);
        } catch (Exception e) {
            Log.logger.error(Log.describe(e));
        }

    }

    /**
     * Nothing in this builder is caught, so an exception from the model goes straight to
     * rebuildView's caller. The constructor logs it; refresh, setModel's deferred call and onEvent
     * do not.
     */
    private void buildRowsShort() {

        addTextRow(strings[106], dataModel.getValue());

        addTextRow(strings[52], dataModel.getTypeName());

        if (dataModel.getAttribute(strings[48]) != null) {
            // The presence test uses the strings[48] attribute, while the displayed text comes
            // from the strings[90] attribute.
            addTextRow(Messages.get(strings[104], new Object[0]), dataModel.getAttribute(strings[90]).toString());
        }

        if (dataModel.getAttribute(strings[49]) != null) {
            addTextRow(Messages.get(strings[9], new Object[0]),
                    dataModel.getAttribute(strings[85]).toString(), 2, true);
        }
        addIconRow(Messages.get(strings[128], new Object[0]), iconPrimary);
        addIconRow(Messages.get(strings[166], new Object[0]), iconRowA, true);

    }

    /**
     * Same first rows as buildRowsWithR. The two differ only in the label key of the final
     * iconRowB row.
     */
    private void buildRowsWithQ() {

        addTextRow(strings[135], dataModel.getValue());

        addTextRow(strings[61], dataModel.getTypeName());

        if (dataModel.getAttribute(strings[90]) != null) {
            addTextRow(Messages.get(strings[78], new Object[0]), dataModel.getAttribute(strings[90]).toString());
        }

        if (dataModel.getAttribute(strings[85]) != null) {
            addTextRow(Messages.get(strings[20], new Object[0]),
                    dataModel.getAttribute(strings[85]).toString(), 2, true);
        }
        addIconRow(Messages.get(strings[73], new Object[0]), iconPrimary);

        addIconRow(Messages.get(strings[84], new Object[0]), iconRowA, true);
        addIconRow(Messages.get(strings[109], new Object[0]), iconRowB, true);

    }

    /**
     * Matches buildRowsWithQ except that the last row uses the strings[12] label.
     */
    private void buildRowsWithR() {

        addTextRow(strings[135], dataModel.getValue());

        addTextRow(strings[61], dataModel.getTypeName());

        if (dataModel.getAttribute(strings[90]) != null) {
            addTextRow(Messages.get(strings[78], new Object[0]), dataModel.getAttribute(strings[90]).toString());
        }

        if (dataModel.getAttribute(strings[85]) != null) {
            addTextRow(Messages.get(strings[20], new Object[0]),
                    dataModel.getAttribute(strings[85]).toString(), 2, true);
        }
        addIconRow(Messages.get(strings[73], new Object[0]), iconPrimary);

        addIconRow(Messages.get(strings[84], new Object[0]), iconRowA, true);
        addIconRow(Messages.get(strings[12], new Object[0]), iconRowB, true);

    }

    /**
     * Shows attributes cast to String plus the statusText set by rebuildView, so a non-String
     * attribute value here raises a ClassCastException.
     */
    private void buildRowsFormatted() {

        addTextRow(strings[135], dataModel.getValue());

        addTextRow(strings[61], dataModel.getTypeName());

        if (dataModel.getAttribute(strings[158]) != null) {
            // The null check reads one attribute key and the text is read from another, so the row
            // can appear with an empty value when the second is absent.
            addTextRow(Messages.get(strings[93], new Object[0]), (String) dataModel.getAttribute(strings[168]));
        }

        if (dataModel.getAttribute(strings[125]) != null) {
            addTextRow(Messages.get(strings[112], new Object[0]), (String) dataModel.getAttribute(strings[117]));
        }

        if (dataModel.getAttribute(strings[80]) != null) {
            addTextRow(Messages.get(strings[62], new Object[0]), (String) dataModel.getAttribute(strings[43]), true);
        }

        // statusText depends only on whether the controller's view mode was 2 at the last rebuild.
        addTextRow(Messages.get(strings[148], new Object[0]), statusText);
        addIconRow(Messages.get(strings[73], new Object[0]), iconPrimary);
        addIconRow(Messages.get(strings[10], new Object[0]), iconSecondary, 2);
        addIconRow(Messages.get(strings[84], new Object[0]), iconRowA, 2, true);

    }

    /**
     * Same fail-fast wrapping as buildRowsFull, with only the first icon row and the iconRowA row.
     */
    private void buildRowsCompact() {
        try {
            try {
                addTextRow(strings[135], dataModel.getValue());
                addTextRow(strings[61], dataModel.getTypeName());
            } catch (Exception e) {
                throw wrapError(e);
            }

            try {
                if (dataModel.getAttribute(strings[90]) != null) {
                    addTextRow(Messages.get(strings[78], new Object[0]),
                            dataModel.getAttribute(strings[90]).toString());
                }
            } catch (Exception e) {
                throw wrapError(e);
            }

            try {
                if (dataModel.getAttribute(strings[85]) != null) {
                    addTextRow(Messages.get(strings[20], new Object[0]),
                            dataModel.getAttribute(strings[85]).toString(), 2, true);
                }
            } catch (Exception e) {
                throw wrapError(e);
            }

            addIconRow(Messages.get(strings[73], new Object[0]), iconPrimary);
            addIconRow(Messages.get(strings[84], new Object[0]), iconRowA, 2, true);
        } catch (Exception e) {
            Log.logger.error(Log.describe(e));
        }

    }

    /**
     * Adds one two-cell row, a bold right-aligned title and its value. Each cell omits the border
     * edge they share, so together they read as one framed row. Any exception is logged and the
     * row may be left half added.
     */
    private void addTextRow(String key, String value, int colmns, boolean zhongjian) {
        try {

            String flag = "";
            JLabel texttitle = new JLabel("");
            JLabel textvalue = new JLabel("");
            Color color = new Color(240, 240, 240);

            // A null value is shown as an empty value cell instead of failing in the concatenation
            // below.
            if (value == null) {
                value = "";
            }

            // ==========================================单元格文本绘制=============================================
            texttitle.setText(key);
            texttitle.setOpaque(true);
            texttitle.setBackground(color);
            texttitle.setBorder(BorderFactory.createMatteBorder(1, 1, 1, 0, Color.gray));
            // Alignment 4 is SwingConstants.RIGHT, which places the title against its value cell.
            texttitle.setHorizontalAlignment(4);
            makeBold(texttitle);
            contentPanel.add(texttitle, strings[152]);

            textvalue.setText(" " + value);
            textvalue.setBorder(BorderFactory.createMatteBorder(1, 0, 1, 1, Color.gray));
            textvalue.setOpaque(true);
            textvalue.setBackground(color);

            // Constraint suffixes are appended in a fixed order: the boolean flag first, then the
            // span. For example colmns 2 with the flag off gives strings[86] + strings[46] + "2".
            if (zhongjian) {
                flag = flag + strings[32];
            }

            // Zero or a negative count adds no span part.
            if (colmns > 0) {
                flag = flag + strings[46] + colmns;
            }

            contentPanel.add(textvalue, strings[86] + flag);

        } catch (Exception e) {
            Log.logger.error(Log.describe(e));
        }
    }

    /**
     * Shorthand for a plain row with no span and no extra constraint.
     */
    private void addTextRow(String key, String value) {
        try {
            addTextRow(key, value, 0, false);
        } catch (Exception e) {
            Log.logger.error(Log.describe(e));
        }
    }

    /**
     * Formats an int with String.valueOf, so 42 shows as " 42" after the leading space added in
     * the full overload.
     */
    private void addTextRow(String key, int value) {
        addTextRow(key, String.valueOf(value));
    }

    /**
     * Adds the extra constraint flag without a span.
     */
    private void addTextRow(String key, String value, boolean zhongjian) {
        addTextRow(key, value, 0, zhongjian);
    }

    /**
     * Adds a bold title cell and an icon cell. Both take a background tint chosen by which loaded
     * icon the argument is, compared by reference.
     */
    private void addIconRow(String key, ImageIcon icon, int columnSpan, boolean appendConstraint) {
        JLabel keyLabel = new JLabel();
        JLabel iconLabel = new JLabel();
        String s = "";
        keyLabel.setText(key);
        keyLabel.setBorder(BorderFactory.createMatteBorder(1, 1, 1, 0, Color.gray));
        keyLabel.setHorizontalAlignment(4);
        keyLabel.setOpaque(true);
        Color color = new Color(240, 240, 240);
        makeBold(keyLabel);
        // The title cell's constraint is fixed. Only the icon cell receives the span and flag
        // suffix built below.
        contentPanel.add(keyLabel, strings[24]);
        iconLabel.setIcon(icon);
        iconLabel.setOpaque(true);

        // The three checks run in order, so a later match overrides an earlier one. If the icon
        // loads failed and left these fields null, a null icon matches all three and ends up with
        // the warning tint.
        if (icon == iconError) {
            color = new Color(255, 220, 220);
        }

        if (icon == iconOk) {
            color = new Color(230, 255, 230);
        }

        if (icon == iconWarning) {
            color = new Color(255, 255, 230);
        }

        // The tint goes on both cells, so the whole row carries the state colour. Any other icon
        // keeps the light grey.
        keyLabel.setBackground(color);
        iconLabel.setBackground(color);
        iconLabel.setBorder(BorderFactory.createMatteBorder(1, 0, 1, 1, Color.gray));
        // Here the span comes before the flag, the reverse of addTextRow's order.
        if (columnSpan > 0) {
            s = s + strings[91] + columnSpan;
        }

        if (appendConstraint) {
            s = s + strings[102];
        }

        contentPanel.add(iconLabel, strings[143] + s);
    }

    /**
     * These overloads fill in defaults: span 0 means no span suffix, and false means no extra
     * constraint.
     */
    private void addIconRow(String key, ImageIcon icon) {
        addIconRow(key, icon, 0, false);
    }

    private void addIconRow(String key, ImageIcon icon, boolean appendConstraint) {
        addIconRow(key, icon, 0, appendConstraint);
    }

    private void addIconRow(String key, ImageIcon icon, int columnSpan) {
        addIconRow(key, icon, columnSpan, false);
    }

    /**
     * Adds each CSS rule to the kit's style sheet, but only while ModeToolBar.getKey() is
     * non-null. Unless a style sheet has been set on the kit, HTMLEditorKit returns the default
     * one shared by all kits, so these rules apply beyond this panel.
     */
    public void addStyleRules(String[] rules) {
        StyleSheet styleSheet = htmlKit.getStyleSheet();
        if (ModeToolBar.getKey() != null) {
            // 解析并添加 CSS 规则
            for (String rule : rules) {
                styleSheet.addRule(rule);
            }
        }

    }

    /**
     * Adds a row of five header cells, then one check row per matching configuration entry, in the
     * fixed order of the tests below. An element matching several entries gets several rows.
     */
    private JPanel buildSections(int viewMode, int scopeId) {
        JLabel title1 = new JLabel();
        JLabel title2 = new JLabel();
        JLabel title3 = new JLabel();
        JLabel title4 = new JLabel();
        JLabel title5 = new JLabel();
        Font headerFont = title1.getFont();
        styleHeader(title1, headerFont, strings[129]);
        styleHeader(title2, headerFont, strings[159]);
        styleHeader(title3, headerFont, strings[44]);
        styleHeader(title4, headerFont, strings[33]);
        styleHeader(title5, headerFont, strings[77]);
        // The first and last headers use their own constraint strings, and the three in between
        // share strings[18].
        contentPanel.add(title1, strings[89]);
        contentPanel.add(title2, strings[18]);
        contentPanel.add(title3, strings[18]);
        contentPanel.add(title4, strings[18]);
        contentPanel.add(title5, strings[31]);

        // Without a model only the headers are shown. rebuildView never reaches here with a null
        // model, but the check keeps the method safe to call alone.
        if (dataModel == null) {
            return contentPanel;
        }

        // Read once and used only by the case-insensitive id test below.
        String nodeId = dataModel.getId();
        if (ConfigLoader.matchesNode(strings[123], dataModel)) {
            // addDetailRows returns the panel it was given, so this reassignment leaves the field
            // pointing at the same panel.
            contentPanel = addDetailRows(strings[79], viewMode, scopeId, contentPanel);
        }

        if (ConfigLoader.matchesNode(strings[99], dataModel)) {
            contentPanel = addDetailRows(strings[23], viewMode, scopeId, contentPanel);
        }

        if (ConfigLoader.matchesNode(strings[8], dataModel)) {
            contentPanel = addDetailRows(strings[41], viewMode, scopeId, contentPanel);
        }

        if (ConfigLoader.matchesNode(strings[63], dataModel)) {
            contentPanel = addDetailRows(strings[1], viewMode, scopeId, contentPanel);
        }

        if (ConfigLoader.matchesNode(strings[120], dataModel)) {
            contentPanel = addDetailRows(strings[114], viewMode, scopeId, contentPanel);
        }

        if (ConfigLoader.matchesNode(strings[142], dataModel)) {
            contentPanel = addDetailRows(strings[22], viewMode, scopeId, contentPanel);
        }

        if (ConfigLoader.matchesNode(strings[111], dataModel)) {
            contentPanel = addDetailRows(strings[47], viewMode, scopeId, contentPanel);
        }

        if (ConfigLoader.matchesNode(strings[11], dataModel)) {
            contentPanel = addDetailRows(strings[14], viewMode, scopeId, contentPanel);
        }

        if (ConfigLoader.matchesNode(strings[130], dataModel)) {
            contentPanel = addDetailRows(strings[59], viewMode, scopeId, contentPanel);
        }

        if (ConfigLoader.matchesNode(strings[167], dataModel)) {
            contentPanel = addDetailRows(strings[40], viewMode, scopeId, contentPanel);
        }

        if (ConfigLoader.matchesNode(strings[21], dataModel)) {
            contentPanel = addDetailRows(strings[39], viewMode, scopeId, contentPanel);
        }

        if (ConfigLoader.matchesNode(strings[108], dataModel)) {
            contentPanel = addDetailRows(strings[95], viewMode, scopeId, contentPanel);
        }

        if (ConfigLoader.matchesNode(strings[17], dataModel)) {
            contentPanel = addDetailRows(strings[19], viewMode, scopeId, contentPanel);
        }

        if (ConfigLoader.matchesNode(strings[36], dataModel)) {
            contentPanel = addDetailRows(strings[118], viewMode, scopeId, contentPanel);
        }

        if (ConfigLoader.matchesNode(strings[121], dataModel)) {
            contentPanel = addDetailRows(strings[81], viewMode, scopeId, contentPanel);
        }

        if (ConfigLoader.matchesNode(strings[15], dataModel)) {
            contentPanel = addDetailRows(strings[139], viewMode, scopeId, contentPanel);
        }

        if (ConfigLoader.matchesNode(strings[16], dataModel)) {
            contentPanel = addDetailRows(strings[160], viewMode, scopeId, contentPanel);
        }

        // Unlike the other tests, this compares the element id directly and ignores case, adding
        // two check rows in a fixed order.
        if (nodeId.equalsIgnoreCase(strings[97]) || nodeId.equalsIgnoreCase(strings[54])) {
            contentPanel = addDetailRows(strings[71], viewMode, scopeId, contentPanel);
            contentPanel = addDetailRows(strings[137], viewMode, scopeId, contentPanel);
        }

        if (ConfigLoader.matchesNode(strings[134], dataModel)) {
            contentPanel = addDetailRows(strings[165], viewMode, scopeId, contentPanel);
        }

        if (ConfigLoader.matchesNode(strings[144], dataModel)) {
            contentPanel = addDetailRows(strings[94], viewMode, scopeId, contentPanel);
        }

        if (ConfigLoader.matchesNode(strings[69], dataModel)) {
            contentPanel = addDetailRows(strings[83], viewMode, scopeId, contentPanel);
        }

        if (ConfigLoader.matchesNode(strings[132], dataModel)) {
            contentPanel = addDetailRows(strings[145], viewMode, scopeId, contentPanel);
        }

        // Returns contentPanel itself, which rebuildView ignores because the rows are already in
        // place.
        return contentPanel;
    }

    /**
     * Makes a centred header cell with a grey frame and a white background, its text looked up
     * through Messages.
     */
    private void styleHeader(JLabel label, Font baseFont, String key) {
        label.setText(Messages.get(key, new Object[0]));
        label.setHorizontalAlignment(0);
        label.setBorder(BorderFactory.createLineBorder(Color.gray));
        label.setOpaque(true);
        label.setBackground(Color.white);
        // Font style XOR 1 toggles bold rather than setting it. A plain base font (0) becomes bold
        // (1), and an already bold font (1) becomes plain (0).
        label.setFont(baseFont.deriveFont(baseFont.getStyle() ^ 1));
    }

    /**
     * Adds a header row for the flag checks, then one row per matching configuration entry. The
     * headers go into the contentPanel field while the rows go into the contentPane argument;
     * rebuildView passes the same panel for both.
     */
    private JPanel addFlagRows(JPanel contentPane) {
        JLabel title1 = new JLabel();
        JLabel title2 = new JLabel();
        JLabel title3 = new JLabel();
        JLabel title4 = new JLabel();
        JLabel title5 = new JLabel();
        Font headerFont = title1.getFont();
        styleHeader(title1, headerFont, strings[169]);
        styleHeader(title2, headerFont, strings[75]);
        styleHeader(title3, headerFont, strings[26]);
        styleHeader(title4, headerFont, strings[60]);
        styleHeader(title5, headerFont, strings[126]);
        contentPanel.add(title1, strings[18]);
        contentPanel.add(title2, strings[2]);
        contentPanel.add(title4, strings[18]);
        contentPanel.add(title5, strings[115]);

        // Without a model only the headers remain.
        if (dataModel == null) {
            return contentPane;
        }
        dataModel.getTypeName();
        if (ConfigLoader.matchesNode(strings[74], dataModel)) {
            contentPane = addRowFor(contentPane, strings[127]);
        }

        if (ConfigLoader.matchesNode(strings[27], dataModel)) {
            contentPane = addRowFor(contentPane, strings[68]);
        }

        if (ConfigLoader.matchesNode(strings[37], dataModel)) {
            contentPane = addRowFor(contentPane, strings[76]);
        }

        if (ConfigLoader.matchesNode(strings[110], dataModel)) {
            contentPane = addRowFor(contentPane, strings[42]);
        }

        if (ConfigLoader.matchesNode(strings[66], dataModel)) {
            contentPane = addRowFor(contentPane, strings[164]);
        }

        if (ConfigLoader.matchesNode(strings[107], dataModel)) {
            contentPane = addRowFor(contentPane, strings[64]);
        }

        return contentPane;
    }

    /**
     * Adds a four-cell row for one flag check: a bold title, a default description, the model's
     * value and a state icon. The switch picks a case by hash, and each case repeats an equals
     * test because different strings can share a hash. A mismatch or an unknown id returns the
     * panel with nothing added.
     */
    private JPanel addRowFor(JPanel contentPane, String rowId) {
        if (dataModel == null) {
            return contentPane;
        }
        String item1 = null;
        String item2 = null;
        int statusCode = -1;
        // The prefix is put in front of each non-empty default description.
        String prefix = Messages.get(strings[141], new Object[0]);
        String itemTitle;
        switch (rowId.hashCode()) {
            case -1303520506:
                if (!rowId.equals(strings[42])) {
                    return contentPane;
                }
                itemTitle = strings[113];
                String dValue = ConfigLoader.formatDefaultC();
                // The empty test comes first and is null-tolerant because "".equals(null) is
                // false. A null or empty default therefore yields an empty cell instead of the
                // bare prefix.
                if (!"".equals(dValue) && dValue != null) {
                    dValue = prefix + dValue + "";
                } else {
                    dValue = "";
                }
                // The cell text comes from a key built for this row id. The angle case below
                // passes false as the last flag, where the other cases pass true.
                item2 = dataModel.getValueText(TextureKey.buildKey(rowId, -1, -1, false, false, false, false, true));
                // The state is read from a variant key with 1 and -1 as arguments. The resulting
                // code picks the icon below.
                statusCode = dataModel.getStatusCode(TextureKey.buildVariant(rowId, 1, -1));
                item1 = dValue;
                break;

            case -172990407:
                if (!rowId.equals(strings[127])) {
                    return contentPane;
                }
                itemTitle = strings[57];
                String cValue = ConfigLoader.formatDefaultB();
                if (!"".equals(cValue) && cValue != null) {
                    cValue = prefix + cValue + "";
                } else {
                    cValue = "";
                }
                item2 = dataModel.getValueText(TextureKey.buildKey(rowId, -1, -1, false, false, false, false, true));
                statusCode = dataModel.getStatusCode(TextureKey.buildVariant(rowId, 1, -1));
                item1 = cValue;
                break;

            case 162147447:
                if (!rowId.equals(strings[68])) {
                    return contentPane;
                }
                itemTitle = strings[162];
                String bValue = ConfigLoader.formatDefaultC();
                if (!"".equals(bValue) && bValue != null) {
                    bValue = prefix + bValue + "";
                } else {
                    bValue = "";
                }
                item2 = dataModel.getValueText(TextureKey.buildKey(rowId, -1, -1, false, false, false, false, true));
                statusCode = dataModel.getStatusCode(TextureKey.buildVariant(rowId, 1, -1));
                item1 = bValue;
                break;

            case 553127678:
                if (!rowId.equals(strings[64])) {
                    return contentPane;
                }
                itemTitle = strings[138];
                String eValue = ConfigLoader.formatDefaultD();
                if (!"".equals(eValue) && eValue != null) {
                    eValue = prefix + eValue + "";
                } else {
                    eValue = "";
                }
                item2 = dataModel.getValueText(TextureKey.buildKey(rowId, -1, -1, false, false, false, false, true));
                statusCode = dataModel.getStatusCode(TextureKey.buildVariant(rowId, 1, -1));
                item1 = eValue;
                break;

            case 1204876936:
                if (!rowId.equals(strings[76])) {
                    return contentPane;
                }
                itemTitle = strings[13];
                String aValue = ConfigLoader.formatDefaultC();
                if (!"".equals(aValue) && aValue != null) {
                    aValue = prefix + aValue + "";
                } else {
                    aValue = "";
                }
                item2 = dataModel.getValueText(TextureKey.buildKey(rowId, -1, -1, false, false, false, false, true));
                statusCode = dataModel.getStatusCode(TextureKey.buildVariant(rowId, 1, -1));
                item1 = aValue;
                break;

            case -105785488:
                if (!rowId.equals(strings[164])) {
                    return contentPane;
                }
                itemTitle = strings[67];
                String angle = ConfigLoader.formatAngleDegrees();
                if (!"".equals(angle) && angle != null) {
                    angle = prefix + angle + "";
                } else {
                    angle = "";
                }
                item2 = dataModel.getValueText(TextureKey.buildKey(rowId, -1, -1, false, false, false, false, false));
                statusCode = dataModel.getStatusCode(TextureKey.buildVariant(rowId, 1, -1));
                item1 = angle;
                break;
            // Unrecognised ids add no cells, unlike addDetailRows, which still adds an empty row.
            default:
                return contentPane;
        }

        // Only 1 and 0 map to an icon. For example, a code of -1 leaves iconNone, and the icon
        // cell stays blank.
        ImageIcon stateIcon;
        if (statusCode == 1) {
            stateIcon = iconOk;
        } else if (statusCode == 0) {
            stateIcon = iconError;
        } else {
            stateIcon = iconNone;
        }

        // Cell order must line up with the header row built in addFlagRows.
        JLabel titleLabel = createLabel(itemTitle, true);
        contentPane.add(titleLabel, strings[18]);
        contentPane.add(createLabel(item1, false), strings[70]);
        contentPane.add(createLabel(item2, false), strings[18]);

        JLabel iconLabel = createLabel("", false);
        // Compared against iconNone, which is null, so the icon is set only when one was chosen.
        if (stateIcon != iconNone) {
            iconLabel.setIcon(stateIcon);
        }
        contentPane.add(iconLabel, strings[115]);
        return contentPane;
    }

    /**
     * Appends one five-cell check row for the given type: a bold name, a description, a value, a
     * tolerance and a state icon. viewMode and scopeId are passed into every key built for the
     * model, so the same type can show different values per mode and scope.
     */
    public JPanel addDetailRows(String type, int viewMode, int scopeId, JPanel contentPane) {
        String typeLabel = null;
        String valueText = null;
        String tolerance = null;
        int statusCode = -1;
        String displayName = null;
        // title is put in front of each non-empty formatted range or feature, the same way as the
        // prefix in addRowFor.
        String title = Messages.get(strings[34], new Object[0]);
        String feature;
        String unit;
        // an unknown type still produces an empty row
        switch (type.hashCode()) {
            // A hash selects the case and equals confirms it. On a mismatch the case breaks with
            // every cell value still null and the status still -1, so the row has blank cells and
            // no icon.
            case -1575937732:
                if (!type.equals(strings[146])) {
                    break;
                }

                displayName = strings[7];
                // The description joins a value read with the first flag set to true, a separator
                // and a configured default. The value cell repeats the key with that flag false.
                String dsx = dataModel.getValueText(
                        TextureKey.buildKey(type, viewMode, scopeId, true, false, false, false, true));
                feature = ConfigLoader.formatDefaultA();
                typeLabel = dsx + strings[96] + feature + "";
                valueText = dataModel
                        .getValueText(TextureKey.buildKey(type, viewMode, scopeId, false, false, false, false, true));
                tolerance = dataModel
                        .getValueText(TextureKey.buildKey(strings[51], viewMode, scopeId, false, false, false, false, true));
                // The state comes from a variant key for the same type, mode and scope, and it
                // decides the icon after the switch.
                statusCode = dataModel.getStatusCode(TextureKey.buildVariant(type, viewMode, scopeId));
                break;
            case -1575937731:
                if (!type.equals(strings[65])) {
                    break;
                }

                displayName = strings[87];
                String dsy = dataModel.getValueText(
                        TextureKey.buildKey(type, viewMode, scopeId, true, false, false, false, true));
                feature = ConfigLoader.formatDefaultA();
                typeLabel = dsy + strings[96] + feature + "";
                valueText = dataModel
                        .getValueText(TextureKey.buildKey(type, viewMode, scopeId, false, false, false, false, true));
                tolerance = dataModel
                        .getValueText(TextureKey.buildKey(strings[140], viewMode, scopeId, false, false, false, false, true));
                statusCode = dataModel.getStatusCode(TextureKey.buildVariant(type, viewMode, scopeId));
                break;

            case -140825662:
                if (!type.equals(strings[160])) {
                    break;
                }

                displayName = Messages.get(strings[45], new Object[0]);
                feature = ConfigLoader.formatAngle();
                // An empty or null formatted angle gives an empty description instead of a lone
                // title.
                unit = !"".equals(feature) && feature != null ? title + feature + "" : "";
                // Range-style cases show a single space in the value cell, and their model reading
                // goes to the tolerance cell.
                valueText = " ";
                tolerance = dataModel
                        .getValueText(TextureKey.buildKey(type, viewMode, scopeId, false, false, false, false, false));
                statusCode = dataModel.getStatusCode(TextureKey.buildVariant(type, viewMode, scopeId));
                typeLabel = unit;
                break;

            case -70627923:
                if (!type.equals(strings[139])) {
                    break;
                }

                displayName = Messages.get(strings[131], new Object[0]);
                feature = ConfigLoader.formatSeconds(dataModel.getBaseType());
                unit = !"".equals(feature) && feature != null ? title + feature + "" : "";
                valueText = " ";
                tolerance = dataModel
                        .getValueText(TextureKey.buildKey(type, viewMode, scopeId, false, false, false, false, false));
                statusCode = dataModel.getStatusCode(TextureKey.buildVariant(type, viewMode, scopeId));
                typeLabel = unit;
                break;
            case 68371:
                if (!type.equals(strings[39])) {
                    break;
                }

                displayName = strings[39];
                // The range text is looked up by the element's unit name, while the formatRange
                // cases use a fixed table key plus the element's label.
                feature = ConfigLoader.formatRangeByKey(dataModel.getUnitName());
                unit = !"".equals(feature) && feature != null ? title + feature + "" : "";
                valueText = " ";
                tolerance = dataModel
                        .getValueText(TextureKey.buildKey(type, viewMode, scopeId, false, false, false, false, true));
                statusCode = dataModel.getStatusCode(TextureKey.buildVariant(type, viewMode, scopeId));
                typeLabel = unit;
                break;
            case 68378:
                if (!type.equals(strings[14])) {
                    break;
                }

                displayName = strings[14];
                feature = ConfigLoader.formatRange(strings[1], dataModel.getLabel());
                unit = !"".equals(feature) && feature != null ? title + feature + "" : "";
                valueText = " ";
                tolerance = dataModel
                        .getValueText(TextureKey.buildKey(type, viewMode, scopeId, false, false, false, false, true));
                statusCode = dataModel.getStatusCode(TextureKey.buildVariant(type, viewMode, scopeId));
                typeLabel = unit;
                break;
            case 68379:
                if (!type.equals(strings[59])) {
                    break;
                }

                displayName = strings[59];
                feature = ConfigLoader.formatRange(strings[114], dataModel.getLabel());
                unit = !"".equals(feature) && feature != null ? title + feature + "" : "";
                valueText = " ";
                tolerance = dataModel
                        .getValueText(TextureKey.buildKey(type, viewMode, scopeId, false, false, false, false, true));
                statusCode = dataModel.getStatusCode(TextureKey.buildVariant(type, viewMode, scopeId));
                typeLabel = unit;
                break;
            case 2107613:
                if (!type.equals(strings[81])) {
                    break;
                }

                displayName = strings[81];
                feature = ConfigLoader.formatRangeByKey(dataModel.getUnitName());
                unit = !"".equals(feature) && feature != null ? title + feature + "" : "";
                valueText = " ";
                tolerance = dataModel
                        .getValueText(TextureKey.buildKey(type, viewMode, scopeId, false, false, false, false, true));
                statusCode = dataModel.getStatusCode(TextureKey.buildVariant(type, viewMode, scopeId));
                typeLabel = unit;
                break;
            case 2107620:
                if (!type.equals(strings[95])) {
                    break;
                }

                displayName = strings[95];
                feature = ConfigLoader.formatRange(strings[1], dataModel.getLabel());
                unit = !"".equals(feature) && feature != null ? title + feature + "" : "";
                valueText = " ";
                tolerance = dataModel
                        .getValueText(TextureKey.buildKey(type, viewMode, scopeId, false, false, false, false, true));
                statusCode = dataModel.getStatusCode(TextureKey.buildVariant(type, viewMode, scopeId));
                typeLabel = unit;
                break;
            case 2107621:
                if (!type.equals(strings[19])) {
                    break;
                }

                displayName = strings[19];
                feature = ConfigLoader.formatRange(strings[114], dataModel.getLabel());
                unit = !"".equals(feature) && feature != null ? title + feature + "" : "";
                valueText = " ";
                tolerance = dataModel
                        .getValueText(TextureKey.buildKey(type, viewMode, scopeId, false, false, false, false, true));
                statusCode = dataModel.getStatusCode(TextureKey.buildVariant(type, viewMode, scopeId));
                typeLabel = unit;
                break;
            case 2119804:
                if (!type.equals(strings[40])) {
                    break;
                }

                displayName = Messages.get(strings[92], new Object[0]);
                feature = ConfigLoader.formatRange(strings[22], dataModel.getLabel());
                unit = !"".equals(feature) && feature != null ? title + feature + "" : "";
                valueText = " ";
                tolerance = dataModel
                        .getValueText(TextureKey.buildKey(type, viewMode, scopeId, false, false, false, false, true));
                statusCode = dataModel.getStatusCode(TextureKey.buildVariant(type, viewMode, scopeId));
                typeLabel = unit;
                break;
            case 65336306:
                if (!type.equals(strings[118])) {
                    break;
                }

                displayName = strings[118];
                feature = ConfigLoader.formatRange(strings[22], dataModel.getLabel());
                unit = !"".equals(feature) && feature != null ? title + feature + "" : "";
                valueText = " ";
                tolerance = dataModel
                        .getValueText(TextureKey.buildKey(type, viewMode, scopeId, false, false, false, false, true));
                statusCode = dataModel.getStatusCode(TextureKey.buildVariant(type, viewMode, scopeId));
                typeLabel = unit;
                break;
            case 149755244:
                if (!type.equals(strings[165])) {
                    break;
                }

                // The display name comes from a table entry other than the type key, and the
                // description is built from the element's snap distance.
                displayName = strings[156];
                feature = ConfigLoader.formatDistance(dataModel.getSnapDistance());
                unit = !"".equals(feature) && feature != null ? title + feature + "" : "";
                valueText = " ";
                tolerance = dataModel
                        .getValueText(TextureKey.buildKey(type, viewMode, scopeId, false, false, false, false, true));
                statusCode = dataModel.getStatusCode(TextureKey.buildVariant(type, viewMode, scopeId));
                typeLabel = unit;
                break;
            case 307391947:
                if (!type.equals(strings[94])) {
                    break;
                }

                displayName = Messages.get(strings[3], new Object[0]);
                feature = ConfigLoader.formatNode(dataModel);
                unit = !"".equals(feature) && feature != null ? title + feature + "" : "";
                valueText = " ";
                tolerance = dataModel
                        .getValueText(TextureKey.buildKey(type, viewMode, scopeId, false, false, false, false, true));
                statusCode = dataModel.getStatusCode(TextureKey.buildVariant(type, viewMode, scopeId));
                typeLabel = unit;
                break;
            case 1129361141:
                if (!type.equals(strings[83])) {
                    break;
                }

                displayName = Messages.get(strings[6], new Object[0]);
                feature = ConfigLoader.formatNode(dataModel);
                unit = !"".equals(feature) && feature != null ? title + feature + "" : "";
                valueText = " ";
                tolerance = dataModel
                        .getValueText(TextureKey.buildKey(type, viewMode, scopeId, false, false, false, false, true));
                statusCode = dataModel.getStatusCode(TextureKey.buildVariant(type, viewMode, scopeId));
                typeLabel = unit;
                break;
            case 1258443860:
                if (!type.equals(strings[145])) {
                    break;
                }

                displayName = Messages.get(strings[35], new Object[0]);
                feature = ConfigLoader.formatNode(dataModel);
                unit = !"".equals(feature) && feature != null ? title + feature + "" : "";
                valueText = " ";
                tolerance = dataModel
                        .getValueText(TextureKey.buildKey(type, viewMode, scopeId, false, false, false, false, true));
                statusCode = dataModel.getStatusCode(TextureKey.buildVariant(type, viewMode, scopeId));
                typeLabel = unit;
                break;
            case 1866133176:
                if (!type.equals(strings[47])) {
                    break;
                }

                // These cases leave the name cell empty and take the tolerance from a companion
                // key rather than the type itself.
                displayName = "";
                feature = ConfigLoader.formatRangeByKey(dataModel.getUnitName());
                unit = !"".equals(feature) && feature != null ? title + feature + "" : "";
                valueText = " ";
                tolerance = dataModel
                        .getValueText(TextureKey.buildKey(strings[154], viewMode, scopeId, false, false, false, false, true));
                statusCode = dataModel.getStatusCode(TextureKey.buildVariant(type, viewMode, scopeId));
                typeLabel = unit;
                break;
            case 1866133183:
                if (!type.equals(strings[1])) {
                    break;
                }

                displayName = "";
                feature = ConfigLoader.formatRange(type, dataModel.getLabel());
                unit = !"".equals(feature) && feature != null ? title + feature + "" : "";
                valueText = " ";
                tolerance = dataModel
                        .getValueText(TextureKey.buildKey(strings[101], viewMode, scopeId, false, false, false, false, true));
                statusCode = dataModel.getStatusCode(TextureKey.buildVariant(type, viewMode, scopeId));
                typeLabel = unit;
                break;
            case 1866133184:
                if (!type.equals(strings[114])) {
                    break;
                }

                displayName = "";
                feature = ConfigLoader.formatRange(type, dataModel.getLabel());
                unit = !"".equals(feature) && feature != null ? title + feature + "" : "";
                valueText = " ";
                tolerance = dataModel
                        .getValueText(TextureKey.buildKey(strings[136], viewMode, scopeId, false, false, false, false, true));
                statusCode = dataModel.getStatusCode(TextureKey.buildVariant(type, viewMode, scopeId));
                typeLabel = unit;
                break;
            case 1866133186:
                if (!type.equals(strings[79])) {
                    break;
                }

                displayName = "";
                feature = dataModel.getValueText(
                        TextureKey.buildKey(type, viewMode, scopeId, true, false, false, false, true));
                // The description is the model's value text joined to the stored string value by
                // strings[157]. The following two cases join with strings[96] instead.
                unit = dataModel.getStringValue(type);
                typeLabel = feature + strings[157] + unit + "";
                valueText = dataModel
                        .getValueText(TextureKey.buildKey(type, viewMode, scopeId, false, false, false, false, true));
                tolerance = dataModel
                        .getValueText(TextureKey.buildKey(strings[153], viewMode, scopeId, false, false, false, false, true));
                statusCode = dataModel.getStatusCode(TextureKey.buildVariant(type, viewMode, scopeId));
                break;
            case 1866133187:
                if (!type.equals(strings[23])) {
                    break;
                }

                displayName = "";
                feature = dataModel.getValueText(
                        TextureKey.buildKey(type, viewMode, scopeId, true, false, false, false, true));
                unit = dataModel.getStringValue(type);
                typeLabel = feature + strings[96] + unit + "";
                valueText = dataModel
                        .getValueText(TextureKey.buildKey(type, viewMode, scopeId, false, false, false, false, true));
                tolerance = dataModel
                        .getValueText(TextureKey.buildKey(strings[150], viewMode, scopeId, false, false, false, false, true));
                statusCode = dataModel.getStatusCode(TextureKey.buildVariant(type, viewMode, scopeId));
                break;
            case 1866133188:
                if (!type.equals(strings[41])) {
                    break;
                }

                displayName = "";
                feature = dataModel.getValueText(
                        TextureKey.buildKey(type, viewMode, scopeId, true, false, false, false, true));
                unit = dataModel.getStringValue(type);
                typeLabel = feature + strings[96] + unit + "";
                valueText = dataModel
                        .getValueText(TextureKey.buildKey(type, viewMode, scopeId, false, false, false, false, true));
                tolerance = dataModel
                        .getValueText(TextureKey.buildKey(strings[124], viewMode, scopeId, false, false, false, false, true));
                statusCode = dataModel.getStatusCode(TextureKey.buildVariant(type, viewMode, scopeId));
                break;
            case 2015553911:
                if (!type.equals(strings[22])) {
                    break;
                }

                displayName = Messages.get(strings[122], new Object[0]);
                feature = ConfigLoader.formatRange(type, dataModel.getLabel());
                unit = !"".equals(feature) && feature != null ? title + feature + "" : "";
                valueText = " ";
                tolerance = dataModel
                        .getValueText(TextureKey.buildKey(strings[151], viewMode, scopeId, false, false, false, false, true));
                statusCode = dataModel.getStatusCode(TextureKey.buildVariant(type, viewMode, scopeId));
                typeLabel = unit;
                break;
            default:
                break;
        }

        // Same mapping as addRowFor: 1 gives iconOk, 0 gives iconError, and anything else gives no
        // icon.
        ImageIcon stateIcon;
        if (statusCode == 1) {
            stateIcon = iconOk;
        } else if (statusCode == 0) {
            stateIcon = iconError;
        } else {
            stateIcon = iconNone;
        }

        // The five cells must follow the five headers added in buildSections. The last cell uses
        // strings[115], which ends the grid row.
        JLabel titleCell = createLabel(displayName, true);
        contentPane.add(titleCell, strings[18]);
        contentPane.add(createLabel(typeLabel, false), strings[18]);
        contentPane.add(createLabel(valueText, false), strings[18]);
        contentPane.add(createLabel(tolerance, false), strings[18]);

        JLabel iconCell = createLabel("", false);
        if (stateIcon != iconNone) {
            iconCell.setIcon(stateIcon);
        }
        contentPane.add(iconCell, strings[115]);

        return contentPane;
    }

    /**
     * Makes a centred, white, opaque cell with a light-grey frame. bold applies makeBold to it.
     */
    private JLabel createLabel(String text, boolean bold) {
        JLabel label = new JLabel();
        label.setText(text);
        label.setBorder(BorderFactory.createLineBorder(Color.lightGray));
        label.setHorizontalAlignment(0);

        if (bold) {
            makeBold(label);
        }

        label.setOpaque(true);
        label.setBackground(Color.white);
        return label;
    }

    /**
     * Style OR 1 always adds bold and keeps italic, so ITALIC (2) becomes 3 and an already bold
     * font stays bold.
     */
    private void makeBold(JLabel label) {
        Font font = label.getFont();
        label.setFont(font.deriveFont(font.getStyle() | 1));
    }


    /**
     * Rebuilds the grid from scratch. The order below matters: clear the cells, install a new
     * layout, refresh the status fields, stop if there is no model, set the icon fields, run one
     * row builder, then append the section rows and the optional flag rows.
     */
    final void rebuildView() {
        if (controller == null) {
            return;
        }

        // Removing all children before anything is added ensures each rebuild starts from an empty
        // grid, since the builders only append.
        contentPanel.removeAll();
        contentPanel.revalidate();
        contentPanel.repaint();
        // MigLayout takes layout, column and row constraints in that order, and a new instance is
        // installed on every rebuild.
        contentPanel.setLayout(new MigLayout(strings[4], strings[105], strings[82]));

        int viewMode = controller.getViewMode();
        // Only mode 2 selects strings[0]; every other mode gets strings[58].
        statusText = viewMode == 2 ? strings[0] : strings[58];

        // This check comes after the clear, so dropping the model also empties the panel.
        if (dataModel == null) {
            return;
        }

        String nodeId = dataModel.getId();
        // Availability is checked per view mode. When the element is unavailable the row gets no
        // icon and the default grey tint.
        iconPrimary = dataModel.isAvailable(viewMode) ? iconOk : iconNone;
        int kind = dataModel.getSide();
        // With side 1, a status other than 1 or 0 leaves iconTertiary as set by an earlier
        // rebuild, or null on the first one. A side other than 1 or 0 likewise keeps the previous
        // iconSecondary.
        if (kind == 1) {
            iconSecondary = iconStatusOn;
            if (dataModel.getStatus() == 1) {
                iconTertiary = iconWarning;
            } else if (dataModel.getStatus() == 0) {
                iconTertiary = iconError;
            }
        }

        if (kind == 0) {
            iconSecondary = iconStatusOff;
        }

        // Levels other than 1 or 0 leave iconRowA unchanged from the previous rebuild.
        int level = dataModel.getLevel(viewMode);
        if (level == 1) {
            iconRowA = iconOk;
        }

        if (level == 0) {
            iconRowA = iconError;
        }

        // Only a state of 1 yields iconOk. A state of 0 and every other value both yield
        // iconError.
        int state = dataModel.getFlagState(strings[38]);
        if (state == 1) {
            iconRowB = iconOk;
        } else if (state == 0) {
            iconRowB = iconError;
        } else {
            iconRowB = iconError;
        }

        // The element id selects exactly one row builder, using case-sensitive equality. The first
        // match wins.
        if (nodeId.equals(strings[147])) {
            buildRowsWithQ();
        } else if (nodeId.equals(strings[25]) || nodeId.equals(strings[29])) {
            buildRowsFormatted();
        } else if (nodeId.equals(strings[88])) {
            buildRowsWithR();
        } else if (nodeId.equals(strings[155])) {
            buildRowsCompact();
        } else if (nodeId.equals(strings[55])) {
            buildRowsShort();
        } else if (nodeId.equals(strings[116])) {
            buildRowsFull();
        } else {
            // An id matching none of the builders still shows a single message row, with an empty
            // title cell.
            addTextRow("", Messages.get(strings[103], new Object[0]));
        }

        // The scope is always -1 here, so every key built in addDetailRows uses that scope.
        buildSections(viewMode, -1);
        BaseElement sibling = ConfigLoader.findSibling(dataModel);
        // The pairing row and the flag table appear only when the sibling is a PlanarPanel whose
        // type name equals strings[133].
        if (sibling != null && sibling instanceof PlanarPanel && strings[133].equals(sibling.getTypeName())) {
            String row2Title = Messages.get(strings[149], new Object[0]);
            // Joins the two element names with a separator from the table.
            String row2Value = dataModel.getName() + strings[72] + sibling.getName();
            addTextRow(row2Title, row2Value, true);
            addFlagRows(contentPanel);
        }

    }

    @Override
    public void onEvent(ItemChangeEvent event) {
        // Name, group, comment, link and create-mode events always rebuild. Other events are
        // ignored, apart from the two structural ones below.
        switch (event.getType()) {
            case SRC_LOCATOR_NAME_MODIFIED:
            case NAME_MODIFIED:
            case ITEM_GROUP_MODIFIED:
            case COMMENTS_MODIFIED:
            case HYPERLINK_MODIFIED:
            case CREATE_MODE_TERMINATED:
                rebuildView();
                return;
            case STRUCTURE_MODIFIED:
            case MATRIX_MODIFIED:
                // Structural and matrix changes rebuild only when event.isAdded() is false; when
                // it is true no rebuild happens.
                if (!event.isAdded()) {
                    rebuildView();
                }
            // The structural cases fall through into an empty default, so nothing more happens
            // after the optional rebuild.
            default:
        }
    }

    /**
     * Returns the same exception, so callers that throw its result rethrow the original error
     * unchanged.
     */
    private static Exception wrapError(Exception error) {
        return error;
    }

    /**
     * Holds every label key, message key and layout constraint used above, indexed by position. It
     * is filled once when the class loads.
     */
    private static final String[] strings;
    /**
     * Taken from entry 53 of the table once the table is complete.
     */
    private static final String resourceKey;

    // Decodes the string table from two encoded blocks
    static {
        // The table has room for 172 entries, and count marks where the next one goes.
        String[] decoded = new String[172];
        int count = 0;
        String data = "";
        int dataLength = "".length();
        // The first entry of a block has this fixed length. Each later entry's length is stored in
        // the character just before it.
        char chunkLength = '\r';
        int position = -1;
        // Each block has its own key, 123 for the first and 99 for the second.
        int key = 123;
        boolean secondPart = false;
        while (true) {
            position++;
            // position starts one before the entry because the increment above skips the length
            // character. For the first entry, position -1 becomes 0.
            String chunk = data.substring(position, position + chunkLength);
            char[] chars = chunk.toCharArray();
            int index = 0;
            do {
                int mask;
                // Seven masks cycle with the character index, so the eighth character reuses the
                // first mask.
                switch (index % 7) {
                    case 0:
                        mask = 122;
                        break;
                    case 1:
                        mask = 14;
                        break;
                    case 2:
                        mask = 15;
                        break;
                    case 3:
                        mask = 11;
                        break;
                    case 4:
                        mask = 127;
                        break;
                    case 5:
                        mask = 37;
                        break;
                    default:
                        mask = 2;
                        break;
                }
                // Each character is XORed with key XOR mask. For example, in the first block the
                // first character uses 123 ^ 122 = 1.
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            } while (index < chars.length);
            // Interning makes equal table entries share one String instance.
            decoded[count++] = new String(chars).intern();
            // After an entry, position lands on the next length character. While it is inside the
            // block, that character sets the next entry's length.
            position += chunkLength;
            if (position < dataLength) {
                chunkLength = data.charAt(position);
                continue;
            }
            // The loop ends after the second block runs out. The first block's end instead
            // switches to the second block below.
            if (secondPart) {
                break;
            }
            // The second block restarts at position -1, with a first-entry length of 10 and key
            // 99.
            data = "";
            dataLength = "".length();
            chunkLength = '\n';
            position = -1;
            key = 99;
            secondPart = true;
        }
        strings = decoded;
        // Read only after the table has been assigned.
        resourceKey = strings[53];
    }
}
