/*
 * Builds a Swing booking-entry panel on top of BookingFrame and keeps the account's booking list
 * and the table model in step. The entry area holds an amount field row, an info label, a flag
 * check box, buttons that open the start and end date pickers, and an add button. Pressing add
 * creates a Booking from those inputs, appends it to the account, and adds a matching table row.
 * loadRows fills the table from existing bookings. All visible text comes from the string table
 * that the static initializer fills when the class loads.
 */
package unnamed;

import java.awt.Color;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.util.Date;
import java.util.Iterator;
import java.util.concurrent.atomic.AtomicInteger;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;

import geometry.Matrix42;
import net.miginfocom.swing.MigLayout;

public class LedgerPanel extends BookingFrame {

   /**
    * Borders go on panels the superclass constructor creates, and buildUi runs only after they are
    * styled.
    */
   public LedgerPanel(String title, MainWindow3 host, Account account) 
   { 
     super(title, host, account);
	 this.detailsPanel.setBorder(new TitledBorder(new EtchedBorder(EtchedBorder.LOWERED, Color.DARK_GRAY, (Color)null), strings[17], 2, 2, (Font)null, (Color)null));
	 this.entryPanel.setBorder(new TitledBorder(new EtchedBorder(EtchedBorder.LOWERED, Color.DARK_GRAY, (Color)null), strings[1], 2, 2, (Font)null, (Color)null));
	 this.buildUi();
	}
   
   @Override
   protected void buildEntryPanel() { 
	   
  	  Matrix42 transform = this.account.getMatrix();
      // The counter is shared by reference, so addFieldRow and ToggleListener read and change the
      // same grid row number that the later constraint strings use.
      AtomicInteger rowIndex = new AtomicInteger(5);
       
      FieldRow fieldRow = AmountFormat.addFieldRow(this.entryPanel, strings[0], strings[20], transform, rowIndex);
      fieldRow.attachListeners();
      fieldRow.setVisibleAll(true);
      fieldRow.setEnabledAll(true);
	  JPanel internalPanel = new JPanel();
     internalPanel.setLayout(new MigLayout("", strings[21], strings[5]));
      // String.valueOf on an AtomicInteger gives its current value as text, which is spliced into
      // the MigLayout constraint.
      String labelRow = String.valueOf(rowIndex);
      JLabel toolTip = new JLabel(strings[2]);
      this.entryPanel.add(toolTip, strings[24] + labelRow + strings[11]);
      toolTip.setToolTipText(LedgerPanel.this.buildInfoText());
       
      this.flagCheckBox = new JCheckBox(strings[4], true);
      // The counter is read again here, so the check box shares the label's row unless something
      // changed the counter in between.
      String checkBoxRow = String.valueOf(rowIndex);
      this.entryPanel.add(this.flagCheckBox, strings[16] + checkBoxRow + strings[22]);
      // shows or hides the date picker buttons with the check box
      this.flagCheckBox.addActionListener(new ToggleListener(this, internalPanel, rowIndex));

        
      JButton startButton = new JButton(strings[3]);
      // The picker buttons only show the pickers; their dates are read when add is pressed.
      startButton.addActionListener(e -> LedgerPanel.this.startPicker.setVisible(true));
      internalPanel.add(startButton, strings[13]);
      JButton endButton = new JButton(strings[12]);
      endButton.addActionListener(e -> LedgerPanel.this.endPicker.setVisible(true));
      internalPanel.add(endButton, strings[14]);
      JButton addButton = new JButton(strings[18]);
      addButton.addActionListener((ActionEvent e) -> {
         String text = fieldRow.xDiffLabel.getText();
         boolean selected = LedgerPanel.this.flagCheckBox.isSelected();
         Date startDate = LedgerPanel.this.startPicker.getDate();
         Date endDate = LedgerPanel.this.endPicker.getDate();
         Matrix42 rowTransform = (Matrix42) fieldRow.matrix;
         // The id is the list size before adding plus one, so with 3 bookings the new one gets
         // "4".
         Booking transaction = new Booking(String.valueOf(this.account.getBookings().size() + 1), text, rowTransform, this.account.getCalendar().getTimeInMillis(), selected, startDate.getTime(), endDate.getTime());
         this.account.getBookings().add(transaction);
         // Cell order matches createHeaders: id, name, priority, amount, start, end.
         Object[] row = { transaction.getId(), transaction.getName(), transaction.getPriority().toString(), AmountFormat.format(transaction.getAmount()), DateFormatter.format(new Date(transaction.getStartTime()), strings[6]), DateFormatter.format(new Date(transaction.getEndTime()), strings[15]) };
         // The table row is added after the booking joins the account list, so both hold the same
         // entries.
         LedgerPanel.this.tableModel.addRow(row);
      });
      // The counter moves on two rows before the add button is placed, for example from 5 to 7 if
      // nothing else changed it.
      rowIndex.set(rowIndex.get() + 2);
      String buttonRow = String.valueOf(rowIndex);
      String buttonRowEnd = String.valueOf(rowIndex);
      this.entryPanel.add(addButton, strings[19] + buttonRow + strings[25] + buttonRowEnd + strings[22]);
   }

