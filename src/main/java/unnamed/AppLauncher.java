package unnamed;

import annotations.NonNull;
import annotations.Nullable;

import app.opencl.DeviceManager;

import java.io.File;
import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.rmi.RemoteException;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Optional;
import java.util.Properties;
import java.util.function.Supplier;
import java.util.jar.JarFile;

import org.apache.commons.io.FilenameUtils;
import org.apache.logging.log4j.Level;

public class AppLauncher extends BaseLauncher {
    public static final String projectKey;
    public static final String outputKey;
    public static final String cacheKey;
    public static final String dialogKey;
    public static final String reportKey;
    public static final String formatKey;
    public static final String logKey;
    public static final String helpKey;
    public static final String languageKey;
    public static final String tokenKey;
    public static final String debugKey;
    public static final String versionKey;
    public static final String ignoreKey;
    public static final String licenceKey;
    public static final String modeKey;
    public static final String pathKey;
    public static final String exportKey;
    private static final String resourceKey;
    private static String jarName;
    private static boolean skipChecks;
    protected static RemoteClient remoteClient;
    private static AppLauncher instance;
    private static boolean remoteMode;
    public static final FileNameFilter fileType;
    protected static File lockFile;
    private static final String[] strings;

    protected static RemoteClient getRemoteClient() {
        if (remoteClient == null) {
            remoteClient = new RemoteClient();
        }
        return remoteClient;
    }

    protected AppLauncher() {
        AppLauncher.instance = this;
    }

    public static void main(final String[] args) {
        final AppLauncher app = new AppLauncher();
        launch(app, args);
    }

    @Override
    protected void onExit(final ExitCode exitCode) {
        if (exitCode != ExitCode.SUCCESS) {
            if (exitCode == ExitCode.USER_ABORT || exitCode == ExitCode.LICENCE_REJECTED || exitCode == ExitCode.NOTALLOAWED_BYADMIN) {
                releaseLock();
            }
            System.exit(exitCode.ordinal());
        }
    }

    @Override
    protected StandardProgram createProgram(final String[] args) {
        this.initLogging();
        if (BatchContext.isBatch(args)) {
            return new BatchContext();
        }
        final Supplier<StandardProgram> appBuilder = StandardProgram::new;
        final Supplier<?> programSupplier = ContextSupplier.forArgs(args);
        if (programSupplier != null) {
            return (StandardProgram) programSupplier.get();
        }
        return appBuilder.get();
    }

    @Override
    protected ExitCode runWithLauncher(final Program cmdLauncher, final String[] args) {
        cmdLauncher.prepare();
        Path outputFolder = null;
        if (Environment.isDevelopment()) {
            try {
                final Properties basicProperties = new Properties();
                basicProperties.load(this.getClass().getClassLoader().getResourceAsStream(AppLauncher.strings[9]));
                final Properties defaultProperties = new Properties();
                defaultProperties.load(Program.class.getClassLoader().getResourceAsStream(AppLauncher.strings[125]));
                final Properties buildProperties = new Properties();
                buildProperties.load(this.getClass().getClassLoader().getResourceAsStream(AppLauncher.strings[68]));
                BuildInfo.loadBuildProperties(defaultProperties, basicProperties, buildProperties);
            }
            catch (IOException exc2) {
                Log.logger.debug(Log.stackTrace(exc2));
            }
        }
        else {
            try {
                final URI path = AppLauncher.class.getProtectionDomain().getCodeSource().getLocation().toURI();
                System.out.println(AppLauncher.strings[80] + path);
                final File file = Paths.get(path).toFile();
                System.out.println(AppLauncher.strings[108] + file + "");
                try (final JarFile jar = new JarFile(file)) {
                    BuildInfo.readManifest(jar.getManifest());
                }
                catch (IOException exc3) {
                    Log.logger.debug(Log.stackTrace(exc3));
                }
            }
            catch (URISyntaxException exc) {
                Log.logger.debug(Log.stackTrace(exc));
            }
        }
        System.out.println(AppLauncher.strings[84] + String.join(AppLauncher.strings[76], args));
        if (args != null && args.length > 0) {
            for (int i = 0; i < args.length; ++i) {
                final String arg = args[i].toLowerCase();
                if (arg.equals(AppLauncher.strings[100])) {
                    System.out.println(AppLauncher.strings[74]);
                    ++i;
                    outputFolder = Paths.get(args[i]).toAbsolutePath();
                    continue;
                }
                if (arg.equals(AppLauncher.strings[40])) {
                    System.out.println(AppLauncher.strings[154] + BuildInfo.getSummary() + AppLauncher.strings[81] + BuildInfo.getBuildDate());
                    return ExitCode.SUCCESS;
                }
            }
        }
        System.out.println(AppLauncher.strings[152]);
        Log.startTime = Log.now();
        try {
            return this.runProject(cmdLauncher, args, outputFolder);
        }
        catch (Exception exc) {
            if (Log.logger != null) {
                Log.logger.error(Log.stackTrace(exc));
            }
            else {
                System.err.println(Log.stackTrace(exc));
            }
            cmdLauncher.notifyUser(new MessageText(AppLauncher.strings[123], Log.stackTrace(exc)), new MessageText(AppLauncher.strings[181]), MessageType.ERROR, null);
            return ExitCode.FAILED;
        }
    }

