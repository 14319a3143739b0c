package unnamed;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.dnd.DropTarget;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.util.Arrays;
import java.util.List;
import java.util.Set;

import javafx.application.Platform;
import javafx.embed.swing.JFXPanel;
import javafx.geometry.Bounds;
import javafx.scene.Scene;
import javafx.scene.layout.BorderPane;
import javafx.scene.media.Media;
import javafx.scene.media.MediaPlayer;
import javafx.scene.media.MediaView;

import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JToolBar;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.filechooser.FileNameExtensionFilter;

import net.miginfocom.swing.MigLayout;

public class MediaListDialog extends JDialog implements ListSelectionListener, ItemSelectionListener, KeyHandler, ModelListener {
   private static final boolean DEBUG = false;
   private JList<ListItem> mediaList;
   private JSplitPane splitPane;
   private JScrollPane listScroll;
   private boolean dropEnabled = false;
   private MediaProject project;
   private String title = "";
   private JPanel contentPanel = new JPanel();
   private JToolBar toolBar;
   private JButton addButton;
   private JButton removeButton;
   private JButton showButton;
   private DefaultListModel<ListItem> listModel;
   private JLabel infoLabel;
   BorderPane videoPane;
   private final ImagePanel imagePanel;
   final JFXPanel fxPanel;
   private MediaPlayer mediaPlayer;
   private final CardLayout cardLayout;
   private final JPanel cardPanel;
   private final MediaView mediaView;
   private static final String iconPath;
   private static final String imagePath;
   private static final String titlePrefix;
   static final FileNameExtensionFilter mediaFilter;
   private final DropTarget dropTarget;
   private static final String[] strings;

   // Decodes the string table from its packed form.
   static {
      String[] table = new String[83];
      int count = 0;
      String packed = "";
      int packedLength = packed.length();
      char chunkLength = '\u0003';
      int index = -1;
      int key = 61;
      boolean secondPass = false;

      while(true) {
         char[] chars = packed.substring(++index, index + chunkLength).toCharArray();
         int position = 0;

         do {
            int mask;
            switch(position % 7) {
            case 0:
               mask = 124;
               break;
            case 1:
               mask = 46;
               break;
            case 2:
               mask = 34;
               break;
            case 3:
               mask = 99;
               break;
            case 4:
               mask = 66;
               break;
            case 5:
               mask = 127;
               break;
            default:
               mask = 22;
            }

            chars[position] = (char)(chars[position] ^ (key ^ mask));
            ++position;
         } while (position < chars.length);

         table[count++] = new String(chars).intern();
         if ((index += chunkLength) < packedLength) {
            chunkLength = packed.charAt(index);
            continue;
         }

         if (secondPass) {
            break;
         }

         secondPass = true;
         packed = "";
         packedLength = packed.length();
         chunkLength = '\u0007';
         index = -1;
         key = 96;
      }

      strings = table;
      titlePrefix = strings[64];
      imagePath = strings[74];
      iconPath = strings[51];
      mediaFilter = new FileNameExtensionFilter(strings[15], strings[6], strings[69], strings[33], strings[53], strings[62], strings[12]);
   }

   public void updateTitle(String regionName) {
      String status = AudioSource.getStatus();
      if (regionName.equals("")) {
         this.title = Messages.translate(strings[22], "");
         if (status == null) {
            this.setTitle(this.title);
            return;
         }
      }

      this.title = Messages.translate(strings[30], "") + regionName;
      this.setTitle(this.title);
   }

   void openFile(File file) {
      int index = this.project.open(file.toPath(), false, true);
      this.refreshList();
      this.mediaList.setSelectedIndex(index);
   }

