/*
 * Modal dialog in which the user picks a connection mode and, when that mode is ENTER_KEY, types a
 * key. Construction builds the header, body and footer, then calls updateVisibility, which shows
 * the key panel or the server panel to match the selected mode. Selecting in the mode combo box
 * stores the mode and calls updateVisibility again. OK sets result 0 and, in ENTER_KEY mode,
 * copies the key text. Cancel and Escape set result 2. Both hide the dialog, so callers read
 * getResult and getEnteredKey after the blocking setVisible(true) returns.
 */
package unnamed;

import java.awt.Component;
import java.awt.Dialog;
import java.awt.Font;
import java.awt.Window;
import java.awt.event.KeyEvent;
import java.awt.image.BufferedImage;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.SwingConstants;
import javax.swing.border.EtchedBorder;

import java.awt.event.ActionListener;

import net.miginfocom.swing.MigLayout;

public class KeyEntryDialog extends JDialog {
    
    private static final long serialVersionUID = 1L;
    
    private static final String SHARED_STRING;
    /**
     * Table of 59 slots filled by the static block; code reads it by fixed index for layout
     * constraints, message keys, font names, icon names and default field text.
     */
    private static final String[] STRINGS;
    
    static {
        String[] decoded = new String[59];
        int count = 0;
        String packed = "";
        int packedLength = packed.length();
        int partLength = 42;
        int offset = -1;
        int seed = 82;
        boolean lastPart = false;
        // Each pass turns one part of the current source into a string, interns it and stores it
        // in the next free slot of decoded.
        while (true) {
            // offset starts at -1 so the first pass begins at 0; on later passes it sits on a
            // length char, and this increment steps past it.
            offset++;
            char[] chars = packed.substring(offset, offset + partLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 111;
                        break;
                    case 1:
                        mask = 12;
                        break;
                    case 2:
                        mask = 93;
                        break;
                    case 3:
                        mask = 125;
                        break;
                    case 4:
                        mask = 118;
                        break;
                    case 5:
                        mask = 95;
                        break;
                    default:
                        mask = 125;
                        break;
                }
                // Each char is XORed with seed ^ mask, where mask repeats with a period of 7 over
                // the char's position in the part.
                chars[index] = (char) (chars[index] ^ (seed ^ mask));
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            
            offset += partLength;
            // Chars remain in the source, so the char at offset gives the length of the next part.
            if (offset < packedLength) {
                // each part is prefixed by its length
                partLength = packed.charAt(offset);
                continue;
            }
            // The first source is used up, so the block switches once to a second source with its
            // own first part length and seed; lastPart makes the loop stop when that one runs out
            // too.
            if (lastPart) {
                break;
            }
            packed = "";
            packedLength = packed.length();
            partLength = 5;
            offset = -1;
            seed = 19;
            lastPart = true;
        }
        STRINGS = decoded;
        SHARED_STRING = STRINGS[28];
    }
    
    /**
     * Null until updateVisibility or a combo selection fills it from modeBox.
     */
    private ConnectionMode mode = null;
    
    /**
     * Starts at 2, the value cancel uses, so a caller that reads it without OK being pressed sees
     * the cancel value.
     */
    private int result = 2;
    /**
     * Changes only when OK is pressed in ENTER_KEY mode; otherwise it stays empty.
     */
    private String enteredKey = "";
    
    JTextField keyField;
    private JPanel modePanel;
    private HeaderPanel bannerPanel;
    private JPanel footerPanel;
    private JPanel bodyPanel;
    private JPanel keyPanel;
    private JPanel serverPanel;
    private JComboBox<ConnectionMode> modeBox;
    JButton okButton;
    
    public int getResult() {
        return result;
    }
    
    public String getEnteredKey() {
        return enteredKey;
    }
    
    public KeyEntryDialog(Window parent) {
        // APPLICATION_MODAL makes setVisible(true) block its caller until confirm or cancel hides
        // the dialog.
        super(parent, Dialog.ModalityType.APPLICATION_MODAL);
        
        // Order matters: updateVisibility uses modePanel, keyPanel, serverPanel, modeBox and
        // okButton, which the two build steps create.
        configure(parent);
        buildLayout();
        updateVisibility();
    }
    
