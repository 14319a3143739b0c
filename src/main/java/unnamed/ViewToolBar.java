package unnamed;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.StringSelection;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JRadioButton;
import javax.swing.JToggleButton;
import javax.swing.JToolBar;
import javax.swing.border.EmptyBorder;
import javax.swing.border.EtchedBorder;

public class ViewToolBar {
    MainController controller;
    private JToolBar toolBar;

    public JToolBar getToolBar() {
        return toolBar;
    }

    public ViewToolBar(MainController mainController) {
        controller = mainController;
        toolBar = createToolBar();
    }

    private JToolBar createToolBar() {
        final JToolBar jToolBar;
        (jToolBar = new JToolBar(0)).setFloatable(false);
        final String iconDirectory = strings[78];
        final int iconSize = 26;
        final JToolBar component = new JToolBar();
        component.setBorder(BorderFactory.createCompoundBorder(new EtchedBorder(), new EmptyBorder(0, 1, 0, 1)));
        final Messages messages = Messages.DEFAULT;
        final String radioIconDirectory = iconDirectory + strings[47];
        (modeOneFirstButton = ButtonFactory.createRadioButton(messages, ButtonFactory.iconSet(strings[24], strings[72], strings[3]), radioIconDirectory, null, null, new Messages(strings[43]), iconSize)).addActionListener(actionEvent -> applyMode(1, 1, controller.getModeTwoVariant()));
        component.add(modeOneFirstButton);
        (modeOneSecondButton = ButtonFactory.createRadioButton(messages, ButtonFactory.iconSet(strings[27], strings[7], strings[59]), radioIconDirectory, null, null, new Messages(strings[16]), iconSize)).addActionListener(actionEvent -> applyMode(1, 2, controller.getModeTwoVariant()));
        modeOneSecondButton.setDisabledIcon(IconLoader.load(radioIconDirectory, strings[25], iconSize));
        component.add(modeOneSecondButton);
        (modeTwoSecondButton = ButtonFactory.createRadioButton(messages, ButtonFactory.iconSet(strings[21], strings[42], strings[75]), radioIconDirectory, null, null, new Messages(strings[23]), iconSize)).addActionListener(actionEvent -> applyMode(2, controller.getModeOneVariant(), 2));
        component.add(modeTwoSecondButton);
        (modeTwoFirstButton = ButtonFactory.createRadioButton(messages, ButtonFactory.iconSet(strings[38], strings[32], strings[69]), radioIconDirectory, null, null, new Messages(strings[45]), iconSize)).addActionListener(actionEvent -> applyMode(2, controller.getModeOneVariant(), 1));
        component.add(modeTwoFirstButton);
        String iconName;
        settingButton = ButtonFactory.createToggleButton(messages, iconName = strings[65], iconName, iconName, iconName, iconDirectory, null, new SettingListener(this, ""), new Messages(strings[70]), iconSize);
        component.add(settingButton);
        settingButton.setSelected(true);
        modeButton = ButtonFactory.createToggleButton(messages, strings[11], iconName = strings[13], iconName, iconName, iconDirectory, null, new ModeListener(this, ""), new Messages(strings[28]), iconSize);
        component.add(modeButton);
        modeButton.setSelected(true);
        optionButton = ButtonFactory.createToggleButton(messages, iconName = strings[48], iconName, iconName, iconName, iconDirectory, null, new OptionListener(this, ""), new Messages(strings[18]), iconSize);
        component.add(optionButton);
        optionButton.setSelected(true);
        toggleButton = ButtonFactory.createToggleButton(messages, strings[62], strings[29], strings[4], strings[33], iconDirectory, null, new ToggleListener(this, ""), new Messages(strings[12]), iconSize);
        component.add(toggleButton);
        toggleButton.setSelected(controller.isToggleActive());
        resetButton = ButtonFactory.createToggleButton(messages, iconName = strings[82], iconName, iconName, iconName, iconDirectory, null, new ResetListener(this, ""), new Messages(strings[77]), iconSize);
        component.add(resetButton);
        clearButton = ButtonFactory.createToggleButton(messages, iconName = strings[10], iconName, iconName, iconName, iconDirectory, null, new ClearListener(this, ""), new Messages(strings[60]), iconSize);
        component.add(clearButton);
        jToolBar.add(component);
        jToolBar.addSeparator();
        final JToolBar jToolBar3;
        (jToolBar3 = new JToolBar()).setBorder(BorderFactory.createCompoundBorder(new EtchedBorder(), new EmptyBorder(0, 1, 0, 1)));
        jToolBar3.addSeparator();
        controller.getDocument();
        (detectionButton = ButtonFactory.createButton(messages, iconName = strings[50], iconName, iconName, iconName, iconDirectory, null, new DetectionListener(this, ""), new Messages(strings[34]), iconSize)).setEnabled(FeatureFlag.PLATINE_DETECTION.isEnabled());
        jToolBar3.add(detectionButton);
        jToolBar3.addSeparator();
        detectionButton.setDisabledIcon(IconLoader.load(iconDirectory, strings[49], iconSize));
        (secondDetectionButton = ButtonFactory.createButton(messages, iconName = strings[61], iconName, iconName, iconName, iconDirectory, null, new ActionListenerTwo(this, ""), new Messages(strings[2]), iconSize)).setEnabled(FeatureFlag.PLATINE_DETECTION.isEnabled());
        jToolBar3.add(secondDetectionButton);
        jToolBar3.addSeparator();
        secondDetectionButton.setDisabledIcon(IconLoader.load(iconDirectory, strings[52], iconSize));
        (thirdDetectionButton = ButtonFactory.createButton(messages, strings[63], strings[55], strings[80], strings[19], iconDirectory, null, new ActionListenerThree(this, ""), new Messages(strings[5]), iconSize)).setEnabled(FeatureFlag.PLATINE_DETECTION.isEnabled());
        jToolBar3.add(thirdDetectionButton);
        jToolBar3.addSeparator();
        thirdDetectionButton.setDisabledIcon(IconLoader.load(iconDirectory, strings[35], iconSize));
        (fourthDetectionButton = ButtonFactory.createButton(messages, strings[46], strings[66], strings[79], strings[76], iconDirectory, null, new ActionListenerFour(this, ""), new Messages(strings[53]), iconSize)).setEnabled(FeatureFlag.PLATINE_DETECTION.isEnabled());
        jToolBar3.add(fourthDetectionButton);
        jToolBar3.addSeparator();
        fourthDetectionButton.setDisabledIcon(IconLoader.load(iconDirectory, strings[56], iconSize));
        jToolBar.add(jToolBar3);
        trailingButton = ButtonFactory.createButton(messages, iconName = strings[14], iconName, iconName, iconName, iconDirectory, null, new ActionListenerFive(this, ""), new Messages(strings[6]), iconSize);
        jToolBar.add(Box.createHorizontalGlue());
        jToolBar.add(trailingButton);
        (statusLabel = new JLabel(strings[71])).setFont(new Font(strings[41], 1, 14));
        statusLabel.setBorder(new EmptyBorder(5, 20, 5, 10));
        addCopyMenu(statusLabel, Messages.format(strings[26], new Object[0]), true);
        jToolBar.add(statusLabel);
        initialized = true;
        jToolBar.invalidate();
        return jToolBar;
    }