    private ExitCode runProject(final Program cmdLauncher, final String[] args, final Path outputFolder) {
        final Map<String, String> namedParams = parseArgs(args);
        Program.getLaunchOptions().setParams(namedParams);
        final AppContext app = AppContext.getInstance();
        if (namedParams.containsKey(AppLauncher.strings[44])) {
            cmdLauncher.setSilent(Boolean.parseBoolean(namedParams.get(AppLauncher.strings[44])));
        }
        if (namedParams.containsKey(AppLauncher.strings[158])) {
            app.setMode(namedParams.get(AppLauncher.strings[158]));
        }
        if (namedParams.containsKey(AppLauncher.strings[78]) && namedParams.containsKey(AppLauncher.strings[24]) && BatchContext.isBatch(args)) {
            Project.importFile(Paths.get(namedParams.get(AppLauncher.strings[24])), ProjectSettings.class, ProjectSettings.FORMAT);
        }
        Messages.init();
        DisplayConfig.init();
        Log.logger.info(AppLauncher.strings[5]);
        if (!this.checkRemote(namedParams)) {
            Log.logger.info(AppLauncher.strings[116]);
            return ExitCode.SUCCESS;
        }
        acquireLock(app, cmdLauncher);
        ThemeSetter.setThemeByName(ThemeSetter.getSelectedThemeName());
        this.setupPaths(outputFolder, app);
        app.registerPath(app.getDataPath(), AppLauncher.strings[132]);
        if (Environment.isDevelopment()) {
            app.registerPath(app.getDataPath(), AppLauncher.strings[183]);
        }
        app.loadSettings();
        if (!this.checkOutputFolder(cmdLauncher, app)) {
            return ExitCode.NOTALLOAWED_BYADMIN;
        }
        if (!this.checkJarFile(cmdLauncher, app)) {
            return ExitCode.FAILED;
        }
        if (MiscUtils.isBlank(PathResolver.getLanguage())) {
            final String lang = Locale.getDefault().getLanguage();
            boolean selected = false;
            final boolean force = app.isInteractive();
            if (force) {
                final LanguageDialog langDialog = new LanguageDialog(null, null, lang);
                langDialog.selectLocale();
                langDialog.setVisible(true);
                selected = langDialog.dismissed;
                if (selected) {
                    PathResolver.setLanguage(langDialog.selectedLocale);
                }
            }
            if (!force) {
                final LanguagePicker pick = new LanguagePicker();
                pick.setDefaultLanguage(lang);
                final String selectedLang = pick.pickLanguage();
                PathResolver.setLanguage(selectedLang);
            }
        }
        final Locale language = new Locale(AppContext.getLanguage());
        Locale.setDefault(language);
        Messages.setLocale(language);
        LocaleSupport.setLocale(language);
        MiscUtils.refresh();
        LocaleSupport.applyLocale(language);
        System.out.println(AppLauncher.strings[193] + language.getLanguage());
        final String docPath = app.getDocumentPath();
        System.out.println(AppLauncher.strings[150] + docPath);
        System.out.println(AppLauncher.strings[137] + app.getUserDir());
        final String projPath = app.getProjectPath();
        System.out.println(AppLauncher.strings[49] + projPath);
        System.out.println(AppLauncher.strings[90] + System.getenv(AppLauncher.strings[185]));
        System.out.println(AppLauncher.strings[118] + app.getProjectPath());
        final String alias = app.getUserName();
        final EntryCatalog dataFile = new EntryCatalog(docPath, alias);
        applyDocument(app, dataFile);
        final ConfigLoader licence = this.loadLicence(app, namedParams);
        if (licence == null || !licence.isValid()) {
            return ExitCode.LICENCE_REJECTED;
        }
        Project project = null;
        if (Program.getLaunchOptions().useDefaultProject()) {
            project = new DefaultProject();
        }
        else {
            project = cmdLauncher.openProject(namedParams, app, dataFile);
        }
        if (project == null) {
            Log.logger.warn(AppLauncher.strings[72]);
            return finishRun(ExitCode.USER_ABORT, licence);
        }
        if (namedParams.containsKey(AppLauncher.strings[105])) {
            AppLauncher.skipChecks = Boolean.valueOf(namedParams.get(AppLauncher.strings[105]));
        }
        if (!(ProjectLoader.load(project, app, dataFile) instanceof ProjectSettings appSet)) {
            Log.logger.info(AppLauncher.strings[144]);
            Log.logger.error(AppLauncher.strings[124]);
            cmdLauncher.notifyUser(new MessageText(AppLauncher.strings[92]), new MessageText(AppLauncher.strings[97]), MessageType.ERROR, null);
            return finishRun(ExitCode.NO_PROJECT, licence);
        }
        final ProjectSecurity security = appSet.getSecurity();
        if (security == null) {
            cmdLauncher.notifyUser(new MessageText(AppLauncher.strings[126]), new MessageText(AppLauncher.strings[86]), MessageType.ERROR, ResourceLocator.getSupportInfo());
            return finishRun(ExitCode.PROJECT_SECURITY, licence);
        }
        if (!security.isAllowed(app.getUserName())) {
            cmdLauncher.notifyUser(new MessageText(AppLauncher.strings[145]), new MessageText(AppLauncher.strings[168]), MessageType.ERROR, ResourceLocator.getLicenceInfo());
            return finishRun(ExitCode.PROJECT_SECURITY, licence);
        }
        app.setAttribute(AppLauncher.strings[186], security);
        final List<?> drives = security.getDrives();
        app.setAttribute(AppLauncher.strings[141], drives);
        app.registerPath(appSet.getPath(), AppLauncher.strings[45]);
        final InstanceEntry instEntry = dataFile.findEntry(app.getName(), appSet);
        if (instEntry != null) {
            instEntry.setId(appSet.getId());
            instEntry.refreshDate();
            appSet.setInstanceInfo(instEntry.toString());
        }
        Level logLevel = Level.INFO;
        if (namedParams.getOrDefault(AppLauncher.strings[171], AppLauncher.strings[173]).equals(AppLauncher.strings[79])) {
            Program.debugMode = true;
            logLevel = Level.DEBUG;
        }
        Program.setLogLevel(logLevel);
        final Path logFile = DiagnosticsReporter.dumpDiagnostics(dataFile, app, appSet, logLevel);
        Log.logger.info(AppLauncher.strings[6] + String.join(AppLauncher.strings[192], args));
        Log.logger.info(AppLauncher.strings[32] + Program.getRuntimeInfo().toString());
        this.checkEnvironment(namedParams);
        this.checkJavaRuntime(namedParams);
        this.prepareProject(app, dataFile, appSet, logFile);
        final Path docPathB = app.getTempDir();
        dataFile.saveXml(appSet, false, app.getName(), docPathB);
        FileChooser.setStartDirectory(app.getProjectFile(appSet, false).toFile());
        this.exportReport(args, app, dataFile, appSet);
        final DecimalFormatSymbols otherSymbols = new DecimalFormatSymbols(Locale.getDefault());
        otherSymbols.setDecimalSeparator('.');
        otherSymbols.setGroupingSeparator(' ');
        if (AppContext.isProcessRunning(app.getProjectId(false))) {
            cmdLauncher.notifyUser(new MessageText(AppLauncher.strings[95]), new MessageText(AppLauncher.strings[187]), MessageType.ERROR, ResourceLocator.getSupportInfo());
            return finishRun(ExitCode.DUPLICATE_PROJECT, licence);
        }
        final ExitCode checkCode = checkLicenceFeatures(cmdLauncher, app, licence, appSet);
        if (checkCode != ExitCode.SUCCESS) {
            return finishRun(checkCode, licence);
        }
        Log.logger.info(AppLauncher.strings[93]);
        Log.logElapsed(AppLauncher.strings[179], Log.startTime);
        Log.startTime = Log.now();
        final ExitCode code = cmdLauncher.run(app, project, namedParams);
        if (code == ExitCode.SUCCESS && cmdLauncher instanceof StandardProgram) {
            getRemoteClient().start(((StandardProgram)cmdLauncher).getSession());
        }
        return code;
    }

