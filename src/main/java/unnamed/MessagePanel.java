package unnamed;

import java.awt.Component;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EtchedBorder;

import net.miginfocom.swing.MigLayout;

public class MessagePanel extends JPanel implements MessageView {
   private static final MessageType type;

   private static final long serialVersionUID = 2703316629242484504L;
   private List<String> items = new ArrayList<>();
   private int selectedIndex = -1;
   private JPanel panel;
   private JTextArea messageArea;
   private JLabel titleLabel;
   private DebugFlags controller;
   private JButton closeButton;
   private JPanel innerPanel;
   private static volatile int[] modeOrdinals;
   private static final String[] strings;

   public MessagePanel(DebugFlags controller) {
      this.titleLabel = new JLabel(strings[2]);
      this.controller = controller;
      this.items.add(strings[10]);
      this.panel = new JPanel();
      this.panel.setLayout(new MigLayout("", strings[9], strings[8]));
      this.innerPanel = new JPanel();
      this.panel.add(this.innerPanel, strings[1]);
      this.innerPanel.setLayout(new MigLayout("", strings[13], strings[4]));
      Component glue = Box.createHorizontalGlue();
      Box box = Box.createHorizontalBox();
      this.innerPanel.add(box, strings[6]);
      box.setBorder(new EtchedBorder(1, null, null));
      box.add(this.titleLabel);
      box.add(glue);
      this.closeButton = new JButton("");
      this.innerPanel.add(this.closeButton, strings[12]);
      this.closeButton.addActionListener(controller.closeListener(this));
      this.messageArea = new JTextArea();
      this.messageArea.setWrapStyleWord(true);
      this.panel.add(this.messageArea, strings[11]);
      this.messageArea.setLineWrap(true);
      this.messageArea.setText(strings[5]);
      this.messageArea.setOpaque(false);
      this.panel.validate();
   }

   @Override
   public void setSelectedIndex(int index) {
      this.selectedIndex = index;
   }

   @Override
   public int getSelectedIndex() {
      return this.selectedIndex < 0 ? -1 : this.selectedIndex;
   }

   @Override
   public MessageType getType() {
      return type;
   }

   @Override
   public void setMessage(String message) {
      this.messageArea.setMaximumSize(Sizes.MAX_MESSAGE_SIZE);
      this.messageArea.setText(message);
      this.refresh();
   }

   @Override
   public void setTitle(String title) {
      if(title.length() > 40) {
         title = title.substring(0, 40) + strings[0];
      }

      this.titleLabel.setText(title);
      this.refresh();
   }

   @Override
   public String getText() {
      return this.messageArea.getText();
   }

   @Override
   public JPanel buildPanel(ComponentSpec mode) {
      String key = ResourceHelper.getKey();
      switch(getModeOrdinals()[mode.ordinal()]) {
      case 1:
         this.getPrimaryButton().setText("");
         this.getPrimaryButton().setIcon(null);
         if (key != null) {
            break;
         }
         // without a key the list handling applies as well
      case 2:
         this.getPrimaryButton().setText("");
         AbstractButton button = this.getPrimaryButton();
         button.setIcon(IconLoader.loadIcon(strings[7], strings[3], 16));
         break;
      }

      this.panel.setBorder(new CompoundBorder(BorderFactory.createBevelBorder(0), BorderFactory.createEmptyBorder(1, 5, 0, 5)));
      this.panel.setAlignmentX(0.0F);
      this.getPreferredSize();
      return this.panel;
   }

   @Override
   public void refresh() {
      this.controller.update();
   }

   @Override
   public AbstractButton getPrimaryButton() {
      return this.closeButton;
   }

   @Override
   public List<String> getItems() {
      return this.items;
   }

   @Override
   public void addItem(String item) {
      this.items.add(item);
   }

   @Override
   public void addItems(String[] items) {
      String key = ResourceHelper.getKey();
      int index = 0;
      if (key == null) {
         // the first element is taken before any bounds check
         this.items.add(items[index]);
         index++;
      }

      for(; index < items.length; ++index) {
         this.items.add(items[index]);
      }

   }

   @Override
   public void removeItem(String item) {
      this.items.remove(item);
   }

   @Override
   public void removeItems(String[] items) {
      String key = ResourceHelper.getKey();
      int index = 0;
      if (key == null) {
         // the first element is taken before any bounds check
         this.items.remove(items[index]);
         index++;
      }

      for(; index < items.length; ++index) {
         this.items.remove(items[index]);
      }

   }

   @Override
   public void attach() {
      this.controller.register(this);
   }

   @Override
   public ActionInfo getInfo() {
      return null;
   }

   @Override
   public void setButtonLabels(String button, String selectButton) {
   }

   static int[] getModeOrdinals() {
      try {
         int[] cached = modeOrdinals;
         if (cached != null) {
            return cached;
         }
      } catch (NoSuchFieldError error) {
         throw asError(error);
      }

      int[] table = new int[ComponentSpec.values().length];

      try {
         table[ComponentSpec.HOVER.ordinal()] = 1;
      } catch (NoSuchFieldError ignored) {
         ;
      }

      try {
         table[ComponentSpec.LIST.ordinal()] = 2;
      } catch (NoSuchFieldError ignored) {
         ;
      }

      modeOrdinals = table;
      return table;
   }

   private static NoSuchFieldError asError(NoSuchFieldError error) {
      return error;
   }

   // decodes the string table
   static {
      String[] decoded = new String[14];
      int count = 0;
      String data = "";
      int dataLength = data.length();
      char segmentLength = '\u0004';
      int position = -1;
      int key = 74;
      boolean secondBlock = false;

      while(true) {
         position++;
         char[] chars = data.substring(position, position + segmentLength).toCharArray();
         // the first character is decoded before any length check
         int index = 0;
         do {
            int mask;
            switch(index % 7) {
            case 0:
               mask = 86;
               break;
            case 1:
               mask = 64;
               break;
            case 2:
               mask = 72;
               break;
            case 3:
               mask = 31;
               break;
            case 4:
               mask = 27;
               break;
            case 5:
               mask = 30;
               break;
            default:
               mask = 4;
            }

            chars[index] = (char)(chars[index] ^ (key ^ mask));
            index++;
         } while (index < chars.length);

         decoded[count++] = new String(chars).intern();
         position += segmentLength;
         if (position < dataLength) {
            segmentLength = data.charAt(position);
            continue;
         }

         if (secondBlock) {
            break;
         }

         data = "";
         dataLength = data.length();
         segmentLength = '\b';
         position = -1;
         key = 125;
         secondBlock = true;
      }

      strings = decoded;
      type = MessageType.MESSAGE;
   }
}
