package unnamed;

import java.awt.Dimension;
import java.util.Arrays;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

public class CheckBoxDialog {
    public static final Dimension dialogSize;
    public static final Dimension smallSize;

    private JPanel panel;
    private JFrame owner;
    private String title;

    private static final String[] strings;

    static {
        // decodes the string table
        String[] array = new String[8];
        int index = 0;
        String s = "";
        int length = "".length();
        char partLength = '\u0005';
        int pos = -1;
        int key = 105;
        boolean lastBlock = false;
        while (true) {
            final char[] chars = s.substring(++pos, pos + partLength).toCharArray();
            int j = 0;
            do {
                int mask;
                switch (j % 7) {
                    case 0: {
                        mask = 29;
                        break;
                    }
                    case 1: {
                        mask = 123;
                        break;
                    }
                    case 2: {
                        mask = 112;
                        break;
                    }
                    case 3: {
                        mask = 28;
                        break;
                    }
                    case 4: {
                        mask = 18;
                        break;
                    }
                    case 5: {
                        mask = 19;
                        break;
                    }
                    default: {
                        mask = 48;
                        break;
                    }
                }
                chars[j] = (char) (chars[j] ^ (key ^ mask));
            } while (++j < chars.length);
            array[index++] = new String(chars).intern();
            if ((pos += partLength) < length) {
                partLength = s.charAt(pos);
                continue;
            }
            if (lastBlock) {
                break;
            }
            s = "";
            length = "".length();
            partLength = '\u0005';
            pos = -1;
            key = 43;
            lastBlock = true;
        }
        strings = array;
        dialogSize = new Dimension(500, 600);
        smallSize = new Dimension(400, 400);
    }

    public CheckBoxDialog(final String title, final boolean b, final String s, final JFrame owner) {
        final String guard = Utils.guardToken();
        this.owner = owner;
        this.title = title;
        this.panel = new JPanel();
        this.panel.setLayout(new BoxLayout(this.panel, 1));
        final JLabel label = new JLabel();
        if (s != null) {
            label.setText(CheckBoxDialog.strings[3] + s + CheckBoxDialog.strings[1]);
            if (guard != null) {
                label.setText("");
            }
        }
        else {
            label.setText("");
        }
        this.panel.add(label, CheckBoxDialog.strings[0]);
    }

    public Boolean[] confirmSelections(final String[] array, final Boolean[] array2) {
        final String guard = Utils.guardToken();
        final Boolean[] array3 = new Boolean[array.length];
        if (array.length != array2.length) {
            Log.logger.debug(CheckBoxDialog.strings[5]);
        }
        JPanel panel = this.panel;
        int n = 0;
        // with a guard token set, the first entry is taken without a bounds check
        boolean skipCheck = guard != null;
        while (skipCheck || n < array.length) {
            skipCheck = false;
            final String s = array[n];
            if (s.startsWith(CheckBoxDialog.strings[6])) {
                array3[n] = false;
                final String substring = s.substring(s.indexOf("") + 1);
                final JLabel label = new JLabel(substring);
                label.setOpaque(true);
                label.setFont(label.getFont().deriveFont(3));
                final JPanel panel2 = new JPanel();
                panel2.setLayout(new BoxLayout(panel2, 1));
                panel2.setBorder(new TitledBorderPanel(label, panel2, BorderFactory.createEtchedBorder()));
                this.panel.add(panel2);
                panel = panel2;
                if (guard == null) {
                    ++n;
                    continue;
                }
            }
            final JCheckBoxMenuItem checkBoxMenuItem = new JCheckBoxMenuItem(array[n]);
            final int itemIndex = n;
            if (n < array2.length) {
                array3[n] = array2[n];
                if (guard != null) {
                    array3[n] = false;
                }
            }
            else {
                array3[n] = false;
            }
            checkBoxMenuItem.setSelected(array3[n]);
            checkBoxMenuItem.addActionListener(actionEvent -> array3[itemIndex] = checkBoxMenuItem.isSelected());
            panel.add(checkBoxMenuItem);
            ++n;
        }
        if (JOptionPane.showConfirmDialog(this.owner, this.panel, this.title, 2, -1) != 0) {
            return null;
        }
        return array3;
    }

    public static void main(final String[] array) {
        Log.init(CheckBoxDialog.strings[4]);
        System.out.println(Arrays.toString(new CheckBoxDialog(CheckBoxDialog.strings[7], true, CheckBoxDialog.strings[2], null).confirmSelections(new String[] { "", "", "" }, new Boolean[] { true, false, true })));
    }
}