    /** Reads the licence of a program started on its own, as a launch does when no parameter names a key. */
    static ConfigLoader loadLicence(final AppContext appCon) {
        return (instance != null ? instance : new AppLauncher()).loadLicence(appCon, Map.of());
    }

    private ConfigLoader loadLicence(final AppContext appCon, final Map<String, String> namedParams) {
        ConfigLoader licence = null;
        final String licenceContent = this.readLicenceFile(appCon);
        if (!MiscUtils.isBlank(licenceContent)) {
            licence = new ConfigLoader(appCon, licenceContent);
            appCon.setAccount(licence);
        }
        if (licence == null || !licence.isValid()) {
            final String licenceKey = this.readKeyFile(appCon, namedParams);
            if (licenceKey != null) {
                licence = this.createLicence(appCon, licenceKey);
            }
            else {
                licence = this.createDefaultLicence(appCon);
            }
        }
        return licence;
    }

    private String readLicenceFile(final AppContext appCon) {
        if (appCon != null) {
            final Path licencePath = appCon.getDataPath().resolve(AppLauncher.strings[0]);
            try {
                final String s = AppPaths.readText(licencePath);
                Log.logger.info(AppLauncher.strings[11], s);
                return s;
            }
            catch (IOException exc) {
                Log.logger.debug(exc.getMessage());
                return null;
            }
        }
        return null;
    }

    private ExitCode finishRun(final ExitCode code, final ConfigLoader licence) {
        if (licence != null) {
            licence.release();
        }
        return code;
    }

    private String readKeyFile(final AppContext appCon, final Map<String, String> namedParams) {
        if (namedParams.containsKey(AppLauncher.strings[37])) {
            return namedParams.get(AppLauncher.strings[50]);
        }
        try {
            final Path licencePath = appCon.getDataPath().resolve(AppLauncher.strings[57]);
            final String s = AppPaths.readText(licencePath);
            Log.logger.info(AppLauncher.strings[55]);
            return s;
        }
        catch (IOException exc) {
            Log.logger.debug(exc.getMessage());
            return null;
        }
    }

