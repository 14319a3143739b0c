/*
 * A modal utility dialog that asks for a short password. It has an icon, a bold label, an
 * icon-only exit button, a JPasswordField held to maxLength characters, and OK and Cancel buttons.
 * askPassword centres the dialog on its owner and shows it; because the dialog is
 * application-modal, setVisible blocks until close hides and disposes it. After that, askPassword
 * returns whatever text the field then holds. Escape, OK, Enter in the field and Cancel all finish
 * through close; Escape and OK empty the field first. Fonts, layout constraints, icon names and
 * labels come from the texts table filled when the class loads.
 */
package unnamed;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.Font;
import java.awt.Window;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.SwingConstants;
import javax.swing.border.EmptyBorder;
import javax.swing.event.ChangeEvent;

import net.miginfocom.swing.MigLayout;

public class PasswordDialog extends JDialog {

    private static final long serialVersionUID = 1L;

    /**
     * Holds the icon, the label, the exit button and the nested panel that contains the field.
     */
    private final JPanel panel = new JPanel();
    
    /**
     * Read by getPassword after the dialog has closed.
     */
    JPasswordField passwordField;
    
    /**
     * Window that askPassword centres the dialog on; null in main, where the dialog is centred on
     * the screen.
     */
    private Component owner;
    
    // Restricts the maximum length of the password
    private int maxLength = 8;
        
    /**
     * U+2022, the bullet, is shown in place of each typed character.
     */
    private final char echoChar = 0x2022;
    
    // Close on Escape
    ActionListener cancelAction = e -> {
        // Emptying the field before close makes askPassword return an empty string after Escape.
        passwordField.setText("");
        close();
    };

    /**
     * Strings indexed by position, filled by the static block below for every lookup in this
     * class.
     */
    private static final String[] texts;

    // Decodes the text table: segments are XOR-masked and each is followed by the length of the next one
    static {
        String[] decoded = new String[34];
        int count = 0;
        String blob = "";
        int blobLength = "".length();
        int segmentLength = 6;
        int key = 22;
        boolean lastBlob = false;
        int pos = -1;
        while (true) {
            pos++;
            // Cuts the next segment, which starts just after the previous segment's length
            // character.
            char[] chars = blob.substring(pos, pos + segmentLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 111;
                        break;
                    case 1:
                        mask = 14;
                        break;
                    case 2:
                        mask = 52;
                        break;
                    case 3:
                        mask = 15;
                        break;
                    case 4:
                        mask = 31;
                        break;
                    case 5:
                        mask = 2;
                        break;
                    default:
                        mask = 104;
                        break;
                }
                // The mask cycles through seven values by character position and is combined with
                // the current blob's key.
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            pos += segmentLength;
            if (pos < blobLength) {
                // The character after each segment gives the length of the following segment.
                segmentLength = blob.charAt(pos);
            } else if (lastBlob) {
                break;
            } else {
                // A second blob with its own starting length and key is decoded once; lastBlob
                // ends the loop when it runs out.
                blob = "";
                blobLength = "".length();
                segmentLength = 7;
                key = 97;
                lastBlob = true;
                pos = -1;
            }
        }
        texts = decoded;
    }

    public String getPassword() {
        // Builds a String from the field's char array, reflecting the field's contents at call
        // time.
        return String.valueOf(passwordField.getPassword());
    }

    /**
     * Standalone run: shows the dialog without a parent, then shows the returned text in a message
     * box. Any exception is only logged at debug level.
     */
    public static void main(String[] args) {
        try {
            PasswordDialog passwordDialog = new PasswordDialog(null);
            passwordDialog.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
            String password = passwordDialog.askPassword();
            JOptionPane.showMessageDialog(null, texts[32] + password, texts[28], JOptionPane.INFORMATION_MESSAGE);
        } catch (Exception e) {
            Log.logger.debug(Log.describe(e));
        }
    }

    public PasswordDialog(Window parent) {
    	super(parent, Dialog.ModalityType.APPLICATION_MODAL);
        
        AppState[] states = ConfigLoader.load();
               
        this.setTitle(texts[30]);
        setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
        
        owner = parent;
        
        setType(Type.UTILITY);
        this.setResizable(false);
        KeyStroke escapeKS = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0);
        