    private void addCopyMenu(final JLabel label, final String s, final boolean b2) {
        final JPopupMenu jPopupMenu;
        attachPopup(label, jPopupMenu = new JPopupMenu());
        final JMenuItem menuItem;
        (menuItem = new JMenuItem(s)).addActionListener(actionEvent -> {
            String text = label.getText();
            if (b2) {
                if (text.contains(strings[0])) {
                    text = text.substring(text.indexOf(strings[0]) + 1);
                }
                if (text.contains("")) {
                    text = text.substring(0, text.indexOf(""));
                }
            }
            final StringSelection contents = new StringSelection(text.trim());
            clipboard = Toolkit.getDefaultToolkit().getSystemClipboard();
            clipboard.setContents(contents, null);
        });
        jPopupMenu.add(menuItem);
    }

    private static void attachPopup(final Component component, final JPopupMenu jPopupMenu) {
        component.addMouseListener(new PopupMouseListener2(jPopupMenu));
    }

    public void refresh() {
        final int phaseFlag = checkPhase();
        if (!initialized) {
            return;
        }
        final boolean b = true;
        final Document3 d1 = controller.getDocument();
        modeOneFirstButton.setVisible(b);
        modeOneSecondButton.setVisible(b);
        modeTwoSecondButton.setVisible(b);
        modeTwoFirstButton.setVisible(b);
        settingButton.setVisible(b);
        modeButton.setVisible(b);
        optionButton.setVisible(b);
        toggleButton.setVisible(b);
        resetButton.setVisible(b);
        clearButton.setVisible(b);
        detectionButton.setVisible(b);
        secondDetectionButton.setVisible(b);
        fourthDetectionButton.setVisible(b);
        thirdDetectionButton.setVisible(b);
        trailingButton.setVisible(b);
        statusLabel.setVisible(b);
        if (d1 == null) {
            return;
        }
        // With a zero phase flag the second branch of each pair is applied as well.
        final boolean vertical = Math.abs(d1.getOrientation().y) == 1.0;
        if (vertical) {
            modeTwoSecondButton.setToolTipText(Messages.format(strings[37], new Object[0]));
            modeTwoFirstButton.setToolTipText(Messages.format(strings[9], new Object[0]));
        }
        if (!vertical || phaseFlag == 0) {
            modeTwoSecondButton.setToolTipText(Messages.format(strings[51], new Object[0]));
            modeTwoFirstButton.setToolTipText(Messages.format(strings[15], new Object[0]));
        }
        final boolean firstMode = controller.getViewMode() == 1;
        if (firstMode) {
            final String type;
            if ((type = d1.getType()).equals(strings[36]) || type.equals(strings[31]) || type.equals(strings[17]) || type.equals(strings[20]) || type.equals(strings[67])) {
                modeOneSecondButton.setEnabled(false);
                if (phaseFlag == 0) {
                    modeOneSecondButton.setEnabled(true);
                }
            }
            else {
                modeOneSecondButton.setEnabled(true);
            }
            modeOneFirstButton.setSelected(controller.getModeOneVariant() == 1);
            modeOneSecondButton.setSelected(controller.getModeOneVariant() != 1);
            modeTwoSecondButton.setSelected(false);
            modeTwoFirstButton.setSelected(false);
        }
        if (!firstMode || phaseFlag == 0) {
            modeOneFirstButton.setSelected(false);
            modeOneSecondButton.setSelected(false);
            modeTwoSecondButton.setSelected(controller.getModeTwoVariant() == 2);
            modeTwoFirstButton.setSelected(controller.getModeTwoVariant() == 1);
        }
        final boolean aP;
        settingButton.setVisible(aP = d1.supportsTools());
        modeButton.setVisible(aP);
        optionButton.setVisible(aP);
        toggleButton.setVisible(aP);
        resetButton.setVisible(aP);
        clearButton.setVisible(aP);
        secondDetectionButton.setVisible(aP);
        fourthDetectionButton.setVisible(aP);
        thirdDetectionButton.setVisible(aP);
        trailingButton.setVisible(aP);
        String bb = d1.getTitle();
        final String string = d1.getTitle();
        if (string.startsWith(strings[22])) {
            bb = strings[81];
        }
        secondDetectionButton.setMinimumSize(new Dimension(50, 40));
        final boolean hasState = d1.hasState((byte)2);
        if (!hasState) {
            detectionButton.setEnabled(false);
            detectionButton.setToolTipText(Messages.format(strings[57], new Object[0]));
            secondDetectionButton.setEnabled(false);
            secondDetectionButton.setToolTipText(Messages.format(strings[44], new Object[0]));
            fourthDetectionButton.setEnabled(false);
            statusLabel.setText(bb + strings[8] + d1.getDescription() + Messages.format(strings[74], new Object[0]));
            statusLabel.setToolTipText(statusLabel.getText());
            statusLabel.setFont(new Font(strings[40], 2, 14));
            statusLabel.setForeground(Color.GRAY);
        }
        if (hasState || phaseFlag == 0) {
            detectionButton.setEnabled(true);
            detectionButton.setToolTipText(Messages.format(strings[68], new Object[0]));
            secondDetectionButton.setEnabled(true);
            secondDetectionButton.setToolTipText(Messages.format(strings[64], new Object[0]));
            fourthDetectionButton.setEnabled(true);
            statusLabel.setText(bb + strings[0] + d1.getDescription());
            statusLabel.setToolTipText(statusLabel.getText());
            statusLabel.setFont(new Font(strings[41], 1, 14));
            statusLabel.setForeground(Color.BLACK);
            secondDetectionButton.setMinimumSize(new Dimension(100, 40));
        }
        thirdDetectionButton.setMinimumSize(new Dimension(50, 40));
        final String a8 = d1.getType();
        if (d1.hasState((byte)2) && d1.isComplete() && (a8.equals(strings[54]) || a8.equals(strings[58]))) {
            thirdDetectionButton.setEnabled(true);
            thirdDetectionButton.setToolTipText(Messages.format(strings[73], new Object[0]));
            thirdDetectionButton.setMinimumSize(new Dimension(100, 40));
        }
    }