    private void setupPaths(final @Nullable Path outputFolder, final @NonNull AppContext app) {
        app.setMainClass(AppLauncher.class);
        if (outputFolder != null) {
            app.setWorkingDir(outputFolder.getParent().toString());
        }
    }

    private boolean checkJarFile(final Program cmdLauncher, final AppContext appCon) {
        boolean jarResolved = false;
        final String jarLocation = appCon.getInstallDir() + AppLauncher.jarName;
        File jarFile = new File(jarLocation);
        jarResolved = jarFile.exists();
        if (!jarResolved) {
            System.err.println(AppLauncher.strings[71] + jarLocation);
            String jarPath = System.getProperty(AppLauncher.strings[8]).replace(AppLauncher.strings[91], " ");
            if (jarPath.contains(AppLauncher.jarName)) {
                jarPath = jarPath.substring(0, jarPath.indexOf(AppLauncher.jarName) - 1) + "" + AppLauncher.jarName;
                jarFile = new File(jarPath);
                jarResolved = jarFile.exists();
            }
        }
        if (!jarResolved) {
            cmdLauncher.showMessage(new MessageText(AppLauncher.strings[63], jarFile.getAbsolutePath()), new MessageText(AppLauncher.strings[177]), MessageType.ERROR, null);
            return false;
        }
        return true;
    }

    private void checkEnvironment(final Map<String, String> namedParams) {
        if (!namedParams.getOrDefault(AppLauncher.strings[27], AppLauncher.strings[16]).equals(AppLauncher.strings[173])) {
            final DeviceManager devManager = DeviceManager.getInstance();
            devManager.initialize();
        }
    }

    public static Optional<String> getCurrentCommand() {
        final ProcessHandle processHandle = ProcessHandle.current();
        final ProcessHandle.Info processInfo = processHandle.info();
        return processInfo.command();
    }

    private void checkJavaRuntime(final Map<String, String> namedParams) {
        final boolean batchMode = namedParams.getOrDefault(AppLauncher.strings[35], AppLauncher.strings[173]).equals(AppLauncher.strings[173]);
        final String strApp = getCurrentCommand().get();
        Log.logger.info(AppLauncher.strings[88], strApp);
        try {
            final String resp = Shell.query(AppLauncher.strings[120], strApp);
            if (MiscUtils.isBlank(resp)) {
                Log.logger.info(AppLauncher.strings[46]);
                if (!batchMode) {
                    return;
                }
                Log.logger.info(AppLauncher.strings[73]);
                Shell.execute(AppLauncher.strings[139], strApp, AppLauncher.strings[149]);
                Log.logger.info(AppLauncher.strings[194], strApp);
            }
            else {
                Log.logger.info(AppLauncher.strings[38], resp);
            }
        }
        catch (Exception exc) {
            Log.logger.error(AppLauncher.strings[134], Log.stackTrace(exc));
        }
    }

    private void prepareProject(final AppContext app, final EntryCatalog dataFile, final ProjectSettings appSet, final Path logFile) {
        app.setSettings(dataFile);
        if (!app.hasSettings()) {
            app.initSettings(appSet);
        }
        app.applyDefaults();
        app.loadConfiguration();
        ThemeSetter.setThemeByName(app.getThemeName());
        if (!MiscUtils.isNull(logFile)) {
            app.setLogFile(logFile);
        }
        app.setSettings(appSet);
        app.finishSetup();
    }

    private ExitCode checkLicenceFeatures(final Program cmdLauncher, final AppContext appCon, final ConfigLoader licence, final ProjectSettings appSet) {
        Log.logger.info(AppLauncher.strings[30]);
        if (FeatureFlag.EVAL.isEnabled()) {
            FeatureFlag.EVAL.setEnabled(true);
        }
        if (!this.checkLicence(licence, appSet, appCon)) {
            cmdLauncher.showMessage(new MessageText(AppLauncher.strings[13]), new MessageText(AppLauncher.strings[114]), MessageType.ERROR, null);
            return ExitCode.LICENCE_REJECTED;
        }
        if (FeatureFlag.SMART_ONLY.isEnabled()) {
            cmdLauncher.showMessage(new MessageText(AppLauncher.strings[148]), new MessageText(AppLauncher.strings[177]), MessageType.ERROR, null);
            return ExitCode.LICENCE_REJECTED;
        }
        if (!FeatureFlag.ProtectedProjectReading.isEnabled() && appSet.isProtected()) {
            cmdLauncher.showMessage(new MessageText(AppLauncher.strings[174]), new MessageText(AppLauncher.strings[36]), MessageType.ERROR, ResourceLocator.getLicenceInfo());
            return ExitCode.LICENCE_REJECTED;
        }
        if (!FeatureFlag.ProtectedProjectReading.isEnabled() && appSet.isReadProtected()) {
            cmdLauncher.showMessage(new MessageText(AppLauncher.strings[60]), new MessageText(AppLauncher.strings[64]), MessageType.ERROR, ResourceLocator.getLicenceInfo());
            return ExitCode.LICENCE_REJECTED;
        }
        if (!FeatureFlag.MSCREATOR.isEnabled() && cmdLauncher.isCreatorMode()) {
            cmdLauncher.showMessage(new MessageText(AppLauncher.strings[131]), new MessageText(AppLauncher.strings[147]), MessageType.ERROR, ResourceLocator.getLicenceInfo());
            return ExitCode.LICENCE_REJECTED;
        }
        return ExitCode.SUCCESS;
    }

