package unnamed;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.event.HierarchyEvent;
import java.util.Observable;
import java.util.Observer;

import javax.swing.Action;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JFormattedTextField;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.JToggleButton;
import javax.swing.event.EventListenerList;

import geometry.Vector3;

import net.miginfocom.swing.MigLayout;

public class TransformPanel extends JPanel {
    private static final long serialVersionUID = 1L;
    private JPanel controlPanel;
    private boolean updating = false;
    public static final String MODE_NONE;
    public static final String MODE_LENGTH;
    public static final String MODE_ANGLE;

    public static final int ACTION_PRIMARY = 1;
    public static final int ACTION_SECONDARY = 2;

    private String mode = MODE_NONE;
    private int scale = 1;
    private AppContext model = null;

    private final EventListenerList listeners = new EventListenerList();

    public void addPanelListener(PanelListener listener) {
        listeners.add(PanelListener.class, listener);
    }

    public void removePanelListener(PanelListener listener) {
        listeners.remove(PanelListener.class, listener);
    }

    public PanelListener[] getPanelListeners() {
        return listeners.getListeners(PanelListener.class);
    }

    public ValueControl control;
    private JButton increaseButton;
    private JButton decreaseButton;
    private int sideMargin = 1;
    private double scaleFactor = 1;
    private JPanel toggleRow;
    private JToggleButton firstModeButton;
    private JToggleButton secondModeButton;
    private JToggleButton thirdModeButton;

    private final ButtonGroup toggleGroup = new ButtonGroup();
    private JPanel labelPanel;
    private JLabel valueLabel;
    private final ToolMode transformType;
    private ActionHandler4 displayUnit = Workspace.getDisplayUnit();
    private JToggleButton lockToggle;

    public ActionHandler4 getDisplayUnit() {
        return displayUnit;
    }

    public void setDisplayUnit(ActionHandler4 unit) {
        displayUnit = unit;
    }

    public Double getValue() {
        // @formatter:off
        boolean t = isSilent();
        Threshold x = control.getQuantity();
        switch (TransformPanel.getTransformSwitchMap()[transformType.ordinal()]) {
        case 2:
            x = x.toAngle(AngleUnit.RADIAN);
            if (t) x = x.toLength(LengthUnit.METRE);
            break;
        case 1:
            x = x.toLength(LengthUnit.METRE);
            break;
        }
        // @formatter:on
        Double result = x != null ? x.doubleValue() : null;
        return result;
    }

    public double getScaleFactor() {
        return scaleFactor;
    }

