/*
 * Starts the photo browsing GUI in two stages. The constructor opens a log next to the code
 * location and sets the system look and feel. It then asks for a folder, asks how to open it,
 * opens a PhotoBrowser on it, and queues a WindowBuilder with that browser. buildWindow takes the
 * opened browser and builds the docking frame. That frame has a thumbnail column on the left and
 * two stacked image panels on the right. buildWindow then hands those panels back to the browser,
 * shows its first page, queues FrameShower and starts AppInitializer.
 */
package unnamed;

import bibliothek.extension.gui.dock.theme.FlatTheme;
import bibliothek.gui.DockController;
import bibliothek.gui.DockFrontend;
import bibliothek.gui.dock.ScreenDockStation;
import bibliothek.gui.dock.SplitDockStation;
import bibliothek.gui.dock.station.split.SplitDockGrid;
import bibliothek.gui.dock.util.PropertyKey;
import bibliothek.util.Path;

import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.GraphicsDevice;
import java.awt.GraphicsEnvironment;
import java.awt.Toolkit;
import java.io.File;
import java.nio.file.Paths;

import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JSplitPane;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

public class DockLayoutApp {

    /**
     * Filled once by the static initializer at class load; all titles, keys and file names used
     * here are taken from it by index.
     */
    private static final String[] uiStrings;

    private boolean createMode; // passed to PhotoBrowser.open; cleared when the user confirms the prompt
    JFrame frame;
    /**
     * Both guards are created in buildWindow and stay null until it runs.
     */
    public ImageActionGuard secondaryGuard;
    public ThumbnailActionGuard primaryGuard;
    /**
     * Null until buildWindow has finished, including when the folder prompt is cancelled.
     */
    public PhotoBrowser session;

    public static void main(String[] args) {
        // Construction is deferred to the event dispatch thread, so the dialogs below and all
        // Swing setup run there.
        EventQueue.invokeLater(new AppStarter());
    }

    public DockLayoutApp() throws Exception {

        Flag[] flags = ImagePanel.getFlags();
        createMode = true;

        session = null;
        final String locationCodeSrc = new File(getClass().getProtectionDomain().getCodeSource()
                .getLocation().getPath()).getAbsolutePath();
        // The location has each occurrence of uiStrings[18] replaced with a space, then its last
        // path component is cut off. For /opt/app/photos.jar the log goes into /opt/app.
        String path = locationCodeSrc.replace(uiStrings[18], " ");
        path = path.substring(0, path.lastIndexOf(File.separator));
        java.nio.file.Path log = Paths.get(path).resolve(uiStrings[23]);
        // Must come before any Log.logger call, including the look-and-feel failure handler just
        // below.
        Log.init(log);


        try {
            // On failure the error is only logged and the default look and feel stays in use.
            UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
        } catch (Exception ex) {
            Log.logger.debug(Log.stackTrace(ex));
        }

        // prompt for root folder
        String parentDirectoryName = null;
        String startFolder = FileCopier.baseFolder.toAbsolutePath().toString();
        JFileChooser getIt = new JFileChooser(startFolder);
        getIt.setDialogTitle(uiStrings[2]);
        if (getIt.showOpenDialog(null) == JFileChooser.APPROVE_OPTION)
            parentDirectoryName = getIt.getSelectedFile().getAbsolutePath();

        // A cancelled chooser ends construction here: no browser is opened, no window is built and
        // frame stays null.
        if (parentDirectoryName == null)
            return;

        // check database exists, etc
        File db = new File(parentDirectoryName);
        // Only a path that exists is opened; a typed name that does not exist falls through to the
        // error dialog.
        if (db.exists()) {
            // confirm how to open the existing folder
            if (JOptionPane.showConfirmDialog(
                    null, uiStrings[6], uiStrings[13],
                    JOptionPane.YES_NO_OPTION) == JOptionPane.YES_OPTION) {

                // Only a Yes answer clears the flag, so No or closing the dialog opens the folder
                // with createMode still true.
                createMode = false;
            }

            PhotoBrowser browser = new PhotoBrowser();
            // The folder is opened on the current thread before any window exists.
            browser.open(parentDirectoryName, true, createMode);

            // launch the GUI
            SwingUtilities.invokeLater(new WindowBuilder(this, browser));
            // Returning here skips the error dialog that follows.
            return;
        }

        // the folder cannot be opened; warn user
        JOptionPane.showMessageDialog(null, uiStrings[8]
                + parentDirectoryName + uiStrings[15], uiStrings[5],
                JOptionPane.ERROR_MESSAGE);
    }