   public MediaListDialog(Window owner) {
      super(owner, Dialog.ModalityType.MODELESS);
      this.dropTarget = new FileDropHandler2(this);
      this.setIconImage(Toolkit.getDefaultToolkit().getImage(ResourceLocator.resolveUrl(strings[26])));
      this.toolBar = new JToolBar(0);
      this.toolBar.setFloatable(false);
      this.addButton = this.createAddButton();
      this.removeButton = this.createRemoveButton();
      this.showButton = this.createShowButton();
      if (this.addButton != null) {
         this.toolBar.add(this.addButton);
      }

      if (this.removeButton != null) {
         this.toolBar.add(this.removeButton);
      }

      if (this.showButton != null) {
         this.toolBar.add(this.showButton);
      }

      this.listModel = new DefaultListModel<>();
      this.mediaList = new JList<>(this.listModel);
      this.mediaList.setSelectionMode(0);
      this.mediaList.setSelectedIndex(0);
      this.mediaList.addListSelectionListener(this);
      this.mediaList.setCellRenderer(new ItemCellRenderer());
      this.listScroll = new JScrollPane(this.mediaList);
      this.imagePanel = new ImagePanel((BufferedImage)null, "", "");
      this.contentPanel.setLayout(new MigLayout(strings[48], strings[21], strings[28]));
      this.splitPane = new JSplitPane(1, this.listScroll, this.contentPanel);
      this.splitPane.setOneTouchExpandable(true);
      this.splitPane.setDividerLocation(150);
      this.listScroll.setMinimumSize(new Dimension(100, 50));
      this.imagePanel.setMinimumSize(new Dimension(100, 200));
      this.infoLabel = new JLabel(strings[1]);
      this.splitPane.setPreferredSize(new Dimension(700, 500));
      this.updateTitle("");
      this.getContentPane().add(strings[56], this.toolBar);
      this.getContentPane().add(this.splitPane);
      this.getContentPane().setDropTarget(this.dropTarget);
      this.pack();
      this.setDefaultCloseOperation(1);
      this.addWindowListener(new WindowCloseHandler2(this));
      this.fxPanel = new JFXPanel();
      this.mediaView = new MediaView(this.mediaPlayer);
      this.videoPane = new BorderPane(this.mediaView);
      Platform.runLater(() -> {
         Scene scene = new Scene(this.videoPane);
         this.mediaView.fitWidthProperty().bind(this.videoPane.widthProperty());
         this.mediaView.fitHeightProperty().bind(this.videoPane.heightProperty());
         this.mediaView.setPreserveRatio(true);
         this.fxPanel.setScene(scene);
         this.fxPanel.addComponentListener(new ResizeHandler(this));
      });
      this.cardLayout = new CardLayout();
      this.cardPanel = new JPanel(this.cardLayout);
      this.cardPanel.add(this.imagePanel, strings[54]);
      this.cardPanel.add(this.fxPanel, strings[40]);
      JPanel placeholderPanel = new JPanel(new BorderLayout());
      placeholderPanel.add(new JLabel(strings[82], 0), strings[44]);
      this.cardPanel.add(placeholderPanel, strings[76]);
      this.contentPanel.add(this.infoLabel, strings[32]);
      this.contentPanel.add(this.cardPanel, strings[65]);
      this.cardLayout.show(this.cardPanel, strings[64]);
   }

   private JButton createAddButton() {
      return this.createButton(new Messages(strings[59]), event -> this.chooseFiles(Messages.translate(strings[29], new Object[0]), strings[0], strings[38]));
   }

   private JButton createButton(Messages messages, ActionListener listener) {
      List icons = ButtonFactory.loadIcons(strings[71]);
      JButton button = ButtonFactory.create(Messages.DEFAULT, icons, strings[18], "", null, messages, 32);
      button.addActionListener(listener);
      return button;
   }

   private JButton createRemoveButton() {
      List icons = ButtonFactory.loadIcons(strings[45]);
      JButton button = ButtonFactory.create(Messages.DEFAULT, icons, strings[36], "", null, new Messages(strings[80]), 32);
      button.addActionListener(event -> this.removeSelected());
      return button;
   }

