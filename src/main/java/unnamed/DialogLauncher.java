package unnamed;

import patch.AppSession;
import patch.OperationType;
import patch.PatchSettings;

import java.awt.Color;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.ActionListener;
import java.util.Hashtable;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JColorChooser;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JSlider;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import net.miginfocom.swing.MigLayout;

/**
 * JDialog for patch settings.
 */
public class DialogLauncher extends JDialog {
    private static final long serialVersionUID = 1L;
    private PatchSettings settings = null;
    private JColorChooser colorChooser;
    private JButton primaryColorButton;
    private JButton secondaryColorButton;
    private int colorTarget;
    private final ButtonGroup modeGroup = new ButtonGroup();
    private int result = JOptionPane.CANCEL_OPTION;
    private OperationType mode = OperationType.VIRTUAL;
    private JSlider strengthSlider;

    private JRadioButton virtualRadio;
    private JRadioButton patchRadio;
    private JRadioButton hqRadio;
    private JRadioButton flattenRadio;
    private JTextField strengthField;
    private JLabel strengthLabel;
    private JTextField fadeField;
    private JLabel fadeLabel;
    private RangeSlider ratioSlider;
    private RangeSlider scaleSlider;
    private RangeSlider tiltSlider;
    private JSlider typeSlider;
    private JTextArea infoArea;
    private JLabel strengthTitleLabel;
    private int state = 0;
    private JButton iconButtonB;
    private JButton iconButtonC;
    private JButton resetButton;
    private String labelB;
    private String labelC;
    private AppSession manager;

    /**
     * Constructs a new patch settings dialog.
     *
     * @param owner the parent window
     * @param mode  the operation mode to configure settings for
     */
    public DialogLauncher(Window owner, OperationType mode) {
        super(owner, mode.getDisplayName() + Messages.get(strings[68]), ModalityType.APPLICATION_MODAL);
        this.mode = mode;
        this.manager = AppSession.getInstance();

        labelB = Messages.get(strings[62]);
        labelC = Messages.get(strings[60]);
        colorChooser = new JColorChooser();
        colorChooser.setPreviewPanel(new JPanel());
        this.getContentPane().setLayout(new MigLayout("", strings[51],
                strings[73]));
        initInfoArea();
        initStrengthSlider();
        initSettingsFields();
        initModeRadios();
        initColorButtons();
        initScaleSlider();
        initTiltSlider();
        initTypeSlider();
        initRatioSlider();
        initActionButtons();

        pack();
        setLocationRelativeTo(owner);
        loadSettings(new PatchSettings(AppConfig.getInstance().getSettings(this.mode)));
        updateInfo();
        updateEnabledState();
    }

    private void initStrengthSlider() {
        String tooltip = Messages.get(strings[50]);
        strengthTitleLabel = new JLabel(Messages.get(strings[81]) + "");
        this.getContentPane().add(strengthTitleLabel, strings[4]);
        strengthTitleLabel.setToolTipText(tooltip);

        strengthSlider = new JSlider(1, 127);
        strengthSlider.setToolTipText(tooltip);
        strengthSlider.setValue(0);
        this.getContentPane().add(strengthSlider, strings[54]);
        FormPanels.installSliderUI(strengthSlider, v -> v + strings[31]);
        strengthSlider.addChangeListener(new SliderChangeListener(this));
    }

    private void initSettingsFields() {
        String tooltip = Messages.get(strings[11]);
        strengthLabel = new JLabel(Messages.get(strings[66]) + strings[33]);
        this.getContentPane().add(strengthLabel, strings[56]);
        strengthLabel.setToolTipText(tooltip);

        strengthField = new JTextField();
        strengthField.setToolTipText(tooltip);
        strengthField.setColumns(10);
        this.getContentPane().add(strengthField, strings[1]);

        tooltip = Messages.get(strings[46]);
        fadeLabel = new JLabel(Messages.get(strings[80]) + strings[38]);
        fadeLabel.setToolTipText(tooltip);
        this.getContentPane().add(fadeLabel, strings[42]);

        fadeField = new JTextField();
        fadeField.setToolTipText(tooltip);
        fadeField.setColumns(10);
        this.getContentPane().add(fadeField, strings[17]);
    }