    protected boolean checkLicence(final ConfigLoader licence, final ProjectSettings appSet, final AppContext appCon) {
        return licence.isActivated();
    }

    protected ConfigLoader createDefaultLicence(final AppContext appCon) {
        final ConfigLoader licence = new ConfigLoader(appCon, ProductType.MYSURVEYAPPLICATION);
        appCon.setAccount(licence);
        licence.validate(false);
        if (licence.isActivated()) {
            return licence;
        }
        if (licence.getProvider() == LicenseProvider.CRYPTLEX) {
            ExitHelper.showActivation(null, appCon);
        }
        if (licence.isActivated()) {
            return licence;
        }
        return null;
    }

    private ConfigLoader createLicence(final AppContext appCon, final String licenceCode) {
        final ConfigLoader licence = new ConfigLoader(appCon, ProductType.MYSURVEYAPPLICATION, licenceCode, true);
        appCon.setAccount(licence);
        return licence;
    }

    protected void applyDocument(final AppContext appCon, final EntryCatalog dataFile) {
        dataFile.loadDirectory(appCon);
    }

    private boolean checkOutputFolder(final Program cmdLauncher, final AppContext appCon) {
        final Path outputPath = appCon.getRequiredPath();
        if (MiscUtils.isNull(outputPath) || outputPath.toFile().exists()) {
            if (MiscUtils.isNull(outputPath)) {
                return true;
            }
            Log.logger.info(AppLauncher.strings[28] + outputPath);
            return true;
        }
        Log.logger.info(AppLauncher.strings[3] + outputPath);
        cmdLauncher.showMessage(new WarningMessage(appCon.getRequiredPathTitle()), new WarningMessage(appCon.getRequiredPathMessage()), MessageType.WARNING, null);
        Log.logger.info(AppLauncher.strings[117]);
        return false;
    }

    private void exportReport(final String[] args, final AppContext appCon, final EntryCatalog dataFile, final ProjectSettings appSet) {
        if (Environment.isDevelopment()) {
            return;
        }
        if (AppLauncher.skipChecks) {
            Log.logger.info(AppLauncher.strings[106]);
            return;
        }
        if (!appCon.isReportExportEnabled()) {
            Log.logger.info(AppLauncher.strings[165]);
            return;
        }
        final String reportFileName = appCon.getReportFileName();
        Path nameFrom = appCon.getInstallDir().resolve(reportFileName);
        try {
            final String zippedReportName = AppLauncher.strings[58] + appSet.getName() + AppLauncher.strings[4];
            final Path tmpFolder = Paths.get(System.getProperty(AppLauncher.strings[156]), AppLauncher.strings[191]);
            Path nameTo = null;
            boolean path = false;
            try {
                nameTo = Paths.get(appCon.getReportDir(appSet));
            }
            catch (Exception exc) {
                Log.logger.error(AppLauncher.strings[77] + appCon.getReportDir(appSet));
            }
            if (!MiscUtils.isNull(nameTo)) {
                path = true;
                if (!nameTo.toFile().exists()) {
                    path = nameTo.toFile().mkdirs();
                }
            }
            if (!path) {
                Log.logger.error(AppLauncher.strings[176] + nameTo + AppLauncher.strings[103]);
                nameTo = tmpFolder;
            }
            int i = 0;
            while (i < args.length) {
                if (AppLauncher.strings[121].equals(args[i]) && i < args.length - 1) {
                    ++i;
                    nameFrom = Paths.get(args[i]);
                }
                ++i;
            }
            Log.logger.info(AppLauncher.strings[175] + nameFrom + AppLauncher.strings[113] + nameTo);
            final Path nameTo2 = nameTo.resolve(zippedReportName);
            final ArchiveBuilder builder = ArchiveBuilder.forFile(nameFrom.toFile());
            builder.setBaseDir(nameFrom.getParent());
            builder.addProperty(AppLauncher.strings[56], appSet.getId().toString());
            builder.add(nameFrom);
            final ArchiveBuilder cont = ArchiveBuilder.open(nameTo2);
            Log.logger.info(AppLauncher.strings[188] + nameFrom + AppLauncher.strings[151] + nameTo2);
            if (cont != null) {
                Log.logger.info(AppLauncher.strings[2] + cont.getEntryCount() + AppLauncher.strings[29] + cont.getSize());
            }
            final boolean success = builder.writeTo(nameTo2);
            if (!success) {
                Log.logger.error(AppLauncher.strings[133]);
                return;
            }
            Log.logger.info(AppLauncher.strings[107]);
        }
        catch (IOException exc2) {
            Log.logger.error(AppLauncher.strings[21]);
            Log.logger.error(Log.stackTrace(exc2));
            return;
        }
    }

