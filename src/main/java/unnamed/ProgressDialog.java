/*
 * Shows a borderless dialog with a message label above a progress bar that runs indeterminately
 * until setProgress first gives it a fraction, after which it shows a percentage. The title and
 * the first label text come from the static string table, which is filled when the class loads,
 * before any dialog is built. Callers build the dialog, call start, then update it through
 * setMessage and setProgress; the window's close control does nothing, so code outside this class
 * has to hide or dispose it.
 */
package unnamed;

import java.awt.Frame;

import javax.swing.GroupLayout;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JProgressBar;

public class ProgressDialog extends JDialog {

   private static final long serialVersionUID = 1L;
   
   public ProgressDialog(Frame parent, boolean modal) {
      super(parent, modal);
      // The components must be built and packed before centering, because setLocationRelativeTo
      // places the dialog by its current size.
      initComponents();
      this.setLocationRelativeTo(parent);
   }

   /** A dialog that is not modal, over the frame of the host (which shows and removes it). */
   public ProgressDialog(ProgressPanelHost host) {
      this(host.getFrame(), false);
   }
   private JLabel messageLabel;
   private JProgressBar progressBar;

   /** Shows the part of the work done (0 to 1); the bar stops running on its own. */
   public void setProgress(Float fraction) {
      progressBar.setIndeterminate(false);
      // The bar keeps JProgressBar's default 0 to 100 range, so the fraction is scaled to a
      // percentage, for example 0.425 gives 42.5, which rounds to 43; a null argument throws
      // NullPointerException when it is unboxed.
      progressBar.setValue(Math.round(fraction * 100f));
   }

   public void setMessage(String message) {
      messageLabel.setText(message);
   }

   /** Shows the dialog while the work goes on. */
   public void start() {
      // For a modal dialog this call blocks until the dialog is hidden, while the host
      // constructor's non-modal dialog returns at once.
      setVisible(true);
   }

   private void initComponents() {

      progressBar = new JProgressBar();
      messageLabel = new JLabel();

      this.setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
      this.setTitle(strings[0]); 
      this.setResizable(false);
      // setUndecorated only works while the dialog is not yet displayable, so it has to come
      // before pack.
      this.setUndecorated(true);
      // This later call replaces the DISPOSE_ON_CLOSE set above, so the close control does
      // nothing.
      this.setDefaultCloseOperation(javax.swing.WindowConstants.DO_NOTHING_ON_CLOSE);

      progressBar.setIndeterminate(true);

      messageLabel.setText(strings[1]); 

      GroupLayout layout = new GroupLayout(getContentPane());
      getContentPane().setLayout(layout);
      // The container gap on the left stretches up to Short.MAX_VALUE and pushes the bar, fixed at
      // 352 wide, to the right, while the label sits 155 pixels in from the left edge.
      layout.setHorizontalGroup(
         layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(GroupLayout.Alignment.TRAILING,
                  layout.createSequentialGroup().addContainerGap(-1, 32767)
                     .addComponent(progressBar, -2, 352, -2).addContainerGap())
            .addGroup(layout.createSequentialGroup().addGap(155, 155, 155)
               .addComponent(messageLabel).addContainerGap()));

      layout.setVerticalGroup(
         layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(GroupLayout.Alignment.TRAILING,
                  layout.createSequentialGroup().addGap(19, 19, 19)
                     .addComponent(messageLabel).addGap(18, 18, 18)
                     .addComponent(progressBar, -2, 25, -2)
                     .addContainerGap()));
      pack();
   }
   private static final String[] strings;

   // Decodes the packed string table; chunk lengths are stored inline.
   static {
      String[] decoded = new String[2];
      int count = 0;
      String packed = "";
      int packedLength = "".length();
      char chunkLength = '\n';
      int position = -1;
      while (true) {
         position++;
         char[] chars = packed.substring(position, position + chunkLength).toCharArray();
         int index = 0;
         do {
            int key;
            switch (index % 7) {
               case 0:
                  key = 87;
                  break;
               case 1:
                  key = 125;
                  break;
               case 2:
                  key = 11;
                  break;
               case 3:
                  key = 53;
                  break;
               case 4:
                  key = 38;
                  break;
               case 5:
                  key = 99;
                  break;
               default:
                  key = 29;
                  break;
            }
            chars[index] = (char) (chars[index] ^ (119 ^ key));
            index++;
         } while (index < chars.length);
         decoded[count++] = new String(chars).intern();
         if ((position += chunkLength) < packedLength) {
            chunkLength = packed.charAt(position);
            continue;
         }
         break;
      }
      strings = decoded;
   }
}