    private void initModeRadios() {
        JLabel label = new JLabel(Messages.get(strings[2]) + "");
        this.getContentPane().add(label, strings[3]);

        virtualRadio = new JRadioButton(Messages.get(strings[67]));
        virtualRadio.setToolTipText(Messages.get(strings[7]));
        modeGroup.add(virtualRadio);
        virtualRadio.addActionListener(e -> updateFieldStates());
        this.getContentPane().add(virtualRadio, strings[32]);

        patchRadio = new JRadioButton(Messages.get(strings[55]));
        patchRadio.setToolTipText(Messages.get(strings[35]));
        modeGroup.add(patchRadio);
        patchRadio.addActionListener(e -> updateFieldStates());
        this.getContentPane().add(patchRadio, strings[41]);

        hqRadio = new JRadioButton(Messages.get(strings[52]));
        hqRadio.setToolTipText(Messages.get(strings[23]));
        modeGroup.add(hqRadio);
        hqRadio.addActionListener(e -> updateFieldStates());
        this.getContentPane().add(hqRadio, strings[69]);

        flattenRadio = new JRadioButton(Messages.get(strings[61]));
        flattenRadio.setToolTipText(Messages.get(strings[14]));
        modeGroup.add(flattenRadio);
        flattenRadio.addActionListener(e -> updateFieldStates());
        this.getContentPane().add(flattenRadio, strings[69]);
    }

    private void initColorButtons() {
        JLabel label = new JLabel(Messages.get(strings[18]) + "");
        this.getContentPane().add(label, strings[39]);
        ActionListener colorSubmitListener = e -> {
            String lastText = SettingsDialog2.getLastText();
            var chosenColor = colorChooser.getColor();
            if (chosenColor != null) {
                int alpha = Math.max(1, ImageUtil.alphaOf(chosenColor));
                chosenColor = new Color(chosenColor.getRed(),
                        chosenColor.getGreen(), chosenColor.getBlue(),
                        alpha);

                if (colorTarget == 0) {
                    settings.setPrimaryColor(chosenColor);
                    primaryColorButton.setBackground(chosenColor);
                    if (lastText != null) {
                        return;
                    }
                }

                settings.setSecondaryColor(chosenColor);
                secondaryColorButton.setBackground(chosenColor);
            }
        };
        var cancelListener = (ActionListener) null;
        primaryColorButton = new JButton(Messages.get(strings[30]));
        primaryColorButton.setToolTipText(Messages.get(strings[20]));
        primaryColorButton.addActionListener(e -> {
            colorTarget = 0;
            var colorDialog = JColorChooser.createDialog(this, strings[0], true,
                    colorChooser, colorSubmitListener, cancelListener);
            colorDialog.setVisible(true);
        });
        this.getContentPane().add(primaryColorButton, strings[48]);

        secondaryColorButton = new JButton(Messages.get(strings[24]));
        secondaryColorButton.setToolTipText(Messages.get(strings[58]));
        secondaryColorButton.addActionListener(e -> {
            colorTarget = 1;
            var colorDialog = JColorChooser.createDialog(this, strings[12], true,
                    colorChooser, colorSubmitListener, cancelListener);
            colorDialog.setVisible(true);
        });
        this.getContentPane().add(secondaryColorButton, strings[26]);
        UiHelper.refresh();
    }

    private void initScaleSlider() {
        String tooltip = Messages.get(strings[79]);
        JLabel label = new JLabel(Messages.get(strings[45]) + "");
        label.setToolTipText(tooltip);
        this.getContentPane().add(label, strings[22]);
        scaleSlider = new RangeSlider(0.1F, 4.1F, 0.1F);
        scaleSlider.setToolTipText(tooltip);
        this.getContentPane().add(scaleSlider, strings[36]);
        FormPanels.installSliderUI(
                scaleSlider,
                scaleSlider.valueFunction().andThen(x -> String.format(strings[34], x))
        );
    }

