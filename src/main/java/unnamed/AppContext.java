package unnamed;

import annotations.NonNull;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

public class AppContext                   extends PathResolver                   {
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
        final CoordinateConverter p = AppContext4.getInstance().getConverter();
        final String accountName = (getAccount() == null || getAccount().getProfile() == null || !showAccount) ? "" : (S[7] + getAccount().getProfile().getLabel() + S[18]);
        final String shellName = Messages.get(AppContext2.getInstance().isActive() ? S[10] : S[20]);
        final String projection = describeConverter(p);
        final String referenceModel = getDetails();
        String description = shellName + S[1] + projection + S[17] + referenceModel + accountName;
        if (showAccount && RunFlag.SafeMode.isEnabled()) {
            description = description + S[13] + Messages.get(S[22]);
        }
        return description;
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
}
