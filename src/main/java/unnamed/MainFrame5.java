/*
 * Starts the application: main queues a LauncherTask on the event thread, and the constructor it
 * runs opens a log beside the running code, asks the user for an existing project file, loads it
 * and queues a ProjectLoadedTask with the result. buildFrame takes a loaded project and assembles
 * a docking layout of one main dockable and two side dockables. Each side dockable holds a canvas,
 * and the dockables, guards and canvases are wired into the project. It then shows the first page
 * and queues ShowFrameTask to display the window. User-facing text comes from the strings table,
 * which the static initializer fills when the class is initialized.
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

public class MainFrame5
{
	/**
	 * Passed to ProjectModel.load; it becomes false only when the chosen file exists and the user
	 * answers yes.
	 */
	private boolean		createNew	= true;
	/**
	 * Assigned in buildFrame and read by ShowFrameTask, so it is null until buildFrame has run.
	 */
	JFrame				frame;
	public SideGuard	secondaryGuard;
	public MainGuard	primaryGuard;
	/**
	 * Assigned only at the end of buildFrame, just before ProjectWatcher is created with this
	 * object.
	 */
	public ProjectModel	project	= null;

	/**
	 * Read by fixed index throughout the class and assigned once, at the end of the static
	 * initializer.
	 */
	private static final String[]	strings;

	// Decodes the encoded string table into strings
	static
	{
		// Holds 24 entries; count advances by one for each finished chunk.
		String[] decoded = new String[24];
		int count = 0;
		String encoded = "";
		int encodedLength = ""
				.length();
		// Length of the current chunk; after each chunk the character at the new offset gives the
		// next chunk's length.
		char chunkLength = '\u0011';
		int offset = -1;
		outer: while (true)
		{
			int key = 2;
			offset++;
			String chunk = encoded.substring(offset, offset + chunkLength);
			int mode = -1;
			while (true)
			{
				int currentMode = mode;
				int modeCopy = mode;
				char[] chars = chunk.toCharArray();
				int charCount = chars.length;
				int index = 0;
				int limit = charCount;
				char[] buffer = chars;
				int currentKey = key;
				int checkEnd;
				if (charCount <= 1)
				{
					checkEnd = 0;
				} else
				{
					checkEnd = 1;
				}
				while (true)
				{
					if (checkEnd != 0)
					{
						int limitValue = limit;
						char[] bufferAlias = buffer;
						int keyValue = currentKey;
						limit = limitValue;
						// Once every character of the chunk has been transformed, the buffer
						// becomes an interned string and is stored.
						if (limitValue <= index)
						{
							String text = new String(buffer).intern();
							int limitAfter = limit;
							switch (currentMode)
							{
								case 0:
									decoded[count++] = text;
									if ((offset += chunkLength) < encodedLength)
									{
										chunkLength = encoded.charAt(offset);
										break;
									}
									strings = decoded;
									break outer;
								default:
									decoded[count++] = text;
									if ((offset += chunkLength) < encodedLength)
									{
										chunkLength = encoded.charAt(offset);
										continue outer;
									}
									encoded = "";
									encodedLength = "".length();
									chunkLength = '\n';
									offset = -1;
									break;
							}
							// Moves to a second block with another key; mode 0 makes the end of
							// that block the point where the table is published.
							key = 80;
							offset++;
							chunk = encoded.substring(offset, offset + chunkLength);
							mode = 0;
							break;
						}
						checkEnd = 0;
						continue;
					}
					int xorKey = currentKey;
					char[] target = buffer;
					int position = index;
					while (true)
					{
						char[] targetChars = target;
						int targetIndex = position;
						int keyPart = xorKey;
						char original = target[position];
						int salt;
						// The salt repeats every seven positions and is XORed with the key, so
						// applying the same step twice restores a character.
						switch (index % 7)
						{
							case 0:
								salt = 1;
								break;
							case 1:
								salt = 26;
								break;
							case 2:
								salt = 80;
								break;
							case 3:
								salt = 62;
								break;
							case 4:
								salt = 11;
								break;
							case 5:
								salt = 99;
								break;
							default:
								salt = 72;
								break;
						}
						targetChars[targetIndex] = (char) (original ^ (keyPart ^ salt));
						index++;
						if (currentKey != 0)
						{
							checkEnd = 1;
							break;
						}
						xorKey = currentKey;
						target = buffer;
						position = currentKey;
					}
				}
			}
		}
	}

	public static void main(String[] args)
	{
		EventQueue.invokeLater(new LauncherTask());
	}

	/**
	 * Create the application.
	 */
	public MainFrame5()
	{
		// The result is checked for null only at the end of the constructor, after the project has
		// been loaded.
		Config[] configs = CanvasBase.loadConfigs();
		ProjectModel project = null;

		// Location of the running code; the log file is placed in the directory that contains it.
		File src = new File(this.getClass().getProtectionDomain()
				.getCodeSource().getLocation().getPath());
		String path = src.getAbsolutePath();
		// One table entry is replaced by a space before the path is split.
		path = path.replace(strings[11], " ");
		// Keeps everything before the last separator, so /opt/app/app.jar resolves the log name
		// against /opt/app.
		java.nio.file.Path logPath = Paths.get(path.substring(0,
				path.lastIndexOf(File.separator))).resolve(strings[10]);
		Log.open(logPath);

		try
		{
			// If this fails, the failure is only logged and Swing keeps its default look and feel.
			UIManager.setLookAndFeel(
					UIManager.getSystemLookAndFeelClassName());
		} catch (Exception e)
		{
			Log.logger.debug(Log.format(e));
		}

		String projectFile = null;
		String home = FileUtil.homeDir.toAbsolutePath().toString();
		JFileChooser fc = new JFileChooser(home);
		fc.setDialogTitle(strings[12]);
		int returnVal = fc.showOpenDialog(null);
		if (returnVal == JFileChooser.APPROVE_OPTION)
		{
			File file = fc.getSelectedFile();
			projectFile = file.getAbsolutePath();
		}

		// Cancelling the chooser ends construction with no project loaded and no window built.
		if (projectFile == null)
		{
			return;
		}

		File f = new File(projectFile);
		// A missing file shows an error and returns; an existing file asks a yes/no question that
		// decides createNew.
		if (f.exists())
		{
			if (JOptionPane.showConfirmDialog(null,
					strings[2], strings[3], JOptionPane.YES_NO_OPTION) == javax.swing.JOptionPane.YES_OPTION)
			{
				createNew = false;
			}
		} else
		{
			JOptionPane.showMessageDialog(null,
					strings[14] + projectFile + strings[6],
					strings[19],
					JOptionPane.ERROR_MESSAGE);
			return;
		}

		project = new ProjectModel();
		project.load(projectFile, true, createNew);

		// project is assigned twice, so it is not effectively final; pr is the final copy the task
		// captures.
		final ProjectModel pr = project;

		// UI assembly runs in a later event, after this constructor has returned.
		SwingUtilities.invokeLater(new ProjectLoadedTask(this, pr));

		if (configs == null)
		{
			JOptionPane.showMessageDialog(null,
					strings[14] + projectFile + strings[6],
					strings[19],
					JOptionPane.ERROR_MESSAGE);
			return;
		}
	}

	void buildFrame(ProjectModel project)
	{
		int screenX;
		int screenY;
		int windowWidth;
		int windowHeight;

		frame = new JFrame(strings[0]);
		// Closing the window ends the JVM.
		frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);

		// Get screen dimensions
		Toolkit toolkit = Toolkit.getDefaultToolkit();
		java.awt.Dimension screenSize = toolkit.getScreenSize();
		int sw = screenSize.width;
		int sh = screenSize.height;

		// Calculate window size (80% of screen width, 90% of screen height)
		windowWidth = (int) Math.round(sw * 0.80);
		windowHeight = (int) Math.round(sh * 0.90);

		// Center the window on the screen
		int x = (sw - windowWidth) / 2;
		int y = (sh - windowHeight) / 2;

		// A fixed 822x513 size at the centred origin; these bounds are replaced once the display
		// mode is read.
		frame.setBounds(x, y, 822, 513);
		frame.setLocation(x, y);

		// The frontend manages docking for this frame and is the owner of the floating screen
		// station.
		DockFrontend frontend = new DockFrontend(frame);

		frontend.getController().setTheme(new FlatTheme());
		frontend.setShowHideAction(true);
		ScreenDockStation screen = new ScreenDockStation(frontend.getOwner());

		frontend.getController().getProperties().set(PropertyKey.DOCK_STATION_TITLE, strings[8]);

		// The main dockable shows the project's tree table, and MainGuard supplies actions for it.
		MainDockable primary = new MainDockable(new Path(strings[17]), null, project);
		primary.setTreeTable(project.treeTable);
		frontend.addDockable(strings[20], primary);
		// Dockables marked not hideable cannot be hidden through the frontend.
		frontend.setHideable(primary, false);
		primaryGuard = new MainGuard(primary, project);
		frontend.getController().addActionGuard(primaryGuard);

		SideDockable edit = new SideDockable(new Path(strings[23]), null);
		frontend.addDockable(strings[9], edit);
		frontend.setHideable(edit, false);

		// Only the edit dockable gets a guard; both side dockables register with the tree model.
		secondaryGuard = new SideGuard(edit, project, false);
		frontend.getController().addActionGuard(secondaryGuard);
		project.treeModel.register(edit);

		SideDockable view = new SideDockable(new Path(strings[15]), null);

		frontend.addDockable(strings[22], view);
		frontend.setHideable(view, false);
		project.treeModel.register(view);

		// The left canvas fills the edit dockable and the right canvas fills the view dockable,
		// both bound to the project.
		CanvasBase left = new CanvasBase(null, strings[5], strings[4]);

		left.setProject(project);
		left.setPreferredSize(new Dimension(800, 400));
		edit.setContent(left);

		CanvasBase right = new CanvasBase(null, strings[16], strings[18]);

		right.setProject(project);
		right.setPreferredSize(new Dimension(800, 400));
		view.setContent(right);

		GraphicsDevice gd = GraphicsEnvironment.getLocalGraphicsEnvironment().getDefaultScreenDevice();
		int monWidth = gd.getDisplayMode().getWidth();
		int monHeight = gd.getDisplayMode().getHeight();
		// Example: a 2560x1440 mode gives 2048x1152 at (256, 72), centred horizontally with a
		// quarter of the spare height above.
		windowWidth = (int) (monWidth * 0.80);
		windowHeight = (int) (monHeight * 0.80);
		screenX = (monWidth - windowWidth) / 2;
		screenY = (monHeight - windowHeight) / 4;
		frame.setBounds(screenX, screenY, windowWidth, windowHeight);

		SplitDockGrid grid = new SplitDockGrid();
		SplitDockGrid grid2 = new SplitDockGrid();

		// As the only entry in its grid, the main dockable fills its station whatever height it is
		// given.
		grid.addDockable(0.0, 0.0, 1.0, 3.0, primary);

		// Equal heights stack edit above view in two halves.
		grid2.addDockable(0.0, 0.0, 1.0, 1.0, edit);
		grid2.addDockable(0.0, 1.0, 1.0, 1.0, view);

		SplitDockStation station = new SplitDockStation();
		frontend.addRoot(strings[7], station);

		station.dropTree(grid2.toTree());

		SplitDockStation station2 = new SplitDockStation();
		station2.setSideSnapSize(50);

		station2.dropTree(grid.toTree());

		frontend.addRoot(strings[13], station2);
		frontend.addRoot(strings[21], screen);

		screen.setShowing(true);

		// The main station goes on the left and the side station on the right; a weight of 0 gives
		// extra width to the right after the 350-pixel divider.
		JSplitPane splitPane = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT,
				station2, station);

		splitPane.setOneTouchExpandable(true);
		splitPane.setContinuousLayout(true);
		splitPane.setResizeWeight(0);
		splitPane.setDividerLocation(350);

		frame.getContentPane().add(splitPane, strings[1]);

		frame.setFocusable(true);
		frame.setFocusTraversalKeysEnabled(true);

		// The canvases and side dockables must be set before showPage, and pages needs at least
		// one entry or get(0) throws.
		project.imageLeft = left;
		project.imageRight = right;
		project.leftTitle = edit;
		project.rightTitle = view;
		project.showPage(project.pages.get(0), true);
		// The frame appears in a later event, after the layout is complete.
		SwingUtilities.invokeLater(new ShowFrameTask(this));

		// The project is stored before ProjectWatcher receives this object.
		this.project = project;
		new ProjectWatcher(this);
	}

}