    public static File lockFileFor(final Path tmpFolder) {
        return tmpFolder.resolve(TempNames.currentName() + AppLauncher.fileType.getExtension()).toFile();
    }

    public static boolean cleanOldFiles(final Path tmpFolder) {
        if (MiscUtils.isNull(tmpFolder) || !tmpFolder.toFile().exists()) {
            Log.logger.warn(AppLauncher.strings[85]);
            return false;
        }
        final File[] files = tmpFolder.toFile().listFiles((dir, name) -> name.toLowerCase().endsWith(AppLauncher.fileType.getExtension()));
        if (files == null) {
            Log.logger.warn(AppLauncher.strings[159]);
            return false;
        }
        boolean result = false;
        for (final File appFile : files) {
            final String id = FilenameUtils.getBaseName(appFile.getName());
            if (!TempNames.isActive(id)) {
                Log.logger.warn(AppLauncher.strings[178] + appFile);
                if (!appFile.delete()) {
                    Log.logger.error(AppLauncher.strings[109] + appFile);
                }
                result = true;
            }
        }
        if (Environment.isDevelopment() && result) {
            Log.logger.error(AppLauncher.strings[135]);
            return false;
        }
        return result;
    }

    private static boolean acquireLock(final AppContext app, final Program cmdLauncher) {
        final Path tmpFolder = app.getTempDir();
        if (cleanOldFiles(tmpFolder) && !FeatureFlag.SafeMode.isEnabled() && cmdLauncher.ask(new MessageText(AppLauncher.strings[51]), new MessageText(AppLauncher.strings[182]), MessageType.QUESTION)) {
            FeatureFlag.SafeMode.setEnabled(true);
        }
        AppLauncher.lockFile = lockFileFor(tmpFolder);
        Log.logger.debug(AppLauncher.strings[99] + AppLauncher.lockFile);
        if (!AppPaths.createLockFile(AppLauncher.lockFile)) {
            Log.logger.error(AppLauncher.strings[140]);
            return false;
        }
        Program.addExitHandler(param -> releaseLock(), new Message(AppLauncher.strings[41]));
        return true;
    }

    public static boolean releaseLock() {
        Log.logger.info(AppLauncher.strings[155] + AppLauncher.lockFile);
        if (AppLauncher.lockFile == null) {
            return false;
        }
        if (!AppLauncher.lockFile.exists()) {
            return true;
        }
        return AppLauncher.lockFile.delete();
    }

    protected boolean checkRemote(final Map<String, String> namedParams) {
        if (AppLauncher.remoteMode) {
            return this.runRemoteCheck(namedParams);
        }
        return true;
    }

    private boolean runRemoteCheck(final Map<String, String> namedParams) {
        try {
            if (getRemoteClient().isRunning()) {
                System.out.println(AppLauncher.strings[164]);
                if (getRemoteClient().call(namedParams)) {
                    return false;
                }
                do {
                    Thread.sleep(500L);
                } while (getRemoteClient().isRunning());
                return true;
            }
            System.out.println(AppLauncher.strings[62]);
            return true;
        }
        catch (RemoteException exc) {
            return true;
        }
        catch (InterruptedException exc2) {
            Thread.currentThread().interrupt();
            Log.logger.error(AppLauncher.strings[52]);
            return false;
        }
    }

    private static Map<String, String> parseArgs(final String[] args) {
        final Map<String, String> params = new HashMap<>();
        if (MiscUtils.isEmpty(args)) {
            return params;
        }
        if (args.length == 1 && Paths.get(args[0]).toFile().exists()) {
            params.put(AppLauncher.strings[189], args[0]);
            return params;
        }
        return parseOptions(args);
    }

