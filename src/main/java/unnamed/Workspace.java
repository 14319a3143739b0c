package unnamed;

import annot.NotNull;
import geometry.Vector3;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

/**
 * Implemented as a singleton holding the instance for global access.
 * @see BaseSettings
 */

public class Workspace extends BaseSettings {

	private static final LabelImage.Display DISPLAY = new LabelImage.Display();

	
	public static final String VERSION_KEY;

    @NotNull
	public static Workspace getInstance() {
    	return instance;
    }

    @NotNull
    private static Workspace instance;

    protected Workspace() {
    	instance = this;
    	plugins = new ArrayList<>();
    }

    private final List<DocumentListener> documentListeners = new java.util.concurrent.CopyOnWriteArrayList<>();

    /** Lets listener hear of the events of the open documents. */
    public void addDocumentListener(final DocumentListener listener) {
        documentListeners.add(listener);
    }
    
    
    private static final String CONFIG_DIR_KEY;

    public static String getConfigDirName() {return strings[22];}
    
    

    private static final String DATA_DIR_KEY;

    public static String getDataDirName() {return strings[16];}
    
    
    private FormRegistry session = null;


    @Deprecated
    static private String legacyRoot;

    private static String rootPath;

    private Context2 project;
    
    
    @Deprecated
    public static String getLegacyRoot(){ return legacyRoot; }

    public static String getRootPath() { return rootPath; }

    private final Viewport viewport = new Viewport();

    /** The site views of the workspace. */
    public Viewport getViewport() {
        return viewport;
    }

    /** The site view worked in now, or null. */
    public SiteView getCanvas() {
        return viewport.getActiveView();
    }

    public SiteView getMainCanvas() {
        return viewport.getMainView();
    }

    public Context2 getProject() {
		return project;
	}
	
	
    /**
     * Resolve project name.
     * @return Current project name
     */
    public String getProjectName() {
    	return getProject().getName();
    }


	public void setProject(Context2 project) {
		this.project = project;
	}

	public String getRootName() { return getName(); }


	/**
     * Gets the root directory, ending with a separator.
     * @return directory path
     */
    public String getRootDirectory(){
    	if (Diagnostics.isEnabled()) {
			String pp =new File(getHomePath()).getParent();
			return pp+File.separator+strings[10]+File.separator;
    	}
		return getBaseDir()+strings[5]+File.separator;
    }


    /**
     * @return path resolved against the base path
     */
    public Path getConfigPath() {
    	return getBasePath().resolve(strings[14]);
    }
    
    
    /**
     * @return Active session
     */
    public FormRegistry getSession() {
		return session;
	}
    
    
	public void setSession(FormRegistry session) {
		this.session = session;
	}


	private static final ActionDispatcher dispatcher = new ActionDispatcher();
	private FileTable fileTable;
	private final Controller3 controller = new Controller3();
	private ValidationService validationService;
	private MainWindow3 main;

	private static final EventBus eventBus = new EventBus();

	/** Hands the events of the workspace to the listeners of their kind. */
	public static EventBus getEventBus() {
		return eventBus;
	}

	@NotNull
	public static Workspace current() {
		return instance;
	}

	/** What the function gives for the current workspace; def when there is none. */
	public static <T> T query(java.util.function.Function<Workspace, T> f, T def) {
		return applyToCurrent(f, def);
	}

	private boolean previewEnabled;
	private final CellPanel panel = new CellPanel();
	private Object exportFilter;

	/** Whether the views of the workspace show previews of what is being made. */
	public boolean isPreviewEnabled() {
		return previewEnabled;
	}

	public void setPreviewEnabled(final boolean previewEnabled) {
		this.previewEnabled = previewEnabled;
	}

	/** The list of the tasks of the workspace. */
	public Controller3 getTaskController() {
		return getController();
	}

	/** The panel that shows the progress of the task running. */
	public CellPanel getPanel() {
		return panel;
	}

	/** The filter the export chooser opens with: the one chosen last; null at first. */
	public Object getExportFilter() {
		return exportFilter;
	}

	public void setExportFilter(final Object exportFilter) {
		this.exportFilter = exportFilter;
	}

