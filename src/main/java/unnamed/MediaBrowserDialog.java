package unnamed;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Component;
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
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JToolBar;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.filechooser.FileNameExtensionFilter;

import net.miginfocom.swing.MigLayout;

/**
 * A modeless dialog for browsing the media items of a document.
 * 
 * This dialog displays the media items (images and videos) of the current document
 * on the left and a preview of the selected item on the right. It provides functionality
 * for importing new media and deleting the selected media.
 * 
 * It supports drag-and-drop for importing media and uses JavaFX for video playback.
 *
 * @see  Document2
 * @see  MediaItem
 */
public class MediaBrowserDialog extends JDialog implements ListSelectionListener, ModelListener, KeyHandler, KeyHandler2 {

    /**
     * Debug flag to enable or disable verbose logging to standard output.
     */
    private static final boolean VERBOSE = false;
    
    /**
     * The list UI component displaying media items associated with the current document.
     */
    private JList<MediaItem> mediaList;

    /**
     * The split pane dividing the media list and media display.
     */
    private JSplitPane splitPane;

    /**
     * The scroll pane for the media list.
     */
    private JScrollPane listScroll;

    /**
     * Flag indicating whether drag-and-drop is enabled for this dialog.
     */
    private boolean dropEnabled = false;

    /**
     * The document whose media are currently shown.
     */
    private Document2 document;

    /**
     * The current title of the dialog.
     */
    private String title = "";

    /**
     * The main content panel containing the info label and the media card layout.
     */
    private JPanel contentPanel = new JPanel();

    /*
     * Toolbar components
     */

    /**
     * The toolbar containing import, delete, and preview buttons.
     */
    private JToolBar toolBar;

    /**
     * Button to trigger the import functionality, allowing the user to select media files.
     */
    private JButton importButton;

    /**
     * Button to trigger deletion of the currently selected media item from the document.
     */
    private JButton deleteButton;

    /**
     * Button to show the currently selected image again in the image panel.
     */
    private JButton previewButton;

    /**
     * The list model backing the {@code mediaList} UI component.
     */
    private DefaultListModel<MediaItem> listModel;

    /**
     * The label above the card panel showing the name of the selected item.
     */
    private JLabel infoLabel;
    
    /**
     * The JavaFX pane holding the {@code mediaView}.
     */
    BorderPane videoPane;
    
    /*
     * Canvas panels for displaying media
     */
    
    /**
     * The panel for displaying image media items.
     * Used within the {@code cardPanel} for image previews.
     */
    private final CanvasBase imagePanel;
    
    /**
     * The JavaFX panel for video playback, wrapped in a Swing container.
     * Used within the {@code cardPanel} for video previews.
     */
    final JFXPanel fxPanel;
    
    /*
     * JavaFX MediaPlayer components for video playback within fxPanel
     */
    
    /**
     * The JavaFX media player instance for playing video content.
     * Associated with {@code mediaView}.
     */
    private MediaPlayer mediaPlayer;
    
    /**
     * The card layout manager for the main content area,
     * allowing switching between image, video, and message views.
     */
    private final CardLayout cardLayout;
    
    /**
     * The panel that uses a card layout to display different media type views
     * (image, video, or a message panel for no selection/unsupported).
     */
    private final JPanel cardPanel;
    
    /**
     * The JavaFX MediaView component for displaying video rendered by {@code mediaPlayer}.
     * Shown through the scene of {@code fxPanel}.
     */
    private final MediaView mediaView;
    
    /*
     * Card layout keys and file filters
     */
    
    /**
     * String key for the image display card in {@code cardPanel}.
     */
    private static final String IMAGE_CARD;
    
    /**
     * String key for the video display card (JFXPanel) in {@code cardPanel}.
     */
    private static final String VIDEO_CARD;

    /**
     * String key for the empty panel card in {@code cardPanel} (shown when no item is selected or type is unknown).
     */
    private static final String EMPTY_CARD;

    /**
     * A {@link FileNameExtensionFilter} for selecting supported media files
     * in the import file chooser.
     */
    static final FileNameExtensionFilter mediaFileFilter;
    
    /*
     * Drag and drop support components
     */
    
    /**
     * The drop target for handling drag-and-drop of files into this dialog.
     * @see DropHandler2
     */
    private final DropTarget dropTarget = new DropHandler2(this);