    private void configure(Window parent) {
        setResizable(false);
        
        KeyStroke escapeKey = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0);
        // escapeAction is an instance field initializer, so it is already set when the constructor
        // body calls this method.
        getRootPane().registerKeyboardAction(escapeAction, escapeKey, JComponent.WHEN_IN_FOCUSED_WINDOW);
        
        BufferedImage iconImage = IconLoader.load(STRINGS[25]);
        // The window icon is set only when the loader returns an image; otherwise the platform
        // default stays.
        if (iconImage != null) {
            setIconImage(iconImage);
        }
        
        addWindowListener(new DialogWindowListener2(this));
        setTitle(Messages.get(STRINGS[3], new Object[0]));
        setSize(509, 339);
        
        getContentPane().setLayout(new MigLayout("", STRINGS[40], STRINGS[36]));
        
        bannerPanel = new HeaderPanel();
        getContentPane().add(bannerPanel, STRINGS[26]);
        
        setLocationRelativeTo(parent);
        // pack recomputes the size from the children's preferred sizes, replacing the setSize
        // above.
        pack();
    }
    
    private void buildLayout() {
        
        bodyPanel = new JPanel();
        bodyPanel.setBorder(new EtchedBorder(EtchedBorder.LOWERED, null, null));
        getContentPane().add(bodyPanel, STRINGS[18]);
        bodyPanel.setLayout(new MigLayout("", STRINGS[16], STRINGS[54]));
        
        buildModePanel();
        
        buildButtonPanel();
        getContentPane().add(footerPanel, STRINGS[34]);
        
        // Enter anywhere in the dialog presses okButton, but only while it is enabled.
        getRootPane().setDefaultButton(okButton);
    }
    
    private void buildModePanel() {
        
        modePanel = new JPanel();
        
        bodyPanel.add(modePanel, STRINGS[6]);
        modePanel.setLayout(
            new MigLayout(STRINGS[19], STRINGS[33], STRINGS[43]));
        
        JLabel modeLabel = new JLabel(Messages.get(STRINGS[0], new Object[0]));
        modePanel.add(modeLabel, STRINGS[27]);
        
        
        modeBox = new JComboBox<ConnectionMode>();
        
        // Each selection stores the chosen mode and rebuilds the visible panels.
        modeBox.addActionListener(event -> {
            mode = (ConnectionMode) modeBox.getSelectedItem();
            updateVisibility();
        });
        
        // The model lists every ConnectionMode constant in declaration order, and
        // DefaultComboBoxModel selects the first one, which updateVisibility picks up as the
        // starting mode.
        modeBox.setModel(new DefaultComboBoxModel<ConnectionMode>(ConnectionMode.values()));
        modePanel.add(modeBox, STRINGS[35]);
        
        buildKeyPanel();
        bodyPanel.add(keyPanel, STRINGS[5]);
        
        buildServerPanel();
        bodyPanel.add(serverPanel, STRINGS[49]);
    }
    
    private void buildKeyPanel() {
        
        keyPanel = new JPanel();
        keyPanel.setLayout(new MigLayout(
            "",
            STRINGS[8],
            STRINGS[56]));
        
        JLabel keyLabel = new JLabel(Messages.get(STRINGS[53], new Object[0]));
        keyPanel.add(keyLabel, STRINGS[44]);
        
        keyField = new JTextField();
        keyField.addFocusListener(new FieldFocusHandler(keyField, null));
        // Each edit of the key text notifies a TextChangeListener that holds this dialog.
        keyField.getDocument().addDocumentListener(new TextChangeListener(this));
        keyField.setHorizontalAlignment(SwingConstants.CENTER);
        keyField.setText(STRINGS[11]);
        keyField.setFont(new Font(STRINGS[12], Font.PLAIN, 11));
        keyPanel.add(keyField, STRINGS[58]);
        keyField.setColumns(10);
    }
    
    private void buildServerPanel() {
        
        serverPanel = new JPanel();
        serverPanel.setLayout(new MigLayout(
            "",
            STRINGS[21],
            STRINGS[37]));
        
        JLabel serverLabel = new JLabel(Messages.get(STRINGS[39], new Object[0]));
        serverPanel.add(serverLabel, STRINGS[15]);
        
        hostField = new JTextField();
        serverPanel.add(hostField, STRINGS[22]);
        hostField.setColumns(10);
        
        JLabel portLabel = new JLabel(STRINGS[9]);
        serverPanel.add(portLabel, STRINGS[52]);
        
        portField = new JTextField();
        portField.setHorizontalAlignment(SwingConstants.CENTER);
        portField.setText(STRINGS[57]);
        portField.setColumns(10);
        serverPanel.add(portField, STRINGS[23]);
        
        JLabel keyLabel = new JLabel(Messages.get(STRINGS[17], new Object[0]));
        serverPanel.add(keyLabel, STRINGS[47]);
        
        JLabel fingerprintLabel = new JLabel(Messages.get(STRINGS[51], new Object[0]));
        serverPanel.add(fingerprintLabel, STRINGS[38]);
        
        // Created empty and kept in no field, so only the getComponents loop in updateVisibility
        // reaches it.
        JComboBox<Object> fingerprintBox = new JComboBox<Object>();
        serverPanel.add(fingerprintBox, STRINGS[4]);
        
        JLabel userLabel = new JLabel(Messages.get(STRINGS[55], new Object[0]));
        serverPanel.add(userLabel, STRINGS[29]);
        
        JComboBox<Object> username = new JComboBox<Object>();
        serverPanel.add(username, STRINGS[7]);
    }
    
    private void buildButtonPanel() {
        
        footerPanel = new JPanel();
        footerPanel.setBorder(null);
        footerPanel.setLayout(
            new MigLayout(STRINGS[45], STRINGS[2], STRINGS[20]));
        
        JPanel buttonPanel2 = new JPanel();
        
        footerPanel.add(buttonPanel2, STRINGS[30]);
        buttonPanel2.setLayout(
            new MigLayout(STRINGS[45], STRINGS[24], STRINGS[10]));
        
        // Both buttons load their 16-pixel icons from this one path, under different names.
        String iconPath = STRINGS[46];
        
        JButton cancelButton = new JButton(Messages.get(STRINGS[41], new Object[0]));
        cancelButton.setActionCommand(STRINGS[48]);
        cancelButton.setIcon(IconLoader.load(iconPath, STRINGS[42], 16));
        
        cancelButton.addActionListener(event -> cancel());
        
        buttonPanel2.add(cancelButton, STRINGS[13]);
        
        okButton = new JButton(Messages.get(STRINGS[50], new Object[0]));
        okButton.setFont(new Font(STRINGS[32], Font.BOLD, 11));
        okButton.setActionCommand(STRINGS[14]);
        okButton.setIcon(IconLoader.load(iconPath, STRINGS[1], 16));
        
        okButton.addActionListener(event -> confirm());
        
        buttonPanel2.add(okButton, STRINGS[31]);
    }
    
    private void updateVisibility() {
        Context2.getLastKey();
        // Both optional panels are hidden first, so a mode that matches neither check below leaves
        // both hidden.
        keyPanel.setVisible(false);
        serverPanel.setVisible(false);
        
        modePanel.setVisible(true);
        
        // Covers the first call from the constructor, before any selection event has set mode.
        if (mode == null) {
            mode = (ConnectionMode) modeBox.getSelectedItem();
        }
        
        // OK is turned off on every refresh, including each mode change.
        okButton.setEnabled(false);
        
        keyPanel.setVisible(mode == ConnectionMode.ENTER_KEY);
        serverPanel.setVisible(mode == ConnectionMode.QUERY_SERVER);
        
        // Disables each direct child of serverPanel (labels, text fields and combo boxes), so the
        // panel is visible but cannot be edited.
        if (mode == ConnectionMode.QUERY_SERVER) {
            for (Component component : serverPanel.getComponents()) {
                component.setEnabled(false);
            }
        }
        
        // Resizes the dialog to fit only the panels now visible.
        pack();
    }
    
    //=========================================================
    // Action handlers
    //=========================================================
    
    ActionListener escapeAction = event -> cancel();
    private JTextField hostField;
    private JTextField portField;
    
    /**
     * Bound to the OK button; result 0 marks a confirmed dialog.
     */
    private void confirm() {
        result = 0;
        setVisible(false);
        
        // The key is copied only in ENTER_KEY mode; in other modes enteredKey keeps its earlier
        // value.
        if (mode == ConnectionMode.ENTER_KEY) {
            enteredKey = keyField.getText();
        }
    }
    
    /**
     * Shared by the Cancel button and the Escape key; it leaves enteredKey as it was.
     */
    final void cancel() {
        result = 2;
        setVisible(false);
    }
}