    /**
     * Requires a browser whose pages list has at least one entry, because the first page is shown
     * before the frame appears. Must run on the event dispatch thread, as it creates and lays out
     * Swing components.
     */
    void buildWindow(PhotoBrowser browser) {

        frame = new JFrame(uiStrings[0]);

        frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);

        Toolkit toolkit = Toolkit.getDefaultToolkit();
        Dimension screenSize = toolkit.getScreenSize();
        // For a 1920 by 1080 screen this gives 1536 wide, left 192, and 972 high, top 54. Only the
        // left and top are used; the fixed size here is replaced by the display-mode bounds
        // further down.
        int windowWidth = (int) Math.round(screenSize.width * 0.80), windowLeft = (screenSize.width - windowWidth) / 2;
        int windowHeight = (int) Math.round(screenSize.height * 0.90), windowTop = (screenSize.height - windowHeight) / 2;

        frame.setBounds(windowLeft, windowTop, 822, 513);
        frame.setLocation(windowLeft, windowTop);

        DockFrontend frontend = new DockFrontend(frame);
        frontend.getController().setTheme(new FlatTheme());
        // The frontend is owned by the frame and offers a show/hide action; each dockable below
        // opts out of hiding with setHideable(false).
        frontend.setShowHideAction(true);

        // Window container
        final ScreenDockStation station = new ScreenDockStation( frontend.getOwner() );

        // Sets the dock station title shown by the controller.
        frontend.getController().getProperties().set(
                PropertyKey.DOCK_STATION_TITLE, uiStrings[16]);

        // Control panel
        ThumbnailDockable n1 = new ThumbnailDockable(new Path(uiStrings[20]),null,browser);
        // The thumbnail dockable gets the browser's table to display.
        n1.setTable(browser.table);

        frontend.addDockable(uiStrings[1], n1);
        frontend.setHideable(n1, false);
        // Kept in a field as well as added to the controller, so the guard stays reachable from
        // outside.
        primaryGuard = new ThumbnailActionGuard(n1, browser);
        frontend.getController().addActionGuard ( primaryGuard );



        // First image dockable
        SideDockable o1 = new SideDockable(
                new Path(uiStrings[10]), null);

        frontend.addDockable(uiStrings[19], o1);
        frontend.setHideable(o1, false);
        // Only the first image dockable gets an ImageActionGuard; the second one gets no guard.
        secondaryGuard = new ImageActionGuard(o1,browser,false);
        frontend.getController().addActionGuard ( secondaryGuard );

        // Both image dockables are registered with the browser's tree.
        browser.tree.register(o1);

        // Second image dockable
        SideDockable o2 = new SideDockable(
                new Path(uiStrings[17]), null);

        frontend.addDockable(uiStrings[9], o2);
        frontend.setHideable(o2, false);

        browser.tree.register(o2);

        // images panels
        ImagePanel rw = new ImagePanel(null,uiStrings[14],uiStrings[22]);
        rw.setBrowser(browser);
        rw.setPreferredSize(new Dimension(800, 400));
        o1.setImagePanel(rw);

        // Each image panel is tied to the same browser and asks for 800 by 400, before the splits
        // divide the space.
        ImagePanel rw1 = new ImagePanel(null,uiStrings[4],uiStrings[7]);
        rw1.setBrowser(browser);
        rw1.setPreferredSize(new Dimension(800, 400));
        o2.setImagePanel(rw1);


        // size and place the window on the device screen
        GraphicsDevice gd = GraphicsEnvironment.getLocalGraphicsEnvironment().getDefaultScreenDevice();
        int w = gd.getDisplayMode().getWidth();
        int h = gd.getDisplayMode().getHeight();
        // For 1920 by 1080 this gives 1536 by 864 at left 192, top 54. The top uses a quarter of
        // the spare height, so the window sits above centre.
        int width = (int) (w * 0.80), height = (int) (h * 0.80);
        int left = (w - width) / 2, top = (h - height) / 4;

        frame.setBounds(left, top, width, height);

        // Layouts for the thumbnail station and the image station
        SplitDockGrid d_thumbnails = new SplitDockGrid();
        SplitDockGrid d_images = new SplitDockGrid();

