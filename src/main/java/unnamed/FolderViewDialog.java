/*
 * Shows the media items of one Folder in a modeless dialog: a list on the left and, on the right,
 * a title label above a card panel with an image panel, a JavaFX media view embedded through a
 * JFXPanel, and an empty placeholder. A single-folder selection reaching onSelectionChanged calls
 * showFolder, which rebuilds the list model from that folder. List selection then drives showItem,
 * which picks a card and passes any video Media to playMedia. The mediaPlayer field is shared
 * between the Swing event thread and the JavaFX application thread, so player creation and
 * disposal are sent through Platform.runLater. Toolbar buttons and the Delete key add or remove
 * media through the folder and then rebuild the list.
 */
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
import java.nio.file.Path;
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
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JToolBar;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.WindowConstants;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.filechooser.FileNameExtensionFilter;

import net.miginfocom.swing.MigLayout;

/**
 * Modeless dialog for browsing media attached to a folder using JavaFX MediaPlayer embedded in a
 * JFXPanel with additional controls
 */
public class FolderViewDialog extends JDialog
      implements ListSelectionListener, Observer2, KeyHandler, KeyHandler2
{
   /**
    * While false, log prints nothing and showItem never calls dumpDiagnostics; as a compile-time
    * constant it fixes those branches at build time.
    */
   private static final boolean debug = false;

   private JList<Item3> list;
   private JSplitPane splitPane;
   private JScrollPane listScroll;
   private boolean dropEnabled;
   /**
    * The folder whose items fill the list, or null after clearFolder, in which case refreshList
    * empties the list and shows the empty card and removeSelected does nothing.
    */
   private Folder folder;
   private String title;
   private JPanel contentPanel;
   private JToolBar toolBar;
   private JButton addButton;
   private JButton removeButton;
   private JButton previewButton;
   private DefaultListModel<Item3> listModel;
   private JLabel titleLabel;
   BorderPane mediaPane;
   private final ImagePanel imagePanel;
   final JFXPanel fxPanel;
   /**
    * The player currently bound to mediaView, or null; playMedia replaces and disposes it on the
    * JavaFX thread, stopMedia clears it, and each onError handler compares its own player against
    * it to ignore errors from players already replaced.
    */
   private MediaPlayer mediaPlayer;
   private final CardLayout cardLayout;
   private final JPanel cardPanel;
   private final MediaView mediaView;
   private static final String imageCard;
   private static final String mediaCard;
   private static final String emptyCard;
   /**
    * Built in the static block from table entries; openFileChooser installs it as the only filter
    * because the accept-all filter is switched off.
    */
   static final FileNameExtensionFilter mediaFilter;
   private static final String[] strings;

   // Decodes the string table; each part is XOR-ed with a rotating key
   static
   {
      // The table has 83 slots and count advances once per decoded part; the fields below read
      // entries up to index 82 only after the loop has filled it.
      String[] decoded = new String[83];
      int count = 0;
      String data = "";
      int dataLength = "".length();
      int partLength = 4;
      int pos = -1;
      // Parts are read from pos + 1, so pos starts at -1; the first part uses length 4 and key 89.
      int key = 89;
      boolean lastData = false;
      while (true)
      {
         pos++;
         char[] chars = data.substring(pos, pos + partLength).toCharArray();
         int index = 0;
         do
         {
            int mask;
            // The mask cycles through seven values by a char's position within its part, so
            // position 8 gives 8 % 7 = 1 and mask 127, and with key 89 that char is XORed with 89
            // ^ 127 = 38.
            switch (index % 7)
            {
               case 0:
                  mask = 75;
                  break;
               case 1:
                  mask = 127;
                  break;
               case 2:
                  mask = 90;
                  break;
               case 3:
                  mask = 122;
                  break;
               case 4:
                  mask = 105;
                  break;
               case 5:
                  mask = 37;
                  break;
               default:
                  mask = 21;
                  break;
            }
            chars[index] = (char) (chars[index] ^ (key ^ mask));
            index++;
         }
         while (index < chars.length);
         decoded[count++] = new String(chars).intern();
         // After a part, pos points at the char just past it, which holds the length of the next
         // part; reading continues until pos reaches the end of the current data.
         if ((pos += partLength) < dataLength)
         {
            partLength = data.charAt(pos);
            continue;
         }
         // When the first data runs out, the loop switches once to the second data with key 46 and
         // an opening part length of 26; lastData makes the end of that data stop the loop.
         if (lastData)
            break;
         data = "";
         dataLength = "".length();
         partLength = 26;
         pos = -1;
         key = 46;
         lastData = true;
      }
      strings = decoded;
      // These static finals can only be assigned here, after the table is complete, because they
      // read entries from it.
      mediaCard = strings[4];
      imageCard = strings[80];
      emptyCard = strings[51];
      mediaFilter = new FileNameExtensionFilter(strings[19], strings[37], strings[74],
            strings[77], strings[40], strings[56], strings[50]);
   }

   /**
    * An empty subtitle selects one message with no suffix; any other subtitle is appended to a
    * different message; subtitle must not be null because equals is called on it.
    */
   public void updateTitle(String subtitle)
   {
      if (subtitle.equals(""))
         title = Messages.get(strings[44], "");
      else
         title = Messages.get(strings[20], "") + subtitle;
      setTitle(title);
   }

   /**
    * Adds one file to the current folder, rebuilds the list and selects the index returned by
    * folder.addMedia, which fires valueChanged and so shows the new item; folder must be non-null.
    */
   void addFile(File inputFile)
   {
      Path path = inputFile.toPath();
      int insertionIndex = folder.addMedia(path, false, true);
      refreshList();
      list.setSelectedIndex(insertionIndex);
   }

   /**
    * Builds and packs the Swing part first, then creates the JFXPanel and schedules the JavaFX
    * scene setup with Platform.runLater, because Scene creation and property binding must happen
    * on the JavaFX thread; the card panel is assembled and added after pack.
    */
   public FolderViewDialog(Window parent)
   {
      super(parent, Dialog.ModalityType.MODELESS);
      dropEnabled = false;
      title = "";
      contentPanel = new JPanel();
      // The drop handler is installed on the content pane below while dropEnabled stays false, so
      // a first setDropEnabled(true) changes nothing and setDropEnabled(false) removes it.
      dropTarget = new DropHandler(this);
      setIconImage(Toolkit.getDefaultToolkit()
            .getImage(ResourceLocator.resolveUrl(strings[55])));
      toolBar = new JToolBar(SwingConstants.HORIZONTAL);
      toolBar.setFloatable(false);
      addButton = createAddButton();
      removeButton = createRemoveButton();
      previewButton = createPreviewButton();

      if (addButton != null)
         toolBar.add(addButton);

      if (removeButton != null)
         toolBar.add(removeButton);

      if (previewButton != null)
         toolBar.add(previewButton);

      listModel = new DefaultListModel<>();
      list = new JList<>(listModel);
      list.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
      // On the still-empty model this selection has no effect, and the listener is only added
      // afterwards, so no showItem call happens here.
      list.setSelectedIndex(0);
      list.addListSelectionListener(this);
      list.setCellRenderer(new ItemRenderer());
      listScroll = new JScrollPane(list);
      imagePanel = new ImagePanel(null, "", "");

      contentPanel.setLayout(new MigLayout(strings[7], strings[57], strings[47]));

      splitPane = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, listScroll, contentPanel);
      splitPane.setOneTouchExpandable(true);
      // The divider starts 150 pixels from the left in a split pane preferred at 700 by 500, and
      // the list side cannot shrink below 100 pixels wide.
      splitPane.setDividerLocation(150);
      listScroll.setMinimumSize(new Dimension(100, 50));
      imagePanel.setMinimumSize(new Dimension(100, 200));
      titleLabel = new JLabel(strings[35]);

      splitPane.setPreferredSize(new Dimension(700, 500));
      updateTitle("");
      getContentPane().add(strings[33], toolBar);
      getContentPane().add(splitPane);
      getContentPane().setDropTarget(dropTarget);
      pack();
      // Hiding instead of disposing on close keeps the dialog and its JFXPanel for reuse by a
      // later showFolder.
      setDefaultCloseOperation(WindowConstants.HIDE_ON_CLOSE);
      addWindowListener(new WindowCloser(this));

      // JavaFX panel hosting the media view
      fxPanel = new JFXPanel();

      // mediaPlayer is still null here, so the view has no player until playMedia sets one.
      mediaView = new MediaView(mediaPlayer);
      mediaPane = new BorderPane(mediaView);

      Platform.runLater(() ->
      {
         Scene scene = new Scene(mediaPane);

         // Bind mediaView fitWidth and fitHeight to the pane's width and height
         mediaView.fitWidthProperty().bind(mediaPane.widthProperty());
         mediaView.fitHeightProperty().bind(mediaPane.heightProperty());
         // With both fit sizes bound, preserving the ratio scales the video to fit inside the pane
         // without distorting it.
         mediaView.setPreserveRatio(true);

         fxPanel.setScene(scene);
         fxPanel.addComponentListener(new ResizeListener(this));
      });

      // Create a CardLayout to combine the JFXPanel with the image panel
      cardLayout = new CardLayout();
      cardPanel = new JPanel(cardLayout);

      // Add the card containers to the card layout
      cardPanel.add(imagePanel, strings[48]);
      cardPanel.add(fxPanel, strings[14]);

      // Create a new JPanel for the label in the "empty" card
      JPanel emptyCardPanel = new JPanel(new BorderLayout());
      emptyCardPanel.add(new JLabel(strings[42], SwingConstants.CENTER), strings[24]);

      // Add the empty card container to the card layout
      cardPanel.add(emptyCardPanel, strings[71]);

      // Add the label and the card panel to the content panel
      contentPanel.add(titleLabel, strings[8]);
      contentPanel.add(cardPanel, strings[61]);

      // Show the empty card by default
      cardLayout.show(cardPanel, emptyCard);
   }

   /**
    * The third argument is compared by openFileChooser with a table entry to decide whether the
    * chosen files are added to the folder.
    */
   private JButton createAddButton()
   {
      Messages tip = new Messages(strings[78]);
      return createButton(tip, ev -> openFileChooser(Messages.get(strings[30], new Object[0]),
            strings[69], strings[62]));
   }

   /**
    * Loads the button icon, builds a 32-pixel button with the given tooltip messages and attaches
    * the callback; only the add button is made here, while the other two repeat these steps
    * inline.
    */
   private JButton createButton(Messages tip, ActionListener callback)
   {
      List icons = ButtonFactory.loadIcons(new String[] { strings[52] });
      JButton b = ButtonFactory.createButton(Messages.defaultBundle, icons, strings[59], "", null,
            tip, 32);
      b.addActionListener(callback);
      return b;
   }

   private JButton createRemoveButton()
   {
      List icons = ButtonFactory.loadIcons(new String[] { strings[60] });
      JButton b = ButtonFactory.createButton(Messages.defaultBundle, icons, strings[45], "", null,
            new Messages(strings[2]), 32);
      b.addActionListener(ev -> removeSelected());
      return b;
   }

   @SuppressWarnings("unused")
   private void dumpDiagnostics()
   {
      System.out.println(strings[64]);
      System.out.println(strings[9]);
      System.out.println(strings[67] + this.isVisible());
      System.out.println(strings[32] + fxPanel.isShowing());
      System.out.println(strings[68] + fxPanel.getParent().getClass().getSimpleName());
      System.out.println(strings[18] + fxPanel.getWidth() + "" + fxPanel.getHeight());
      System.out.println(strings[73] + fxPanel.getLocationOnScreen());
      // Report the first visible card of the cardPanel
      for (Component comp : cardPanel.getComponents())
      {
         if (comp.isVisible())
         {
            if (comp == fxPanel)
            {
               System.out.println(strings[76]);
               break;
            }
            if (comp == imagePanel)
            {
               System.out.println(strings[65]);
               break;
            }
            System.out.println(strings[43]);
            break;
         }
      }

      Platform.runLater(() ->
      {
         System.out.println(strings[72]);
         if (mediaPlayer == null)
         {
            System.out.println(strings[16]);
            System.out.println(
                  strings[58] + (mediaView.getMediaPlayer() == null ? strings[53] :
                        strings[79]));
         }
         else
         {
            System.out.println(strings[29] + mediaPlayer.hashCode() + "");
            System.out.println(strings[5] + mediaPlayer.getStatus());
            if (mediaPlayer.getError() != null)
            {
               System.out.println(strings[36] + mediaPlayer.getError());
            }
            System.out.println(strings[1] + (mediaView.getMediaPlayer() == null ?
                  strings[11] :
                  strings[66] + mediaView.getMediaPlayer().hashCode()));
         }

         // Dump MediaView diagnostics
         System.out.println(strings[54] + mediaView.isVisible());
         System.out.println(
               strings[70] + (mediaView.getParent() != null ?
                     mediaView.getParent().getClass().getSimpleName() : strings[6]));
         System.out.println(strings[27] + mediaView.getScene());
         // Get the layout bounds of the MediaView
         Bounds layoutBounds = mediaView.getLayoutBounds();
         System.out.println(
               strings[28] + layoutBounds.getWidth() + "" + layoutBounds.getHeight());

         // Get the bounds of the MediaView relative to the screen
         try
         {
            // localToScreen returns null when the view is not in a window on screen, and the catch
            // keeps any failure from escaping the runLater task.
            Bounds screenBounds = mediaView.localToScreen(layoutBounds);
            if (screenBounds != null)
            {
               System.out.println(
                     strings[17] + screenBounds.getMinX() + strings[26] + screenBounds.getMinY());
               System.out.println(
                     strings[82] + screenBounds.getWidth() + "" + screenBounds.getHeight());
            }
            else
            {
               System.out.println(strings[63]);
            }
         }
         catch (Exception e)
         {
            System.out.println(strings[75] + e.getMessage());
         }
         System.out.println(strings[41] + mediaPane.getWidth() + "" + mediaPane.getHeight());

         System.out.println(strings[46]);
      });
   }


   /**
    * Removes by list index, which relies on the model holding folder.getItems() in the same order,
    * as refreshList fills it; since the removed item is gone afterwards, refreshList then selects
    * the first item.
    */
   private void removeSelected()
   {
      if (list != null && list.getSelectedIndex() != -1 && folder != null)
      {
         int selectedIndex = list.getSelectedIndex();
         folder.removeMedia(selectedIndex, true);
         refreshList();
      }
   }

   /**
    * Only an ImageItem selection reacts, reloading its image into imagePanel; video items and an
    * empty selection are ignored.
    */
   private JButton createPreviewButton()
   {
      List icons = ButtonFactory.loadIcons(new String[] { strings[21] });
      JButton b = ButtonFactory.createButton(Messages.defaultBundle, icons, strings[25], "", null,
            new Messages(strings[81]), 32);
      b.addActionListener(ev ->
      {
         Item3 selectedItem = getSelectedItem();
         if (selectedItem instanceof ImageItem imageItem)
            imagePanel.setImage(imageItem.getImage());
      });
      return b;
   }

   /**
    * The chooser starts in initialPath and accepts several files at once, limited by mediaFilter;
    * cancelling or closing returns with no change. When dialogType matches the table entry, each
    * file is added in chosen order and the list is rebuilt once at the end; any other dialogType
    * discards the selection.
    */
   private void openFileChooser(String title, String initialPath, String dialogType)
   {
      FileChooser chooser = new FileChooser();
      chooser.setCurrentDirectory(new File(initialPath));
      chooser.setDialogTitle(title);
      chooser.setMultiSelectionEnabled(true);
      chooser.setFileSelectionMode(JFileChooser.FILES_ONLY); // Allow selecting only files
      chooser.setAcceptAllFileFilterUsed(false);

      // Only media files can be chosen
      chooser.addChoosableFileFilter(mediaFilter);

      // Show the chooser dialog
      int returnVal = chooser.showDialog(this, Messages.get(strings[12], new Object[0]));

      // Handle the user's response
      if (returnVal != JFileChooser.APPROVE_OPTION)
         return;

      List<File> filesToOpen = Arrays.asList(chooser.getSelectedFiles());

      if (dialogType.equals(strings[3]))
      {
         for (int i = 0; i < filesToOpen.size(); ++i)
         {
            Path filePath = filesToOpen.get(i).toPath();
            folder.addMedia(filePath, false, true);
         }
         refreshList();
      }
   }

   /**
    * Picks the card from the item's runtime type: a VideoItem supplies Media and clears the image,
    * an ImageItem loads its image, and anything else, null included, shows the empty card.
    * playMedia runs in every case, with null for non-video items, so an earlier video stops
    * whenever the selection moves away from it; 5 retries are allowed.
    */
   private void showItem(Item3 newItem)
   {
      Media media = null;
      // Check the type of the selected item and show the appropriate card
      if (newItem instanceof VideoItem mediaItem)
      {
         media = mediaItem.getMedia();
         titleLabel.setText(strings[13] + mediaItem.getName());
         titleLabel.setToolTipText(mediaItem.getPath().toString());
         imagePanel.setImage((BufferedImage) null);
         cardLayout.show(cardPanel, mediaCard);
      }
      else if (newItem instanceof ImageItem imageItem)
      {
         titleLabel.setText(strings[15] + imageItem.getName());
         titleLabel.setToolTipText(imageItem.getPath().toString());
         imagePanel.setImage(imageItem.getImage());
         cardLayout.show(cardPanel, imageCard);
      }
      else
      {
         // Show an empty card
         imagePanel.setImage((BufferedImage) null);
         titleLabel.setText(Messages.get(strings[34], new Object[0]));
         cardLayout.show(cardPanel, FolderViewDialog.emptyCard);
      }
      playMedia(media, 5);
      if (debug)
         dumpDiagnostics();
   }

   /**
    * Plays the specified media on the JavaFX application thread. On a playback error it is played
    * again, up to <code>retries</code> times.
    *
    * @param media the media file to play
    * @param retries the number of times to retry playing the media in case of an error
    */
   private void playMedia(Media media, int retries)
   {
      // Off the JavaFX thread the call reschedules itself and returns, so every player creation
      // and disposal below happens on that thread.
      if (!Platform.isFxApplicationThread())
      {
         Platform.runLater(() -> playMedia(media, retries));
         return;
      }
      String culprit = Thread.currentThread().getName();
      String sourceUrl = (media != null) ? media.getSource() : strings[0];
      log("" + culprit + strings[23] + sourceUrl);

      // The old player is stopped and disposed before the new one is created, so this method
      // leaves at most one live player.
      if (mediaPlayer != null)
      {
         log("" + culprit + strings[49] + mediaPlayer.hashCode());
         mediaPlayer.stop();
         mediaPlayer.dispose(); // release resources
         mediaPlayer = null;
      }

      if (media != null)
      {
         String urlString = media.getSource();
         log("" + culprit + strings[38] + urlString);
         final MediaPlayer player;
         mediaPlayer = player = new MediaPlayer(media);
         mediaPlayer.setOnError(() ->
         {
            // Errors from a player already replaced by a newer selection are ignored, so they
            // cannot restart old media; with 5 retries from showItem a failing source is tried up
            // to six times before the final message.
            if (player == mediaPlayer)
            {
               System.err.println(strings[31] + mediaPlayer.getError());
               if (retries > 0)
               {
                  // This handler runs on the JavaFX thread, so the retry disposes the failing
                  // player and builds a fresh one directly.
                  playMedia(media, retries - 1);
                  return;
               }
               System.err.println(strings[39]);
            }
         });
         mediaView.setMediaPlayer(mediaPlayer);
         mediaPlayer.play();
         log("" + culprit + strings[10] + mediaPlayer.hashCode());
         return;
      }
      log("" + culprit + strings[22]);
      // With no media the view is detached, so the last frame of the previous video is not left
      // showing.
      mediaView.setMediaPlayer(null);
   }

   private void log(String logMsg)
   {
      if (debug)
      {
         System.out.println(logMsg);
      }
   }

   /**
    * The field is cleared at once on the calling thread while stop and dispose are deferred to the
    * JavaFX thread through the captured reference; once cleared, that player's onError check no
    * longer matches, so its errors are ignored.
    */
   void stopMedia()
   {
      // Stop the media on the JavaFX Application Thread
      MediaPlayer oldPlayer = mediaPlayer;
      if (oldPlayer != null)
      {
         Platform.runLater(() ->
         {
            oldPlayer.stop();
            oldPlayer.dispose(); // release resources
         });
         mediaPlayer = null;
      }
   }

   @Override
   public void valueChanged(ListSelectionEvent ev)
   {
      // Intermediate events during an adjustment are skipped, so showItem and the player restart
      // it causes run once per final selection.
      if (ev.getValueIsAdjusting() == false)
      {
         showItem(getSelectedItem());
      }
   }

   private Item3 getSelectedItem()
   {
      return list.getSelectedValue();
   }

   /**
    * DropTarget for this dialog.
    */
   private final DropTarget dropTarget;

   private void setDropEnabled(boolean value)
   {
      // Nothing changes unless the value differs from the stored flag; enabling installs the
      // shared drop handler and disabling removes it.
      if (value != dropEnabled)
      {
         dropEnabled = value;
         if (value)
         {
            getContentPane().setDropTarget(dropTarget);
            return;
         }
         getContentPane().setDropTarget(null);
      }
   }

   /**
    * Rebuilds the model from folder.getItems() and keeps the earlier selection if an equal item is
    * still present; otherwise it selects the first item, or none for an empty folder. Clearing and
    * selecting fire valueChanged, so showItem may run more than once, and the explicit calls make
    * sure the final state is shown. With A, B, C and B removed, contains fails and A becomes
    * selected.
    */
   private void refreshList()
   {
      Item3 oldSelection = getSelectedItem();
      Item3 newSelection;

      listModel.removeAllElements();
      if (folder == null)
      {
         showItem(null);
         return;
      }
      listModel.addAll(folder.getItems());
      if (listModel.contains(oldSelection))
      {
         list.setSelectedValue(oldSelection, true);
         showItem(getSelectedItem());
         return;
      }
      if (!listModel.isEmpty())
         list.setSelectedIndex(0);

      newSelection = getSelectedItem();
      showItem(newSelection);
   }

   private void clearFolder()
   {
      // Dropping the folder before refreshList is what empties the list and shows the empty card.
      folder = null;
      // also clears the list
      refreshList();
      updateTitle("");
   }

   public void onContainerRemoved(BranchItem obj)
   {
      // Compared by identity, so only removal of the displayed folder clears the dialog.
      if (this.folder == obj)
      {
         clearFolder();
      }
   }

   // Implementation of KeyHandler
   @Override
   public boolean handleKey(KeyEvent ev)
   {
      // Arrow keys and other keys are accepted without action; Delete removes the selected item
      // only on KEY_PRESSED, so the other events of the same keystroke cannot remove a second
      // item. true is returned for every key.
      switch (ev.getKeyCode())
      {
         case KeyEvent.VK_LEFT, KeyEvent.VK_RIGHT, KeyEvent.VK_UP, KeyEvent.VK_DOWN ->
         {
         }
         case KeyEvent.VK_DELETE ->
         {
            if (ev.getID() == KeyEvent.KEY_PRESSED)
               removeSelected();
         }

         default ->
         {
         }
      }

      return true;
   }


   /**
    * Call this method to display the dialog with a new folder.
    *
    * @param target the folder to display
    */
   public void showFolder(Folder target)
   {
      // Showing the dialog first registers it as key handler, and clearFolder empties the list
      // before the new folder loads. The predominant item is then shown directly without changing
      // the list selection, so the card can show a different item from the highlighted one; target
      // must be non-null because getPredominantItem is called on it.
      if (!isVisible())
         setVisible(true);
      clearFolder();
      this.folder = target;
      refreshList();
      Item3 predominant = this.folder.getPredominantItem();
      showItem(predominant);
      toFront();
   }

   @Override
   public void setVisible(boolean visible)
   {
      // The dialog is registered as key handler while shown and removed when hidden, so Delete
      // reaches handleKey only while it is visible.
      if (visible)
         AppContext.getInstance().addKeyHandler((KeyHandler) this);
      else
         AppContext.getInstance().removeKeyHandler((KeyHandler) this);
      super.setVisible(visible);
   }

   @Override
   public void onItemChanged(ItemChangeEvent ev)
   {
      // Any ITEM_DELETED event clears the folder, whichever item was deleted; other event types
      // are ignored.
      switch (ev.getType())
      {
         case ITEM_DELETED:
            clearFolder();
            break;
         default:
      }
   }

   @Override
   public void onSelectionChanged(SelectionEvent ev)
   {
      // Only a selection of exactly one item that is a Folder enables add and remove and, while
      // showing, switches to that folder unless it is already displayed. Any other selection
      // (empty, several items or a non-folder) disables both buttons, clears the folder and
      // disposes the dialog, but only if visible. The first element is cast to BranchItem, so any
      // other type throws ClassCastException.
      switch (ev.getType())
      {
         case SELECTION_CHANGED ->
         {
            // update folder or close
            Folder closestFolder = null;
            Set<?> selection = ev.getSelection();
            if (CollectionUtils.isEmpty(selection) == false && selection.size() == 1)
            {
               BranchItem item = (BranchItem) CollectionUtils.getFirst(selection);
               closestFolder = item instanceof Folder f ? f : null;
            }
            if (closestFolder != null)
            {
               addButton.setEnabled(true);
               removeButton.setEnabled(true);
               if (isShowing() && folder != closestFolder)
                  showFolder(closestFolder);
               break;
            }
            if (isVisible())
            {
               addButton.setEnabled(false);
               removeButton.setEnabled(false);
               updateTitle("");
               if (isVisible() == false)
                  break;
               clearFolder();
               // dispose releases the native window, and a later showFolder's setVisible(true)
               // makes the dialog displayable again.
               dispose();
            }
         }
         default ->
         {
         }
      }
   }
}