    public void applyMode(final int mode, int modeOneVariant, final int modeTwoVariant) {
        final Document3 d1 = controller.getDocument();
        if (d1 != null && mode == 1) {
            final String a8;
            if ((a8 = d1.getType()).equals(strings[54]) || a8.equals(strings[1]) || a8.equals(strings[30]) || a8.equals(strings[58]) || a8.equals(strings[39])) {
                modeOneVariant = 1;
            }
        }
        controller.setViewMode(mode);
        controller.setModeOneVariant(modeOneVariant);
        controller.setModeTwoVariant(modeTwoVariant);
        controller.updateView();
        refresh();
    }

    public static int getPhase() {
        return phase;
    }

    public static void setPhase(int x) {
        phase = x;
    }

    public static int checkPhase() {
        if (getPhase() == 0) {
            return 89;
        }
        return 0;
    }

    private boolean initialized = false;
    private JRadioButton modeOneFirstButton = null;
    private JRadioButton modeOneSecondButton = null;
    private JRadioButton modeTwoSecondButton = null;
    private JRadioButton modeTwoFirstButton = null;
    private JToggleButton settingButton = null;
    private JToggleButton modeButton = null;
    private JToggleButton optionButton = null;
    private JToggleButton toggleButton = null;
    private JToggleButton resetButton = null;
    private JToggleButton clearButton = null;
    private JButton detectionButton = null;
    private JButton secondDetectionButton = null;
    private JButton thirdDetectionButton = null;
    private JButton fourthDetectionButton = null;
    private JButton trailingButton = null;
    private JLabel statusLabel = null;
    private ProgressBar state = new ProgressBar();
    private static int phase;
    private Clipboard clipboard = null;
    private static final String[] strings;

    // Decodes the string table chunk by chunk; the second block uses another key.
    static {
        String[] array = new String[83];
        int n = 0;

        String x = "";
        int xi = x.length();
        char y = '\u0002';

        int c = -1;
        setPhase(0);
        int key = 52;
        boolean secondBlock = false;
        while (true) {
            c++;
            char[] q = x.substring(c, c + y).toCharArray();

            int w = 0;
            do {
                int mask;
                switch (w % 7) {
                    case 0:
                        mask = 100;
                        break;
                    case 1:
                        mask = 98;
                        break;
                    case 2:
                        mask = 71;
                        break;
                    case 3:
                        mask = 77;
                        break;
                    case 4:
                        mask = 106;
                        break;
                    case 5:
                        mask = 53;
                        break;
                    default:
                        mask = 118;
                        break;
                }
                q[w] = (char) (q[w] ^ (key ^ mask));
                w++;
            } while (w < q.length);

            array[n++] = new String(q).intern();
            c += y;
            if (c < xi) {
                y = x.charAt(c);
                continue;
            }
            if (secondBlock) {
                break;
            }
            x = "";
            xi = x.length();
            y = '\u0007';
            c = -1;
            key = 83;
            secondBlock = true;
        }
        strings = array;
    }
}