	public static <T> T applyToCurrent(java.util.function.Function<Workspace, T> f, T def) {
		return instance == null ? def : f.apply(instance);
	}

	public static ActionDispatcher getDispatcher() {
		return dispatcher;
	}

	/** Hands an action to the dispatchers of the workspace. */
	public static void forEach(java.util.function.Consumer<ActionDispatcher> action) {
		action.accept(dispatcher);
	}

	/** The dialogs and windows registered while they are shown. */
	public static Dispatcher getRegistry() {
		return Dispatcher.getInstance();
	}

	/** The table of the files the workspace tracks. */
	public synchronized FileTable getFileTable() {
		if (fileTable == null) {
			fileTable = new FileTable(this, AppDirs.getInstance());
		}
		return fileTable;
	}

	/** The notifications of the workspace. */
	public Controller3 getController() {
		return controller;
	}

	public synchronized ValidationService getValidationService() {
		if (validationService == null) {
			validationService = new ValidationService(this);
		}
		return validationService;
	}

	/** Imports again the tracked files that changed. */
	public void reload() {
		getFileTable().applyAll();
	}

	/** Opens the output folder of the workspace in the file browser of the desktop. */
	public void showOutput() {
		try {
			java.awt.Desktop.getDesktop().open(getWorkPath().toFile());
		} catch (java.io.IOException | UnsupportedOperationException e) {
			Log.logger.warn(Log.stackTrace(e));
		}
	}

	public MainWindow3 getMain() {
		return main;
	}

	public void setMain(MainWindow3 main) {
		this.main = main;
	}

	/** The main window, as parent of dialogs; null before it is shown. */
	public javax.swing.JFrame frame() {
		return main;
	}

	/** The name a form file gets from a title: trimmed, with the characters a file name cannot hold replaced. */
	public static String normalizeName(String name) {
		return name == null ? "" : name.trim().replaceAll("[\\\\/:*?\"<>|]", "_");
	}

	public String getTitle() {
		return getName();
	}

	public String getDefaultTitle() {
		return getDefaultName();
	}

	/** The folder the workspace keeps its files in, as text. */
	public String getCacheDir() {
		return getWorkPath().toString();
	}

	public String getPath() {
		return getCacheDir();
	}

	/** The folder of the workspace's form files. */
	public Path getDirectory() {
		return getWorkPath();
	}

	/** The folder of the form files of a project; the workspace's own without a project. */
	public Path getDirectory(EntryVariant project) {
		return project == null ? getDirectory() : project.getPath();
	}

	/** The form file of a project, its folder made first when create is set. */
	public Path getPath(EntryVariant project, boolean create) {
		Path dir = getDirectory(project);
		if (create) {
			dir.toFile().mkdirs();
		}
		return dir.resolve(FormRegistry.buildFileName(getTitle(), project));
	}

	public Path getSourcePath(EntryVariant project, boolean create) {
		return getPath(project, create);
	}

	public File getSourceFile(EntryVariant project) {
		return getPath(project, false).toFile();
	}

	public Path getRootPath(EntryVariant project) {
		return project == null ? getWorkPath() : project.getPath();
	}

	/** The name the workspace shows a project under. */
	public String getAlias(EntryVariant project) {
		return project == null ? getTitle() : project.getName(true);
	}

	/** True when the project is the one the workspace has open. */
	public boolean isOpen(EntryVariant project) {
		return project != null && getProject() != null && getProject().getSource() != null
				&& project.getPath().equals(getProject().getSource().toPath().toAbsolutePath().normalize());
	}
	
	
	public static ErrorMessage getTheme() {
		return ReportExporter2.DEFAULT_MESSAGE;
	}


	public String buildTitle(boolean simple) {
		AppContext2 cx = AppContext3.getApp();
    	String filename = "";
    	Camera cam = cx.getCamera(); 
    	if (getProject() != null && getProject().getSource() != null)
    	{
    		if (simple) {
	    		String file = getProject().getSource().getPath();
	    		filename = strings[11]+ file + strings[18];
    		}
    	}
		String winTitle = Messages.get(RuntimeOptions.getCurrent().isDebug()?strings[4]:strings[21]);
        String camName = describeCamera(cam);
        String vs = getVersion();
		String title = winTitle+strings[12]+camName+strings[2]+vs+filename;
	    if (simple) {
	        if (AppMode.SafeMode.isSafe()) {
	    		String ds = Messages.get(strings[1]);
	    		title+=strings[3]+ds+"";
	    	}
	    }
		return title;
	}