    public TransformPanel(AppContext app, String title, int first, int second, ToolMode type) {
        super();
        setBorder(null);
        transformType = type;
        this.model = app;
        try {
            controlPanel = new JPanel();

            setLayout(new MigLayout(strings[19], strings[22], strings[25]));
            setPreferredSize(new Dimension(159, 86));
            controlPanel.setLayout(new MigLayout(strings[14], strings[38], strings[26]));
            add(controlPanel, strings[35]);

            decreaseButton = new JButton("");
            decreaseButton.setIcon(IconLoader.load(strings[50], strings[51], 16));
            decreaseButton.setMargin(new Insets(0, sideMargin, 0, sideMargin));
            decreaseButton.addActionListener(e -> {
                applyIncrement(-1);
            });

            toggleRow = new JPanel();

            controlPanel.add(toggleRow, strings[21]);

            toggleRow.setLayout(new MigLayout(strings[14], strings[6], strings[42]));
            
            
            String iconName = strings[30];
            int iconSize = 24;
            
            
            lockToggle = new JToggleButton("");
            lockToggle.setToolTipText(new Messages(strings[9]).toString());
            lockToggle.setSelected(false);
            lockToggle.setOpaque(true);
            lockToggle.setMargin(new Insets(0, 0, 0, 0));
            lockToggle.setContentAreaFilled(true);
            lockToggle.setBorderPainted(true);
            lockToggle.setIcon(IconLoader.load(iconName, strings[39], iconSize));
            lockToggle.setSelectedIcon(IconLoader.load(iconName, strings[40], iconSize));
            toggleRow.add(lockToggle, strings[44]);
            
            lockToggle.addActionListener(toggleAction);
            lockToggle.setSelected(selectedFlag);
            

            
            
            firstModeButton = new JToggleButton("");
            firstModeButton.setSelected(true);
            mode = MODE_NONE;
            toggleGroup.add(firstModeButton);
            firstModeButton.setIcon(IconLoader.load(iconName, strings[12], iconSize));
            firstModeButton.setSelectedIcon(IconLoader.load(iconName, strings[41], iconSize));
            firstModeButton.setToolTipText(strings[23]);
            firstModeButton.setMargin(new Insets(0, 0, 0, 0));
            firstModeButton.setBorderPainted(false);
            firstModeButton.setOpaque(true);
            firstModeButton.setContentAreaFilled(false);
            firstModeButton.addActionListener(event -> {
                mode = MODE_NONE;
                updateLabel();
            });
            toggleRow.add(firstModeButton, strings[36]);

            secondModeButton = new JToggleButton("");
            toggleGroup.add(secondModeButton);
            secondModeButton.setIcon(IconLoader.load(iconName, strings[17], iconSize));
            secondModeButton.setSelectedIcon(IconLoader.load(iconName, strings[56], iconSize));
            secondModeButton.setToolTipText(strings[4]);
            secondModeButton.setMargin(new Insets(0, 0, 0, 0));
            secondModeButton.setBorderPainted(false);
            secondModeButton.setFocusPainted(true);
            secondModeButton.setOpaque(true);
            secondModeButton.setContentAreaFilled(false);
            secondModeButton.addActionListener(event -> {
                mode = strings[8];
                updateLabel();
            });
            toggleRow.add(secondModeButton, strings[2]);

            thirdModeButton = new JToggleButton("");
            toggleGroup.add(thirdModeButton);
            thirdModeButton.setIcon(IconLoader.load(iconName, strings[24], iconSize));
            thirdModeButton.setSelectedIcon(IconLoader.load(iconName, strings[33], iconSize));
            thirdModeButton.setToolTipText(strings[7]);
            thirdModeButton.setMargin(new Insets(0, 0, 0, 0));
            thirdModeButton.setBorderPainted(false);
            thirdModeButton.setFocusPainted(true);
            thirdModeButton.setOpaque(true);
            thirdModeButton.setContentAreaFilled(false);
            thirdModeButton.addActionListener(event -> {
                mode = MODE_ANGLE;
                updateLabel();
            });
            toggleRow.add(thirdModeButton, strings[11]);

            controlPanel.add(decreaseButton, strings[37]);

            Application.getDocument();
            rebuildControl(1.0F);

            increaseButton = new JButton("");
            increaseButton.addActionListener(event -> {
                applyIncrement(+1);
            });
            increaseButton.setMargin(new Insets(0, sideMargin, 0, sideMargin));
            increaseButton.setIcon(IconLoader.load(strings[47], strings[43], 16));
            controlPanel.add(increaseButton, strings[0]);

            labelPanel = new JPanel();
            controlPanel.add(labelPanel, strings[3]);
            labelPanel.setLayout(new MigLayout(strings[14], strings[16], strings[52]));

            valueLabel = new JLabel("");
            labelPanel.add(valueLabel, strings[32]);

            LocaleBus.subscribe((Observer) (obs, arg) -> {
                onModelChanged(obs, arg);
            }, QuantityKind.LENGTH.getTopic());
            LocaleBus.subscribe((Observer) (obs, arg) -> {
                onModelChanged(obs, arg);
            }, QuantityKind.ANGLE.getTopic());
            updateLabel();

            addHierarchyListener(event -> {
                if ((event.getChangeFlags() & HierarchyEvent.SHOWING_CHANGED) != 0 && isShowing()) {
                    lockToggle.setSelected(selectedFlag);
                }
            });

        } catch (Exception ex) {
            Log.logger.debug(Log.describe(ex));
        }
    }