    private void initTiltSlider() {
        String tooltip = Messages.get(strings[78]);
        JLabel label = new JLabel(Messages.get(strings[40]) + "");
        label.setToolTipText(tooltip);
        this.getContentPane().add(label, strings[10]);
        tiltSlider = new RangeSlider(0.1F, 6.1F, 0.1F);
        tiltSlider.setToolTipText(tooltip);
        this.getContentPane().add(tiltSlider, strings[65]);
        FormPanels.installSliderUI(
                tiltSlider,
                tiltSlider.valueFunction().andThen(x -> String.format(strings[74], x))
        );
    }

    private void initTypeSlider() {
        String tooltip = Messages.get(strings[8]);
        JLabel label = new JLabel(Messages.get(strings[29]) + "");
        label.setToolTipText(tooltip);
        this.getContentPane().add(label, strings[53]);
        typeSlider = new JSlider(1, 2);
        typeSlider.setToolTipText(tooltip);
        typeSlider.setValue(1);
        this.getContentPane().add(typeSlider, strings[63]);
        FormPanels.installSliderUI(typeSlider, x -> "" + x);
    }

    private void initRatioSlider() {
        String tooltip = Messages.get(strings[28]);
        JLabel label = new JLabel(Messages.get(strings[57]) + "");
        label.setToolTipText(tooltip);
        this.getContentPane().add(label, strings[77]);
        ratioSlider = new RangeSlider(-1.0, 1.0, 0.1);
        ratioSlider.setToolTipText(tooltip);
        var labels = new Hashtable<Integer, JLabel>();
        labels.put(0, new JLabel(Messages.get(strings[82])));
        labels.put(20, new JLabel(Messages.get(strings[5])));
        ratioSlider.setLabelTable(labels);
        ratioSlider.setPaintLabels(true);
        this.getContentPane().add(ratioSlider, strings[75]);
        FormPanels.installSliderUI(
                ratioSlider,
                ratioSlider.valueFunction().andThen(x -> String.format(strings[13], x))
        );
    }

    private void initInfoArea() {
        infoArea = new JTextArea();
        infoArea.setWrapStyleWord(true);
        infoArea.setLineWrap(true);
        infoArea.setEditable(false);
        this.getContentPane().add(infoArea, strings[71]);
    }

    private void initActionButtons() {
        resetButton = new JButton(Messages.get(strings[9]));
        resetButton.addActionListener(x -> resetSettings());
        this.getContentPane().add(resetButton, strings[72]);
        iconButtonB = new JButton(labelB);
        iconButtonB.setIcon(IconLoader.load(strings[43], strings[70], 12));
        iconButtonB.addActionListener(x -> {
            if (applySettings()) {
                saveAndApply(this.settings, manager.isAutoApply());

                updateEnabledState();
                result = JOptionPane.OK_OPTION;
                this.setVisible(false);
            }
        });
        this.getContentPane().add(iconButtonB, strings[27]);
        iconButtonC = new JButton(labelC);
        iconButtonC.setIcon(IconLoader.load(strings[47], strings[44], 12));
        iconButtonC.addActionListener(x -> {
            String lastText = SettingsDialog2.getLastText();
            iconButtonC.setText(Messages.get(strings[64]));
            iconButtonC.setEnabled(false);
            if (this.mode != OperationType.DEMO_HQ_FLATTEN || this.state != 1) {
                this.setVisible(false);
                if (lastText != null) {
                    return;
                }
            }

            AppSession.getInstance().cancelOperation();
        });
        this.getContentPane().add(iconButtonC, strings[37]);
    }

    private void updateInfo() {
        ImageOrientation orientation = manager.getImageOrientation();
        if (orientation == null) {
            JOptionPane.showMessageDialog(null, Messages.get(strings[59]), "", JOptionPane.WARNING_MESSAGE);
        }

        String message = AppSession.describe(orientation);
        if (message != null) {
            if (orientation == ImageOrientation.ORIG && mode == OperationType.DEMO_PATCH) {
                message += Messages.get(strings[15]) + Messages.get(strings[6]) + Messages.get(strings[19]);
            }

            infoArea.setText(message);
            UiHelper.setForegroundByLevel(infoArea, 2);
        }
    }