   private void dumpState() {
      String status = AudioSource.getStatus();
      System.out.println(strings[39]);
      System.out.println(strings[17]);
      System.out.println(strings[47] + this.isVisible());
      System.out.println(strings[13] + this.fxPanel.isShowing());
      System.out.println(strings[72] + this.fxPanel.getParent().getClass().getSimpleName());
      System.out.println(strings[63] + this.fxPanel.getWidth() + "" + this.fxPanel.getHeight());
      System.out.println(strings[31] + this.fxPanel.getLocationOnScreen());
      Component[] components = this.cardPanel.getComponents();
      int count = components.length;
      int index = 0;
      boolean checkBounds = status == null;

      while(true) {
         if (checkBounds && index >= count) {
            break;
         }

         Component component = components[index];
         if (component.isVisible()) {
            if (component == this.fxPanel) {
               System.out.println(strings[7]);
               if (status == null) {
                  break;
               }
            }

            if (component == this.imagePanel) {
               System.out.println(strings[27]);
               if (status == null) {
                  break;
               }
            }

            System.out.println(strings[55]);
            if (status == null) {
               break;
            }
         }

         ++index;
         checkBounds = true;
      }

      Platform.runLater(() -> {
         String innerStatus = AudioSource.getStatus();
         System.out.println(strings[46]);
         printPlayer: {
            if (this.mediaPlayer == null) {
               System.out.println(strings[77]);
               System.out.println(strings[41] + (this.mediaView.getMediaPlayer() == null ? strings[24] : strings[37]));
               if (innerStatus == null) {
                  break printPlayer;
               }
            }

            System.out.println(strings[57] + this.mediaPlayer.hashCode() + "");
            System.out.println(strings[50] + this.mediaPlayer.getStatus());
            if (this.mediaPlayer.getError() != null) {
               System.out.println(strings[78] + this.mediaPlayer.getError());
            }

            System.out.println(strings[14] + (this.mediaView.getMediaPlayer() == null ? strings[34] : strings[49] + this.mediaView.getMediaPlayer().hashCode()));
         }

         System.out.println(strings[79] + this.mediaView.isVisible());
         System.out.println(strings[70] + (this.mediaView.getParent() != null ? this.mediaView.getParent().getClass().getSimpleName() : strings[20]));
         System.out.println(strings[68] + this.mediaView.getScene());
         Bounds layoutBounds = this.mediaView.getLayoutBounds();
         System.out.println(strings[11] + layoutBounds.getWidth() + "" + layoutBounds.getHeight());

         try {
            Bounds screenBounds = this.mediaView.localToScreen(layoutBounds);
            if (screenBounds != null) {
               System.out.println(strings[8] + screenBounds.getMinX() + strings[9] + screenBounds.getMinY());
               System.out.println(strings[67] + screenBounds.getWidth() + "" + screenBounds.getHeight());
               if (innerStatus != null) {
                  System.out.println(strings[10]);
               }
            } else {
               System.out.println(strings[10]);
            }
         } catch (Exception e) {
            System.out.println(strings[43] + e.getMessage());
         }

         System.out.println(strings[35] + this.videoPane.getWidth() + "" + this.videoPane.getHeight());
         System.out.println(strings[16]);
      });
   }

   private void removeSelected() {
      if (this.mediaList != null) {
         if (this.mediaList.getSelectedIndex() != -1) {
            if (this.project != null) {
               int index = this.mediaList.getSelectedIndex();
               this.project.removeAt(index, true);
               this.refreshList();
            }
         }
      }
   }

   private JButton createShowButton() {
      List icons = ButtonFactory.loadIcons(strings[66]);
      JButton button = ButtonFactory.create(Messages.DEFAULT, icons, strings[58], "", null, new Messages(strings[4]), 32);
      button.addActionListener(event -> {
         ListItem selected = this.getSelectedItem();
         if (selected instanceof ImageItem) {
            ImageItem imageItem = (ImageItem)selected;
            this.imagePanel.setImage(imageItem.getImage());
         }

      });
      return button;
   }

