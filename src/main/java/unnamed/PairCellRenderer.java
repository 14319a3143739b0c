/*
 * Renders list entries given as String arrays: the text is prefix plus the first element, and the
 * icon is loaded through IconLoader from the second element at size 16. One label instance is
 * reconfigured and returned for every cell, with a 10-pixel left inset.
 */
package unnamed;

import java.awt.Component;

import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.ListCellRenderer;
import javax.swing.border.EmptyBorder;

class PairCellRenderer extends JLabel implements ListCellRenderer<Object>{

    private static final long serialVersionUID = 1L;
    private static final String prefix;

    // decodes the encoded prefix text
    static {
        char[] chars = "".toCharArray();
        int index = 0;
        do {
            int mask;
            switch (index % 7) {
                case 0:
                    mask = 84;
                    break;
                case 1:
                    mask = 120;
                    break;
                case 2:
                    mask = 92;
                    break;
                case 3:
                    mask = 123;
                    break;
                case 4:
                    mask = 125;
                    break;
                case 5:
                    mask = 121;
                    break;
                default:
                    mask = 109;
                    break;
            }
            // Each char is XORed with 61 XOR a mask picked by index modulo 7; the masks repeat
            // every seven chars.
            chars[index] = (char) (chars[index] ^ (61 ^ mask));
            index++;
        } while (index < chars.length);
        prefix = new String(chars).intern();
    }

    @Override
    public Component getListCellRendererComponent(JList<?> list, Object value, int index, boolean isSelected,
        boolean cellHasFocus) {
        // Values must be String arrays with at least two elements, or the cast or indexing throws;
        // a null value leaves the text and icon from the previously rendered cell.
        String[] pair = (String[]) value;
        if (pair != null) {
            String s = pair[0];
            this.setText(prefix + s);
            this.setIcon(IconLoader.getIcon("", pair[1], 16));
        }
        // Set on every call, so the inset holds for every cell this shared label renders.
        this.setBorder(new EmptyBorder(0, 10, 0, 0));
        return this;
    }

    public PairCellRenderer() {
        this.setHorizontalAlignment(LEFT);
    }

}