    /**
     * Constructs a new MediaBrowserDialog.
     *
     * @param  parent  The parent window for this modeless dialog.
     */
    public MediaBrowserDialog(Window parent) {
        super(parent, ModalityType.MODELESS);
        setIconImage(Toolkit.getDefaultToolkit().getImage(ResourceLocator.resolveUrl(strings[67])));
        
        // Create and configure the toolbar with import/delete/preview buttons
        toolBar = new JToolBar(SwingConstants.HORIZONTAL);
        toolBar.setFloatable(false);
        importButton = createImportButton();
        deleteButton = createDeleteButton();
        previewButton = createPreviewButton();

        // Add buttons to the toolbar
        if (importButton != null) {
            toolBar.add(importButton);
        }
        if (deleteButton != null) {
            toolBar.add(deleteButton);
        }
        if (previewButton != null) {
            toolBar.add(previewButton);
        }
        
        // Initialize the media list 
        listModel = new DefaultListModel<MediaItem>();
        mediaList = new JList<MediaItem>(listModel);
        mediaList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        mediaList.setSelectedIndex(0);
        mediaList.addListSelectionListener(this);
        mediaList.setCellRenderer(new ListItemRenderer());
        listScroll = new JScrollPane(mediaList);

        // Initialize the image panel
        imagePanel = new CanvasBase(null, "", "");

        // Set up the content panel with appropriate layout
        contentPanel.setLayout(new MigLayout(
            strings[65],
            strings[40],
            strings[4]));
        
        // Create a split pane to divide the list and content areas
        splitPane = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, listScroll, contentPanel);
        splitPane.setOneTouchExpandable(true);
        splitPane.setDividerLocation(150);
        listScroll.setMinimumSize(new Dimension(100, 50));
        imagePanel.setMinimumSize(new Dimension(100, 200));

        // Initialize the info label
        infoLabel = new JLabel(strings[3]);

        // Set dialog properties
        splitPane.setPreferredSize(new Dimension(700, 500));
        updateTitle(""); //$NON-NLS-1$
        getContentPane().add(strings[71], toolBar);
        getContentPane().add(splitPane);
        getContentPane().setDropTarget(dropTarget);
        pack();

        // Set default close operation for the dialog to simply hide itself.
        setDefaultCloseOperation(JDialog.HIDE_ON_CLOSE);
        
        addWindowListener(new WindowCloseListener6(this));

        // Initialize JFXPanel for video playback as part of the JavaFX architecture
        fxPanel = new JFXPanel();
        mediaView = new MediaView(mediaPlayer);
        videoPane = new BorderPane(mediaView);
        
        // Build the scene in the JavaFX Application Thread...
        Platform.runLater(() -> {
            final Scene scene = new Scene(videoPane);
            // Make the MediaView resize with the videoPane
            mediaView.fitWidthProperty().bind(videoPane.widthProperty());
            mediaView.fitHeightProperty().bind(videoPane.heightProperty());
            
            // Preserve aspect ratio to prevent distortion
            mediaView.setPreserveRatio(true);

            // Set the scene for this fxPanel
            fxPanel.setScene(scene);
            
            // Listen for resize events on fxPanel
            fxPanel.addComponentListener(new ComponentResizeListener(this));
        });

        // Set up the card layout for switching between different media types
        cardLayout = new CardLayout();
        cardPanel = new JPanel(cardLayout);
        cardPanel.add(imagePanel, IMAGE_CARD);
        cardPanel.add(fxPanel, VIDEO_CARD);
        
        // Create a basic message panel for when no media is selected or media is unsupported
        JPanel emptyPanel = new JPanel(new BorderLayout());
        JLabel noImageLabel = new JLabel(strings[68], SwingConstants.CENTER);
        emptyPanel.add(noImageLabel, strings[52]);
        cardPanel.add(emptyPanel, EMPTY_CARD);
        