    public void refreshFieldText(Observable obs, Object arg) {
        boolean active = isActive();
        Component[] components = control.getSpinner().getComponents();
        int index = 0;
        // when inactive, the first component is handled before the bounds check
        boolean checkBounds = active;
        while (!checkBounds || index < components.length) {
            Component c = components[index];
            if (c instanceof JTextField) {
                ((JTextField) c).setText(control.getQuantity().toPreferredUnit().format());
            }
            index++;
            checkBounds = true;
        }
    }

    public void onModelChanged(Observable obs, Object arg) {
        controlPanel.remove(control.getComponent());
        rebuildControl(control.getQuantity().toPreferredUnit().floatValue());
        updateLabel();
    }

    private void rebuildControl(float initialValue) {
        if (transformType == ToolMode.TRANSLATE) {
            control = UiHelper.createBoundAction(ValueType.LENGTH, LengthUnit.preferred(), initialValue, strings[31], null);
            LocaleBus.subscribe((Observer) (obs, arg) -> {
                refreshFieldText(obs, arg);
            }, QuantityKind.LENGTH.getTopic());
        }
        if (transformType == ToolMode.ROTATE) {
            control = UiHelper.createBoundAction(ValueType.ANGLE, AngleUnit.preferred(), initialValue, strings[10], null);
            LocaleBus.subscribe((Observer) (obs, arg) -> {
                refreshFieldText(obs, arg);
            }, QuantityKind.ANGLE.getTopic());
        }
        ((BoundSpinner) control.getSpinner()).addChangeListener(new SpinnerListener(this));
        controlPanel.add(control.getSpinner(), strings[29]);
    }

    public void updateLabel() {
        ActiveTool tt = ActiveTool.get();
        boolean t = isSilent();
        String tipKey = "";
        // @formatter:off
        switch (TransformPanel.getTransformSwitchMap()[tt.toolMode.ordinal()]) {
            case 1: tipKey = strings[13]; break;
            case 2: tipKey = strings[54]; break;
        }
        // @formatter:on
        String text = tipKey;
        Threshold x = control.getQuantity();
        String format = strings[15] + Messages2.get(strings[1]) + strings[55];
        String u = mode.replace(strings[46], "");
        String lab = String.format(format, x.toPreferredUnit().format(), u);
        valueLabel.setText(lab);
        setToolTipText(new Messages(text, ((Monitor) x.getUnit()).name()).toString());
        if (t) {
            Environment.setToggled(!Environment.isToggled());
        }
    }

    public JFormattedTextField getSpinnerTextField(JSpinner spinner) {
        JComponent editor = spinner.getEditor();
        if (editor instanceof JSpinner.DefaultEditor) {
            return ((JSpinner.DefaultEditor) editor).getTextField();
        } else {
            System.err.println(strings[28] + spinner.getEditor().getClass() + strings[34]);
            return null;
        }
    }

    public void applyIncrement(int sign /* either -1 or +1 */) {
        TransformController cm = model.getController();
        if (cm == null) return;
        EditSession cp = EditSession.current();
        if (cp == null) return;
        ActiveTool tt = ActiveTool.get();
        Output wb = Application.getOutput();
        if (wb == null) return;
        Log.logger.debug(strings[48] + wb.getName());
        Log.logger.debug(strings[49] + (Application.getDocument() != null ? Application.getDocument().describe() : ""));

        ToolMode tool = tt.toolMode;
        if (tool == ToolMode.DEFAULT) return;

        Vector3 axis = null;
        Handle handle = cm.getHandle();

        if (mode.equals(strings[53])) {
            axis = new Vector3(handle.primaryAxis());
            axis.negate();
        } else if (mode.equals(MODE_LENGTH)) {
            axis = new Vector3(handle.secondaryAxis());
        } else if (mode.equals(strings[5])) {
            axis = new Vector3(handle.tertiaryAxis());
        }

        if (axis == null) return;

        if (!wb.supports(tool, (ToolFilter) null)) return;
        Double value = getValue();
        if (value == null) return;
        cm.prepare(wb, tool, tt.getSettings());
        cm.apply(wb, axis, value * sign, cp);
        TransformController.commit(wb, cp.getChanges(), true);
    }

