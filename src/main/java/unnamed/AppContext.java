package unnamed;

import annotations.NonNull;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

public class AppContext                   extends PathResolver                   {
    /** The types of models imports may add (null: all). */
    public static java.util.Set<Integer> allowedTypes;
    private static final String         fallbackName;
    public static final String      cacheFileName;
    private static final String           defaultName;
    private ConfigLoader account;
    private List<ItemOption>                  pages;
    @Deprecated
    private static String               mainPath;
    private static String        secondaryPath;

    private EntryCatalog settings = null;
    @NonNull
    private static  AppContext instance;
    @NonNull
    public static AppContext getInstance() {
        return instance;
    }
    /** Applies f to the instance, or gives def when there is none. */
    public static <T> T mapInstance(final java.util.function.Function<AppContext, T> f, final T def) {
        return instance == null ? def : f.apply(instance);
    }

    private final DialogEnvironment dialogEnvironment = new DialogEnvironment();
    private final Environment environment = new Environment();

    /** What the program runs in. */
    public Environment getEnvironment() {
        return environment;
    }
    private final FileEntryStore entryStore = new FileEntryStore();

    /** What the file dialogs share: the validation mode and where files are handed in. */
    public DialogEnvironment getDialogEnvironment() {
        return dialogEnvironment;
    }

    /** The file entries the program keeps track of. */
    public FileEntryStore getEntryStore() {
        return entryStore;
    }

    private UserMessage errorReport;

    /** The messages shown to the user in the progress view (made when first asked for). */
    public synchronized UserMessage getErrorReport() {
        if (errorReport == null) {
            errorReport = new UserMessage();
        }
        return errorReport;
    }

    private TransformController controller;

    /** The controller the transform panels move and turn the selection with, or null when there is none. */
    public TransformController getController() {
        return controller;
    }

    public void setController(final TransformController controller) {
        this.controller = controller;
    }

    /** The window dialogs of context open over, or null. */
    public static java.awt.Component getParentComponent(final AppContext context) {
        return context == null ? null : context.getFrame();
    }

    /** The dialog of the program that has the focus, or null. */
    public javax.swing.JDialog getDialog() {
        return java.awt.KeyboardFocusManager.getCurrentKeyboardFocusManager().getActiveWindow() instanceof javax.swing.JDialog d ? d : null;
    }

    /** The main window of the program: the first frame still shown, or null before any. */
    public javax.swing.JFrame getFrame() {
        for (final java.awt.Frame f : java.awt.Frame.getFrames()) {
            if (f instanceof javax.swing.JFrame j && j.isDisplayable()) {
                return j;
            }
        }
        return null;
    }

    private final List<Observer2> observers = new ArrayList<>();

    /** Tells the observer of the changes of the model from now on. */
    public void addObserver(final Observer2 observer) {
        observers.add(observer);
    }

    public void notifyObservers(final ItemChangeEvent event) {
        for (final Observer2 o : new ArrayList<>(observers)) {
            o.onItemChanged(event);
        }
    }

    protected AppContext() {
        instance = this;
        pages = new ArrayList<>();
    }

    public static String getHomeDirName() {
        return S[2];
    }
    public static String getConfigDirName() {
        return S[4];
    }

    @Deprecated
    public static String getMainPath() {
        return mainPath;
    }

    public static String getSecondaryPath() {
        return secondaryPath;
    }

    public static ExtensionFilter getDefaultSettings() {
        return Config.DEFAULT_FILTER;
    }

    public ConfigLoader getAccount() {
        return account;
    }

    public String getAccountName() {
        return getAccount().getName();
    }
    public void setAccount(ConfigLoader account) {
        this.account = account;
    }

    public String getDisplayName() {
        return getName();
    }

    public String getDataDirectory() {
        if (Environment.isPortable()) {
            return new File(getLocation()).getParent() + File.separator + S[11] + File.separator;
        } else {
            return getBaseDirectory() + S[5] + File.separator;
        }
    }

    public Path getLogPath() {
        return getDataPath().resolve(S[19]);
    }

    public EntryCatalog getSettings() {
        return settings;
    }

    public void setSettings(EntryCatalog settings) {
        this.settings = settings;
    }

    public String describe(boolean showAccount) {
        final Converter p = AppContext4.getInstance().getConverter();
        final String accountName = (getAccount() == null || getAccount().getProfile() == null || !showAccount) ? "" : (S[7] + getAccount().getProfile().getLabel() + S[18]);
        final String shellName = Messages.get(AppContext2.getInstance().isActive() ? S[10] : S[20]);
        final String projection = describeConverter(p);
        final String referenceModel = getDetails();
        String description = shellName + S[1] + projection + S[17] + referenceModel + accountName;
        if (showAccount && FeatureFlag.SafeMode.isEnabled()) {
            description = description + S[13] + Messages.get(S[22]);
        }
        return description;
    }

    private static final java.util.prefs.Preferences VIEW_PREFS =
            java.util.prefs.Preferences.userNodeForPackage(AppContext.class);

    /** How the pickers show their rows (a size name), kept in the user's preferences; empty until set. */
    public String getViewMode() {
        return VIEW_PREFS.get("viewMode", "");
    }