    private void updateEnabledState() {
        boolean isInitial = state == 0;
        UiHelper.setEnabledRecursively(this, isInitial);
        iconButtonB.setEnabled(state != 1);
        resetButton.setEnabled(isInitial);
        boolean isBusy = AppSession.getInstance().isBusy();
        iconButtonC.setEnabled(!isBusy && state != 2);
        if (isInitial) {
            updateFieldStates();
        }

        boolean hasStrengthParam = mode != OperationType.VIRTUAL;
        strengthTitleLabel.setEnabled(hasStrengthParam);
        strengthSlider.setEnabled(hasStrengthParam);
        ratioSlider.setEnabled(!AppSession.ratioFixed);
    }

    private void resetSettings() {
        loadSettings(null);
    }

    private void loadSettings(PatchSettings source) {
        String lastText = SettingsDialog2.getLastText();
        settings = source != null ? source : new PatchSettings(mode);
        modeGroup.clearSelection();
        switch (settings.getMode()) {
            case 0:
                virtualRadio.setSelected(true);
                if (lastText != null) {
                    break;
                }
            case 1:
                patchRadio.setSelected(true);
                if (lastText != null) {
                    break;
                }
            case 2:
                hqRadio.setSelected(true);
                if (lastText != null) {
                    break;
                }
            case 3:
                flattenRadio.setSelected(true);
        }

        updateFieldStates();
        primaryColorButton.setBackground(settings.getPrimaryColor());
        secondaryColorButton.setBackground(settings.getSecondaryColor());
        strengthField.setText(String.format(strings[25], settings.getStrength()));
        fadeField.setText(String.format(strings[83], settings.getFade()));
        ratioSlider.setDoubleValue(settings.getRatio());
        this.scaleSlider.setDoubleValue(settings.getScale());
        tiltSlider.setDoubleValue(settings.getTilt());
        typeSlider.setValue(settings.getType());
        strengthSlider.setValue(settings.getStrengthLevel());
        this.updateCountInfo();
    }

    final void updateCountInfo() {
        String lastText = SettingsDialog2.getLastText();
        if (mode == OperationType.DEMO_PATCH || mode == OperationType.DEMO_HQ_FLATTEN) {
            float strength = strengthSlider.getValue();
            int count = manager.findMatches(null, strength).size();
            int warningLevel = 0;
            if (count <= 0) {
                warningLevel = mode == OperationType.DEMO_PATCH ? 2 : 3;
                if (lastText == null) {
                    warningLevel = 0;
                }
            }

            UiHelper.setForegroundByLevel(strengthTitleLabel, warningLevel);
            UiHelper.setForegroundByLevel(infoArea, warningLevel);
            infoArea.setText(count + Messages.get(strings[76]));
        }
    }

    private void updateFieldStates() {
        secondaryColorButton.setEnabled(!virtualRadio.isSelected());
        strengthField.setEnabled(!virtualRadio.isSelected());
        strengthLabel.setEnabled(!virtualRadio.isSelected());
        fadeField.setEnabled(patchRadio.isSelected());
        fadeLabel.setEnabled(patchRadio.isSelected());
    }

