package unnamed;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.Date;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;

import net.miginfocom.swing.MigLayout;

public class EntryEditorFrame extends JFrame implements KeyHandler, MouseListener {
   
   private JPanel contentPanel;
   private Workspace2 workspace = null;
   private DateTimeDialog timeAdjuster;
   
   EntryRepository repository = null;
   private CalendarEntry entry = null;
   
   /**
    * Launch the application.
    */
   public static void main(String[] args) {
      EventQueue.invokeLater(new EditorLauncher());
   }
   
   
   
   /**
    * Create the frame.
    */
   public EntryEditorFrame(Workspace2 wsp, EntryRepository rep) {
      setTitle(strings[31]);
      
      contentPanel = new JPanel();
      workspace = wsp;
      repository = rep;
      
      if (repository == null)
      {
         return;
      }
      
      JPanel detailPane = new JPanel();           
      
      contentPanel.setLayout(new MigLayout("", strings[29], strings[10]));
      contentPanel.add(detailPane, strings[6]);
      setContentPane(contentPanel);
      
      addWindowFocusListener(new WindowView(this, wsp));
      
      if (repository.getCount() == 1)
      {
         entry = (CalendarEntry) repository.getFirst();
      }         
      
      detailPane.setLayout(new MigLayout("", strings[11], strings[5]));
      detailPane.setBorder(new TitledBorder(new EtchedBorder(EtchedBorder.LOWERED, Color.DARK_GRAY, null),
         strings[32], TitledBorder.CENTER, TitledBorder.TOP, null, null));
      
      JLabel lblTitle = new JLabel(strings[9]);
      detailPane.add(lblTitle, strings[3]);
      
      final JTextField entryTitleTextField = new JTextField();
      entryTitleTextField.setText(entry != null ? entry.getTitle() : "");
      entryTitleTextField.setColumns(10);
      detailPane.add(entryTitleTextField, strings[0]);
      
      JLabel timeLabel = new JLabel(strings[16]);
      detailPane.add(timeLabel, strings[13]);
      
      JButton timeButton = new JButton(strings[24]);
      timeButton.addActionListener(new ActionListener()
      {
         public void actionPerformed(ActionEvent arg0)
         {
            Date time;
            if (entry != null)
            {
               time = entry.getStartCalendar().getTime();
            }
            else
            {
               time = new Date();
            }
            timeAdjuster = new DateTimeDialog(JOptionPane.OK_CANCEL_OPTION, time);
         }         
      });
      detailPane.add(timeButton, strings[17]);
      
      JPanel panel = new JPanel();
      contentPanel.add(panel, strings[35]);
      
      JButton saveButton = new JButton(strings[26]);
      saveButton.addActionListener(new ActionListener()
      {
         public void actionPerformed(ActionEvent arg0)
         {
            String title = entryTitleTextField.getText();
            
            if (entry == null)
            {
               entry = new CalendarEntry();
            }
            
            entry.setTitle(title);
            if (timeAdjuster != null)
            {
               entry.getStartCalendar().setTime(timeAdjuster.getDate());
               entry.getEndCalendar().setTime(timeAdjuster.getDate());
            }
                              
            repository.save(entry);
            setVisible(false);            
         }
      });
      
      panel.setLayout(new MigLayout("", strings[27], strings[33]));
      panel.add(saveButton, strings[14]);
      
      JButton cancelButton = new JButton(strings[36]);
      cancelButton.addActionListener(new ActionListener()
      {
         public void actionPerformed(ActionEvent arg0)
         {
            setVisible(false);            
         }         
      });
      panel.add(cancelButton, strings[19]);
      
      
      String clearText = strings[34];
      JButton clearButton = ButtonFactory.createButton(null, clearText, clearText, clearText, clearText, strings[30], null,
              new TextCallback(this, ""), new Messages(buildSummary()), 32); 
      
      clearButton.setSelected(false);       
      
      panel.add(clearButton, strings[15]);
      
      setAlwaysOnTop(true);
      setBounds(100, 100, 450, 300);
      setPreferredSize(new Dimension(400, 200));
      setLocationRelativeTo(null);
      setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
      setVisible(true);
      pack();
   }
   
   public String buildSummary()
   {
      String winName = strings[2];
      
      String msg =  strings[20]
      + strings[8];
      
      if (winName != null)
      {
         msg += strings[22] + winName + strings[1];
      }
      
      msg += strings[18];
      msg += strings[23];
      msg += strings[12];
      msg += strings[21];
      msg += strings[28];
      msg += strings[25];
      msg += strings[7];
      msg += strings[4];
      
      return msg; 
      
   }
   
   @Override
   public boolean handleKey(KeyEvent key) {
      
      switch (key.getKeyCode()) {
         
         case KeyEvent.VK_CONTROL:
            return true;
            
         default:
            return true;
      }
   }   
   
   @Override
   public void mouseClicked(MouseEvent arg0) {}   
   @Override
   public void mouseEntered(MouseEvent arg0) {}   
   @Override
   public void mouseExited(MouseEvent arg0) {}   
   @Override
   public void mousePressed(MouseEvent arg0) {}   
   @Override
   public void mouseReleased(MouseEvent arg0) {}  
   
   private static final String[] strings;
   
   // Decodes the string table: two length-prefixed blocks, each chunk XORed with a block key and a 7-entry mask
   static
   {
      String[] decoded = new String[37];
      int count = 0;
      String data = "";
      int dataLength = data.length();
      char chunkLength = '\u000e';
      int position = -1;
      int key = 97;
      boolean lastBlock = false;
      while (true)
      {
         position++;
         char[] chars = data.substring(position, position + chunkLength).toCharArray();
         int index = 0;
         do
         {
            int mask;
            switch (index % 7)
            {
               case 0:
                  mask = 56;
                  break;
               case 1:
                  mask = 31;
                  break;
               case 2:
                  mask = 36;
                  break;
               case 3:
                  mask = 34;
                  break;
               case 4:
                  mask = 25;
                  break;
               case 5:
                  mask = 12;
                  break;
               default:
                  mask = 87;
                  break;
            }
            chars[index] = (char) (chars[index] ^ (key ^ mask));
            index++;
         }
         while (index < chars.length);
         decoded[count++] = new String(chars).intern();
         if ((position += chunkLength) < dataLength)
         {
            chunkLength = data.charAt(position);
            continue;
         }
         if (lastBlock)
         {
            break;
         }
         data = "";
         dataLength = data.length();
         chunkLength = '\u001b';
         position = -1;
         key = 40;
         lastBlock = true;
      }
      strings = decoded;
   }
}