    // Options that take values advance the index past the consumed arguments
    private static Map<String, String> parseOptions(final String[] args) {
        final Map<String, String> params = new HashMap<>();
        for (int i = 0; i < args.length; ++i) {
            final String key = args[i].toLowerCase();
            if (key.equals(AppLauncher.strings[24]) || key.equals(AppLauncher.strings[14]) || key.equals(AppLauncher.strings[142])
                    || key.equals(AppLauncher.strings[157]) || key.equals(AppLauncher.strings[15])) {
                i = parseTokenOption(args, params, i);
            }
            else if (key.equals(AppLauncher.strings[22]) || key.equals(AppLauncher.strings[61])) {
                params.put(AppLauncher.strings[127], AppLauncher.strings[79]);
            }
            else if (key.equals(AppLauncher.strings[83])) {
                params.put(AppLauncher.strings[105], AppLauncher.strings[79]);
            }
            else if (key.equals(AppLauncher.strings[75]) || key.equals(AppLauncher.strings[129]) || key.equals(AppLauncher.strings[42])
                    || key.equals(AppLauncher.strings[111]) || key.equals(AppLauncher.strings[112])) {
                i = parseReportOption(args, params, i);
            }
            else if (key.equals(AppLauncher.strings[48])) {
                i = parseDialogOption(args, params, i);
            }
            else if (key.equals(AppLauncher.strings[161])) {
                AppLauncher.remoteMode = true;
            }
            else if (key.equals(AppLauncher.strings[96])) {
                FeatureFlag.POCFeatures.setEnabled(true);
            }
            else if (key.equals(AppLauncher.strings[153])) {
                FeatureFlag.SafeMode.setEnabled(true);
            }
            else if (key.equals(AppLauncher.strings[12])) {
                ExtraFlags.setEnabled(true);
            }
            else if (key.equals(AppLauncher.strings[138])) {
                i = parseSizeOption(args, params, i);
            }
            else if (key.equals(AppLauncher.strings[180])) {
                params.put(AppLauncher.strings[67], AppLauncher.strings[79]);
            }
            else if (key.equals(AppLauncher.strings[110])) {
                params.put(AppLauncher.strings[54], AppLauncher.strings[79]);
            }
            else if (key.equals(AppLauncher.strings[65])) {
                params.put(AppLauncher.strings[20], AppLauncher.strings[79]);
            }
            else if (key.equals(AppLauncher.strings[39])) {
                i = parseCoordinatesOption(args, params, i);
            }
            else if (key.equals(AppLauncher.strings[94]) || key.equals(AppLauncher.strings[10])) {
                i = parseFormatOption(args, params, i);
            }
            else if (key.equals(AppLauncher.strings[82]) || key.equals(AppLauncher.strings[18])) {
                i = parseOutputOption(args, params, i);
            }
            else if (key.equals(AppLauncher.strings[66]) || key.equals(AppLauncher.strings[25])) {
                params.put(AppLauncher.strings[59], AppLauncher.strings[79]);
            }
            else if (key.equals(AppLauncher.strings[136]) || key.equals(AppLauncher.strings[33]) || key.equals(AppLauncher.strings[1])) {
                params.put(AppLauncher.strings[128], AppLauncher.strings[79]);
            }
            else if (key.equals(AppLauncher.strings[50]) || key.equals(AppLauncher.strings[184])) {
                i = parseProjectOption(args, params, i);
            }
            else if (key.equals(AppLauncher.strings[166])) {
                i = parseLanguageOption(args, params, i);
            }
        }
        return params;
    }

    private static int parseProjectOption(final String[] args, final Map<String, String> params, int i) {
        if (i < args.length - 1) {
            params.put(AppLauncher.strings[50], args[++i]);
            return i;
        }
        params.put(AppLauncher.strings[50], "");
        return i;
    }

    private static int parseOutputOption(final String[] args, final Map<String, String> params, int i) {
        if (i < args.length - 1) {
            final String value = args[++i];
            params.put(AppLauncher.strings[158], value);
            return i;
        }
        System.out.println(MiscUtils.format(AppLauncher.strings[23], new Object[] { args[i] }));
        return i;
    }

    private static int parseFormatOption(final String[] args, final Map<String, String> params, int i) {
        if (i < args.length - 1) {
            final String value = args[++i];
            params.put(AppLauncher.strings[47], "" + value);
            return i;
        }
        System.out.println(MiscUtils.format(AppLauncher.strings[31], new Object[] { args[i] }));
        return i;
    }

    private static int parseCoordinatesOption(final String[] args, final Map<String, String> params, final int i) {
        try {
            if (i < args.length - 3) {
                final double latitude = MiscUtils.parseDouble(args[i + 1].replace("", ""));
                final double longitude = MiscUtils.parseDouble(args[i + 2].replace("", ""));
                final double altitude = MiscUtils.parseDouble(args[i + 3].replace("", ""));
                params.put(AppLauncher.strings[172], String.format(AppLauncher.strings[163], MiscUtils.round(latitude, 5), MiscUtils.round(longitude, 5), MiscUtils.round(altitude, 5)));
            }
        }
        catch (Throwable exc) {
            System.err.print(Log.stackTrace(exc));
            System.err.println();
        }
        return i + 3;
    }

    private static int parseSizeOption(final String[] args, final Map<String, String> params, final int i) {
        try {
            if (i < args.length - 2) {
                final double latitude = MiscUtils.parseDouble(args[i + 1].replace("", ""));
                final double longitude = MiscUtils.parseDouble(args[i + 2].replace("", ""));
                params.put(AppLauncher.strings[26], String.format(AppLauncher.strings[162], MiscUtils.round(latitude, 5), MiscUtils.round(longitude, 5)));
            }
        }
        catch (Throwable exc) {
            System.err.print(Log.stackTrace(exc));
            System.err.println();
        }
        return i + 2;
    }

    private static int parseDialogOption(final String[] args, final Map<String, String> params, int i) {
        if (i < args.length - 1) {
            params.put(AppLauncher.strings[170], args[++i]);
            return i;
        }
        System.out.println(MiscUtils.format(AppLauncher.strings[98], new Object[] { args[i] }));
        return i;
    }

