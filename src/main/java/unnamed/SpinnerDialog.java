/*
 * Builds an OK/Cancel dialog of stacked LabeledControl rows under an optional message label. The
 * constructor prepares the label and a vertical panel, and askValues adds one row per name, shows
 * the dialog and, unless it is cancelled, reads each row's value back. main repeats the dialog,
 * feeding each answer back in as the next starting values, until a round returns null.
 */
package unnamed;

import java.awt.Dimension;
import java.util.Arrays;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

public class SpinnerDialog {
    private JFrame owner;
    private String title;
    JLabel label;
    JPanel panel;
    public static final Dimension dialogSize;
    public static final Dimension smallSize;

    private static final String[] strings;

    public SpinnerDialog(final String title, final boolean b, final String s, final JFrame owner) {
        final String guard = Utils.guardToken();
        this.owner = owner;
        this.title = title;
        final JLabel label = new JLabel();
        this.label = label;
        // 0 is SwingConstants.CENTER; together with alignmentX 0.5 the label is centered within
        // the vertical BoxLayout.
        this.label.setHorizontalAlignment(0);
        this.label.setAlignmentX(0.5f);
        this.panel = new ContentPanel(this);
        // Axis 1 is BoxLayout.Y_AXIS, so the label and later rows stack top to bottom.
        this.panel.setLayout(new BoxLayout(this.panel, 1));
        if (s != null) {
            // Each newline in s is replaced by a table entry, and the result is placed between two
            // further table entries.
            this.label.setText(SpinnerDialog.strings[3] + s.replace("\n", SpinnerDialog.strings[8]) + SpinnerDialog.strings[11]);
            if (guard != null) {
                this.label.setText("");
            }
        }
        else {
            this.label.setText("");
        }
        this.panel.add(this.label, SpinnerDialog.strings[1]);
    }

    /**
     * array names the rows; array2 gives starting values, while array3 and array4 give the second
     * and third LabeledControl arguments. array2, array3 and array4 may be null or shorter than
     * array, and missing entries fall back to defaults. Returns null when array is null or the
     * dialog is cancelled.
     */
    public Integer[] askValues(final String[] array, final Integer[] array2, final Integer[] array3, final Integer[] array4) {
        final String guard = Utils.guardToken();
        if (array == null) {
            Log.logger.error(SpinnerDialog.strings[4]);
            return null;
        }
        final Integer[] array5 = new Integer[array.length];
        Integer[] array6;
        // A null array2 is treated as empty, so every row falls back to its default starting
        // value.
        if (array2 == null) {
            array6 = new Integer[0];
        }
        else {
            array6 = array2;
        }
        // A length mismatch is only logged; the rows still follow array.length.
        if (array.length != array6.length) {
            Log.logger.debug(SpinnerDialog.strings[2]);
        }
        final LabeledControl[] array8 = new LabeledControl[array.length];
        int n = 0;
        // with a guard token set, the first entry is taken without a bounds check
        boolean skipCheck = guard != null;
        while (skipCheck || n < array.length) {
            skipCheck = false;
            // Per row, the second argument defaults to 0, the fourth (the starting value) to that
            // second argument, and the third to 100. With main's first call, row 3 has no entry in
            // array2 (length 3) or in array4 (length 2), so it gets 0, 100 and 0.
            int n3 = 0;
            if (array3 != null && n < array3.length) {
                n3 = array3[n];
            }
            int n5 = n3;
            if (array6 != null && n < array6.length) {
                n5 = array6[n];
            }
            int n4 = 100;
            if (array4 != null && n < array4.length) {
                n4 = array4[n];
            }
            final LabeledControl labeledControl = new LabeledControl(array[n], n3, n4, n5);
            // The result starts out holding each starting value; it is overwritten from the
            // controls after the dialog closes.
            array5[n] = n5;
            array8[n] = labeledControl;
            // Rows are separated by a 5-pixel vertical gap, with no gap above the first row.
            if (n > 0) {
                this.panel.add(Box.createRigidArea(new Dimension(0, 5)));
            }
            this.panel.add(labeledControl);
            ++n;
        }
        // Option type 2 is OK_CANCEL_OPTION and -1 is PLAIN_MESSAGE; a return of 2 is
        // CANCEL_OPTION.
        if (JOptionPane.showConfirmDialog(this.owner, this.panel, this.title, 2, -1) == 2) {
            return null;
        }
        int n2 = 0;
        skipCheck = guard != null;
        while (skipCheck || n2 < array8.length) {
            skipCheck = false;
            // Reads each control's current value, replacing the starting value stored earlier.
            array5[n2] = array8[n2].getValue();
            ++n2;
        }
        return array5;
    }

    public static void main(final String[] array) {
        Log.init(SpinnerDialog.strings[10]);
        final String guard = Utils.guardToken();
        Integer[] array2 = { 2, 25, 0 };
        // repeats the dialog until it is cancelled
        boolean skipCheck = guard != null;
        while (skipCheck || array2 != null) {
            skipCheck = false;
            // The previous answer is passed back as array2, so each round starts from the values
            // confirmed last time; array4 has only two entries, so the last two rows use the
            // default of 100.
            array2 = new SpinnerDialog(SpinnerDialog.strings[9], true, SpinnerDialog.strings[7], null).askValues(new String[] { SpinnerDialog.strings[6], SpinnerDialog.strings[12], SpinnerDialog.strings[5], SpinnerDialog.strings[0] }, array2, null, new Integer[] { 200, 50 });
            System.out.println(Arrays.toString(array2));
        }
    }

    static {
        // decodes the string table
        String[] array = new String[13];
        int index = 0;
        String s = "";
        int length = "".length();
        char partLength = '\r';
        int pos = -1;
        int key = 85;
        boolean lastBlock = false;
        while (true) {
            final char[] chars = s.substring(++pos, pos + partLength).toCharArray();
            int j = 0;
            do {
                int mask;
                switch (j % 7) {
                    case 0: {
                        mask = 98;
                        break;
                    }
                    case 1: {
                        mask = 113;
                        break;
                    }
                    case 2: {
                        mask = 78;
                        break;
                    }
                    case 3: {
                        mask = 67;
                        break;
                    }
                    case 4: {
                        mask = 7;
                        break;
                    }
                    case 5: {
                        mask = 21;
                        break;
                    }
                    default: {
                        mask = 36;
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
            partLength = '\u0010';
            pos = -1;
            key = 82;
            lastBlock = true;
        }
        strings = array;
        // Fixed sizes, 500 by 600 and 400 by 400, published as public constants.
        dialogSize = new Dimension(500, 600);
        smallSize = new Dimension(400, 400);
    }
}