        // Add the info label and card panel to the content panel
        contentPanel.add(infoLabel, strings[7]);
        contentPanel.add(cardPanel, strings[20]);
        cardLayout.show(cardPanel, EMPTY_CARD);
    }
    
    /**
     * Creates the import button for the toolbar.
     * Clicking this button opens a file chooser to select media files to import.
     *
     * @return A new JButton configured for importing media.
     */
    private JButton createImportButton() {
        return createButton(
            new Messages(strings[76]),
            e -> showFileChooser(
                    Messages.format(strings[9], new Object[0]),
                    strings[66],
                    strings[64]));
    }

    /**
     * Creates a toolbar button with the given label and action.
     *
     * @param  label  The label of the button.
     * @param  listener  The action performed when the button is clicked.
     * @return A new JButton.
     */
    private JButton createButton(Messages label, ActionListener listener) {
        final List icons = ButtonFactory.loadIcons(new String[] { strings[13] });
        final JButton button = ButtonFactory.create(
            Messages.BLANK, icons, strings[6],
            "", null, label,
            32);
        button.addActionListener(listener);
        return button;
    }

    /**
     * Creates the delete button for the toolbar.
     * Clicking this button deletes the selected media item from the current document.
     *
     * @return A new JButton configured for deleting media.
     */
    private JButton createDeleteButton() {
        final List icons = ButtonFactory.loadIcons(new String[] { strings[79] });
        final JButton button = ButtonFactory.create(
            Messages.BLANK, icons, strings[5],
            "", null, new Messages(strings[80]),
            32);
        button.addActionListener(e -> deleteSelected());
        return button;
    }
    
    /*
     * Diagnostic method to dump the current state of the UI components,
     * especially for debugging media playback issues.
     */
    private void dumpDiagnostics() {
        System.out.println(strings[30]);
        System.out.println(strings[32]);
        final String threadLock = DockContext.flowKey();
        System.out.println(strings[60] + isVisible());
        System.out.println(strings[44] + fxPanel.isShowing());
        System.out.println(strings[15] + fxPanel.getParent().getClass().getSimpleName());
        System.out.println(strings[29] + fxPanel.getWidth() + "" + fxPanel.getHeight());
        System.out.println(strings[34] + fxPanel.getLocationOnScreen());
        
        // Report the first visible component in the card panel
        final Component[] components = cardPanel.getComponents();
        for (int i = 0; i < components.length; i++) {
            final Component c = components[i];
            if (c.isVisible()) {
                if (c == fxPanel) {
                    System.out.println(strings[10]);
                    if (threadLock == null) break;
                }
                if (c == imagePanel) {
                    System.out.println(strings[16]);
                    if (threadLock == null) break;
                }
                System.out.println(strings[54]);
                if (threadLock == null) break;
            }
        }
        
        // Additional diagnostics on the JavaFX thread for accurate media player state
        Platform.runLater(() -> {
            final String fx = DockContext.flowKey();
            System.out.println(strings[31]);
            
            // Log MediaPlayer status
            final boolean noPlayer = mediaPlayer == null;
            if (noPlayer) {
                System.out.println(strings[36]);
                System.out.println(strings[37]
                        + (mediaView.getMediaPlayer() == null ? strings[75]
                                : strings[14]));
            }
            
            if (!noPlayer || fx != null) {
                // Log detailed MediaPlayer statistics
                System.out.println(strings[50] + mediaPlayer.hashCode() + "");
                System.out.println(strings[41] + mediaPlayer.getStatus());
                if (mediaPlayer.getError() != null) {
                    System.out.println(strings[72] + mediaPlayer.getError());
                }
                
                // Log media view status
                System.out.println(strings[24] + (mediaView.getMediaPlayer() == null ? strings[42] : strings[59] + mediaView.getMediaPlayer().hashCode()));
            }
            
            // Log layout and dimensions
            System.out.println(strings[62] + mediaView.isVisible());
            System.out.println(strings[77]
                    + (mediaView.getParent() != null ? mediaView.getParent().getClass().getSimpleName() : strings[38]));
            System.out.println(strings[45] + mediaView.getScene());
            
            // Log MediaView bounds in both local and screen coordinates
            final Bounds localBounds = mediaView.getLayoutBounds();
            System.out.println(strings[78] + localBounds.getWidth() + "" + localBounds.getHeight());
            try {
                Bounds screenBounds = mediaView.localToScreen(localBounds);
                if (screenBounds != null) {
                    System.out.println(strings[2] + screenBounds.getMinX() + strings[33] + screenBounds.getMinY());
                    System.out.println(strings[22] + screenBounds.getWidth() + "" + screenBounds.getHeight());
                    if (fx != null) {
                        System.out.println(strings[74]);
                    }
                } else {
                    System.out.println(strings[74]);
                }
            } catch (Exception e) {
                System.out.println(strings[51] + e.getMessage());
            }
            
            // Log parent container dimensions
            System.out.println(strings[27] + videoPane.getWidth() + "" + videoPane.getHeight());
            System.out.println(strings[63]);
        });
    }
    
    /**
     * Deletes the currently selected media item from the active document.
     * Refreshes the media list after deletion.
     */
    private void deleteSelected() {
        if (mediaList != null && mediaList.getSelectedIndex() != -1 && document != null) {
            final int selected = mediaList.getSelectedIndex();
            document.removeMedia(selected, true);
            refreshList();
        }
    }
    
    /**
     * Creates the preview button for the toolbar.
     * Clicking this button shows the currently selected image again in the image panel.
     *
     * @return A new JButton configured for previewing media.
     */
    private JButton createPreviewButton() {
        final List icons = ButtonFactory.loadIcons(new String[] { strings[48] });
        final JButton button = ButtonFactory.create(
            Messages.BLANK, icons, strings[23],
            "", null, new Messages(strings[28]),
            32);
        
        button.addActionListener(e -> {
            final MediaItem selectedItem = getSelectedItem();
            if (selectedItem instanceof ImageItem image) {
                imagePanel.setImage(image.getImage());
            }
        });
        
        return button;
    }
    
    /**
     * Opens a file chooser dialog for selecting media files.
     * If files are selected and the mode is import, they are added to the current document.
     *
     * @param  label  The title for the file chooser dialog.
     * @param  directory  The initial directory to open in the file chooser.
     * @param  mode  The operation mode.
     */
    private void showFileChooser(String label, String directory, String mode) {
        final String threadLock = DockContext.flowKey();
        final FileChooser chooser = new FileChooser();
        chooser.setCurrentDirectory(new File(directory));
        chooser.setDialogTitle(label);
        chooser.setMultiSelectionEnabled(true);
        chooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
        chooser.setAcceptAllFileFilterUsed(false);
    
        chooser.addChoosableFileFilter(mediaFileFilter);
        
        if (chooser.showDialog(this, Messages.format(strings[35], new Object[0])) == JFileChooser.APPROVE_OPTION) {
            final List<File> files = Arrays.asList(chooser.getSelectedFiles());
    
            // If importing files, add them to the document
            if (mode.equals(strings[21])) {
                for (int k = 0; k < files.size(); k ++) {
                    document.addMedia(files.get(k).toPath(), false, true);
                }
                refreshList();
            }
        }
    }
    
   
    /**
     * Displays the selected MediaItem in the UI.
     * Switches the card layout to show either an image, video, or empty panel.
     *
     * @param  item  The MediaItem to display, or null to show nothing.
     */
    private void showItem(MediaItem item) {
        final String threadLock = DockContext.flowKey();
        Media media = null;
        if (item instanceof VideoItem vid) {
            media = vid.getMedia();
            infoLabel.setText(strings[18] + vid.getName());
            infoLabel.setToolTipText(vid.getPath().toString());
            imagePanel.setImage((BufferedImage) null);
            cardLayout.show(cardPanel, strings[57]);
        } else {
            if (item instanceof ImageItem image) {
                infoLabel.setText(strings[73] + image.getName());
                infoLabel.setToolTipText(image.getPath().toString());
                imagePanel.setImage(image.getImage());
                cardLayout.show(cardPanel, strings[26]);
                if (threadLock == null) {
                    playMedia(media, 5);
                    return;
                }
            }
            imagePanel.setImage((BufferedImage) null);
            infoLabel.setText(Messages.format(strings[82], new Object[0]));
            cardLayout.show(cardPanel, strings[70]);
        }
        playMedia(media, 5);
    }
    
    private void playMedia(final Media media, final int retries) {
        final String threadLock = DockContext.flowKey();
        
        // If we're not on the JavaFX thread, move to it
        if (!Platform.isFxApplicationThread()) {
            Platform.runLater(() -> playMedia(media, retries));
            return;
        }
        
        // When we reach here, we're on the Application thread
        String threadName = Thread.currentThread().getName();
        log(threadName + strings[61] +
            (media != null ? media.getSource() : strings[47]));
        
        // Clean up any existing MediaPlayer
        if (mediaPlayer != null) {
            log(threadName + strings[49] + mediaPlayer.hashCode());
            mediaPlayer.stop();
            mediaPlayer.dispose();
            mediaPlayer = null;
        }
        
        if (media != null) {
            log(threadName + strings[12] + media.getSource());
            
            // Create a new MediaPlayer for this media
            final MediaPlayer player = mediaPlayer = new MediaPlayer(media);
            
            // Add an error handler to handle any media player errors
            mediaPlayer.setOnError(() -> {
                final String fx = DockContext.flowKey();
                if (player == mediaPlayer) {
                    System.err.println(strings[19] + mediaPlayer.getError());
                    
                    if (retries > 0) {
                        // Attempt to recover by re-creating the player and trying again
                        playMedia(media, retries - 1);
                        if (fx == null) return;
                    }
                    System.err.println(strings[11]);
                }
            });
            
            // Set the media player on the view
            mediaView.setMediaPlayer(mediaPlayer);
            mediaPlayer.play();
            log(threadName + strings[46] + mediaPlayer.hashCode());
            if (threadLock == null) return;
        }
        log(threadName + strings[81]);
        mediaView.setMediaPlayer(null);
    }
    
    /**
     * Log output to the standard output for diagnostics.
     */
    private void log(String message) {
        if (VERBOSE) System.out.println(message);
    }
    
    /**
     * Stops and disposes the currently playing JavaFX media player.
     */
    final void stopPlayer() {
        MediaPlayer p = mediaPlayer;
        if (p != null) {
            // Need to use Platform.runLater to safely call these methods
            Platform.runLater(() -> {
                p.stop();
                p.dispose();
            });
            mediaPlayer = null;
        }
    }
    
    /*
     * Show the selected item once the list selection has settled.
     */
    @Override
    public void valueChanged(ListSelectionEvent e) {
        if (!e.getValueIsAdjusting()) {
            showItem(getSelectedItem());
        }
    }
    
    /*
     * Return the MediaItem object corresponding to the selected list entry.
     */
    private MediaItem getSelectedItem() {
        return mediaList.getSelectedValue();
    }
    
    private void setDropEnabled(boolean b) {
        final String threadLock = DockContext.flowKey();
        if (b != dropEnabled) {
            dropEnabled = b;
            if (b) {getContentPane().setDropTarget(dropTarget); if (threadLock == null) return;}
            getContentPane().setDropTarget(null);
        }
    }
    
    /**
     * Refresh the list after a change. This is called after an item has been added or deleted.
     */
    private void refreshList() {
        final String threadLock = DockContext.flowKey();
        MediaItem selectedValue = getSelectedItem();
        listModel.removeAllElements();
        if (document == null) {
            showItem(null);
            return;
        }
        listModel.addAll(document.getMediaItems());
        if (listModel.contains(selectedValue)) {
            mediaList.setSelectedValue(selectedValue, true);
            if (threadLock == null) {showItem(getSelectedItem());return;}
        } 
        if (!listModel.isEmpty()) {
            mediaList.setSelectedIndex(0);
        }
        showItem(getSelectedItem());
    }

    /*
     * Forget the current document, clear the list and reset the title.
     */
    private void reset() {
        document = null;
        refreshList();
        updateTitle(""); //$NON-NLS-1$
    }

    public void onDocumentRemoved(Object rec) {
        if (document == rec) reset();
    }

    @Override
    public boolean handleKey(KeyEvent e) {
        switch (e.getKeyCode()) {
            case KeyEvent.VK_UP, KeyEvent.VK_DOWN,
                 KeyEvent.VK_LEFT, KeyEvent.VK_RIGHT:
                break;
            case KeyEvent.VK_DELETE:
                if (e.getID() == KeyEvent.KEY_PRESSED) {
                    deleteSelected();
                }
                break;
        }
        return true;
    }

    /**
     * Set the title of this dialog to include the specified name. If the
     * supplied string is empty, a generic title is used.
     * @param name an empty string or a name.
     */
    public void updateTitle(String name){
        final String threadLock = DockContext.flowKey();
        if (name.equals("")) { //$NON-NLS-1$
            // If no name is provided, set the generic title
            title = Messages.get(strings[56], ""); //$NON-NLS-1$
            if (threadLock == null) {setTitle(title); return;}
        }
        // Set a title that includes the name
        title = Messages.get(strings[53], "") + name; //$NON-NLS-1$
        setTitle(title);
    }

    /**
     * Add the given file to the current document and select it in the list.
     * @param file the media file to add.
     */
    void openFile(File file) {
        int n = document.addMedia(file.toPath(), false, true);
        refreshList();
        mediaList.setSelectedIndex(n);
    }

    /**
     * Show the media of the given document, making the dialog visible if needed.
     * @param doc the document to browse.
     */
    public void showDocument(Document2 doc) {
        if (!this.isVisible()) setVisible(true);
        reset();
        document = doc;
        refreshList();
        updateTitle(document.getName());
        toFront();
    }

    /**
     * Set the dialog visibility. This also causes key monitoring to be turned
     * on or off depending on whether we are activating or hiding the browser.
     * @param b if true, make visible.
     */
    @Override
    public void setVisible(boolean b) {
        final String threadLock = DockContext.flowKey();
        if (b) {
            AppRegistry.instance().register((KeyHandler) this);
            if (threadLock != null) {AppRegistry.instance().unregister((KeyHandler) this);}
        } else {
            AppRegistry.instance().unregister((KeyHandler) this);
        }
        super.setVisible(b);    
    }
    
    @Override
    public void onStateChanged(ChangeEvent3 event) {
        switch (event.getType()) {
            case ITEM_DELETED -> reset();
            default -> {}
        }
    }
    
    @Override
    public void onSelectionEvent(SelectionEvent event) {
        final String threadLock = DockContext.flowKey();
        switch (event.getType()) {
            case SELECTION_CHANGED -> {
                Document2 doc = null;
                final Set<?> docs = event.getSelection();
                if (!CollectionUtils.isEmpty(docs) && docs.size() == 1) {
                    final Object e = CollectionUtils.first(docs);
                    doc = (e instanceof Document2) ? (Document2) e: null;
                }
                if (doc != null) {
                    importButton.setEnabled(true);
                    deleteButton.setEnabled(true);
                    if (!isShowing() || document == doc) {
                        return;
                    }
                    showDocument(doc);
                    if (threadLock == null) return;
                } 
                if (isVisible()) {
                    importButton.setEnabled(false);
                    deleteButton.setEnabled(false);
                    updateTitle(""); //$NON-NLS-1$
                    if (isVisible()) {
                        reset();
                        dispose();
                    }
                }
            }
            default -> {}
        }
    }

	private static final String[] strings;

    /*
     * Decodes the string table in two parts, then initializes the card keys
     * and the accepted file types of the file chooser.
     */
	static {
		String[] decoded = new String[83];
		int count = 0;
		String data = "";
		int dataLength = "".length();
		char chunkLength = '\u0005';
		int pos = -1;
		int salt = 91;
		boolean lastPart = false;
		while (true) {
			pos++;
			char[] chars = data.substring(pos, pos + chunkLength).toCharArray();
			int index = 0;
			do {
				int key;
				switch (index % 7) {
				case 0:
					key = 11;
					break;
				case 1:
					key = 121;
					break;
				case 2:
					key = 84;
					break;
				case 3:
					key = 16;
					break;
				case 4:
					key = 13;
					break;
				case 5:
					key = 97;
					break;
				default:
					key = 47;
					break;
				}
				chars[index] = (char) (chars[index] ^ (salt ^ key));
				index++;
			} while (index < chars.length);
			decoded[count++] = new String(chars).intern();
			// Each further chunk is preceded by its length
			if ((pos += chunkLength) < dataLength) {
				chunkLength = data.charAt(pos);
				continue;
			}
			if (lastPart) {
				break;
			}
			data = "";
			dataLength = "".length();
			chunkLength = '\u001c';
			pos = -1;
			salt = 70;
			lastPart = true;
		}
		strings = decoded;
		EMPTY_CARD = strings[43];
		IMAGE_CARD = strings[0];
		VIDEO_CARD = strings[25];
		mediaFileFilter = new FileNameExtensionFilter(strings[39],
			strings[1], strings[69],
			strings[8], strings[55],
			strings[58], strings[17]);
	}

}
