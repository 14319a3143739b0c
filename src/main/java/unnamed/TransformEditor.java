/*
 * Keeps a translation edited in three text fields in step with a Matrix42. Typing in a field
 * stores the entered value minus the base translation in the m03, m13 or m23 slot of transform. It
 * can also show that offset in a value label, and it writes the gap to a parent editor's field
 * into the parent's label. setTransform loads a base matrix and fills the fields from it. The
 * fields start null and must be assigned before attachListeners or the set methods are called.
 */
package unnamed;

import geometry.Matrix42;

import javax.swing.JLabel;
import javax.swing.JTextField;

public class TransformEditor
{
    public JLabel xLabel = null;
    public JTextField xField = null;
    public JTextField yField = null;
    public JTextField zField = null;
    public JLabel xValueLabel = null;
    public JLabel yValueLabel = null;
    public JLabel zValueLabel = null;
    public Matrix42 transform = new Matrix42();
    /**
     * setTransform stores the matrix reference it is given, not a copy.
     */
    public Matrix42 baseTransform = new Matrix42();
    public String prefix = "";
    /**
     * When false, this editor's own value labels are left untouched by the listeners.
     */
    public boolean showLabels = false;
    private TransformEditor parent = null;

    public TransformEditor()
    {
        transform.setIdentity();
    }

    public void setParent(TransformEditor editor) { this.parent = editor; }
    public TransformEditor getParent() { return parent; }

    public void attachListeners()
    {
        UiHelper.addTextChangeListener(xField, (e) ->
        {
            // Text that does not parse, such as an empty field, makes Float.parseFloat throw
            // NumberFormatException before transform changes.
            float val = Float.parseFloat(xField.getText());

            // Example: base m03 = 2 and typed 5 give m03 = 3. Table entry 3 is put before the
            // number only when the value is not negative, because a negative number carries its
            // own minus sign.
            this.transform.m03 = val - this.baseTransform.m03;

            if(showLabels)
                xValueLabel.setText(prefix + __STR[4] + (transform.m03 >= 0 ? __STR[3] : "") +
                        FormUtils.roundToThousandths(transform.m03));

            if(parent != null)
            {
                // The parent's label shows the parent's field value minus this one: parent 10 and
                // this 4 give 6.
                float otherVal = Float.parseFloat(parent.xField.getText());
                getParent().xValueLabel.setText(parent.prefix + __STR[1] + (otherVal - val >= 0 ? __STR[3] : "") +
                        FormUtils.roundToThousandths(otherVal - val));

            }
        });

        UiHelper.addTextChangeListener(yField, (e) ->
        {
            float val = Float.parseFloat(yField.getText());
            this.transform.m13 = val - this.baseTransform.m13;

            if(showLabels)
                yValueLabel.setText(prefix + __STR[2] + (transform.m13 >= 0 ? __STR[0] : "") +
                        FormUtils.roundToThousandths(transform.m13));


            if(parent != null)
            {
                float otherVal = Float.parseFloat(parent.yField.getText());
                parent.yValueLabel.setText(parent.prefix + __STR[7] + (otherVal - val >= 0 ? __STR[3] : "") +
                        FormUtils.roundToThousandths(otherVal - val));
            }
        });

        UiHelper.addTextChangeListener(zField, (e) ->
        {
            float val = Float.parseFloat(zField.getText());
            this.transform.m23 = val - this.baseTransform.m23;

            if(showLabels)
                zValueLabel.setText(prefix + __STR[5] + (transform.m23 >= 0 ? __STR[3] : "") +
                        FormUtils.roundToThousandths(transform.m23));

            if(parent != null)
            {
                float otherVal = Float.parseFloat(parent.zField.getText());
                parent.zValueLabel.setText(parent.prefix + __STR[6] + (otherVal - val >= 0 ? __STR[3] : "") +
                        FormUtils.roundToThousandths(otherVal - val));
            }
        });
    }

    public void setEnabledAll(boolean enabled)
    {
        xLabel.setEnabled(enabled);
        xField.setEnabled(enabled);
        yField.setEnabled(enabled);
        zField.setEnabled(enabled);

        if(xValueLabel != null) xValueLabel.setEnabled(enabled);
        if(yValueLabel != null) yValueLabel.setEnabled(enabled);
        if(zValueLabel != null) zValueLabel.setEnabled(enabled);
    }

    public void setVisibleAll(boolean visible)
    {
        xLabel.setVisible(visible);
        xField.setVisible(visible);
        yField.setVisible(visible);
        zField.setVisible(visible);

        if(xValueLabel != null) xValueLabel.setVisible(visible);
        if(yValueLabel != null) yValueLabel.setVisible(visible);
        if(zValueLabel != null) zValueLabel.setVisible(visible);
    }

    public void setTransform(Matrix42 matrix, String prefix)
    {
        // A null matrix clears all three fields; otherwise each shows the matrix's translation
        // entry, formatted by Java's float-to-string conversion.
        xField.setText(matrix != null ? "" + matrix.m03 : "");
        yField.setText(matrix != null ? "" + matrix.m13 : "");
        zField.setText(matrix != null ? "" + matrix.m23 : "");

        baseTransform = matrix;
    }

    private static final String[] __STR;

    static {
        String[] strings = new String[8];
        // The count returned by the first block gives the start index for the second.
        int count = decodeStrings("", 2, 111, strings, 0);
        decodeStrings("", 3, 67, strings, count);
        __STR = strings;
    }

    // Each encoded block holds segments; every segment after the first is preceded by a char giving its length.
    private static int decodeStrings(String encoded, int firstLength, int key, String[] out, int count)
    {
        // Each segment's chars are XORed with key ^ a mask picked by position mod 7; the result is
        // interned into out, and the next free index is returned.
        int length = firstLength;
        int pos = 0;

        while (true)
        {
            char[] chars = encoded.substring(pos, pos + length).toCharArray();
            int index = 0;

            do
            {
                int mask;
                switch (index % 7)
                {
                    case 0: mask = 106; break;
                    case 1: mask = 2; break;
                    case 2: mask = 85; break;
                    case 3: mask = 82; break;
                    case 4: mask = 16; break;
                    case 5: mask = 38; break;
                    default: mask = 103; break;
                }
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            } while (index < chars.length);

            out[count++] = new String(chars).intern();
            pos += length;

            if (pos >= encoded.length())
                return count;

            // The next length is the numeric value of the char itself.
            length = encoded.charAt(pos);
            pos++;
        }
    }
}