    private static int parseReportOption(final String[] args, final Map<String, String> params, int i) {
        if (i < args.length - 1) {
            final String value = args[++i];
            params.put(AppLauncher.strings[89], value);
            return i;
        }
        System.out.println(MiscUtils.format(AppLauncher.strings[115], new Object[] { args[i] }));
        return i;
    }

    private static int parseTokenOption(final String[] args, final Map<String, String> params, int i) {
        if (i < args.length - 1) {
            final String value = args[++i];
            params.put(AppLauncher.strings[24], value);
            params.put(AppLauncher.strings[19], AppLauncher.strings[79]);
            return i;
        }
        System.out.println(MiscUtils.format(AppLauncher.strings[87], new Object[] { args[i] }));
        return i;
    }

    private static int parseLanguageOption(final String[] args, final Map<String, String> params, final int i) {
        params.put(AppLauncher.strings[70], AppLauncher.strings[43]);
        final List strparams = new ArrayList<>();
        String lastKey = null;
        for (final String par : args) {
            if (par.startsWith("") || par.equals(AppLauncher.strings[17])) {
                lastKey = par;
            }
            else {
                if (lastKey != null && lastKey.contains(AppLauncher.strings[44])) {
                    strparams.add(AppPaths.toPath(par, new String[0]));
                }
            }
        }
        DefaultProject.setFiles(strparams);
        return i;
    }

    /** The key that a start with one path files that path under (see parseArgs). */
    static String singlePathKey() {
        return AppLauncher.strings[189];
    }

    public static void notifyCreated(final StandardProgram cmdAppContext) {
        AppLauncher.instance.onCreated(cmdAppContext);
    }

    protected void onCreated(final StandardProgram cmdAppContext) {
    }

    public static void shutdown() {
        getRemoteClient().stop();
        if (AppLauncher.instance != null) {
            AppLauncher.instance.onStartup();
        }
    }

    protected void onStartup() {
        Log.logger.info(AppLauncher.strings[101]);
    }

    protected String getAppName() {
        return AppLauncher.strings[190];
    }

    protected void initLogging() {
        final Path baseFolder = Paths.get(System.getenv(AppLauncher.strings[104]), AppLauncher.strings[130], AppLauncher.strings[7]);
        final File tmpFolderFile = baseFolder.toFile();
        if (!tmpFolderFile.exists()) {
            final boolean result = tmpFolderFile.mkdirs();
            if (!result) {
                System.err.println(AppLauncher.strings[119] + tmpFolderFile);
                return;
            }
        }
        final Path logFile = Log.setup(baseFolder, this.getAppName(), Level.DEBUG);
        DiagnosticsReporter.logEnvironment(null);
        if (logFile == null) {
            System.err.println(AppLauncher.strings[122]);
        }
    }

    static {
        // Decodes the length-prefixed string table stored in two parts, each with its own key
        final String[] decoded = new String[195];
        int count = 0;
        String data = "";
        int dataLength = "".length();
        char partLength = '\u000b';
        int key = 97;
        boolean lastPart = false;
        int index = -1;
        while (true) {
            ++index;
            final char[] chars = data.substring(index, index + partLength).toCharArray();
            int j = 0;
            do {
                final int mask;
                switch (j % 7) {
                    case 0: {
                        mask = 126;
                        break;
                    }
                    case 1: {
                        mask = 22;
                        break;
                    }
                    case 2: {
                        mask = 22;
                        break;
                    }
                    case 3: {
                        mask = 40;
                        break;
                    }
                    case 4: {
                        mask = 17;
                        break;
                    }
                    case 5: {
                        mask = 51;
                        break;
                    }
                    default: {
                        mask = 100;
                        break;
                    }
                }
                chars[j] = (char)(chars[j] ^ (key ^ mask));
                ++j;
            } while (j < chars.length);
            decoded[count++] = new String(chars).intern();
            if ((index += partLength) < dataLength) {
                partLength = data.charAt(index);
                continue;
            }
            if (lastPart) {
                break;
            }
            data = "";
            dataLength = "".length();
            partLength = '\u0014';
            key = 13;
            lastPart = true;
            index = -1;
        }
        strings = decoded;
        versionKey = AppLauncher.strings[171];
        licenceKey = AppLauncher.strings[146];
        projectKey = AppLauncher.strings[24];
        outputKey = AppLauncher.strings[34];
        exportKey = AppLauncher.strings[78];
        dialogKey = AppLauncher.strings[169];
        debugKey = AppLauncher.strings[105];
        reportKey = AppLauncher.strings[160];
        pathKey = AppLauncher.strings[50];
        languageKey = AppLauncher.strings[35];
        formatKey = AppLauncher.strings[53];
        modeKey = AppLauncher.strings[158];
        tokenKey = AppLauncher.strings[69];
        resourceKey = AppLauncher.strings[44];
        cacheKey = AppLauncher.strings[102];
        ignoreKey = AppLauncher.strings[128];
        logKey = AppLauncher.strings[143];
        helpKey = AppLauncher.strings[27];
        AppLauncher.jarName = ResourceLocator.getBasePath();
        AppLauncher.skipChecks = false;
        fileType = new ExtensionFilter(AppLauncher.strings[167]);
    }
}
