package unnamed;

import java.awt.Component;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.image.BufferedImage;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Enumeration;

import javax.swing.AbstractButton;
import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JRadioButtonMenuItem;
import javax.swing.JScrollPane;

public class ChoiceDialog
extends JDialog
implements ActionListener,
PropertyChangeListener,
KeyHandler {

    private static final String okLabel;
    private static final String closeLabel;
    JOptionPane optionPane;
    private boolean confirmed;
    private Object[] options;
    private ButtonGroup buttonGroup;
    private JRadioButtonMenuItem[] radioItems;
    private static final String[] strings;

    public JOptionPane getOptionPane() {
        return this.optionPane;
    }

    public boolean isConfirmed() {
        return this.confirmed;
    }

    public int getSelectedIndex() {
        int index = 0;
        Enumeration<AbstractButton> elements = this.buttonGroup.getElements();
        while (elements.hasMoreElements()) {
            if (elements.nextElement().isSelected()) {
                return index;
            }
            ++index;
        }
        return -1;
    }

    public ChoiceDialog(Window owner, Component location, String message, String choiceHeader, String[] choices, int selected) {
        super(owner, Dialog.ModalityType.APPLICATION_MODAL);
        this.confirmed = false;
        this.options = new Object[]{strings[1], strings[0]};
        this.buttonGroup = new ButtonGroup();
        this.radioItems = null;
        this.setModalExclusionType(Dialog.ModalExclusionType.APPLICATION_EXCLUDE);
        this.setResizable(false);
        this.setTitle(message);
        Dimension size = location != null ? location.getSize() : new Dimension(0, 0);
        if (size != null) {
            this.setLocationRelativeTo(location);
        }
        this.setBounds(size.width / 2, size.height / 2, 300, 300);
        JPanel choicePanel = new JPanel(new GridLayout(0, 1));
        choicePanel.setBorder(BorderFactory.createTitledBorder(choiceHeader));
        int index = 0;
        while (index < choices.length) {
            AbstractButton radioButton = new JRadioButton(choices[index]);
            choicePanel.add(radioButton);
            this.buttonGroup.add(radioButton);
            if (index == selected) {
                radioButton.setSelected(true);
            }
            ++index;
        }
        // transparent 1x1 image hides the option pane's default icon
        BufferedImage emptyImage = new BufferedImage(1, 1, 2);
        this.optionPane = new JOptionPane(new JScrollPane(choicePanel), 2, -1, new ImageIcon(emptyImage), this.options, this.options[0]);
        this.setContentPane(this.optionPane);
        this.setDefaultCloseOperation(2);
        this.addWindowListener(new WindowCloseListener4(this));
        this.addComponentListener(new ComponentResizeListener(this));
        this.optionPane.addPropertyChangeListener(this);
        if (owner != null) {
            this.setLocationRelativeTo(owner);
        }
    }

    @Override
    public void actionPerformed(ActionEvent e) {
    }

    @Override
    public void propertyChange(PropertyChangeEvent e) {
        String prop = e.getPropertyName();
        if (this.isVisible() && e.getSource() == this.optionPane && (strings[2].equals(prop) || strings[10].equals(prop))) {
            Object value = this.optionPane.getValue();
            if (value instanceof String) {
                String choice = (String)value;
                if (choice.equals(okLabel)) {
                    this.confirmed = true;
                }
            }
            if (AppContext2.getInstance() != null) {
                AppContext2.getInstance().removeKeyHandler(this);
            }
            this.setVisible(false);
        }
    }

    @Override
    public boolean handleKey(KeyEvent keyEvent) {
        return this.isVisible();
    }

    @Override
    public void setVisible(boolean visible) {
        if (visible && AppContext2.getInstance() != null) {
            AppContext2.getInstance().addKeyHandler(this);
        }
        if (!visible && AppContext2.getInstance() != null) {
            AppContext2.getInstance().removeKeyHandler(this);
        }
        super.setVisible(visible);
    }

    public static void main(String[] args) {
        String titleDialog = strings[3];
        String titleButtonGroup = strings[9];
        String[] buttons = new String[]{strings[5], strings[8], strings[12], strings[7]};
        ChoiceDialog choiceDialog = new ChoiceDialog(null, null, titleDialog, titleButtonGroup, buttons, 0);
        choiceDialog.setVisible(true);
        if (choiceDialog.isConfirmed()) {
            int index = choiceDialog.getSelectedIndex();
            System.out.println(strings[11] + index);
        }
    }

    static {
        // decodes the string table: length-prefixed segments, each XORed with a key and a 7-entry mask
        String[] decoded = new String[13];
        int count = 0;
        String data = "";
        int dataLength = data.length();
        char partLength = '\u0007';
        int position = -1;
        int key = 120;
        boolean lastBlock = false;
        while (true) {
            position++;
            char[] chars = data.substring(position, position + partLength).toCharArray();
            for (int index = 0; index < chars.length; index++) {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 64;
                        break;
                    case 1:
                        mask = 99;
                        break;
                    case 2:
                        mask = 29;
                        break;
                    case 3:
                        mask = 94;
                        break;
                    case 4:
                        mask = 17;
                        break;
                    case 5:
                        mask = 28;
                        break;
                    default:
                        mask = 49;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (key ^ mask));
            }
            decoded[count++] = new String(chars).intern();
            if ((position += partLength) < dataLength) {
                partLength = data.charAt(position);
                continue;
            }
            if (lastBlock) {
                break;
            }
            data = "";
            dataLength = data.length();
            partLength = '\u0010';
            position = -1;
            key = 5;
            lastBlock = true;
        }
        strings = decoded;
        closeLabel = strings[6];
        okLabel = strings[4];
    }
}
