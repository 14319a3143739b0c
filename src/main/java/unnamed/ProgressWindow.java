/*
 * Shows a small Swing frame with a run button, a status label and a progress bar. Pressing the
 * button starts a ConversionTask on a new thread and hands it this window. main builds and shows
 * the frame, then polls every 500 ms until the frame is no longer visible. After that it shuts
 * logging down and deletes a file under a system-property directory if that file exists. A static
 * initializer fills the string table that supplies the labels, titles, keys and path fragments, so
 * it must finish before the constructor or main reads that table.
 */
package unnamed;

import java.awt.Dimension;
import java.awt.HeadlessException;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.FileFilter;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JToolBar;

public class ProgressWindow extends JFrame {
   /**
    * Package-visible, unlike the button and toolbar, so other classes in this package can reach
    * the bar and the label.
    */
   JProgressBar progressBar;
   JLabel statusLabel;
   private JButton runButton;
   private JToolBar toolBar;
   /**
    * Fixed pool sized to the processor count at class load, for example eight threads on an
    * eight-processor machine.
    */
   static final ExecutorService executor;
   private static final FileFilter fileFilter;
   private static final String[] encodedStrings;

   public ProgressWindow() throws HeadlessException {
      JPanel panel = new JPanel();
      // Axis 1 stacks the label above the bar, one under the other.
      panel.setLayout(new BoxLayout(panel, 1));
      this.toolBar = new JToolBar(0);
      this.runButton = this.createButton(encodedStrings[12], "", (event) -> {
         this.startWorker();
      });
      this.toolBar.add(this.runButton);
      this.toolBar.setFloatable(false);
      this.getContentPane().add(encodedStrings[11], this.toolBar);
      // The range is 0 to 1000, so a value of 500 fills the bar half way.
      this.progressBar = new JProgressBar(0, 1_000);
      this.statusLabel = new JLabel(encodedStrings[4]);
      // Raises only the minimum width to 400 and keeps the component's own minimum height.
      this.progressBar.setMinimumSize(new Dimension(400, this.progressBar.getMinimumSize().height));
      this.statusLabel.setMinimumSize(new Dimension(400, this.statusLabel.getMinimumSize().height));
      panel.add(this.statusLabel);
      panel.add(this.progressBar);
      this.getContentPane().add(encodedStrings[1], panel);
      this.progressBar.setValue(0);
      // pack sizes the frame to its contents; main later replaces this with a fixed 400 by 300.
      this.pack();
   }

   private void startWorker() {
      // Each click makes a fresh task and thread, and nothing here stops a second click from
      // starting another while the first still runs.
      ConversionTask task = new ConversionTask(this, this);
      (new Thread(task)).start();
   }

   final File chooseDirectory() {
      FileChooser chooser = new FileChooser();
      chooser.setDialogTitle(encodedStrings[9]);
      chooser.setFileSelectionMode(1);
      chooser.setAcceptAllFileFilterUsed(false);
      chooser.setCurrentDirectory(new File(System.getProperty(encodedStrings[3])));
      int result = chooser.showDialog(this, encodedStrings[10]);
      // Returns the chosen directory only when showDialog returns 0; any other result gives null,
      // which callers must handle.
      return result == 0 ? chooser.getSelectedFile() : null;
   }

   private JButton createButton(String text, String toolTip, ActionListener listener) {
      JButton button = new JButton(text);
      button.setToolTipText(toolTip);
      button.addActionListener(listener);
      return button;
   }

   public static void main(String[] args) {
      Log2.init(encodedStrings[7]);
      ProgressWindow window = new ProgressWindow();
      window.setTitle(encodedStrings[0]);
      // Operation 2 disposes the frame on close, which makes isVisible false and ends the wait
      // loop below.
      window.setDefaultCloseOperation(2);
      // When a shared state exists, the wait loop runs its body once before it first checks
      // visibility.
      boolean skipCheck = SharedState.getState() != null;
      window.setSize(new Dimension(400, 300));
      window.setVisible(true);
      // A missing property falls back to an empty string, so the path below is just the resolved
      // table entry, relative to the working directory.
      String property = System.getProperty(encodedStrings[2]);
      if (property == null) {
         property = "";
      }

      Path path = Paths.get(property).resolve(encodedStrings[5]);

      // wait until the window has been closed
      while(skipCheck || window.isVisible()) {
         skipCheck = false;
         try {
            Thread.sleep(500L);
         } catch (InterruptedException e) {
            Log2.logger.debug(Log2.stackTrace(e));
         }
      }

      try {
         // The logger is shut down and given a 100 ms pause before the delete; deleteIfExists also
         // copes if the file is gone by then.
         if (path.toFile().exists()) {
            Log2.logger.info(encodedStrings[6] + path + encodedStrings[8]);
            Log2.shutdown();

            try {
               Thread.sleep(100L);
            } catch (InterruptedException e) {
               Log2.logger.debug(Log2.stackTrace(e));
            }

            try {
               Files.deleteIfExists(path);
            } catch (IOException e) {
               Log2.logger.debug(Log2.stackTrace(e));
            }
         }
      } catch (RuntimeException e) {
         // passException throws the same exception object, so the caller sees the original
         // RuntimeException unchanged.
         throw passException(e);
      }
   }

   @SuppressWarnings("unchecked")
   private static <T extends Throwable> RuntimeException passException(Throwable e) throws T {
      throw (T) e;
   }

   static {
         // decode the string table in two passes
         String[]decodedStrings=new String[13];
         int c=0;
         String s="";
         int length=s.length();
         int i=-1;
         char prev=22;
         int current=82;
         int phase=-1;
         // Each pass reads s as length-prefixed segments: the first segment's length is the
         // starting prev, and the char right after each segment gives the next length. Every char
         // is XORed with current XOR a salt that cycles through seven values by position. For pos
         // 0 that mask is 82 ^ 2 = 80, and pos 7 reuses it. When the first pass runs out, the loop
         // resets for a second pass with length 5 and key 102, and it stops when that pass ends.
         for (;;)
         {
            i++;
            char[] hashed=s.substring(i,i+prev).toCharArray();
            int pos=0;
            do
            {
               int salt;
               switch (pos%7)
               {
               case 0:
                  salt=2;
                  break;
               case 1:
                  salt=67;
                  break;
               case 2:
                  salt=16;
                  break;
               case 3:
                  salt=45;
                  break;
               case 4:
                  salt=31;
                  break;
               case 5:
                  salt=68;
                  break;
               default:
                  salt=40;
                  break;
               }
               hashed[pos]=(char)(hashed[pos]^(current^salt));
               pos++;
            }
            while (pos<hashed.length);
            // Entries are interned and stored in order, and c counts across both passes, so
            // second-pass entries follow the first-pass ones.
            String parsed=new String(hashed).intern();
            decodedStrings[c++]=parsed;
            if ((i+=prev)<length)
            {
               prev=s.charAt(i);
               continue;
            }
            if (phase==0)
            {
               break;
            }
            s="";
            length=s.length();
            i=-1;
            prev=5;
            current=102;
            phase=0;
         }
         encodedStrings=decodedStrings;
         executor = Executors.newFixedThreadPool(Runtime.getRuntime().availableProcessors());
         fileFilter = new ExtensionFilter();

   }
 }