   @Override
   protected Object[] createHeaders() { return new Object[]{strings[26], strings[9], strings[23], strings[7], strings[8], strings[10]}; }

   @Override
   protected void loadRows() {
      getStringTable();
      // With no bookings the table keeps only its headers.
      if (this.account.getBookings().size() > 0) {
         Iterator iterator = this.account.getBookings().iterator();

         while(iterator.hasNext()) {
            Booking transaction = (Booking)iterator.next();
            Object[] row = { transaction.getId(), transaction.getName(), transaction.getPriority().toString(), AmountFormat.format(transaction.getAmount()), DateFormatter.format(new Date(transaction.getStartTime()), strings[15]), DateFormatter.format(new Date(transaction.getEndTime()), strings[15]) };
            this.tableModel.addRow(row);
         }
      }

   }
   
   /**
    * Set once by the static block below, with 27 slots that the UI reads by index.
    */
   private static final String[] strings;

   // Decodes the packed string table; every entry is preceded by its length
   static {
      String[] table = new String[27];
      int count = 0;
      String packed = "";
      int packedLength = "".length();
      // The key is combined with a per-position mask, and the second block uses a different key
      // and first length.
      int key = 28;
      char entryLength = 13;
      int position = -1;
      boolean lastBlock = false;

      while(true) {
         ++position;
         char[] chars = packed.substring(position, position + entryLength).toCharArray();
         int index = 0;
         do {
            int mask;
            // The mask cycles every 7 characters; at index 9, 9 % 7 is 2, so mask 26 with key 28
            // gives XOR value 6.
            switch(index % 7) {
            case 0:
               mask = 101;
               break;
            case 1:
               mask = 108;
               break;
            case 2:
               mask = 26;
               break;
            case 3:
               mask = 8;
               break;
            case 4:
               mask = 112;
               break;
            case 5:
               mask = 53;
               break;
            default:
               mask = 1;
               break;
            }
            // XOR undoes itself, so applying key ^ mask again restores each character.
            chars[index] = (char)(chars[index] ^ (key ^ mask));
            ++index;
         } while(index < chars.length);

         // Each decoded entry takes the next slot in order.
         table[count++] = new String(chars).intern();
         position += entryLength;
         if(position < packedLength) {
            // The character after an entry gives the next length, and the ++position at the loop
            // top steps past it.
            entryLength = packed.charAt(position);
            continue;
         }

         // When the first block runs out, the second block runs once, and lastBlock stops the loop
         // after it.
         if(lastBlock) {
            break;
         }

         packed = "";
         packedLength = "".length();
         key = 122;
         entryLength = 3;
         position = -1;
         lastBlock = true;
      }
      strings = table;
   }

 }