	/** The folder of the camera's data, the working folder when there is none; made absolute when asked. */
	public Path buildTitle(final Camera camera, final boolean absolute) {
		final Path p = camera != null && camera.getPath() != null ? camera.getPath() : Path.of("");
		return absolute ? p.toAbsolutePath() : p;
	}
	
	public static boolean isAvailable(String path)
	{
		if (OsCheck.isWindows()) return checkSystemProcess(path);
		else return checkFallback(path);
	}

	
	private static boolean checkSystemProcess(String value)
	{
		Vector3.getEnvironments();
		try {
			String[] processlist = new String[] {strings[19],strings[6]};
			for (String process: processlist) {
				Process p = Runtime.getRuntime().exec(strings[9]+process+"");
				BufferedReader input = new BufferedReader
						(new InputStreamReader(p.getInputStream()));
				String line = ""; 
				while ((line = input.readLine()) != null) {
					String l = line.trim();
					if (!l.equals("")) {
						int niPos = l.indexOf(strings[7]);
						if (niPos > -1) {
							String nO = l.substring(niPos);
							if (nO.startsWith(value)) {
								return true;
							}
						}
						else if (l.contains(value)) return true;
					}
				}
			}
		} catch (Exception ex) {
			Log.logger.debug(Log.format(ex));
		}
		return false;
	}
	
	private static boolean checkFallback(String value)
	{
  		return false;
		
	}


	public boolean isStorageReady() {
		ItemRegistry r = ItemRegistry.get();
		Path p = getWorkPath();
		return r.exists(p.resolve(ItemRegistry.defaultFile).toFile());
	}
	
	public void loadPlugins() {
		Environment[] output = Vector3.getEnvironments();
		verifyPluginFile();
		plugins.clear();
		plugins.add(new BuiltInItemOption());
		plugins.add(new StandardItemOption());
		List<ItemOption> loaded = ItemOption.load(getPluginFile());
		if (CollectionUtils.isEmpty(loaded)) {
			Log.e(strings[15]);
			if (output == null) return;
		}
		plugins.addAll(loaded);
	}

	public Path getPluginFile() {
		return getBasePath().resolve(strings[13]);
	}

	public boolean verifyPluginFile(){

		Path path = getWorkPath();

		if(!PathUtil.checkPaths(path.resolve(VERSION_KEY),getPluginFile())){


			Log.i(strings[8]);
			return false;
		}

		return true;

	}

	public List<ItemOption> getPlugins() {
		return plugins;
	}

	private List<ItemOption> plugins;
	

	@Override
	public boolean shutdown() {
		if (!CollectionUtils.isEmpty(plugins)) {
			ItemOption doomed = plugins.get(0);
			if (doomed instanceof BuiltInItemOption) 
				((BuiltInItemOption)doomed).release();
		}
		return super.shutdown();
	}

	private static final String[] strings;

	// decodes the string table from two packed parts
	static {
		String[] decoded = new String[23];
		int count = 0;
		String packed = "";
		int packedLength = packed.length();
		char chunkLength = '\b';
		int pos = -1;
		int key = 124;
		boolean secondPart = false;
		while (true) {
			pos++;
			char[] chars = packed.substring(pos, pos + chunkLength).toCharArray();
			int i = 0;
			do {
				int mask;
				switch (i % 7) {
				case 0:
					mask = 34;
					break;
				case 1:
					mask = 68;
					break;
				case 2:
					mask = 38;
					break;
				case 3:
					mask = 78;
					break;
				case 4:
					mask = 120;
					break;
				case 5:
					mask = 95;
					break;
				default:
					mask = 105;
					break;
				}
				chars[i] = (char) (chars[i] ^ (key ^ mask));
				i++;
			} while (i < chars.length);
			decoded[count++] = new String(chars).intern();
			if ((pos += chunkLength) < packedLength) {
				chunkLength = packed.charAt(pos);
				continue;
			}
			if (secondPart) {
				break;
			}
			secondPart = true;
			packed = "";
			packedLength = packed.length();
			chunkLength = '\u001d';
			pos = -1;
			key = 12;
		}
		strings = decoded;
		CONFIG_DIR_KEY = strings[20];
		DATA_DIR_KEY = strings[17];
		VERSION_KEY = strings[0];
		instance = new Workspace();
		legacyRoot = getConfigDirName()+ReportExporter2.PATH_SUFFIX;
		rootPath = getDataDirName()+ReportExporter2.PATH_SUFFIX;
	}