    public void setViewMode(final String mode) {
        VIEW_PREFS.put("viewMode", mode == null ? "" : mode);
    }

    /** The folder of the projects made with the converter (its own folder below the projects' one). */
    public Path toPath(final Converter converter) {
        final Path projects = getDataPath().resolve("projects");
        return converter == null ? projects : projects.resolve(sanitizeName(String.valueOf(converter)));
    }

    /** Makes the converter the one the program works with. */
    public void setConverter(final Converter converter) {
        AppContext4.getInstance().setConverter(converter);
    }

    /** The component that shows what the search fields find (the host of the search fields). */
    public java.awt.Component getView() {
        return AppRegistry.getInstance().getComponent();
    }

    /** The search was cleared: the host shows everything again. */
    public void clear() {
        AppRegistry.getInstance().refresh();
    }

    /** The search changed: the host shows what the filter lets through. */
    public void onChanged(final Object filter) {
        AppRegistry.getInstance().refresh(filter);
    }

    /** The state of the program for a report: the description with the account. */
    public String describeState() {
        return describe(true);
    }

    public static boolean isProcessRunning(String processName) {
        return OsCheck.isSupported() ? isRunningViaCommand(processName) : isRunningFallback(processName);
    }

    private static boolean isRunningViaCommand(String processName) {
        int[] flag = Guard.state();
        try {
            String[] commandPlan = new String[]{
                    S[14],
                    S[3]
            };

            for (String command: commandPlan) {
                Process process = Runtime.getRuntime().exec(S[16] + command + "");
                BufferedReader reader =
                        new BufferedReader(
                                new InputStreamReader(process.getInputStream()));
                String line = "";
                // with a guard state set, the initial empty line is examined before reading
                boolean skipRead = flag != null;
                while (skipRead || ((line = reader.readLine()) != null)) {
                    skipRead = false;
                    line = line.trim();
                    if (!line.equals("")) {
                        int i = line.indexOf(S[6]);
                        if (i > -1) {
                            String s = line.substring(i);
                            if (s.startsWith(processName)) {
                                return true;
                            }
                        } else if (line.contains(processName)) {
                            return true;
                        }
                    }
                }
            }

        } catch (Exception e) {
            Log.logger.debug(Log.stackTrace(e));
        }

        return false;
    }

    private static boolean isRunningFallback(String processName) {
        return false;
    }

    public boolean verifyStoragePresent() {
        return Dispatcher.getInstance().isPresent(
                         getInstallPath().resolve(Dispatcher.STORAGE_FILE)
                                .toFile());
    }

    public void loadPages() {
        int[] guard = Guard.state();
        verifyPagesFile();
        pages.clear();
        pages.add(new BuiltInItemOption());
        pages.add(new StandardItemOption());
        List<ItemOption> loadedPages = ItemOption.load(getPagesFile());
        if (CollectionUtils.isEmpty(loadedPages)) {
            Log.error(S[8]);
            if (guard == null) {
                return;
            }
        }
        pages.addAll(loadedPages);
    }

    public Path getPagesFile() {
        return getDataPath().resolve(S[12]);
    }

    public boolean verifyPagesFile() {
        if (!AppPaths.ensureFile(
                getInstallPath()
                        .resolve(S[21]),
                getPagesFile())) {
            Log.info(S[0]);
            return false;
        }
        return true;
    }

    public List<ItemOption> getPages() {
        return pages;
    }

    @Override
    public boolean onStop() {
        if (!CollectionUtils.isEmpty(pages)) {
            ItemOption p = pages.get(0);
            if (p instanceof BuiltInItemOption) {
                ((BuiltInItemOption) p).release();
            }
        }
        return super.onStop();
    }

    // ---- the launch: what the launcher sets, the program settings and the project settings

    private final Map<String, Object> attributes = new HashMap<>();
    private final Properties settingsStore = new Properties();
    private String mode = "";
    private Class<?> mainClass;
    private String workingDir;
    private Path logFile;
    private ProjectSettings projectSettings;

    public String getMode() {
        return mode;
    }

    public void setMode(final String mode) {
        this.mode = mode == null ? "" : mode;
    }

    /** False in a batch run or without a display: no dialog may wait for a user then. */
    public boolean isInteractive() {
        return Environment.isInteractive() && !(Program.getCurrent() instanceof BatchContext);
    }

    public void setMainClass(final Class<?> mainClass) {
        this.mainClass = mainClass;
    }

    /** Sets up a program started on its own: its main class, and its licence, read as a launch reads it. */
    public void init(final Class<?> mainClass) {
        setMainClass(mainClass);
        AppLauncher.loadLicence(this);
    }

    /** Registers the main class of a program started on its own: see {@link #init}. */
    public void register(final Class<?> mainClass) {
        init(mainClass);
    }

    /** The folder that projects are looked for in, instead of the data folder's. */
    public void setWorkingDir(final String dir) {
        workingDir = dir;
    }

    public void setAttribute(final String key, final Object value) {
        attributes.put(key, value);
    }

