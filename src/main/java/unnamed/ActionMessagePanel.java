package unnamed;

import annotations.Nullable;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.border.BevelBorder;
import javax.swing.border.EtchedBorder;

import net.miginfocom.swing.MigLayout;

public class ActionMessagePanel extends JPanel implements MessageView {
   private static final MessageType type;

   private static final long serialVersionUID = -6785104035489165107L;
   private DebugFlags controller;
   private int selectedIndex = -1;
   private JLabel titleLabel;
   private JTextArea messageArea;
   private JButton actionButton;
   private ActionMessagePanel selfPanel;
   private JButton closeButton;
   private List<String> items = new ArrayList<>();
   private JPanel innerPanel;
   private static volatile int[] modeOrdinals;
   private static final String[] strings;

   public ActionMessagePanel(DebugFlags controller) {
      this.setBorder(new BevelBorder(0, null, null, null, null));
      this.controller = controller;
      this.selfPanel = this;
      this.items.add(strings[2]);
      this.items.add(strings[11]);
      this.setLayout(new MigLayout("", strings[7], strings[6]));
      this.innerPanel = new JPanel();
      this.innerPanel.setBorder(new EtchedBorder(1, null, null));
      this.innerPanel.setOpaque(false);
      this.add(this.innerPanel, strings[12]);
      ResourceHelper.getKey();
      this.innerPanel.setLayout(new MigLayout(strings[4], strings[14], strings[3]));
      this.titleLabel = new JLabel(strings[10]);
      this.titleLabel.setFont(new Font(strings[8], 1, 11));
      this.innerPanel.add(this.titleLabel, strings[0]);
      this.closeButton = new JButton("");
      this.add(this.closeButton, strings[13]);
      this.closeButton.addActionListener(controller.closeListener(this));
      this.messageArea = new JTextArea();
      this.messageArea.setMinimumSize(new Dimension(150, (int)this.selfPanel.getSize().getHeight()));
      this.messageArea.setWrapStyleWord(true);
      this.messageArea.setLineWrap(true);
      this.messageArea.setText(strings[15]);
      this.messageArea.setOpaque(false);
      this.add(this.messageArea, strings[18]);
      this.actionButton = new JButton("");
      this.actionButton.addActionListener(e -> {
      });
      this.actionButton.setIcon(new ImageIcon(ActionMessagePanel.class.getResource(strings[17])));
      this.actionButton.setSelectedIcon(new ImageIcon(ActionMessagePanel.class.getResource(strings[16])));
      this.add(this.actionButton, strings[9]);
      if (AppState.current() != null) {
         ResourceHelper.setKey("");
      }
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
   public void setMessage(String msg) {
      this.messageArea.setText(msg);
      this.refresh();
   }

   @Override
   public void setTitle(String mt) {
      String truncated = TextUtil.truncate(mt, 25);
      this.titleLabel.setText(truncated.toUpperCase());
      this.refresh();
   }

   @Override
   public String getText() {
      return this.titleLabel.getText();
   }

   public void addActionListener(final ActionListener l) {
      ActionListener wrapper = new ActionListener() {
         public void actionPerformed(ActionEvent e) {
            e.setSource(ActionMessagePanel.this);
            l.actionPerformed(e);
         }
      };
      this.actionButton.addActionListener(wrapper);
   }

   @Override
   public JPanel buildPanel(ComponentSpec mode) {
      String key = ResourceHelper.getKey();
      switch(getModeOrdinals()[mode.ordinal()]) {
      case 1:
         this.getPrimaryButton().setText("");
         this.getPrimaryButton().setIcon(null);
         if (key != null) {
            this.getPreferredSize();
            return this.selfPanel;
         }
         // without a key the list handling applies as well
      case 2:
         this.getPrimaryButton().setText("");
         AbstractButton button = this.getPrimaryButton();
         button.setIcon(IconLoader.loadIcon(strings[1], strings[5], 16));
         this.getPreferredSize();
         return this.selfPanel;
      default:
         this.getPreferredSize();
         return this.selfPanel;
      }
   }

   @Override
   public void refresh() {
      this.messageArea.revalidate();
      this.messageArea.repaint();
      this.controller.update();
      this.repaint();
   }

   @Override
   public AbstractButton getPrimaryButton() {
      return this.closeButton;
   }

   public AbstractButton getActionButton() {
      return this.actionButton;
   }

   public void setActionTooltip(String tooltip) {
      this.actionButton.setToolTipText(tooltip);
   }

   public void setActionText(String text) {
      this.actionButton.setText(text);
   }

   public void setActionLabelAndIcon(String text, Icon icon) {
      this.actionButton.setText(text);
      this.actionButton.setIcon(icon);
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
   public void doLayout() {
      super.doLayout();
      this.setPreferredSize(this.getPreferredSize());
   }

   @Override
   public void attach() {
      this.controller.register(this);
   }

   @Override
   @Nullable
   public ActionInfo getInfo() {
      return null;
   }

   @Override
   public void setButtonLabels(String actionButton, String selectButton) {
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
      String[] decoded = new String[19];
      int count = 0;
      String data = "";
      int dataLength = data.length();
      char segmentLength = '\u000e';
      int position = -1;
      int key = 127;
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
               mask = 33;
               break;
            case 1:
               mask = 20;
               break;
            case 2:
               mask = 45;
               break;
            case 3:
               mask = 23;
               break;
            case 4:
               mask = 19;
               break;
            case 5:
               mask = 38;
               break;
            default:
               mask = 47;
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
         segmentLength = 'F';
         position = -1;
         key = 100;
         secondBlock = true;
      }

      strings = decoded;
      type = MessageType.MESSAGEWITHACTION;
   }
}