        double span = 1;
        // The thumbnails are the only dockable in their grid, so they fill the whole left station
        // whatever the span.
        d_thumbnails.addDockable(0, 0, span, 3 * span, n1);

        /* Stack the two image dockables */
        d_images.addDockable(0, 0, 1, 1, o1);
        // Same column, rows 0 and 1, equal size, so the second image sits below the first.
        d_images.addDockable(0, 1, 1, 1, o2);

        SplitDockStation d_station2 = new SplitDockStation();
        frontend.addRoot(uiStrings[11], d_station2);
        d_station2.dropTree(d_images.toTree());

        // Split station for the thumbnails, placed on the left
        SplitDockStation d_station1 = new SplitDockStation();
        // Snap size for dockables dragged near a side
        d_station1.setSideSnapSize(50.0f);
        // The thumbnail tree is dropped in before this station is registered as a root; the image
        // station was registered first.
        d_station1.dropTree(d_thumbnails.toTree());

        frontend.addRoot(uiStrings[3], d_station1);

        frontend.addRoot(uiStrings[12], station);
        // Registers the floating-window station as a root and makes its windows visible.
        station.setShowing(true);

        // Add the dock stations to the screen

        JSplitPane splitpane = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, d_station1, d_station2);
        splitpane.setOneTouchExpandable(true);
        splitpane.setContinuousLayout(true);
        // Resize weight 0 gives all extra width to the image side; the thumbnail column starts at
        // 350 pixels.
        splitpane.setResizeWeight(0);
        splitpane.setDividerLocation(350);

        // uiStrings[21] is the constraint for the content pane's layout.
        frame.getContentPane().add(splitpane, uiStrings[21]);
        frame.setFocusable(true);
        frame.setFocusTraversalKeysEnabled(true);

        // hand the panels to the PhotoBrowser
        browser.leftImage = rw;
        browser.rightImage = rw1;
        browser.leftTitle = o1;
        browser.rightTitle = o2;

        // prepare the view ready for use
        browser.showPage(browser.pages.get(0), false);

        // Queued so the frame is shown after this method has returned and the layout is complete.
        SwingUtilities.invokeLater(new FrameShower(this));

        // session is set only once the window is built, just before AppInitializer receives this
        // instance.
        session = browser;
        new AppInitializer(this);
    }

    // Decodes the UI strings: each block is a run of length-prefixed parts,
    // XOR-ed with a per-block key combined with a 7-entry table.
    static
    {   String[] tmpStrings = new String[24];
        // count runs across both blocks, so parts of the second block continue numbering where the
        // first block stopped.
        int count = 0;
        String[] blobs = { "", "" };
        char[] firstLengths = { '\u0011', '\t' };
        int[] blobKeys = { 20, 114 };
        for (int b = 0; b < blobs.length; ++b)
        {   String blob = blobs[b];
            // The first part's length comes from firstLengths; each later length is the character
            // right after the previous part.
            char partLength = firstLengths[b];
            // Starting at -1 makes the first increment land on 0; later increments step over the
            // length character.
            int pos = -1;
            do
            {   ++pos;
                char[] tmpStringChars = blob.substring(pos, pos + partLength).toCharArray();
                int k = 0;
                do
                {   int mask;
                    // The mask cycles with the character index within a part and restarts at zero
                    // for every part.
                    switch (k % 7)
                    {   case 0:
                            mask = 29;
                            break;
                        case 1:
                            mask = 44;
                            break;
                        case 2:
                            mask = 35;
                            break;
                        case 3:
                            mask = 105;
                            break;
                        case 4:
                            mask = 75;
                            break;
                        case 5:
                            mask = 15;
                            break;
                        default:
                            mask = 123;
                            break;
                    }
                    // Each character is XOR-ed with the block key and the mask, so applying the
                    // same step again restores it.
                    tmpStringChars[k] ^= blobKeys[b] ^ mask;
                    ++k;
                } while (k < tmpStringChars.length);
                // Interning makes equal results share the pooled String instance.
                tmpStrings[count++] = new String(tmpStringChars).intern();
                pos += partLength;
                // The block ends when pos reaches its end; otherwise the next length is read.
                if (pos < blob.length())
                    partLength = blob.charAt(pos);
            } while (pos < blob.length());
        }
        // Published only after every part has been decoded.
        uiStrings = tmpStrings;
    }
}