    /** Names a folder of the program for the parts that look it up by name. */
    public void registerPath(final Path path, final String name) {
        attributes.put(name, path);
    }

    public void setLogFile(final Path file) {
        logFile = file;
    }

    public String getDocumentPath() {
        return getDocumentsDir().toString();
    }

    public String getProjectPath() {
        return workingDir != null ? workingDir : getDataPath().resolve("projects").toString();
    }

    public Path getTempDir() {
        final Path dir = Paths.get(System.getProperty("java.io.tmpdir"), getName());
        dir.toFile().mkdirs();
        return dir;
    }

    /** Reads the program settings (settings.properties in the configuration folder), if there are any. */
    public void loadSettings() {
        load(getConfigDir().resolve("settings.properties"));
    }

    /** Settings not given take their defaults. */
    public void applyDefaults() {
        settingsStore.putIfAbsent("reportExport", "true");
    }

    /** Reads the settings of the project (settings.properties in its folder) over the program settings. */
    public void loadConfiguration() {
        if (projectSettings != null) {
            load(projectSettings.getPath().resolve("settings.properties"));
        }
    }

    private void load(final Path file) {
        if (!Files.isRegularFile(file)) {
            return;
        }
        try (Reader in = Files.newBufferedReader(file)) {
            settingsStore.load(in);
        } catch (final IOException e) {
            Log.logger.warn("cannot read {}: {}", file, e.toString());
        }
    }

    public boolean hasSettings() {
        return projectSettings != null;
    }

    public void initSettings(final ProjectSettings settings) {
        projectSettings = settings;
    }

    public void setSettings(final ProjectSettings settings) {
        projectSettings = settings;
    }

    public void finishSetup() {
        Environment.setReady(true);
        Log.logger.info("set up: mode {}, main class {}, log {}", mode, mainClass, logFile);
    }

    /** The id of the open project; qualified, with the program's name in front. */
    public String getProjectId(final boolean qualified) {
        final String id = projectSettings == null ? "" : projectSettings.getId();
        return qualified ? getName() + "-" + id : id;
    }

    /** The id of the context the items are made in: the open project's. */
    public String getContextId() {
        return getProjectId(false);
    }

    public String getKey() {
        return getContextId();
    }

    public Path getProjectFile(final ProjectSettings settings, final boolean create) {
        final Path dir = settings.getPath();
        if (create) {
            dir.toFile().mkdirs();
        }
        return dir;
    }

    /** A folder that the settings require to exist (an administrator's share); null when none is set. */
    public Path getRequiredPath() {
        final String p = settingsStore.getProperty("requiredPath");
        return p == null || p.isBlank() ? null : Paths.get(p);
    }

    public String getRequiredPathTitle() {
        return Messages.get("requiredPath.title");
    }

    public String getRequiredPathMessage() {
        return Messages.get("requiredPath.message", getRequiredPath());
    }

    public boolean isReportExportEnabled() {
        return Boolean.parseBoolean(settingsStore.getProperty("reportExport", "true"));
    }

    /** The report archived into the project's reports: the log file of the run, unless the settings name one in the install folder. */
    public String getReportFileName() {
        return settingsStore.getProperty("reportFile", String.valueOf(Log.getLogFile()));
    }

    public String getReportDir(final ProjectSettings settings) {
        return settings.getPath().resolve("reports").toString();
    }

    // ---- the project dialog

    private String projectName = "";

    public String getDefaultProjectName() {
        return settingsStore.getProperty("defaultProjectName", Messages.get("project.defaultName"));
    }

    public void setProjectName(final String name) {
        projectName = name;
    }

    /** The location of new projects: a folder, or a placeholder of {@link PathKey}. */
    public void setProjectLocation(final String location) {
        settingsStore.setProperty("projectLocation", location);
    }

    public boolean isNameLocked() {
        return Boolean.parseBoolean(settingsStore.getProperty("nameLocked"));
    }

    public boolean isLocationHidden() {
        return Boolean.parseBoolean(settingsStore.getProperty("locationHidden"));
    }

    /** Whether creating a project in a folder that holds files is to be confirmed. */
    public boolean isConfirmNonEmpty() {
        return Boolean.parseBoolean(settingsStore.getProperty("confirmNonEmpty", "true"));
    }

    /** True for a project inside the folder of projects. */
    public boolean isInternalProject(final AppSettings3 project) {
        return project != null && project.getRootPath().toAbsolutePath().startsWith(Paths.get(getProjectPath()).toAbsolutePath());
    }

    /** The folder of the instance entries, and the name that this program's entries are filed under. */
    public Path getRegistryRoot() {
        return getTempDir();
    }

    public String getRegistryName() {
        return getName();
    }

    /** The path with the placeholders of {@link PathKey} put in; the folder is made when asked. */
    public Path resolveProjectPath(final AppSettings3 project, final boolean create, final String path) {
        final Path p = Paths.get(path.replace(PathKey.PROJECT_PATH.getValue(), getProjectPath()));
        if (create) {
            p.toFile().mkdirs();
        }
        return p;
    }

    public String getDefaultExternalPath() {
        return getDocumentsDir().toString();
    }

