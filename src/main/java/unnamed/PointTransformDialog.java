/*
 * Builds a Swing dialog that gathers a point, an offset, a start vector, unit scaling and
 * import/export format choices, and applies them to a Document2 as a Transform. The constructor
 * assembles five subpanels and a button row, then calls refreshState so visibility and the scale
 * text match the radio selections. applyChanges builds the request through TransformFactory,
 * applies it against the snapshot in current, then re-snapshots, so successive applies build on
 * each other. commit replays an identity transform with the backup snapshot and makes backup the
 * base again. The mode decides modality, which controls are enabled, and what the buttons do;
 * callers read the outcome through getState.
 */
package unnamed;

import Config2.Placeable;
import Config2.Point32;
import Config2.Transform;
import Config2.Vector3;

import java.awt.BorderLayout;
import java.awt.Dialog;
import java.awt.Window;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.border.EmptyBorder;

import net.miginfocom.swing.MigLayout;

/**
 * As a KeyHandler, the dialog claims a key event only while it is the active window (see
 * handleKey).
 */
public class PointTransformDialog extends JDialog implements KeyHandler
{
    private static final long serialVersionUID = -2448291289378697311L;

    /**
     * Message key for scaleLabel; it is assigned in the static block only after the string table
     * has been filled.
     */
    private static final String LABEL_KEY;

    /**
     * Shows the point in display coordinates; it is editable only in FREE mode, and read-only with
     * an empty point otherwise.
     */
    private ChoiceField      pointEditor;

    private JRadioButton     customRadio;

    private JTextField       xField;

    private JTextField       yField;

    private JTextField       zField;

    private JLabel           xLabel;

    private JLabel           yLabel;

    private JLabel           zLabel;

    private JTextField       startX;

    private JTextField       startY;

    private JTextField       startZ;

    private JRadioButton     absoluteRadio;

    private JRadioButton     relativeRadio;

    private JRadioButton     scaleRadio;

    private JTextField       scaleField;

    private JTextField       deltaYField;

    private JTextField       deltaZField;

    private JLabel           scaleLabel;

    private JLabel           deltaYLabel;

    private JLabel           deltaZLabel;

    private JComboBox<Choice> exportBox;

    private JComboBox<Choice> importBox;

    private JComboBox<Unit>  fromUnitBox;

    private JComboBox<Unit>  toUnitBox;

    /**
     * Starts as CANCEL_OPTION, so closing without any action reports cancel; okButton,
     * applyChanges and resetPending switch it to OK_OPTION.
     */
    private int              state              = JOptionPane.CANCEL_OPTION;

    private JLabel           fromUnitLabel;

    private JLabel           toUnitLabel;

    private Document2  document;

    /**
     * Snapshot that each document.apply works against; applyChanges replaces it with a fresh
     * snapshot after every apply.
     */
    private PropertyMap         current;

    /**
     * Snapshot that commit passes back to the document; resetPending moves it forward to current,
     * so later commits go back only to that point.
     */
    private PropertyMap         backup;

    private DataSource       dataSource;

    private DialogMode        mode;

    // Handle ESC to cancel/hide dialog

    ActionListener escapeAction = e -> okAction();

    private JButton okButton;

    private JButton refreshButton;

    public PointTransformDialog(Window parent, Document2 document, DataSource source,
            DialogMode mode)
    {
        // FREE mode gives a modeless tool window; IMPORT and EXPORT block the rest of the
        // application until the dialog closes.
        super(parent,
                mode == DialogMode.FREE ? Dialog.ModalityType.MODELESS
                        : Dialog.ModalityType.APPLICATION_MODAL);
        boolean debug = DialogMode.beginMode();

        this.mode = mode;
        if (this.mode == DialogMode.FREE)
            setType(Type.UTILITY);

        this.dataSource = source;
        // With no document, current and backup stay null, and applyChanges and commit skip every
        // document call.
        if (document != null)
        {
            this.document = document;
            // Two separate snapshot calls: current moves forward with each apply, while backup
            // keeps the opening state for commit.
            this.current = document.snapshot();
            this.backup = document.snapshot();
        }

        KeyStroke stroke = KeyStroke.getKeyStroke(
                KeyEvent.VK_ESCAPE, 0);
        // Registered on the root pane with WHEN_IN_FOCUSED_WINDOW, so Escape works whichever child
        // has focus; it runs okAction, which commits and disposes.
        getRootPane().registerKeyboardAction(escapeAction, stroke,
                JComponent.WHEN_IN_FOCUSED_WINDOW);

        // Basic initialization

        String title = "";
        // The document title is prefixed only when both the document and its title are present;
        // otherwise only the message text is shown.
        if (this.document != null && this.document.getTitle() != null)
            title = this.document.getTitle() + strings[58];
        setTitle(title + Messages.get(strings[13]));

        setResizable(false);
        setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);