   private void chooseFiles(String title, String currentDir, String closeCmd) {
      FileChooser2 fileChooser = new FileChooser2();
      fileChooser.setCurrentDirectory(new File(currentDir));
      fileChooser.setDialogTitle(title);
      fileChooser.setMultiSelectionEnabled(true);
      fileChooser.setFileSelectionMode(0);
      fileChooser.setAcceptAllFileFilterUsed(false);
      String status = AudioSource.getStatus();
      fileChooser.addChoosableFileFilter(mediaFilter);
      int returnedValue = fileChooser.showDialog(this, Messages.translate(strings[60], new Object[0]));
      if (returnedValue == 0) {
         List files = Arrays.asList(fileChooser.getSelectedFiles());
         if (closeCmd.equals(strings[61])) {
            int index = 0;
            boolean checkBounds = status == null;

            while(true) {
               if (checkBounds) {
                  if (index >= files.size()) {
                     this.refreshList();
                     return;
                  }

                  checkBounds = false;
               } else {
                  this.project.open(((File)files.get(index)).toPath(), false, true);
                  ++index;
                  checkBounds = true;
               }
            }
         }
      }

   }

   private void showItem(ListItem item) {
      String status = AudioSource.getStatus();
      Media media = null;
      if (item instanceof VideoItem) {
         VideoItem videoItem = (VideoItem)item;
         media = videoItem.getMedia();
         this.infoLabel.setText(strings[52] + videoItem.getName());
         this.infoLabel.setToolTipText(videoItem.getUrl().toString());
         this.imagePanel.setImage((BufferedImage)null);
         this.cardLayout.show(this.cardPanel, strings[74]);
      } else {
         if (item instanceof ImageItem) {
            ImageItem imageItem = (ImageItem)item;
            this.infoLabel.setText(strings[81] + imageItem.getName());
            this.infoLabel.setToolTipText(imageItem.getUrl().toString());
            this.imagePanel.setImage(imageItem.getImage());
            this.cardLayout.show(this.cardPanel, strings[51]);
            if (status == null) {
               this.playMedia(media, 5);
               return;
            }
         }

         this.imagePanel.setImage((BufferedImage)null);
         this.infoLabel.setText(Messages.translate(strings[25], new Object[0]));
         this.cardLayout.show(this.cardPanel, strings[64]);
      }

      this.playMedia(media, 5);
   }

   private void playMedia(Media media, int retries) {
      String status = AudioSource.getStatus();
      if (!Platform.isFxApplicationThread()) {
         Platform.runLater(() -> this.playMedia(media, retries));
      } else {
         String threadName = Thread.currentThread().getName();
         String source = media != null ? media.getSource() : strings[2];
         this.log(threadName + strings[23] + source);
         if (this.mediaPlayer != null) {
            this.log(threadName + strings[5] + this.mediaPlayer.hashCode());
            this.mediaPlayer.stop();
            this.mediaPlayer.dispose();
            this.mediaPlayer = null;
         }

         if (media != null) {
            this.log(threadName + strings[75] + media.getSource());
            MediaPlayer player = this.mediaPlayer = new MediaPlayer(media);
            this.mediaPlayer.setOnError(() -> {
               String errorStatus = AudioSource.getStatus();
               if (player == this.mediaPlayer) {
                  System.err.println(strings[73] + this.mediaPlayer.getError());
                  if (retries > 0) {
                     this.playMedia(media, retries - 1);
                     if (errorStatus == null) {
                        return;
                     }
                  }

                  System.err.println(strings[42]);
               }

            });
            this.mediaView.setMediaPlayer(this.mediaPlayer);
            this.mediaPlayer.play();
            this.log(threadName + strings[3] + this.mediaPlayer.hashCode());
            if (status == null) {
               return;
            }
         }

         this.log(threadName + strings[19]);
         this.mediaView.setMediaPlayer(null);
      }
   }

   private void log(String logline) {
   }