	private Finder finder;
	private OptionsPanel optionsPanel;

	/** What finds the menu entries of a click, when the workspace has one. */
	public Finder getFinder() {
		return finder;
	}

	public void setFinder(Finder finder) {
		this.finder = finder;
	}

	/** The panel that edits a region's box, when the workspace has one and it may be used. */
	public OptionsPanel getOptionsPanel() {
		return optionsPanel;
	}

	public void setOptionsPanel(OptionsPanel optionsPanel) {
		this.optionsPanel = optionsPanel;
	}

	public boolean isPanelEnabled() {
		return optionsPanel != null && optionsPanel.isEnabled();
	}

	/** Opens the region for editing; select makes it the active one (telling its listeners when notify is set). */
	public void open(BaseRegion region, Object target, boolean select, boolean notify) {
		region.startEditing();
		if (select) {
			region.setActive(true, notify);
		}
		updateViews();
	}

	private boolean demo;
	private final ModelView modelView = new ModelView();

	/** Whether the workspace is the demonstration one. */
	public boolean isDemo() {
		return demo;
	}

	public void setDemo(boolean demo) {
		this.demo = demo;
	}

	/** The view of the models of the workspace. */
	public ModelView getModelView() {
		return modelView;
	}

	/** Opens the files as documents of the program (a file open already is not opened again). */
	public void openFiles(java.util.Collection<File> files) {
		for (File f : files) {
			if (AppContext4.getDocuments().find(f.toPath()) == null) {
				AppContext4.getDocuments().add(new Document2(f.toPath()));
			}
		}
	}

	/** Opens the files of the folder. */
	public void openDirectory(File directory) {
		File[] files = directory.listFiles(File::isFile);
		if (files != null) {
			openFiles(java.util.Arrays.asList(files));
		}
	}

	/** Opens the region in the panel, which is shown. */
	public void openIn(BaseRegion region, OptionsPanel panel, Object target) {
		open(region, target, true, true);
		if (panel != null) {
			panel.setVisible(true);
		}
	}

	/** Shows the data anew in the views of the main window. */
	public void updateViews() {
		if (main != null) {
			main.repaint();
		}
	}

	public void refresh() {
		updateViews();
	}

	/** Whether the flip and the option tools are offered. */
	public static boolean flipSupported = true, optionSupported = true;

	/** Whether the open workspace passes the test. */
	public static boolean anyMatch(java.util.function.Predicate<Workspace> test) {
		return instance != null && test.test(instance);
	}

	/** Whether another instance of the program holds the workspace: its folder has a lock file. */
	public boolean isLocked() {
		return java.nio.file.Files.exists(getWorkPath().resolve(".lock"));
	}

	/** Whether the folder of the workspace cannot be written. */
	public boolean isReadOnly() {
		final Path p = getWorkPath();
		return java.nio.file.Files.exists(p) && !java.nio.file.Files.isWritable(p);
	}

	private ItemLoader library;

	/** The library of objects of the workspace, read from its folder when first asked for. */
	public synchronized ItemLoader getLibrary() {
		if (library == null) {
			library = new ItemLoader();
			library.loadItems(getWorkPath().resolve("library.xml").toFile());
		}
		return library;
	}

	/** The unit lengths are shown in: the preferred one. */
	public static ActionHandler4 getDisplayUnit() {
		return LengthUnit.preferred();
	}

	/** The labels shown over the 3D view (the notices of the manipulator). */
	public static LabelImage.Display getDisplay() {
		return DISPLAY;
	}