    /** Stores the program settings, with the project name and location chosen, in the configuration folder. */
    public void applySettings() {
        settingsStore.setProperty("projectName", projectName);
        final Path file = getConfigDir().resolve("settings.properties");
        file.getParent().toFile().mkdirs();
        try (java.io.Writer out = Files.newBufferedWriter(file)) {
            settingsStore.store(out, null);
        } catch (final IOException e) {
            Log.logger.warn("cannot write {}: {}", file, e.toString());
        }
    }

    /** Stores the program settings (the language is kept with the preferences). */
    public void save() {
        applySettings();
    }

    // ---- the folders the options set (kept with the settings; a folder given as system property app.KEY is fixed)

    private String folder(final String key, final Object def) {
        final String fixed = System.getProperty("app." + key);
        return fixed != null ? fixed : settingsStore.getProperty(key, String.valueOf(def));
    }

    private static boolean isFixed(final String key) {
        return System.getProperty("app." + key) != null;
    }

    /** The folder the program is installed in, for the converter in use. */
    public String getInstallDir(final Converter conv) {
        return folder("installDir", getInstallDir());
    }

    public void setInstallDir(final String dir) {
        settingsStore.setProperty("installDir", dir);
    }

    public boolean isAutoStart() {
        return Boolean.parseBoolean(settingsStore.getProperty("autoStart", "false"));
    }

    public void setAutoStart(final String on) {
        settingsStore.setProperty("autoStart", on);
    }

    /** The folder of the data of the converter in use (the program's data folder without one). */
    public Path getDataDir(final Converter conv) {
        return Paths.get(folder("dataDir", conv != null ? conv.getBaseDir() : getDataPath()));
    }

    public void setDataDir(final String dir) {
        settingsStore.setProperty("dataDir", dir);
    }

    public boolean isDataDirFixed() {
        return isFixed("dataDir");
    }

    public Path getCacheDir() {
        return Paths.get(folder("cacheDir", getBaseDir().resolve("cache")));
    }

    public void setCacheDir(final String dir) {
        settingsStore.setProperty("cacheDir", dir);
    }

    public boolean isCacheDirFixed() {
        return isFixed("cacheDir");
    }

    /** Whether the cache is emptied when the program ends. */
    public boolean isCleanup() {
        return Boolean.parseBoolean(settingsStore.getProperty("cleanup", "false"));
    }

    public void setCleanup(final String on) {
        settingsStore.setProperty("cleanup", on);
    }

    /** The folder shared with other users; empty when none is set. */
    public String getSharedDir() {
        return folder("sharedDir", "");
    }

    public void setSharedDir(final String dir) {
        settingsStore.setProperty("sharedDir", dir);
    }

    public boolean isSharedDirFixed() {
        return isFixed("sharedDir");
    }

    /** The folder of the program's helper programs. */
    public Path getBinDir() {
        return Paths.get(folder("binDir", getToolLocation()));
    }

    public void setBinDir(final String dir) {
        settingsStore.setProperty("binDir", dir);
    }

    public boolean isBinDirFixed() {
        return isFixed("binDir");
    }

    public boolean isAboutEnabled() {
        return Boolean.parseBoolean(settingsStore.getProperty("about", "true"));
    }

    public void setAboutEnabled(final boolean on) {
        settingsStore.setProperty("about", String.valueOf(on));
    }

    /** The program's version; with full also the converter in use. */
    public String getVersion(final Converter conv, final boolean full) {
        return full && conv != null ? getVersion() + " (" + conv.getName() + ")" : getVersion();
    }

    /** Keeps the display mode of the window for the next start. */
    public static void storeMode(final int mode) {
        if (instance != null) {
            instance.settingsStore.setProperty("displayMode", String.valueOf(mode));
        }
    }

    /** Makes the data and cache folders the settings name, for the converter in use. */
    public void apply(final Converter conv) {
        getDataDir(conv).toFile().mkdirs();
        getCacheDir().toFile().mkdirs();
    }

    // ---- the folders of a project's instance entries

    /** The folder of this program's files for a project (the data folder without one). */
    public Path getLocation(final AppSettings3 settings, final boolean create) {
        final Path dir = settings == null ? getDataPath() : getDataPath().resolve("projects").resolve(sanitizeName(settings.getId(true)));
        if (create) {
            dir.toFile().mkdirs();
        }
        return dir;
    }

    public Path getPath(final AppSettings3 settings) {
        return getLocation(settings, false);
    }

    public Path getRootPath(final AppSettings3 settings) {
        return settings == null ? getBaseDir() : settings.getRootPath();
    }

    public String getTag(final AppSettings3 settings) {
        return settings == null ? "" : settings.getSuffix(true);
    }

    /** An entry is enabled while its project folder exists. */
    public boolean isEnabled(final AppSettings3 settings) {
        return Files.isDirectory(getRootPath(settings));
    }

    /** When the program last wrote its files for the project; now when it has none. */
    public Date getDate(final AppSettings3 settings, final boolean create) {
        final File dir = getLocation(settings, create).toFile();
        return dir.exists() ? new Date(dir.lastModified()) : new Date();
    }