   final void stopPlayer() {
      MediaPlayer player = this.mediaPlayer;
      if (player != null) {
         Platform.runLater(() -> {
            player.stop();
            player.dispose();
         });
         this.mediaPlayer = null;
      }
   }

   @Override
   public void valueChanged(ListSelectionEvent event) {
      if (!event.getValueIsAdjusting()) {
         ListItem selectedItem = this.getSelectedItem();
         this.showItem(selectedItem);
      }
   }

   private ListItem getSelectedItem() {
      return this.mediaList.getSelectedValue();
   }

   private void setDropEnabled(boolean enabled) {
      String status = AudioSource.getStatus();
      if (enabled != this.dropEnabled) {
         this.dropEnabled = enabled;
         if (enabled) {
            this.getContentPane().setDropTarget(this.dropTarget);
            if (status == null) {
               return;
            }
         }

         this.getContentPane().setDropTarget(null);
      }
   }

   private void refreshList() {
      String status = AudioSource.getStatus();
      ListItem selectedValue = this.getSelectedItem();
      this.listModel.removeAllElements();
      if (this.project == null) {
         this.showItem((ListItem)null);
      } else {
         this.listModel.addAll(this.project.getItems());
         if (this.listModel.contains(selectedValue)) {
            this.mediaList.setSelectedValue(selectedValue, true);
            if (status == null) {
               this.showItem(this.getSelectedItem());
               return;
            }
         }

         if (!this.listModel.isEmpty()) {
            this.mediaList.setSelectedIndex(0);
         }

         this.showItem(this.getSelectedItem());
      }
   }

   private void clearSelection() {
      this.project = null;
      this.refreshList();
      this.updateTitle("");
   }

   public void onObjectRemoved(NodeEvent node) {
      if (this.project == node) {
         this.clearSelection();
      }

   }

   @Override
   public boolean handleKey(KeyEvent event) {
      switch(event.getKeyCode()) {
      case 37:
      case 38:
      case 39:
      case 40:
         return true;
      case 127:
         if (event.getID() == 401) {
            this.removeSelected();
         }

         return true;
      default:
         return true;
      }
   }

   public void setModel(MediaProject project) {
      if (!this.isVisible()) {
         this.setVisible(true);
      }

      this.clearSelection();
      this.project = project;
      this.refreshList();
      this.showItem(this.project.getDefaultItem());
      this.toFront();
   }

   @Override
   public void setVisible(boolean visible) {
      String status = AudioSource.getStatus();
      if (visible) {
         AppContext2.getKeyDispatcher().addKeyHandler(this);
         if (status != null) {
            AppContext2.getKeyDispatcher().removeKeyHandler(this);
         }
      } else {
         AppContext2.getKeyDispatcher().removeKeyHandler(this);
      }

      super.setVisible(visible);
   }

   @Override
   public void onItemEvent(ItemEvent event) {
      switch(event.getType()) {
      case ITEM_DELETED:
         this.clearSelection();
         break;
      default:
      }

   }

   @Override
   public void onSelectionChange(SelectionEvent event) {
      String status = AudioSource.getStatus();
      switch(event.getType()) {
      case SELECTION_CHANGED: {
         MediaProject selectedProject = null;
         Set selection = event.getSelection();
         if (!CollectionUtils.isEmpty(selection) && selection.size() == 1) {
            NodeEvent node = (NodeEvent)CollectionUtils.first(selection);
            selectedProject = node instanceof MediaProject ? (MediaProject)node : null;
         }

         if (selectedProject != null) {
            this.addButton.setEnabled(true);
            this.removeButton.setEnabled(true);
            if (!this.isShowing() || this.project == selectedProject) {
               break;
            }

            this.setModel(selectedProject);
            if (status == null) {
               break;
            }
         }

         if (this.isVisible()) {
            this.addButton.setEnabled(false);
            this.removeButton.setEnabled(false);
            this.updateTitle("");
            if (!this.isVisible()) {
               return;
            }

            this.clearSelection();
            this.dispose();
         }
         break;
      }
      default:
      }

   }
}