        // WHEN_IN_FOCUSED_WINDOW lets Escape fire cancelAction whichever child component has
        // focus.
        rootPane.registerKeyboardAction(cancelAction, escapeKS, JComponent.WHEN_IN_FOCUSED_WINDOW);        
        addWindowListener(new WindowCloseListener3( this));
        getContentPane().setLayout(new BorderLayout());
        
        panel.setBorder(new EmptyBorder(5, 5, 5, 5));
        getContentPane().add(panel, texts[2]);
        panel.setLayout(new MigLayout("", texts[29], texts[8]));
                
        JLabel lblIcon = new JLabel("");
        lblIcon.setIcon(IconLoader.load(texts[6], texts[24], 24));
        panel.add(lblIcon, texts[4]);
        
        JLabel lblPW = new JLabel(texts[22]);
        lblPW.setFont(new Font(texts[0], Font.BOLD, 16));
        panel.add(lblPW, texts[10]);

        
        JButton btnExit = new JButton("");
        
        btnExit.addMouseListener(new MouseFeedbackListener(this));
        panel.add(btnExit, texts[25]); 
        // With no content fill and no border only the icon is drawn; the pressed icon replaces it
        // while the button is held down.
        btnExit.setContentAreaFilled(false);
        btnExit.setBorder(null);	        
        
        btnExit.setIcon(IconLoader.load(texts[15], texts[3], 24));
        btnExit.setPressedIcon(IconLoader.load(texts[15], texts[31], 24));

        
        JPanel panel_1 = new JPanel();
        panel.add(panel_1, texts[14]);
        panel_1.setLayout(new MigLayout(texts[1], texts[5], texts[21]));
        
        passwordField = new JPasswordField();
        passwordField.setEchoChar(echoChar);
        passwordField.setText("");
        // Enter in the field closes the dialog and keeps the typed text for askPassword.
        passwordField.addActionListener(e -> close());
        
        passwordField.setHorizontalAlignment(SwingConstants.CENTER);
        passwordField.setFont(new Font(texts[9], Font.BOLD, 40));
        passwordField.setText("");
        
        // Register custom change event
        Captions.onChange(passwordField, this::truncateText);
        
        panel_1.add(passwordField, texts[23]);
        // Ten columns set the field's preferred width before pack.
        passwordField.setColumns(10);
        
        JPanel buttonPane = new JPanel();
        getContentPane().add(buttonPane, texts[20]);
        buttonPane.setLayout(new MigLayout("", texts[26], texts[7]));
        JButton okButton = new JButton(texts[16]);
        okButton.addActionListener(e -> {
            passwordField.setText("");
            close();
        });
        okButton.setActionCommand(texts[11]);
        okButton.setIcon(IconLoader.load(texts[15], texts[33], 16));
        buttonPane.add(okButton, texts[27]);
        JButton cancelButton = new JButton(texts[13]);
        cancelButton.addActionListener(e -> close());
        cancelButton.setFont(new Font(texts[18], Font.BOLD, 14));
        cancelButton.setActionCommand(texts[17]);
        cancelButton.setIcon(IconLoader.load(texts[15], texts[19], 16));
        buttonPane.add(cancelButton, texts[12]);
        getRootPane().setDefaultButton(cancelButton);
        passwordField.setText("");
        pack();
        
        if (AppState.getCurrent() != null) {
        	ConfigLoader.save(new AppState[3]);
        }
    }

    /**
     * Cuts the field back to maxLength characters; with the limit of 8, pasting "abcdefghij"
     * leaves "abcdefgh". The cast assumes the source is a JTextField, which JPasswordField is.
     */
    private void truncateText(ChangeEvent cE) {
    	JTextField textField = (JTextField) cE.getSource();
    	
    	if (textField != null) {
    		String txt = textField.getText();
    		if (txt.length() > maxLength) {
    			String maxedTxt = txt.substring(0, maxLength);
	    		textField.setText(maxedTxt);
    		}
    	}
	}

	public String askPassword() {
        // Must run before setVisible, since the modal setVisible call does not return until the
        // dialog closes.
        setLocationRelativeTo( owner );
        setVisible(true);
        return getPassword();
    }

    final void close( ) {
        // Hiding first releases the blocked setVisible(true) in askPassword; dispose then frees
        // the window's native resources.
        setVisible(false);
        dispose();
    }
}
