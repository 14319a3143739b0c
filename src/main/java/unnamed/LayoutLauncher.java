/*
 * Starts the page editor. It sets the system look and feel and a resource base path, then asks the
 * user for a file. If none is picked, it asks for a directory and writes the files collected there
 * into a list file, and the resulting file is loaded into a PageEditor. The window is built later
 * on the Swing event thread by buildWindow. That method puts the editor's dockable and an image
 * side panel into a docking frontend inside a JSplitPane. All user-visible texts and the list file
 * name come from the labels table, which the static initializer fills through decode.
 */
package unnamed;

import bibliothek.extension.gui.dock.theme.FlatTheme;
import bibliothek.gui.DockController;
import bibliothek.gui.DockFrontend;
import bibliothek.gui.Dockable;
import bibliothek.gui.dock.ScreenDockStation;
import bibliothek.gui.dock.SplitDockStation;
import bibliothek.gui.dock.station.split.SplitDockGrid;
import bibliothek.gui.dock.util.PropertyKey;

import java.awt.Dimension;
import java.awt.GraphicsDevice;
import java.awt.GraphicsEnvironment;
import java.awt.Toolkit;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Iterator;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.JSplitPane;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

public class LayoutLauncher {

    /**
     * The name of the list file written into the chosen directory. It is assigned from labels in
     * the static initializer.
     */
    private static String outputFileName;

    public static void main(String[] args) {
        // Only read further down, to decide whether main returns right after scheduling the
        // window.
        String[] sharedStrings = PageEditor.getSharedStrings();        
		try {
            // If this fails, the default look and feel stays in place and start-up continues.
            UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
        } catch (Exception e) {
            Log.logger.debug(
                Log.describe(e)
            );
        }
        ResourceLocator.setBasePath(labels[23]);
		// Both file choosers open in this directory.
		String customPath = AppPaths.path.toAbsolutePath().toString();
		File configFile = null;
        String s = "";
        // s starts empty, so the file chooser is always shown first; cancelling it leaves s empty.
        if ((s == null) || s.equals("")) {
            JFileChooser fc = new JFileChooser(customPath);
            fc.setDialogTitle(labels[8]);
            if (fc.showOpenDialog(null) == JFileChooser.APPROVE_OPTION) {
                configFile = fc.getSelectedFile();
                s = configFile.getAbsolutePath();
            }
        }

        // Only when no file was picked does the user get the directory flow. It returns the path
        // of a list file, or an empty string.
        if ((s == null) || s.equals("")) {
            s = chooseAndWriteList(customPath);
        }

        // An empty result from both dialogs means the user picked nothing, so main ends without a
        // message.
        if ((s == null) || s.equals("")) {
            return;
        } else {
            configFile = new File(s);
            // The file is loaded into a new PageEditor on this thread, while building the window
            // is deferred to the event dispatch thread.
            if (configFile.exists()) {
                PageEditor editor = new PageEditor();
                editor.setFilePath(s, true);
                SwingUtilities.invokeLater(
                    () -> buildWindow(editor)
                );
                if (sharedStrings != null) {
                    return ;
                }
            } 
            // The message text is labels[15] + path + labels[0].
            JOptionPane.showMessageDialog(
                null,
                labels[15] + s + labels[0],
                labels[6],
                JOptionPane.ERROR_MESSAGE
            );
        }

    }