    private void notifyListeners() {
        try {
            if (!updating) {
                updating = true;
                PanelEvent event = null;
                for (PanelListener listener : getPanelListeners()) {
                    if (event == null) {
                        event = new PanelEvent(this);
                    }
                    listener.panelChanged(event);
                }
                updating = false;
            }
        } catch (Exception ex) {
            Log.logger.error(strings[45] + ex.getMessage());
        }
        updating = false;
    }

    public static boolean selectedFlag;
    private static Action toggleAction;

    // ordinal lookup for switches over ToolMode
    static int[] getTransformSwitchMap() {
        try {
            int[] x = TransformPanel.ordinalMap;
            if (x != null) return x;
        } catch (NoSuchFieldError ex) {
            throw passThrough(ex);
        }
        int[] x = new int[ToolMode.values().length];
        try {
            x[ToolMode.DEFAULT.ordinal()] = 3;
        } catch (NoSuchFieldError ex) {
        }
        try {
            x[ToolMode.ROTATE.ordinal()] = 2;
        } catch (NoSuchFieldError ex) {
        }
        try {
            x[ToolMode.TRANSLATE.ordinal()] = 1;
        } catch (NoSuchFieldError ex) {
        }
        ordinalMap = x;
        return x;
    }
    
    private volatile static int[] ordinalMap;
    private static boolean silent;
    
    
    public static boolean isActive() {
        return !isSilent();
    }
    
    public static void setSilent(boolean value) {
        silent = value;
    }

    public static boolean isSilent() {
        return silent;
    }
    
    private static NoSuchFieldError passThrough(NoSuchFieldError error) {
        return error;
    }

    
    private static final String[] strings;

    // decodes the packed string table
    static {
        String[] decoded = new String[57];
        int count = 0;
        String packed = "";
        int packedLength = "".length();
        setSilent(false);
        char chunkLength = '\r';
        int offset = -1;
        outer: while (true) {
            int key = 5;
            offset++;
            String chunk = packed.substring(offset, offset + chunkLength);
            int stage = -1;
            while (true) {
                char[] chars = chunk.toCharArray();
                int pos = 0;
                // a chunk of at most one character is decoded before the length check
                boolean checkLength = chars.length > 1;
                while (!checkLength || pos < chars.length) {
                    int mask;
                    switch (pos % 7) {
                    case 0:
                        mask = 86;
                        break;
                    case 1:
                        mask = 6;
                        break;
                    case 2:
                        mask = 30;
                        break;
                    case 3:
                        mask = 4;
                        break;
                    case 4:
                        mask = 5;
                        break;
                    case 5:
                        mask = 115;
                        break;
                    default:
                        mask = 4;
                        break;
                    }
                    chars[pos] = (char) (chars[pos] ^ (key ^ mask));
                    pos++;
                    checkLength = true;
                }
                String value = new String(chars).intern();
                if (stage == 0) {
                    decoded[count++] = value;
                    if ((offset += chunkLength) >= packedLength) {
                        break outer;
                    }
                    chunkLength = packed.charAt(offset);
                } else {
                    decoded[count++] = value;
                    if ((offset += chunkLength) < packedLength) {
                        chunkLength = packed.charAt(offset);
                        continue outer;
                    }
                    packed = "";
                    packedLength = "".length();
                    chunkLength = '\u0003';
                    offset = -1;
                }
                key = 70;
                offset++;
                chunk = packed.substring(offset, offset + chunkLength);
                stage = 0;
            }
        }

        strings = decoded;
        MODE_ANGLE = strings[27];
        MODE_NONE = strings[18];
        MODE_LENGTH = strings[20];
        selectedFlag = false;
        toggleAction = new LockToggleAction(null);
    }
}