    // ---- the running program: its windows and dialogs, its product and release

    /** The context of the program, under the names its callers use. */
    public static AppContext current() {
        return instance;
    }

    public static AppContext get() {
        return instance;
    }

    public static AppContext getActive() {
        return instance;
    }

    public static AppContext getMain() {
        return instance;
    }

    /** The context of the open work and its views (the shell is one), or null before one is made. */
    public static AppContext4 ba() {
        return AppContext4.getInstance();
    }

    /** The core of the program's 3D view that runs now, or null before one is made. */
    public static ApplicationCore currentApp() {
        return ApplicationCore.current();
    }

    /** The context that registers the dialogs shown. */
    public static AppContext getManager() {
        return instance;
    }

    /** Runs the action for each context of the program that runs (there is one). */
    public static void forEachApp(final java.util.function.Consumer<? super AppContext> action) {
        if (instance != null) {
            action.accept(instance);
        }
    }

    /** The stage of the context: started once its main window is there. */
    public LifecycleState getLifecycle() {
        return getMainWindow() != null ? LifecycleState.STARTED : LifecycleState.CREATED;
    }

    /** Dialogs and windows shown are registered with the program's registry while they are open. */
    public void register(final Object window) {
        AppRegistry.getInstance().register(window);
    }

    public void unregister(final Object window) {
        AppRegistry.getInstance().unregister(window);
    }

    public void addKeyHandler(final Object handler) {
        AppRegistry.getInstance().addKeyHandler(handler);
    }

    public void removeKeyHandler(final Object handler) {
        AppRegistry.getInstance().removeKeyHandler(handler);
    }

    /** The main window of the program, or null before it is made. */
    public MainFrame getMainFrame() {
        for (final java.awt.Frame f : java.awt.Frame.getFrames()) {
            if (f instanceof MainFrame m) {
                return m;
            }
        }
        return null;
    }

    /** The window the dialogs of the program open over. */
    public java.awt.Window getMainWindow() {
        return getMainFrame() != null ? getMainFrame() : getFrame();
    }

    public java.awt.Window getParentWindow() {
        return getMainWindow();
    }

    public java.awt.Window getWindow() {
        return getMainWindow();
    }

    /** Repaints the windows of the program after a change of the model. */
    public void refresh() {
        AppRegistry.getInstance().refreshAll();
    }

    public void refreshViews() {
        refresh();
    }

    /** The product: its code (the program's name unless set), its version and edition. */
    public String getProductCode() {
        return System.getProperty("app.product", getName());
    }

    public String getProductVersion() {
        return getVersion();
    }

    public String getProductEdition() {
        return System.getProperty("app.edition", "");
    }

    /** The release shown to the user: the version, then the edition when there is one. */
    public String getRelease() {
        final String edition = getProductEdition();
        return edition.isEmpty() ? getProductVersion() : getProductVersion() + " " + edition;
    }

    /** A line about the program and its state, for the reports sent to support. */
    public String getSummary() {
        return getProductCode() + " " + getRelease() + ", " + describe(false);
    }

    /** The program runs only with a licence. */
    public boolean isLicenseRequired() {
        return true;
    }

    public ConfigLoader getConfigLoader() {
        return getAccount();
    }

    /** The folder of the pages and pictures that the program's web views show. */
    public String getResourceDirectory() {
        return getInstallPath().resolve("resources").toString();
    }

    public String getCharset() {
        return java.nio.charset.StandardCharsets.UTF_8.name();
    }

    /** Whether the user chose to see the expert options. */
    public boolean isExpertMode() {
        return Boolean.parseBoolean(settingsStore.getProperty("expertMode"));
    }

    /** Applies f to the context, or gives def when there is none. */
    public static <T> T getOrDefault(final java.util.function.Function<AppContext, T> f, final T def) {
        return mapInstance(f, def);
    }

    public static <T> T query(final java.util.function.Function<AppContext, T> f, final T def) {
        return mapInstance(f, def);
    }

    public <T> java.util.Optional<T> map(final java.util.function.Function<AppContext, T> f) {
        return java.util.Optional.ofNullable(f.apply(this));
    }

    /** A text as a key or a part of a file name: without accents, with '_' for what is not a letter or digit. */
    public static String normalize(final String text) {
        if (text == null) {
            return "";
        }
        final String plain = java.text.Normalizer.normalize(text.trim(), java.text.Normalizer.Form.NFD)
                .replaceAll("\\p{M}", "");
        return plain.replaceAll("[^A-Za-z0-9_.-]", "_");
    }

    /** The id of the day, as the reports write it (yyyyMMdd). */
    public String getDayId() {
        return java.time.LocalDate.now().format(java.time.format.DateTimeFormatter.BASIC_ISO_DATE);
    }

    public String describeConverter(final Converter converter) {
        return converter == null ? "" : converter.toString();
    }