    /**
     * Asks for a directory, walks it with a FileCollector and writes the collected paths into a
     * file named outputFileName inside it. It returns an empty string when no directory is chosen
     * or nothing was collected. If the user declines to replace an existing list file, s already
     * holds that file's path, so the existing file is returned and opened.
     */
    private static String chooseAndWriteList(String customPath) {
        String s = "";
        String[] sharedStrings3 = PageEditor.getSharedStrings();
        JFileChooser chooser = new JFileChooser(customPath);
		chooser.setDialogTitle( labels[17]);
        chooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);			
        chooser.setAcceptAllFileFilterUsed(false);
		chooser.setDialogType(JFileChooser.OPEN_DIALOG);
        boolean stopAsking = false;
        File targetDir = null;
        // The dialog is shown until a directory is approved or the user cancels. A cancel sets
        // stopAsking and leaves targetDir null.
        while (!stopAsking && targetDir == null) {
            if (chooser.showOpenDialog(null) == JFileChooser.APPROVE_OPTION) {
                targetDir = chooser.getSelectedFile();
                if (sharedStrings3 != null) continue;
            }
            stopAsking = true;
        }
        if (targetDir != null) {
            Path startingDir = Paths.get(
                targetDir.getAbsolutePath()
            );
            FileCollector pf = new FileCollector(labels[9]);
            try {
                // A failed walk is only logged; finish still runs, so whatever was collected
                // before the failure is used.
                Files.walkFileTree(startingDir, pf);
            } catch (IOException e) {
                Log.logger.debug(
                    Log.describe(e)
                );
            }
            // finish must run after the walk and before pf.files is read.
            pf.finish();
            if (pf.files != null) {
                int response = JOptionPane.OK_OPTION;
                try {
                    s = targetDir + File.separator + outputFileName;
                    File outputFile = new File( s );
                    if (outputFile.exists()) {
						response = JOptionPane.showConfirmDialog(null, labels[18] , labels[24],
						    JOptionPane.OK_CANCEL_OPTION);
						// Confirming keeps the old list by renaming it with the labels[13] suffix
						// before the new one is written; the result of renameTo is not checked.
						if (response == JOptionPane.OK_OPTION)
						{
							outputFile.renameTo(new File(s + labels[13]));
                        }
                    }
                    if (response == JOptionPane.OK_OPTION) {
                        FileWriter fw = 			
                            new FileWriter(s);
                        PrintWriter pw = new PrintWriter(fw);
                        String base = labels[4];
                        Iterator<String> iter = pf.files.iterator();
                        // Every collected path is written on its own line as labels[5] + labels[4]
                        // + path. When sharedStrings3 is null, the first path is written here and
                        // the loop writes the rest; otherwise the loop writes all of them.
                        if (sharedStrings3 == null) {
                            pw.println(labels[5] + base + iter.next());
                        }
                        while (iter.hasNext()) {
                            String file = iter.next();
                            pw.println(labels[5] + base + file);
                        }
                        // Closing the PrintWriter also closes the FileWriter and flushes the list
                        // before its path is returned.
                        pw.close();
                        return s;
                    }
                } catch (IOException e) {
                    Log.logger.debug(
                        Log.describe(e)
                    );
                }
            }
        }
        return s;
    }

    /**
     * Runs on the event dispatch thread, scheduled by main. It builds the whole docking layout and
     * only then queues FrameShower2, so the frame first appears complete.
     */
    private static void buildWindow(PageEditor editor) {
        PageEditorFrame frame = new PageEditorFrame(editor, labels[3]);
        Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
        // The first sizing is 80% of the screen width and 90% of its height, centred. A 1920x1080
        // screen gives 1536x972 at (192, 54). The bounds are replaced further down.
        int windowWidth  = (int)Math.round(screenSize.width * 0.8);
        int windowHeight = (int)Math.round(screenSize.height * 0.9);
        int windowX = (screenSize.width - windowWidth) / 2;
        int windowY = (screenSize.height - windowHeight) / 2;
        frame.setBounds(windowX, windowY, windowWidth, windowHeight);
        frame.setLocation(windowX, windowY);
        // The frontend owns all dockables and root stations. The theme and the show/hide action
        // are set before any dockable is added.
        DockFrontend frontend = new DockFrontend(frame);
        frontend.getController().setTheme(new FlatTheme());
        frontend.setShowHideAction(true);
        // This station holds floating dockables; it is registered as a root and shown further
        // down.
        ScreenDockStation screen = new ScreenDockStation(frontend.getOwner());
        frontend.getController().getProperties().set(PropertyKey.DOCK_STATION_TITLE, labels[16]);
        bibliothek.util.Path path = new bibliothek.util.Path(labels[21]);
        ContentDockable dockable = new ContentDockable(path, null, editor);
        dockable.setTreeTable(editor.treeTable);
        frontend.addDockable(labels[22], dockable);
        // Neither dockable can be hidden, so the editor view and the image panel stay in the
        // layout.
        frontend.setHideable(dockable, false);
        
        path = new bibliothek.util.Path(labels[20]);
        SideDockable sideDockable = new SideDockable(path, null);
        frontend.addDockable(labels[12], sideDockable);
        frontend.setHideable(sideDockable, false);
        // The guard gets both the side dockable and the editor. The side dockable is also
        // registered with the editor's controller.
        frontend.getController().addActionGuard(
            new ActionGuard(sideDockable, editor)
        );
        editor.controller.register(sideDockable);   
        // The image panel fills the side dockable and is assigned to editor.viewer below.
        ImagePanel content = new ImagePanel(null, labels[14], labels[10]);
        content.setEditor(editor); 
		content.setPreferredSize(new java.awt.Dimension(800, 400));
		sideDockable.setContent( content );
        GraphicsEnvironment graphicsEnvironment = GraphicsEnvironment.getLocalGraphicsEnvironment();
        GraphicsDevice defaultGrDev = graphicsEnvironment.getDefaultScreenDevice();
        int width = defaultGrDev.getDisplayMode().getWidth();
		int height = defaultGrDev.getDisplayMode().getHeight();
		int width80 = (int)(width*0.8);
        int height80 = (int)(height*0.8);
		// Uses the default screen device's display mode to replace the first bounds: 80% in each
		// direction, centred horizontally, and a quarter of the spare height from the top. At
		// 1920x1080 this gives 1536x864 at (192, 54).
		frame.setBounds((width-width80)/2, (height-height80)/4, width80, height80);    	                
        SplitDockGrid grid = new SplitDockGrid();
        SplitDockGrid grid3 = new SplitDockGrid();
        // The main dockable spans a cell 1 wide and 3 high in its own grid, and the side dockable
        // sits alone in another grid. Each grid becomes a tree dropped onto its own
        // SplitDockStation.
        grid.addDockable(0, 0, 1, 3, new Dockable[]{dockable});
        grid3.addDockable(0, 0, 1, 1, new Dockable[]{sideDockable});
        SplitDockStation splitImgStation = new SplitDockStation();
        frontend.addRoot(labels[2], splitImgStation);
        splitImgStation.dropTree(grid3.toTree());
        SplitDockStation split = new SplitDockStation();
        split.setSideSnapSize(50);
        split.dropTree(grid.toTree());
               
        frontend.addRoot(labels[7], split);
        frontend.addRoot(labels[19], screen);
        screen.setShowing(true);
        // A plain Swing split pane puts the two stations side by side. A resize weight of 0 gives
        // any extra width to the right-hand image station, and the divider starts 350 px from the
        // left.
        JSplitPane splitPane = new JSplitPane( JSplitPane.HORIZONTAL_SPLIT, split, splitImgStation );
        splitPane.setOneTouchExpandable(true);
        splitPane.setContinuousLayout(true);
        splitPane.setResizeWeight(0);
        splitPane.setDividerLocation(350);
        frame.getContentPane().add(splitPane , labels[1]);        
        frame.setFocusable(true);
        frame.setFocusTraversalKeysEnabled(true);
        // These assignments come before showPage, so the first page is shown with the viewer and
        // title holder in place. showPage needs setFilePath to have loaded at least one page.
        editor.viewer = content;
        editor.titleHolder = sideDockable;
        editor.showPage( editor.pages.get(0), false);        
        // The frame is shown in a later event-thread task, after all the layout work above.
        SwingUtilities.invokeLater(
            new FrameShower2(frame)
        );
    }

    /**
     * Filled once by the static initializer below; the rest of the class reads its texts by fixed
     * index.
     */
    private static final String[] labels;

    // Unpacks the string table: each chunk is prefixed by its length.
    static {
        // There are 25 slots, and count advances by one for each decoded chunk across both passes.
        String[] strings = new String[25];
        int count = 0;
        String packed = "";
        int packedLength = packed.length();
        int chunkLength = 14;
        int offset = -1;
        int key = 81;
        boolean secondPart = false;
        // The first pass starts with a chunk length of 14 and key 81. After each chunk, the
        // character that follows it gives the next length, and offset++ skips that character. When
        // the packed text runs out, the second pass starts with length 4 and key 126, and the loop
        // ends when that pass runs out too.
        while (true) {
            offset++;
            strings[count++] = decode(packed.substring(offset, offset + chunkLength), key);
            if ((offset += chunkLength) < packedLength) {
                chunkLength = packed.charAt(offset);
                continue;
            }
            if (secondPart) {
                break;
            }
            packed = "";
            packedLength = packed.length();
            chunkLength = 4;
            offset = -1;
            key = 126;
            secondPart = true;
        }
        labels = strings;
        // Set only after labels is assigned, because it reads from the table.
        outputFileName = labels[11];
    }

    /**
     * XORs each character with key ^ mask, where mask cycles through seven values by index % 7.
     * The same key reverses the change, since XOR undoes itself. The result is interned.
     */
    private static String decode(String chunk, int key) {
        char[] chars = chunk.toCharArray();
        int index = 0;
        // The first character is processed without a bounds check; from then on, the loop stops at
        // the end of the array.
        boolean checkBounds = chars.length > 1;
        while (true) {
            if (checkBounds && index >= chars.length) {
                break;
            }
            int mask;
            switch (index % 7) {
                case 0:
                    mask = 41;
                    break;
                case 1:
                    mask = 87;
                    break;
                case 2:
                    mask = 101;
                    break;
                case 3:
                    mask = 77;
                    break;
                case 4:
                    mask = 123;
                    break;
                case 5:
                    mask = 61;
                    break;
                default:
                    mask = 39;
                    break;
            }
            chars[index] = (char) (chars[index] ^ (key ^ mask));
            index++;
            checkBounds = true;
        }
        return new String(chars).intern();
    }
}