        // WindowCloser is attached alongside DISPOSE_ON_CLOSE, so closing from the title bar also
        // runs its handling.
        addWindowListener(new WindowCloser(this));

        JPanel panel = new JPanel();
        getContentPane().setLayout(new BorderLayout());
        panel.setBorder(new EmptyBorder(5, 5, 5, 5));
        getContentPane().add(panel, strings[18]);
        panel.setLayout(new MigLayout("", strings[54], strings[48]));

        // Point edit/view subpanel

        JPanel pointPanel = buildPointPanel();
        panel.add(pointPanel, strings[80]);

        // Offset subpanel

        JPanel offsetPanel = buildOffsetPanel();
        panel.add(offsetPanel, strings[24]);

        // Start subpanel

        JPanel startPanel = buildStartPanel();
        panel.add(startPanel, strings[84]);

        // Unit subpanel

        JPanel unitPanel = buildUnitPanel();
        panel.add(unitPanel, strings[71]);

        // Format subpanel

        JPanel formatPanel = buildFormatPanel();
        panel.add(formatPanel, strings[11]);

        // Button panel

        JPanel buttonPanel = buildButtonPanel();
        getContentPane().add(buttonPanel, strings[0]);

        // Runs before pack so that control visibility and the scale text are already settled when
        // the window is sized.
        refreshState();
        pack();
        if (!debug)
            AccessToken.access(new AccessToken[2]);
    }

    /**
     * Two format combo boxes: export is locked in EXPORT mode and import is locked in IMPORT mode.
     */
    private JPanel buildFormatPanel()
    {
        boolean debug = DialogMode.isAccess();

        JPanel formatPanel = new JPanel();
        JLabel caption = new JLabel(strings[90]);
        caption.setOpaque(true);
        formatPanel.setBorder(new TitledBorderPanel(
                caption, formatPanel, BorderFactory.createEtchedBorder()));
        formatPanel.setLayout(new MigLayout("", strings[76], strings[57]));

        formatPanel.add(new JLabel(Messages.get(strings[88])), strings[1]);

        boolean exportMode = mode == DialogMode.EXPORT;
        boolean importMode = mode == DialogMode.IMPORT;

        exportBox = FormatFactory.createFormatBox();
        exportBox.setEnabled(!exportMode);
        formatPanel.add(exportBox, strings[51]);

        formatPanel.add(new JLabel(Messages.get(strings[41])), strings[2]);
        importBox = FormatFactory.createFormatBox();
        importBox.setEnabled(!importMode);
        formatPanel.add(importBox, strings[46]);

        Choice defaultFormat = AppContext3.get().getFormat();
        if (defaultFormat != null)
        {
            setExportFormat(defaultFormat);
            setImportFormat(defaultFormat);
            // Returning here keeps the per-mode enabling; without an application default format,
            // both boxes fall through and are disabled.
            if (!debug) return formatPanel;
        }

        exportBox.setEnabled(false);
        importBox.setEnabled(false);
        return formatPanel;
    }

    /**
     * Builds up to four buttons; Refresh and Apply are visible only in FREE mode, and the first
     * button always ends in okAction.
     */
    private JPanel buildButtonPanel()
    {
        JPanel buttonPanel = new JPanel();
        buttonPanel.setLayout(new MigLayout("", strings[64], strings[39]));

        JButton button = new JButton(Messages.get(mode == DialogMode.FREE ? strings[66]
                : strings[67]));
        if (mode != DialogMode.FREE)
            button.setIcon(IconLoader.load(strings[53], strings[6], 16));
        button.addActionListener(e -> okAction());
        buttonPanel.add(button, strings[3]);

        refreshButton = new JButton(Messages.get(strings[62]));
        refreshButton.setIcon(IconLoader.load(strings[7], strings[43], 16));
        // Refresh runs commit, handing the backup snapshot back to the document and disabling the
        // buttons again.
        refreshButton.addActionListener(e -> commit());
        refreshButton.setVisible(mode == DialogMode.FREE);
        buttonPanel.add(refreshButton, strings[86]);

        JButton applyButton = new JButton(Messages.get(strings[34]));
        applyButton.setIcon(IconLoader.load(strings[7], strings[17], 24));
        applyButton.addActionListener(e -> apply());
        buttonPanel.add(applyButton, strings[20]);
        applyButton.setVisible(mode == DialogMode.FREE);

        okButton = new JButton(Messages.get(mode == DialogMode.FREE ? strings[27] : strings[82]));
        okButton.setIcon(IconLoader.load(strings[7], strings[59], 16));
        // OK sets the state before applying, so the caller sees OK_OPTION even if the FREE-mode
        // apply throws; the exception is printed and the dialog is disposed either way.
        okButton.addActionListener(e -> 
        {
            try
            {
                state = JOptionPane.OK_OPTION;
                if (mode == DialogMode.FREE && document != null)
                {
                    // In FREE mode the clipboard contents are passed as the transform, against the
                    // current snapshot.
                    document.apply(Clipboard2.get(), current, false, true, false);
                }
            }
            catch (Exception ex)
            {
                System.err.println(ex.getMessage());
            }
            dispose();
        });

        buttonPanel.add(okButton, strings[83]);
        // Enter anywhere in the dialog triggers okButton.
        getRootPane().setDefaultButton(okButton);
        // Buttons start disabled until an apply; outside FREE mode, okButton stays enabled because
        // setButtonsEnabled toggles it only in FREE mode.
        setButtonsEnabled(false);

        return buttonPanel;
    }

    private JPanel buildPointPanel()
    {
        JPanel pointPanel = new JPanel();
        String sketchCaption = strings[61];
        JLabel caption = new JLabel(Messages.get(sketchCaption));
        caption.setOpaque(true);
        pointPanel.setToolTipText(Messages.get(sketchCaption + strings[47]));
        pointPanel.setLayout(new MigLayout(strings[44], strings[37], strings[31]));
        // Only FREE mode lets the user edit the point; the other modes show it read-only.
        ItemState2 state = mode == DialogMode.FREE ? ItemState2.ENABLED
                : ItemState2.READ_ONLY;
        pointEditor = new ChoiceField(new Messages(sketchCaption), true, ItemKind.POSITION3,
                state, null);
        // pointEditor must be assigned before updatePoint runs, because updatePoint writes into
        // it.
        updatePoint();

        pointPanel.add(pointEditor, strings[35]);
        return pointPanel;
    }

    /**
     * Loads the editor from the document position converted for display; outside FREE mode it
     * shows a zero Point32 instead.
     */
    private void updatePoint()
    {
        boolean debug = DialogMode.isAccess();

        if (mode != DialogMode.FREE)
        {
            pointEditor.setEntry(new Point32());
            if (!debug) return;
        }
        // Copies the document position into a new Point32; with no document, the origin is used.
        Point32 point = document == null ? new Point32() : new Point32(document
                .getPosition());

        // Converts from document coordinates into display form using the data source and the
        // application format.
        Point32 p = Anchor.toDisplay(point, dataSource, AppContext3.get()
                .getFormat());
        pointEditor.setEntry(p);
    }

    /**
     * Offset choice: the zero radio, selected by default, or the custom radio with x/y/z fields;
     * custom is enabled only in FREE mode.
     */
    private JPanel buildOffsetPanel()
    {
        JPanel offsetPanel = new JPanel();
        JLabel caption = new JLabel(Messages.get(strings[21]));
        caption.setOpaque(true);
        offsetPanel.setBorder(new TitledBorderPanel(
                caption, offsetPanel, BorderFactory.createEtchedBorder()));
        offsetPanel.setLayout(new MigLayout("", strings[16], strings[8]));

        JRadioButton zeroRadio = new JRadioButton(Messages.get(strings[70]));
        zeroRadio.addActionListener(e ->
        {
            refreshState();
        });
        // Both radios share one group, so selecting custom clears zero; each radio calls
        // refreshState to relabel the fields.
        ButtonGroup zeroGroup = new ButtonGroup();
        zeroGroup.add(zeroRadio);
        zeroRadio.setSelected(true);

        offsetPanel.add(zeroRadio, strings[68]);

        customRadio = new JRadioButton(Messages.get(strings[36]));
        customRadio.addActionListener(e ->
        {
            refreshState();
        });
        customRadio.setEnabled(mode == DialogMode.FREE);

        zeroGroup.add(customRadio);
        customRadio.setSelected(false);
        offsetPanel.add(customRadio, strings[32]);

        xLabel = new JLabel("");
        offsetPanel.add(xLabel, strings[60]);
        xField = new JTextField("");
        offsetPanel.add(xField, strings[89]);
        yLabel = new JLabel("");
        offsetPanel.add(yLabel, strings[4]);
        yField = new JTextField("");
        offsetPanel.add(yField, strings[52]);
        zLabel = new JLabel("");
        offsetPanel.add(zLabel, strings[81]);
        zField = new JTextField("");
        offsetPanel.add(zField, strings[15]);

        return offsetPanel;
    }

    /**
     * Start vector fields, read by getStart; in EXPORT mode the whole panel is greyed out.
     */
    private JPanel buildStartPanel()
    {
        JPanel startPanel = new JPanel();
        JLabel caption = new JLabel(Messages.get(strings[69]));
        caption.setOpaque(true);
        startPanel.setBorder(new TitledBorderPanel(
                caption, startPanel, BorderFactory.createEtchedBorder()));
        startPanel.setLayout(new MigLayout("", strings[50], strings[75]));

        JLabel label = new JLabel(Messages.get(strings[19]));
        label.setHorizontalAlignment(JLabel.CENTER);
        startPanel.add(label, strings[28]);

        label = new JLabel(strings[38]);
        label.setHorizontalAlignment(JLabel.CENTER);
        startPanel.add(label, strings[63]);

        startPanel.add(new JLabel(""), strings[79]);
        startX = new JTextField();
        startX.setText("");
        startPanel.add(startX, strings[22]);
        startPanel.add(new JLabel(""), strings[29]);
        startY = new JTextField();
        startY.setText("");
        startPanel.add(startY, strings[74]);
        startPanel.add(new JLabel(""), strings[26]);
        startZ = new JTextField();
        startZ.setText("");
        startPanel.add(startZ, strings[42]);

        if (mode == DialogMode.EXPORT)
        {
            // The caption belongs to the border rather than being a child, so it is disabled
            // separately from setEnabledRecursive.
            caption.setEnabled(false);
            ComponentUtil.setEnabledRecursive(startPanel, false);
        }
        return startPanel;
    }

    /**
     * Three exclusive scaling modes: absolute uses the scale field, relative adds separate Y and Z
     * factors, and scale derives the factor from the two unit boxes.
     */
    private JPanel buildUnitPanel()
    {
        JPanel unitPanel = new JPanel();
        JLabel caption = new JLabel(Messages.get(strings[14]));
        caption.setOpaque(true);
        unitPanel.setBorder(new TitledBorderPanel(
                caption, unitPanel, BorderFactory.createEtchedBorder()));
        unitPanel.setLayout(new MigLayout("", strings[77], strings[8]));

        ButtonGroup unitGroup = new ButtonGroup();

        absoluteRadio = new JRadioButton(Messages.get(strings[10]));
        absoluteRadio.addActionListener(e ->
        {
            refreshState();
        });
        absoluteRadio.setSelected(true);
        unitPanel.add(absoluteRadio, strings[40]);
        unitGroup.add(absoluteRadio);

        relativeRadio = new JRadioButton(Messages.get(strings[65]));
        relativeRadio.addActionListener(e ->
        {
            refreshState();
        });
        unitPanel.add(relativeRadio, strings[72]);
        unitGroup.add(relativeRadio);

        scaleRadio = new JRadioButton(Messages.get(strings[55]));
        scaleRadio.addActionListener(e ->
        {
            refreshState();
        });
        unitPanel.add(scaleRadio, strings[72]);
        unitGroup.add(scaleRadio);

        scaleLabel = new JLabel(Messages.get(strings[73], ""));
        unitPanel.add(scaleLabel, strings[60]);
        scaleField = new JTextField(strings[56]);
        unitPanel.add(scaleField, strings[85]);

        deltaYLabel = new JLabel(Messages.get(strings[12], ""));
        unitPanel.add(deltaYLabel, strings[45]);
        deltaYField = new JTextField(strings[25]);
        unitPanel.add(deltaYField, strings[9]);

        deltaZLabel = new JLabel(Messages.get(strings[12], ""));
        unitPanel.add(deltaZLabel, strings[49]);
        deltaZField = new JTextField(strings[25]);
        unitPanel.add(deltaZField, strings[5]);

        fromUnitLabel = new JLabel(Messages.get(strings[33]));
        unitPanel.add(fromUnitLabel, strings[23]);

        // Both unit boxes list every Unit and start on METRE; any change rewrites scaleField
        // through updateScaleValue.
        fromUnitBox = new JComboBox<>();
        fromUnitBox.setModel(new DefaultComboBoxModel<Unit>(Unit.values()));
        fromUnitBox.setSelectedItem(Unit.METRE);
        fromUnitBox.addActionListener(e ->
        {
            updateScaleValue();
        });

        unitPanel.add(fromUnitBox, strings[30]);

        toUnitLabel = new JLabel(Messages.get(strings[91]));
        unitPanel.add(toUnitLabel, strings[87]);

        toUnitBox = new JComboBox<>();
        toUnitBox.setModel(new DefaultComboBoxModel<Unit>(Unit.values()));
        toUnitBox.setSelectedItem(Unit.METRE);
        toUnitBox.addActionListener(e ->
        {
            updateScaleValue();
        });

        // EXPORT fixes the source unit and IMPORT fixes the target unit, so only the side that
        // varies can be chosen.
        fromUnitLabel.setEnabled(mode != DialogMode.EXPORT);
        fromUnitBox.setEnabled(mode != DialogMode.EXPORT);
        toUnitLabel.setEnabled(mode != DialogMode.IMPORT);
        toUnitBox.setEnabled(mode != DialogMode.IMPORT);
        unitPanel.add(toUnitBox, strings[78]);

        // Outside FREE mode, scale-by-units is forced and the other two radios are disabled;
        // refreshState is called because setSelected fires no action event.
        if (mode != DialogMode.FREE)
        {
            absoluteRadio.setEnabled(false);
            relativeRadio.setEnabled(false);

            scaleRadio.setSelected(true);
            // This needs customRadio and the offset labels, so the offset panel must be built
            // before the unit panel.
            refreshState();
        }

        return unitPanel;
    }

    /**
     * Writes into scaleField how many target units one source unit equals, by converting a
     * Quantity of 1.0 from the source unit to the target unit.
     */
    private void updateScaleValue()
    {
        Unit from = (Unit) fromUnitBox.getSelectedItem();
        Unit to = (Unit) toUnitBox.getSelectedItem();
        Quantity<Unit> converted = new Quantity<Unit>(from, 1.0).to(to);
        scaleField.setText(Double.toString(converted.doubleValue()));
    }

    /**
     * Brings label text, enabling and visibility in line with the selected radios; it is called
     * from every radio and during construction.
     */
    private void refreshState()
    {
        boolean debug = DialogMode.beginMode();

        boolean customOffset = customRadio.isSelected();
        String prefix = customOffset ? "" : "";
        xLabel.setText(prefix + "");
        yLabel.setText(prefix + "");
        zLabel.setText(prefix + "");

        boolean relative = relativeRadio.isSelected();
        boolean scale = scaleRadio.isSelected();

        // In scale mode the factor comes from the unit boxes, so the field is read-only but still
        // read by computeResult.
        scaleField.setEnabled(!scale);
        scaleLabel.setEnabled(!scale);

        // The Y and Z factor fields appear only in relative mode; otherwise computeResult reuses
        // the scale factor for all three axes.
        deltaYField.setVisible(relative);
        deltaYLabel.setVisible(relative);
        deltaZField.setVisible(relative);
        deltaZLabel.setVisible(relative);

        fromUnitLabel.setVisible(scale);
        fromUnitBox.setVisible(scale);
        toUnitLabel.setVisible(scale);
        toUnitBox.setVisible(scale);

        // Recomputes the factor right after switching into scale mode, so the field never shows a
        // value typed in another mode.
        if (scale) updateScaleValue();

        if (!relative)
        {
            scaleLabel.setText(Messages.get(LABEL_KEY, ""));
            if (debug) return;
        }
        scaleLabel.setText(Messages.get(LABEL_KEY, ""));
    }

    @Override
    public void setVisible(boolean visible)
    {
        boolean t = DialogMode.beginMode();

        // Showing the dialog registers it with AppRegistry and centres it on the main frame;
        // hiding it unregisters it.
        if (visible)
        {
            AppRegistry.getInstance().register(this);
            setLocationRelativeTo(AppRegistry.getInstance().getMainFrame());
            if (!t)
                AppRegistry.getInstance().unregister(this);
        }
        else
        {
            AppRegistry.getInstance().unregister(this);
        }
        super.setVisible(visible);
    }

    public int getState()
    {
        return state;
    }

    protected void apply()
    {
        applyChanges(true);
    }

    /**
     * Hands the document an identity transform along with the backup snapshot, then makes backup
     * the base for later applies; errors are only printed.
     */
    protected void commit()
    {
        try
        {
            Transform request = new Transform();
            request.setIdentity();
            if (document != null)
            {
                document.apply(request, backup, false, true, true);
                current = backup;
            }
            setButtonsEnabled(false);
        }
        catch (Exception ex)
        {
            System.err.println(ex.getMessage());
        }
    }

    /**
     * Refresh follows the flag in every mode; okButton follows it only in FREE mode.
     */
    private void setButtonsEnabled(boolean enabled)
    {
        refreshButton.setEnabled(enabled);
        if (mode == DialogMode.FREE)
        {
            okButton.setEnabled(enabled);
        }
    }

    /**
     * Used by the first button and by Escape: it commits before closing, so pending applies go
     * back to the backup state.
     */
    protected void okAction()
    {
        commit();
        dispose();
    }

    protected void cancelAction()
    {
        applyChanges(false);
        dispose();
    }

    /**
     * modal=true (Apply) keeps the buttons enabled and backup unchanged, so Refresh can still go
     * back; modal=false makes the result the new backup at once through resetPending.
     */
    private void applyChanges(boolean modal)
    {
        try
        {
            // Set before the null check, so even without a document the dialog reports OK.
            state = JOptionPane.OK_OPTION;
            if (document == null)
                return;

            Transform request = buildRequest();
            document.apply(request, current, false, true, modal);
            // Re-snapshots after the apply so the next request works against the updated document.
            current = document.snapshot();
            setButtonsEnabled(modal);

            if (!modal)
                resetPending();

            // With a custom offset the document position may have moved, so the point editor is
            // reloaded.
            if (customRadio.isSelected())
                updatePoint();
        }
        catch (Exception ex)
        {
            System.err.println(ex.getMessage());
        }
    }

    /**
     * Accepts the current state: later commits restore to here, and the buttons are disabled
     * because nothing is pending.
     */
    protected void resetPending()
    {
        backup = current;
        state = JOptionPane.OK_OPTION;
        setButtonsEnabled(false);
    }

    /**
     * Gathers every input into one request; the argument order must match TransformFactory.create,
     * and customRadio decides whether the offset is used.
     */
    protected Transform buildRequest()
    {
        return TransformFactory.create(customRadio.isSelected(), getPoint(), getOffset(),
                getStart(), computeResult(), dataSource, getImportFormat(),
                getExportFormat());
    }

    protected Point32 getPoint()
    {
        return new Point32(pointEditor.getEntry());
    }

    public void setOffset(Vector3 offset)
    {
        xField.setText(Double.toString(offset.x));
        yField.setText(Double.toString(offset.y));
        zField.setText(Double.toString(offset.z));
    }

    /**
     * Each axis falls back to 0.0 when Unit.parse returns null; for example, text of 2.5,
     * unparseable and 4 gives (2.5, 0.0, 4.0).
     */
    public Vector3 getOffset()
    {
        Vector3 offset = new Vector3();
        Double val = Unit.parse(xField.getText());
        offset.x = val == null ? 0.0 : val.doubleValue();
        val = Unit.parse(yField.getText());
        offset.y = val == null ? 0.0 : val.doubleValue();
        val = Unit.parse(zField.getText());
        offset.z = val == null ? 0.0 : val.doubleValue();
        return offset;
    }

    public void setStart(Vector3 offset)
    {
        startX.setText(Double.toString(offset.x));
        startY.setText(Double.toString(offset.y));
        startZ.setText(Double.toString(offset.z));
    }

    /**
     * Same parsing and 0.0 fallback as getOffset, applied to the start fields.
     */
    public Vector3 getStart()
    {
        Vector3 offset = new Vector3();

        boolean t = DialogMode.beginMode();

        Double val = Unit.parse(startX.getText());
        offset.x = val == null ? 0.0 : val.doubleValue();
        val = Unit.parse(startY.getText());
        offset.y = val == null ? 0.0 : val.doubleValue();
        val = Unit.parse(startZ.getText());
        offset.z = val == null ? 0.0 : val.doubleValue();

        if (AccessToken.current() != null)
            DialogMode.setAccess(!t);
        return offset;
    }
    
    public Choice getExportFormat()
    {
        return (Choice) exportBox.getSelectedItem();
    }

    public Choice getImportFormat()
    {
        return (Choice) importBox.getSelectedItem();
    }

    public void setExportFormat(Choice format)
    {
        exportBox.setSelectedItem(format);
    }

    public void setImportFormat(Choice format)
    {
        importBox.setSelectedItem(format);
    }

    public Unit getFromUnit()
    {
        return (Unit) fromUnitBox.getSelectedItem();
    }

    public Unit getToUnit()
    {
        return (Unit) toUnitBox.getSelectedItem();
    }

    public void setFromUnit(Unit unit)
    {
        fromUnitBox.setSelectedItem(unit);
    }

    public void setToUnit(Unit unit)
    {
        toUnitBox.setSelectedItem(unit);
    }

    /**
     * Builds per-axis factors: the scale text, or 1.0 when it does not parse, goes to all axes; in
     * relative mode Y and Z come from their own fields, again falling back to 1.0.
     */
    private Vector3 computeResult()
    {
        Double val = Unit.parse(scaleField.getText());
        if (val == null) val = 1.0;

        Double ax = val;
        if (relativeRadio.isSelected())
        {
            val = Unit.parse(deltaYField.getText());
            if (val == null) val = 1.0;
        }
        // Outside relative mode val still holds the scale factor, so scale 2 gives (2, 2, 2);
        // relative mode with Y 3 and an unparseable Z gives (2, 3, 1).
        Double ay = val;

        if (relativeRadio.isSelected())
        {
            val = Unit.parse(deltaZField.getText());
            if (val == null) val = 1.0;
        }
        Double az = val;

        FileItem format = AppContext3.get().getFormat();
        Vector3 diff = new Vector3(ax, ay, az);
        // The factors are converted for the current format and data source, then made absolute, so
        // a negative factor such as -2 comes out as 2.
        Vector3 result = new Vector3(Anchor.convert(diff, format, dataSource));
        result.x = Math.abs(result.x);
        result.y = Math.abs(result.y);
        result.z = Math.abs(result.z);
        return result;
    }

    /**
     * Claims the key only while this dialog is the active window.
     */
    @Override
    public boolean handleKey(KeyEvent e)
    {
        return isActive();
    }

    /**
     * Returns the given exception unchanged.
     */
    private static Exception wrapException(Exception e)
    {
    	return e;
    }

    /**
     * Table of layout constraints, message keys and icon names indexed throughout the class; it is
     * filled once by the static block below.
     */
    private static final String[] strings;

    // Decodes the string table
    static
    {
        // Each entry is a run of characters, and each character is XORed with key ^ mask[i % 7].
        int[] mask = { 30, 25, 18, 22, 115, 57, 57 };
        String[] decoded = new String[92];
        int count = 0;
        String data = "";
        int length = data.length();
        int chunk = 5;
        int pos = -1;
        int key = 81;
        boolean secondPart = false;
        while (true)
        {
            pos++;
            // Reads one entry of chunk characters; the first run uses the preset length.
            char[] chars = data.substring(pos, pos + chunk).toCharArray();
            int index = 0;
            do
            {
                chars[index] = (char) (chars[index] ^ (key ^ mask[index % 7]));
                index++;
            }
            while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            pos += chunk;
            if (pos < length)
            {
                // The character after each entry gives the length of the next entry.
                chunk = data.charAt(pos);
                continue;
            }
            // When the first block ends, a second block is read with its own key and first length;
            // the loop stops at the end of that second block.
            if (secondPart)
                break;
            data = "";
            length = data.length();
            chunk = 28;
            pos = -1;
            key = 124;
            secondPart = true;
        }
        strings = decoded;
        // Assigned last because LABEL_KEY depends on the filled table, and a static final must be
        // set exactly once here.
        LABEL_KEY = strings[12];
    }
}