    private static final String[] S;
    // Decodes the string table, then sets up the static state.
    static {
        String[] decoded = new String[23];
        int count = 0;
        String data = "";
        int dataLength = data.length();
        int chunkLength = 'J';
        int position = -1;
        int key = 71;
        boolean secondPart = false;
        final int[] mask = {99, 43, 61, 51, 78, 125, 20};
        while (true) {
            position++;
            char[] chars = data.substring(position, position + chunkLength).toCharArray();
            int i = 0;
            do {
                chars[i] = (char) (chars[i] ^ (key ^ mask[i % 7]));
                i++;
            } while (i < chars.length);
            decoded[count++] = new String(chars).intern();
            if ((position += chunkLength) < dataLength) {
                chunkLength = data.charAt(position);
            } else if (!secondPart) {
                data = "";
                dataLength = ""
                        .length();
                chunkLength = '\u0008';
                position = -1;
                key = 87;
                secondPart = true;
            } else {
                break;
            }
        }
        S = decoded;
        cacheFileName = S[12];        defaultName = S[15];              fallbackName = S[9];        instance = new AppContext(); mainPath = (getHomeDirName() + Config.PATH_SUFFIX);
                                                                secondaryPath = (getConfigDirName() + Config.PATH_SUFFIX); }

    // ---- the file an import reads, and the dialogs told of changed data

    private Path importPath = AppPaths.EMPTY;
    private final List<ChangeListener3> changeListeners = new java.util.concurrent.CopyOnWriteArrayList<>();

    /** The file the session imports from (an empty path while none is chosen). */
    public Path getImportPath() {
        return importPath;
    }

    public void setImportPath(final Path path) {
        importPath = path == null ? AppPaths.EMPTY : path;
    }

    /** The name of the file imported from, or an empty text. */
    public String getSourceName() {
        final Path name = importPath.getFileName();
        return name == null ? "" : name.toString();
    }

    public void addListener(final ChangeListener3 listener) {
        if (!changeListeners.contains(listener)) {
            changeListeners.add(listener);
        }
    }

    public void removeListener(final ChangeListener3 listener) {
        changeListeners.remove(listener);
    }

    /** Tells the listeners that the data behind them changed. */
    public void fireChanged(final TripleHolder holder) {
        for (final ChangeListener3 l : changeListeners) {
            l.onChange(holder);
        }
    }

    // ---- the navigation of the views

    private MetricsUnit localized;
    private final java.util.Set<ViewType> pointCloudViews = java.util.EnumSet.allOf(ViewType.class);

    /** Saves a picture of the view of the navigation state in the temporary folder; null when there is none to take. */
    public Path takeScreenshot(final Flags view) {
        final java.awt.Component c = view != null ? view.getComponent() : null;
        if (c == null || c.getWidth() <= 0 || c.getHeight() <= 0) {
            return null;
        }
        final java.awt.image.BufferedImage image = new java.awt.image.BufferedImage(c.getWidth(), c.getHeight(),
                java.awt.image.BufferedImage.TYPE_INT_RGB);
        final java.awt.Graphics2D g = image.createGraphics();
        c.paint(g);
        g.dispose();
        final Path file = getTempDir().resolve("screenshot-" + System.currentTimeMillis() + ".png");
        try {
            javax.imageio.ImageIO.write(image, "png", file.toFile());
        } catch (final IOException e) {
            Log.logger.warn("cannot write {}: {}", file, e.toString());
            return null;
        }
        return file;
    }

    /** Shows the station on the map: it becomes the one the map centres on (with center) and selects (with select). */
    public void localizeOn2D(final MetricsUnit station, final boolean center, final boolean select) {
        if (center || select) {
            localized = station;
        }
    }

    /** The station the map was last asked to show, or null. */
    public MetricsUnit getLocalized() {
        return localized;
    }

    /** Whether the views show the stations of other projects than the master's. */
    public boolean isForeignStationsDisplayed() {
        return Boolean.parseBoolean(settingsStore.getProperty("foreignStations", "true"));
    }

    public void setForeignStationsDisplayed(final boolean displayed, final boolean save) {
        settingsStore.setProperty("foreignStations", String.valueOf(displayed));
        if (save) {
            save();
        }
    }

    /** Whether the program runs restricted, without the point cloud tools, as its settings say. */
    public boolean isRestricted() {
        return Boolean.parseBoolean(settingsStore.getProperty("restricted"));
    }

    /** Whether the program knows stations to show. */
    public boolean hasStations() {
        return AppRegistry.instance() != null && AppRegistry.instance().hasStations();
    }

    /** Shows or hides the point clouds in the views of that type. */
    public void setPointCloudDisplayed(final boolean displayed, final ViewType view) {
        if (displayed) {
            pointCloudViews.add(view);
        } else {
            pointCloudViews.remove(view);
        }
    }

    public boolean isPointCloudDisplayed(final ViewType view) {
        return pointCloudViews.contains(view);
    }

    // ---- the objects entered in the tables

    private final List<ComboEntry> entries = new ArrayList<>();

    /** The objects entered in the property tables. */
    public List<ComboEntry> getEntries() {
        return entries;
    }

    /** The entry of the node, or null. */
    public ComboEntry findEntry(final NodeType node) {
        for (final ComboEntry e : entries) {
            if (e.getNode() == node) {
                return e;
            }
        }
        return null;
    }

