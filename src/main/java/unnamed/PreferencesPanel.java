/*
 * Builds a MigLayout form of labelled spinners, each started from a static setting in AppHelper,
 * plus a button that copies the spinner values back into those settings. Label text comes from the
 * decoded LABELS table through Messages2.translate, and the same table supplies the layout and
 * cell constraint strings. Editing a spinner alone leaves AppHelper unchanged; settings change
 * only when the button is pressed.
 */
package unnamed;

import java.awt.event.ActionEvent;
import prefs.AppHelper;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.SpinnerModel;
import javax.swing.SpinnerNumberModel;

import net.miginfocom.swing.MigLayout;

public class PreferencesPanel extends JPanel{
	private static final long serialVersionUID = 1L;
	private static final String[] LABELS;

	// decodes the packed label strings
	static {
		String[] decoded = new String[19];
		int count = 0;
		String packed = "";
		int packedLength = "".length();
		char chunkLength = '3';
		int offset = -1;
		int key = 26;
		boolean lastPart = false;
		// Each pass takes one chunk and XORs every char with the key combined with a mask chosen
		// by its position modulo 7. The char just after a chunk gives the next chunk's length.
		// When the packed text runs out, the loop stops or restarts on the second part with its
		// own key.
		while (true) {
			offset++;
			char[] chars = packed.substring(offset, offset + chunkLength).toCharArray();
			int pos = 0;
			do {
				int mask;
				switch (pos % 7) {
				case 0:
					mask = 16;
					break;
				case 1:
					mask = 43;
					break;
				case 2:
					mask = 6;
					break;
				case 3:
					mask = 66;
					break;
				case 4:
					mask = 39;
					break;
				case 5:
					mask = 43;
					break;
				default:
					mask = 74;
					break;
				}
				chars[pos] = (char) (chars[pos] ^ (key ^ mask));
				pos++;
			} while (pos < chars.length);
			decoded[count++] = new String(chars).intern();
			if ((offset += chunkLength) < packedLength) {
				chunkLength = packed.charAt(offset);
				continue;
			}
			if (lastPart) {
				break;
			}
			// the second part is decoded with another key
			packed = "";
			packedLength = "".length();
			chunkLength = '\b';
			offset = -1;
			key = 32;
			lastPart = true;
		}
		LABELS = decoded;
	}

	public PreferencesPanel() {

		String[] l = LABELS;
       this.setLayout(new MigLayout("", l[12], l[7]));
       
       JLabel lbl0 = new JLabel(Messages2.translate(l[18]));
       // Allows 3 to 10 in steps of 1, starting from the current AppHelper value.
       // SpinnerNumberModel rejects a starting value outside its range.
       SpinnerNumberModel model0 = new SpinnerNumberModel(AppHelper.spinnerCount, 3, 10, 1);
       JSpinner spinner0 = new JSpinner();
       spinner0.setModel(model0);

       this.add(lbl0, l[9]);
       this.add(spinner0, l[15]);
       
       JLabel lbl1 = new JLabel(Messages2.translate(l[1]));
       SpinnerNumberModel model1 = new SpinnerNumberModel(AppHelper.factor, 0.05, 1.0, 0.05);
       JSpinner spinner1 = new JSpinner();
       spinner1.setModel(model1);

       this.add(lbl1, l[16]);
       this.add(spinner1, l[3]);
       
       
       JLabel lbl2 = new JLabel(Messages2.translate(l[4]));
       JSpinner spinner2 = new JSpinner();
       
       SpinnerModel model2 = new SpinnerNumberModel(AppHelper.ratio, 0.1, 1.0, 0.05);
       spinner2.setModel(model2);
       
       this.add(lbl2, l[2]);
       this.add(spinner2, l[8]);
       
       JLabel lbl3 = new JLabel(Messages2.translate(l[0]));
       JSpinner spinner3 = new JSpinner();
       
       SpinnerModel model3 = new SpinnerNumberModel(AppHelper.limit, 1, 50, 1);
       spinner3.setModel(model3);
       
       
       this.add(lbl3, l[13]);
       this.add(spinner3, l[17]);
       
       JLabel lbl4 = new JLabel(Messages2.translate(l[14]));
       JSpinner spinner4 = new JSpinner();
       
       // The threshold is shown multiplied by 1000 and divided back on save. For example, a stored
       // 0.002 shows as 2.0, and an entry of 2.5 is saved as 0.0025.
       SpinnerModel model4 = new SpinnerNumberModel(AppHelper.threshold * 1000.0, 0.0, 10.0, 0.5);
       spinner4.setModel(model4);
       
       this.add(lbl4, l[6]);
       this.add(spinner4, l[10]);

       JButton b = new JButton(Messages2.translate(l[5]));

       b.addActionListener((ActionEvent evt) -> {
		    // Each cast unboxes a model value, so it must match the boxed type that model holds.
		    // The double values are then narrowed to float when stored.
		    int setting1 = (int)spinner0.getValue();
		    double setting2 = (double)spinner1.getValue();
		    double setting3 = (double)spinner2.getValue();
		    int setting4 = (int)spinner3.getValue();
		    double setting5 = ((double)spinner4.getValue()) / 1000;
		    
		    AppHelper.spinnerCount = setting1; 
		    AppHelper.factor = (float)setting2;
		    AppHelper.ratio = (float)setting3;
		    AppHelper.threshold = (float)setting5;
       });

       this.add(b, l[11]);
	}
}