    /**
     * Applies and validates the current UI values into settings.
     *
     * @return false if a value could not be parsed or the user declined, true otherwise
     */
    public boolean applySettings() {
        String lastText = SettingsDialog2.getLastText();
        modeSelection:
        {
            if (virtualRadio.isSelected()) {
                settings.setMode((byte) 0);
                if (lastText != null) {
                    break modeSelection;
                }
            }

            if (patchRadio.isSelected()) {
                settings.setMode((byte) 1);
                if (lastText != null) {
                    break modeSelection;
                }
            }

            if (hqRadio.isSelected()) {
                settings.setMode((byte) 2);
                if (lastText != null) {
                    break modeSelection;
                }
            }

            if (flattenRadio.isSelected()) {
                settings.setMode((byte) 3);
            }
        }

        try {
            settings.setStrength(ColorParser.parseInRange(strengthField.getText(), 0.0, 100.0).floatValue());
            settings.setFade(ColorParser.parseInRange(fadeField.getText(), 0.0, 1.0).floatValue());
        } catch (Exception e) {
            Toolkit.getDefaultToolkit().beep();
            Log2.log.error(Log2.stackTrace(e));
            return false;
        }

        settings.setRatio((float) ratioSlider.getDoubleValue());
        settings.setScale((float) scaleSlider.getDoubleValue());
        settings.setTilt((float) tiltSlider.getDoubleValue());
        settings.setType((byte) typeSlider.getValue());
        settings.setStrengthLevel((byte) strengthSlider.getValue());
        AppSession.getInstance();
        var parent = SwingUtilities.getWindowAncestor(this);
        var message = Messages.get(strings[16]);
        int confirm = JOptionPane.showConfirmDialog(parent, message, Messages.get(strings[49]),
                JOptionPane.YES_NO_OPTION, JOptionPane.INFORMATION_MESSAGE);
        return confirm != JOptionPane.NO_OPTION;
    }

    /**
     * Returns the configured patch settings.
     *
     * @return the patch settings
     */
    public PatchSettings getSettings() {
        return settings;
    }

    /**
     * Shows the dialog modally.
     *
     * @return the user's response (e.g. JOptionPane.OK_OPTION or JOptionPane.CANCEL_OPTION)
     */
    public int runDialog() {
        setVisible(true);
        return result;
    }

    /**
     * Shows a patch settings dialog for the given mode.
     *
     * @param parent    the parent window
     * @param mode      the operation mode
     * @param confirmed not used
     * @return true if the settings were accepted and applied
     */
    public static boolean showPatchDialog(Window parent, OperationType mode, boolean confirmed) {
        final String lastText = SettingsDialog2.getLastText();
        switch (mode) {
            case VIRTUAL:
                if (lastText != null) {
                    break;
                }
            case DEMO_HQ_FLATTEN:
            case DEMO_PATCH:
                if (lastText != null) {
                    break;
                }
            default:
                Log2.log.error(strings[21] + mode);
                return false;
        }

        var dialog = new DialogLauncher(parent, mode);
        if (dialog.runDialog() == JOptionPane.OK_OPTION) {
            var settings = dialog.getSettings();
            AppSession.getInstance().beginUpdate();
            saveAndApply(settings, false);
            return true;
        }
        return false;
    }

    private static void saveAndApply(PatchSettings settings, boolean confirmed) {
        AppSession.getInstance().setSettings(settings, confirmed);
        AppContext.getInstance()
                .refresh();
    }

    private static final String[] strings;

    static {
        // Decodes the string table.
        String[] decoded = new String[84];
        int count = 0;
        String encoded = "";
        int encodedLength = encoded.length();
        char partLength = '\u000b';
        int offset = -1;
        int key = 23;
        boolean secondBlock = false;
        while (true) {
            offset++;
            char[] ch = encoded.substring(offset, offset + partLength).toCharArray();
            int i = 0;
            do {
                int mask;
                switch (i % 7) {
                    case 0: mask = 23; break;
                    case 1: mask = 28; break;
                    case 2: mask = 16; break;
                    case 3: mask = 101; break;
                    case 4: mask = 4; break;
                    case 5: mask = 112; break;
                    default: mask = 102; break;
                }
                ch[i] = (char) (ch[i] ^ (key ^ mask));
                i++;
            } while (i < ch.length);
            decoded[count++] = new String(ch).intern();
            if ((offset += partLength) < encodedLength) {
                partLength = encoded.charAt(offset);
                continue;
            }
            if (secondBlock) {
                break;
            }
            encoded = "";
            encodedLength = encoded.length();
            partLength = '&';
            offset = -1;
            key = 124;
            secondBlock = true;
        }
        strings = decoded;
    }
}