    /** The routes of the current project. */
    public List<Route> getRoutes() {
        final List<Route> routes = new ArrayList<>();
        final Project p = Project.current();
        if (p != null) {
            for (final GroupLayer g : p.getRoutes()) {
                if (g instanceof Route r) {
                    routes.add(r);
                }
            }
        }
        return routes;
    }

    private final Map<Object, Object> attached = new HashMap<>();

    /** Attaches the item to the view that edits it, so that the view is told of its changes. */
    public void attach(final Object item, final Object view) {
        if (item != null) {
            attached.put(item, view);
        }
    }

    /** The view the item is attached to, or null. */
    public Object getAttachedView(final Object item) {
        return attached.get(item);
    }

    /** Lets go of the item: it is no longer attached to a view. */
    public void release(final Object item) {
        attached.remove(item);
    }

    private final List<java.util.function.BiConsumer<ActionType, Object>> actionListeners =
            new java.util.concurrent.CopyOnWriteArrayList<>();

    public void addActionListener(final java.util.function.BiConsumer<ActionType, Object> listener) {
        actionListeners.add(listener);
    }

    /** Tells the action listeners that the action was taken on the value. */
    public void fire(final ActionType action, final Object value) {
        for (final java.util.function.BiConsumer<ActionType, Object> l : actionListeners) {
            l.accept(action, value);
        }
    }

    /** Processes a request to show an item at a place: the action listeners get its parameters to locate it. */
    public void process(final PropertyMap parameters) {
        fire(ActionType.LOCATE, parameters);
    }

    /** Makes the row the active one (see {@link DataNode#isActive()}); the action listeners hear of it. */
    public void activate(final DataNode node) {
        node.setValue("active", Boolean.TRUE);
        fire(ActionType.UPDATE, node);
    }

    public void deactivate(final DataNode node) {
        node.setValue("active", Boolean.FALSE);
        fire(ActionType.UPDATE, node);
    }

    /** Runs the item on the row (in the row's action mode): the action listeners get the row, holding the item. */
    public void runAction(final DataNode node, final BaseItem item, final Object options) {
        node.setValue("item", item);
        fire(ActionType.UPDATE, node);
    }

    private UpdatableRecord owner;

    /** The stored record of the tree whose elements the context holds, once set. */
    public UpdatableRecord getOwner() {
        return owner;
    }

    public void setOwner(final UpdatableRecord owner) {
        this.owner = owner;
    }

    // ---- what the path dialogs use

    private final Services services = new Services();

    /** The document model of the program. */
    public DocumentModel getDocumentModel() {
        return AppRegistry.instance().getDocumentModel();
    }

    /** The path as a dialog shows it: absolute and without redundant parts. */
    public String toDisplayText(final Path path) {
        return path == null ? "" : path.toAbsolutePath().normalize().toString();
    }

    /** The display options of the trees of paths: whether the expert options are shown. */
    public Object getTreeOptions() {
        return isExpertMode();
    }

    public Services getServices() {
        return services;
    }

    /** The views of the running application's scene. */
    public List<CaptureSource> getCaptureSources() {
        final ApplicationCore core = currentApp();
        return core == null ? new ArrayList<>() : core.getCaptureSources();
    }

    /** Closes the popup menus open before a file chooser is shown. */
    public void beforeBrowse() {
        javax.swing.MenuSelectionManager.defaultManager().clearSelectedPath();
    }

    /** The journal the program writes for the project of the settings: the log file in the project's folder. */
    public Path describe(final AppSettings3 settings, final boolean create) {
        return getLocation(settings, create).resolve(getLogPath().getFileName());
    }

    /** The folder of the library objects of the converter's project (of the data folder without one). */
    public Path getObjectsFolder(final Converter converter) {
        return (converter == null ? getDataPath() : converter.getDirectory().resolve(converter.getName())).resolve("objects");
    }

    /** The shell the program runs in: its main window and the windows registered with it. */
    public AppContext2 getHost() {
        return AppContext2.getInstance();
    }

    private Entity database;

    /** The database of the entities the program works with, or null before one is opened. */
    public Entity getDatabase() {
        return database;
    }

    public void setDatabase(final Entity database) {
        this.database = database;
    }

    /** The scene the program shows. */
    public AppContext2 getScene() {
        return AppContext2.getInstance();
    }

    // ---- the scene dialogs

    private Path scenePath;
    private final SessionListener sessionListener = new SessionListener();
    private final List<CaptureSource> views = new ArrayList<>();
    private javax.swing.table.DefaultTableModel itemModel;
    private ItemTable itemTable;

    /** Sets the folder the scenes are read from. */
    public void setPath(final Path path) {
        scenePath = path;
    }

    /** The folder the scenes are read from, or null. */
    public Path getScenePath() {
        return scenePath;
    }

    /** Forgets the scene folder and the views attached. */
    public void reset() {
        scenePath = null;
        views.clear();
    }

    /** What passes the selection changes of the session on. */
    public SessionListener getSessionListener() {
        return sessionListener;
    }