	/** The values that the nodes of a read tree take where they give none of their own. */
	public static final PropertyMap DEFAULTS = new PropertyMap();

	/** The application shell the workspace runs in. */
	public static AppContext2 getCurrent() {
		return AppContext3.getApp();
	}

	/** The camera of the shell's scene. */
	public Camera getCamera() {
		return getCurrent().getCamera();
	}

	/** Runs the task in the background. */
	public void schedule(Runnable task) {
		getCurrent().submit(task);
	}

	public boolean isAdvancedMode() {
		return getCurrent().isAdvancedMode();
	}

	/** The entries of the projects the shell offers. */
	public EntryTree getConfig() {
		return getCurrent().getEntries();
	}

	/** Lets the receiver hear the keys typed in the shell, until it is removed. */
	public void addKeyReceiver(Object receiver) {
		getCurrent().addKeyHandler(receiver);
	}

	public void removeKeyReceiver(Object receiver) {
		getCurrent().removeKeyHandler(receiver);
	}

	/** The main window, as parent of dialogs; null before it is shown. */
	public javax.swing.JFrame getFrame() {
		return frame();
	}

	public void repaintAll() {
		updateViews();
	}

	/** Shows the state anew (after a licence or the settings changed). */
	public void update() {
		updateViews();
	}

	/** Processes a request to show an item at a place (see {@link AppContext#process}). */
	public void applyProperties(PropertyMap parameters) {
		settings().process(parameters);
	}

	/** Tells the action listeners of the program that the action was taken on the value. */
	public void fireAction(ActionType action, Object value) {
		final AppContext app = AppContext.getInstance();
		if (app != null) {
			app.fire(action, value);
		}
	}

	private final List<Painter> painters = new java.util.concurrent.CopyOnWriteArrayList<>();

	/** Lets the painter draw its overlay over the views. */
	public void addPainter(Painter painter) {
		if (!painters.contains(painter)) {
			painters.add(painter);
		}
	}

	/** The site view worked in now, else the main one; null when there is none. */
	public SiteView getView() {
		return getCanvas() != null ? getCanvas() : getMainCanvas();
	}

	private Layer activeLayer;

	/** The layer new shapes are put on; null when none is chosen. */
	public Layer getActiveLayer() {
		return activeLayer;
	}

	public void setActiveLayer(Layer layer) {
		activeLayer = layer;
	}

	// ---- the project dialog: its settings are the program's (see AppContext)

	private static AppContext settings() {
		return AppContext.getInstance();
	}

	public static void setLanguage(String language) {
		PathResolver.setLanguage(language);
	}

	/** Where the program runs from. */
	public String getLocation() {
		return PathResolver.getInstance().getLocation();
	}

	public String getDefaultProjectName() {
		return settings().getDefaultProjectName();
	}

	/** The workspace whose settings new entries take: this one, as a program has one workspace. */
	public Workspace getDefaults() {
		return this;
	}

	public boolean isNameLocked() {
		return settings().isNameLocked();
	}

	/** True for a project inside the folder of projects. */
	public boolean usesDefaultLocation(EntryVariant project) {
		return project != null && project.getPath().toAbsolutePath()
				.startsWith(java.nio.file.Paths.get(settings().getProjectPath()).toAbsolutePath());
	}

	public boolean isLocationChoiceHidden() {
		return settings().isLocationHidden();
	}

	public void setProjectName(String name) {
		settings().setProjectName(name);
	}

	/** The folder of the form files of the projects. */
	public Path getProjectsRoot() {
		return getDirectory();
	}

	public String getCustomFolder() {
		return settings().getDefaultExternalPath();
	}

	public boolean isOverwriteCheckEnabled() {
		return settings().isConfirmNonEmpty();
	}

	/** The location of new projects: a folder, or a placeholder of {@link PathKey}. */
	public void setProjectPath(String path) {
		settings().setProjectLocation(path);
	}

	/** The path with the placeholders of {@link PathKey} put in; the folder is made when asked. */
	public Path resolvePath(EntryVariant project, boolean create, String path) {
		return settings().resolveProjectPath(null, create, path);
	}
}