    /** Attaches a view that shows the scenes. */
    public void attachView(final CaptureSource view) {
        if (view != null && !views.contains(view)) {
            views.add(view);
        }
    }

    /** The table of the items of the scene (made when first asked for). */
    public synchronized ItemTable getItemTable() {
        if (itemTable == null) {
            itemTable = new ItemTable();
        }
        return itemTable;
    }

    /** The rows of the items of the scene, a column for their name. */
    public synchronized javax.swing.table.DefaultTableModel getItemModel() {
        if (itemModel == null) {
            itemModel = new javax.swing.table.DefaultTableModel(new Object[] { "name" }, 0);
        }
        return itemModel;
    }

    /** The names of the columns of the items' rows. */
    public String[] getColumnNames() {
        final javax.swing.table.TableModel m = getItemModel();
        final String[] names = new String[m.getColumnCount()];
        for (int i = 0; i < names.length; i++) {
            names[i] = m.getColumnName(i);
        }
        return names;
    }

    // ---- the display flags of the options file (see GameSettings), read and written there

    public static boolean vsyncEnabled = true, sparkles, borderless, gammaEnabled, showFps, showChat, showNames = true,
            showHealth = true, antiAliasing, shadowsEnabled = true, particlesEnabled, cloudsEnabled, fogEnabled, invertMouse,
            autoSave, muteMusic, muteSounds, lowLatency, useNativeCursor, hideHud, showMinimap;

    private final PropertyMap limits = new PropertyMap();

    /** The limits and ranges of the views, by name (the options file keeps them). */
    public PropertyMap settings() {
        return limits;
    }

    public void setPrimaryLimit(final double value, final boolean save) {
        setLimit("primaryLimit", value, save);
    }

    public void setSecondaryLimit(final double value, final boolean save) {
        setLimit("secondaryLimit", value, save);
    }

    public void setRangeA(final double value, final boolean save) {
        setLimit("rangeA", value, save);
    }

    public void setRangeB(final double value, final boolean save) {
        setLimit("rangeB", value, save);
    }

    /** Sets the value; with save it is stored with the program settings at once. */
    private void setLimit(final String key, final double value, final boolean save) {
        limits.put(key, value);
        settingsStore.setProperty(key, String.valueOf(value));
        if (save) {
            save();
        }
    }

    // ---- the document views

    private String userDimensions = "";

    /** The view shows the model: it is registered with the program's registry and repainted with it. */
    public void addView(final Object view) {
        register(view);
    }

    /** Runs the task on the event thread; the action listeners then hear of the action taken with it. */
    public void submit(final ActionType action, final Runnable task) {
        javax.swing.SwingUtilities.invokeLater(() -> {
            task.run();
            fire(action, task);
        });
    }

    /** The sizes the user gave the map ("width height"); empty when none. */
    public String getUserDimensions() {
        return userDimensions;
    }

    public void setUserDimensions(final String dimensions, final boolean notify) {
        userDimensions = dimensions == null ? "" : dimensions;
        if (notify) {
            fire(ActionType.UPDATE, userDimensions);
        }
    }

    /** Asks the windows to perform the action on the argument (see {@link AppContext2#publish(Object, Object)}). */
    public void dispatch(final ViewAction action, final Object argument) {
        AppContext2.publish(action, argument);
    }

    /** The activation key of the product as the settings give it (activationKey); null when none is set. */
    public String getActivationKey() {
        return settingsStore.getProperty("activationKey");
    }

    // ---- the commands sent to the program (see MapImporter, which takes those of its own)

    private Holder holder;
    private ViewSink view;

    /** Runs the command the properties give; false: no part of the program took it. */
    public boolean execute(final java.util.Map<String, String> props, final CompletionCallback callback) {
        Log.logger.debug("command not taken: {}", props);
        return false;
    }

    /** Takes the task that reports the progress of the commands run. */
    public void attach(final Holder holder) {
        this.holder = holder;
    }

    /** What shows the elements the commands open; null when there is none. */
    public ViewSink view() {
        return view;
    }

    public void setView(final ViewSink view) {
        this.view = view;
    }

    /** Runs the step on the program's context in the background, through the shell (see {@link AppContext2#runTask}). */
    public void runTask(final java.util.function.Consumer<AppContext> step, final Messages title) {
        getHost().runTask(step, title);
    }

    /** Opens the element in the views (selected when asked); gives the picture filed under its name, or null. */
    public ImageFile openElement(final Element3 element, final Object owner, final boolean select, final boolean edit) {
        if (select) {
            App.selection().selectElement(element);
        }
        final PictureStore pictures = App.pictures();
        return pictures != null ? pictures.image(element.getName()) : null;
    }

    /** Makes the image the one the open document shows (see {@link DocumentHandle#image()}). */
    public void showImage(final ImageFile image, final boolean select, final boolean zoom) {
        final DocumentHandle document = DocumentHandle.current();
        if (document != null) {
            document.setImage(image);
        }
    }

    /** Publishes the parameters of a request to the subscribers of the mode (see {@link AppContext2#post}). */
    public void apply(final PropertyMap parameters, final CopyMode mode) {
        AppContext2.publish(mode, parameters);
    }
}
