/*
 * Finds plugin jars in the given files and folders, loads each jar's main class through its own
 * URLClassLoader, creates an instance as a Plugin, and keeps registered plugins in a map keyed by
 * plugin id. The constructor scans the manual folders once. It also scans the auto folders and
 * registers them with a WatchService, whose events a scheduled task polls so that newly created
 * files get loaded. Loading runs loadAndRegister, then loadPluginJar, then instantiatePlugin, then
 * native-library extraction into the plugin data directory, then register2, which initializes the
 * plugin with the owner and this loader. Log texts, extensions and paths all come from a static
 * string table, which must be filled before any constructor runs. Registered plugins later add
 * menu items through collectInto.
 */
package unnamed;

import annotations.Nullable;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.file.FileSystems;
import java.nio.file.NoSuchFileException;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardWatchEventKinds;
import java.nio.file.WatchEvent;
import java.nio.file.WatchKey;
import java.nio.file.WatchService;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.jar.Attributes;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;
import java.util.jar.Manifest;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.FilenameUtils;
import org.apache.commons.io.IOUtils;

public class PluginLoader {
    /**
     * In debug mode a name passes if its text after the last dot exactly equals either of two
     * table extensions; otherwise only a third one passes. The match is case-sensitive because it
     * uses equals on FilenameUtils.getExtension.
     */
    private FilenameFilter extensionFilter() {
        if (FeatureFlag.DebugMode.isEnabled()) {
            return (dir, name) -> {
                if (strings[18].equals(FilenameUtils.getExtension(name))) {
                    return true;
                }

                if (strings[8].equals(FilenameUtils.getExtension(name))) {
                    return true;
                }

                return false;
            };
        } else {
            return (dir, name) -> strings[15].equals(FilenameUtils.getExtension(name));
        }
    }

    /**
     * Filled once by the static initializer and read by index for log texts, extensions, the
     * manifest attribute name and path prefixes, so each index must match the decoded order.
     */
    private static final String[] strings;

    /**
     * Always throws, so instances come only from the three-argument constructor.
     */
    private PluginLoader() {
        throw new IllegalAccessError(strings[9]);
    }

    /**
     * The plugins map is created first because scan reaches isRegistered and register2, which both
     * use it. watchKeys is final and assigned once after the try. On any failure other than
     * NoSuchFileException it becomes an empty array, so no key is polled.
     */
    public PluginLoader(@Nullable AppRegistry owner, File[] manualScanFolder, File[] autoScanFolder) {
        plugins = new HashMap<>();

        this.owner = owner;
        for (File f : manualScanFolder) {
            Log2.logger.debug(strings[50] + f);
            scan(f);
        }

        WatchKey[] keys = new WatchKey[autoScanFolder.length];
        try {
            if (autoScanFolder.length > 0) {
                WatchService watchService = FileSystems.getDefault().newWatchService();

                for (int i = 0; i < autoScanFolder.length; i++) {
                    File f = autoScanFolder[i];
                    Log2.logger.debug(strings[46] + f);
                    // Each auto folder is scanned before it is registered for create and modify
                    // events, so files already present are loaded by scan rather than by the
                    // watcher. processWatchEvents is scheduled with an argument of 500 after each
                    // registration.
                    scan(f);
                    keys[i] = f.toPath().register(watchService,
                            StandardWatchEventKinds.ENTRY_CREATE,
                            StandardWatchEventKinds.ENTRY_MODIFY);
                    Scheduler.schedule(this::processWatchEvents, 500L);
                }
            }
        } catch (NoSuchFileException e) {
            Log2.logger.warn(strings[3]);
        } catch (Exception e) {
            Log2.logger.error(Log2.stackTraceOf(e));
            keys = new WatchKey[0];
        }
        watchKeys = keys;

        if (Env.isDevMode()) {
            for (String s : new String[0]) {
                String[] parts = s.split(strings[5]);
                Path dir = Paths.get(strings[56] + parts[0]);
                String mainClass = parts[1];
                String extraJars = null;

                if (parts.length == 3) extraJars = parts[2];

                loadPluginFromPath(dir, mainClass, extraJars);
            }
        }
    }

    /**
     * Drains the pending events of every key. A created entry is resolved against the watched
     * directory and passed to loadAndRegister. Modify events match neither branch, so they are
     * ignored.
     */
    private void processWatchEvents() {
        if (watchKeys == null) {
            return;
        }

        for (WatchKey key : watchKeys) {
            for (WatchEvent<?> event : key.pollEvents()) {
                Path filename = ((Path) key.watchable()).resolve((Path) event.context());

                if (event.kind() == StandardWatchEventKinds.ENTRY_CREATE) {
                    loadAndRegister(filename.toAbsolutePath().toFile());
                }

                if (event.kind() == StandardWatchEventKinds.ENTRY_DELETE) {
                    onPluginLoaded(loadPluginId(filename.toAbsolutePath().toFile()));
                }
            }
        }
    }

    /**
     * An already registered id returns true at once. Otherwise the remapped id is loaded as a
     * class through this class's own loader, then instantiated and registered. The result is true
     * only if the registered id equals the request and the instance reports ready. If the class is
     * not a Plugin, instantiatePlugin returns null, register2 returns null, and the id comparison
     * yields false. A plugin that registers under a different id stays in the map even though
     * false is returned.
     */
    public boolean isPlugin(String id) {
        if (isRegistered(id)) return true;

        ClassLoader traceClassLoader = this.getClass().getClassLoader();

        try {
            Class<?> loaded = traceClassLoader.loadClass(NameMapper.remapDescriptor(id));

            if (loaded == null) return false;
            Plugin instance = instantiatePlugin(loaded, traceClassLoader);

            if (!id.equals(register2(instance, traceClassLoader))) {
                return false;
            }

            return (instance.isReady());
        } catch (ClassNotFoundException not) {
            Log2.logger.debug(strings[47] + id);
        } catch (InstantiationException ie) {
            Log2.logger.debug(strings[51] + id);
        } catch (IllegalAccessException ia) {
            Log2.logger.debug(strings[32] + id);
        } catch (SecurityException se) {
            Log2.logger.debug(strings[11] + id);
        } catch (IllegalArgumentException | InvocationTargetException e) {
            Log2.logger.debug(strings[44] + id);
        }
        return false;
    }

    /**
     * Reads the main-class attribute, named by a table key, from the manifest. A missing attribute
     * returns null before the trailing error log. The class loader gets a single URL made by
     * wrapping the absolute path in two table strings, with the thread context loader as its
     * parent. For a jar without a manifest, getManifest returns null, the next line throws, and
     * the generic Exception branch handles it. Every caught exception falls through to the final
     * log and returns null.
     */
    private Plugin loadPluginJar(File jar) {
        try (JarFile jarFile = new JarFile(jar)) {
            Manifest manifest = jarFile.getManifest();
            Attributes attrs = manifest.getMainAttributes();
            String mainClass = attrs.getValue(strings[35]);

            if (mainClass == null) return null;
            URLClassLoader classLoader = URLClassLoader.newInstance(
                    new URL[]{
                            new URL(strings[42] +
                                    jar.getAbsolutePath() +
                                    strings[34])
                    },
                    Thread.currentThread().getContextClassLoader());

            if (mainClass != null) {
                Class<?> loadedClass = classLoader.loadClass(NameMapper.remapDescriptor(mainClass));
                Log2.logger.debug(strings[29] + describeClass(loadedClass));

                return instantiatePlugin(loadedClass, classLoader);
            } else {
                Log2.logger.error(String.format(strings[17]));
            }
        } catch (ClassNotFoundException e) {
            Log2.logger.error(String.format(strings[26]));
        } catch (IOException e) {
            Log2.logger.error(String.format(strings[12]));
        } catch (InstantiationException e) {
            Log2.logger.error(String.format(strings[33]));
            Log2.logger.error(Log2.stackTraceOf(e));
        } catch (IllegalAccessException e) {
            Log2.logger.error(String.format(strings[0]));
            Log2.logger.error(Log2.stackTraceOf(e));
        } catch (Exception e) {
            Log2.logger.error(String.format(strings[45]));
            Log2.logger.error(Log2.stackTraceOf(e));
        }
        Log2.logger.error(String.format(strings[41]));
        return null;
    }

    /**
     * Builds a class path from one entry resolved under pluginDir plus the URLs that collectUrls
     * returns for each extra library. The result is registered directly, without the isValid
     * check, duplicate check or native extraction that loadAndRegister performs. Each listed
     * exception prints a stack trace to stderr and yields null.
     */
    private Plugin loadPluginFromPath(Path pluginDir, String  mainClassName,
                                      String extra)
    {
        List<URL> urls = new ArrayList<>();
        try {
            urls.add(pluginDir.resolve(strings[16]).toUri().toURL());
            if (extra != null) {
                for (String lib : extra.split("")) {
                    urls.addAll(collectUrls(pluginDir.resolve(lib).toFile(),
                            pluginDir.resolve(strings[52]).toFile())
                    );
                }
            }

            URL[] urlArray = new URL[urls.size()];
            for (int i = 0; i < urls.size(); i++) {
                urlArray[i] = urls.get(i);
            }

            URLClassLoader classLoader = URLClassLoader.newInstance(urlArray,
                    Thread.currentThread().getContextClassLoader());

            Class<?> container = classLoader.loadClass(NameMapper.remapDescriptor(mainClassName));
            Plugin result = instantiatePlugin(container, classLoader);

            register2(result, classLoader);
            return result;
        } catch (MalformedURLException e) {
            e.printStackTrace(System.err);
        } catch (ClassNotFoundException e) {
            e.printStackTrace(System.err);
        } catch (InstantiationException e) {
            e.printStackTrace(System.err);
        } catch (IllegalAccessException e) {
            e.printStackTrace(System.err);
        } catch (IOException e) {
            e.printStackTrace(System.err);
        } catch (SecurityException e) {
            e.printStackTrace(System.err);
        } catch (IllegalArgumentException e) {
            e.printStackTrace(System.err);
        } catch (InvocationTargetException e) {
            e.printStackTrace(System.err);
        }
        return null;
    }

    /**
     * Returns an empty list when pluginDir is not a directory. Otherwise it makes two passes over
     * the lower-cased file names: files ending in the first suffix are copied into getPluginDir,
     * and files ending in the second suffix are returned as URLs suitable for a class path.
     */
    public Collection<? extends URL> collectUrls(File pluginDir, File platformPluginDir)
            throws IOException
    {
        List<URL> result = new ArrayList<URL>();

        if (pluginDir.isDirectory()) {
            // copy the matching files into the plugin directory
            String[] libs = pluginDir.list((dir, name) ->
                    name.toLowerCase()
                        .endsWith(strings[6])
            );
            Path source = pluginDir.toPath();
            Path dest = getPluginDir();
            // mkdirs creates any missing parent directories before the copies.
            if (!dest.toFile().exists()) dest.toFile().mkdirs();

            for (String lib : libs) {
                File libFile = source.resolve(lib).toFile();
                File copyTo = dest.resolve(lib).toFile();
                // A file already present at the destination is kept, so a changed library with the
                // same name does not replace it.
                if (!copyTo.exists()) {
                    FileUtils.copyFile(libFile, copyTo);
                }
            }

            libs = pluginDir.list((dir, name) ->
                            name.toLowerCase()
                                .endsWith(strings[28])
            );

            platformPluginDir.toPath();
            for (String lib : libs) {
                result.add(source.resolve(lib).toUri().toURL());
            }
        }

        return result;
    }

    /**
     * In dev mode, each PluginDependencies value is resolved under a table prefix and passed to
     * collectUrls only to copy its libraries; the returned URLs are dropped. The thread context
     * loader is switched to the plugin's loader while the constructor runs and is restored on both
     * the normal and the throwing path. A class that is not a Plugin is only logged; newInstance
     * still runs, and a non-Plugin result returns null after its methods, interfaces and
     * superclass chain are logged. Any Throwable logs the same details and is rethrown.
     */
    private Plugin instantiatePlugin(Class<?> container, ClassLoader classLoader)
            throws InstantiationException, IllegalAccessException, SecurityException, IllegalArgumentException, InvocationTargetException {
        /*
         * Instantiate the main class of the jar file, assuming it is extending Plugin
         */

        Plugin result = null;
        ClassLoader olderLoader = Thread.currentThread().getContextClassLoader();
        try {
            if (Env.isDevMode() && container.isAnnotationPresent(PluginDependencies.class)) {
                File pluginDir = getPluginDir().toFile();
                for (String s : container.getAnnotation(PluginDependencies.class).value()) {
                    File nativeLibContainer = Paths.get(strings[30] + s).toFile();
                    try {
                        collectUrls(nativeLibContainer, pluginDir);
                    } catch (IOException ioe) {
                        Log2.logger.debug(String.format(strings[14], nativeLibContainer, pluginDir));
                    }
                }
            }
            if (!Plugin.class.isAssignableFrom(container)) {
                Log2.logger.error(String.format(strings[48], describeClass(container)));
                /* Should we be exception-al here? */
            }
            Thread.currentThread()
                .setContextClassLoader(classLoader);
            Object instantiated = container.newInstance();

            if (Plugin.class.isInstance(instantiated)) {
                result = Plugin.class.cast(instantiated);
            } else {
                Log2.logger.warn(String.format(strings[21], describeClass(container)));
            }
        } catch (Throwable t) {
            Thread.currentThread().setContextClassLoader(olderLoader);
            if (result == null) {
                Log2.logger.debug(strings[10]);
                for (Method method : container.getDeclaredMethods()) {
                    Log2.logger.debug(strings[19] + describeMethod(method));
                }

                Log2.logger.debug(strings[43]);
                for (Class<?> cls : container.getInterfaces()) {
                    Log2.logger.debug(strings[24] + describeClass(cls));
                }

                // Walks up the superclass chain, logging each class, until reaching Object or
                // null.
                while (container != null && !container.equals(Object.class)) {
                    container = container.getSuperclass();
                    Log2.logger.debug(strings[40] + describeClass(container));
                }
            } else {
                Log2.logger.debug(strings[1]);
            }
            throw t;
        }

        Thread.currentThread().setContextClassLoader(olderLoader);
        if (result == null) {
            Log2.logger.debug(strings[4]);
            for (Method method : container.getDeclaredMethods()) {
                Log2.logger.debug(strings[24] + describeMethod(method));
            }

            Log2.logger.debug(strings[37]);
            for (Class<?> cls : container.getInterfaces()) {
                Log2.logger.debug(strings[24] + describeClass(cls));
            }

            while (container != null && !container.equals(Object.class)) {
                container = container.getSuperclass();
                Log2.logger.debug(strings[54] + describeClass(container));
            }
            return result;
        }

        Log2.logger.debug(strings[13]);
        return result;
    }

    /**
     * MessageFormat fills the table pattern's first placeholder with the generic signature.
     */
    private static String describeMethod(Method m) {
        return MessageFormat.format(strings[2], m.toGenericString());
    }

    /**
     * The pattern receives the simple name, the canonical name and the class's toString in that
     * order.
     */
    private static String describeClass(Class<?> cls) {
        return MessageFormat.format(strings[7], cls.getSimpleName(),
            cls.getCanonicalName(), cls);
    }

    /**
     * Loads the jar again, with a new class loader and instance, only to read its id. It never
     * registers, and it returns null when loading fails.
     */
    private String loadPluginId(File jarFile) {
        Plugin result = loadPluginJar(jarFile);

        if (result != null) {
            return result.getId();
        } else {
            return null;
        }
    }

    /**
     * Both collectUrls and extractNativeLibs write here. Dev mode uses a fixed table path;
     * otherwise it uses a table-named subdirectory of the configured data directory.
     */
    private Path getPluginDir() {
        if (Env.isDevMode()) {
            return new File(strings[25]).toPath();
        } else {
            return Paths.get(AppConfig.get()
                           .getDataDir())
                   .resolve(strings[23]);
        }
    }

    /**
     * Does nothing here; because it is public and the class is not final, a subclass can override
     * it.
     */
    public void onPluginLoaded(String name) {
    }

    /**
     * The class loader is set before initialize, so the plugin already has it during
     * initialization. HashMap.put replaces any plugin with the same id; loadAndRegister and
     * isPlugin check for duplicates first, but loadPluginFromPath does not. A null plugin returns
     * null without any change.
     */
    private String register2(Plugin p, ClassLoader classLoader) {
        if (p == null) return null;
        plugins.put(p.getId(), p);
        p.setClassLoader(classLoader);
        p.initialize(owner, this);

        Log2.logger.debug(strings[27] + p.getClass().getSimpleName());
        return p.getId();
    }

    /**
     * The order is load, validate, duplicate check, native extraction, then register. Native files
     * are therefore written only for a new, complete plugin. With two jars sharing one id, the
     * first registers, and the second logs an error and returns the same id while the map keeps
     * the first. Registration uses the loader that defined the plugin's class.
     */
    public String loadAndRegister(File jarFile) {
        Log2.logger.debug(strings[39] + jarFile);
        Plugin plugin = loadPluginJar(jarFile);

        if (!isValid(plugin)) {
            Log2.logger.error(String.format(strings[36], jarFile.toString()));
            return null;
        }

        if (isRegistered(plugin.getId())) {
            Log2.logger.error(String.format(strings[55], plugin.getId()));
            return plugin.getId();
        }

        if (!extractNativeLibs(jarFile)) {
            Log2.logger.error(String.format(strings[31], plugin.getId()));
            return null;
        }

        return register2(plugin, plugin.getClass().getClassLoader());
    }

    /**
     * register2 never stores null, so a non-null lookup means the id is taken.
     */
    private boolean isRegistered(String id) {
        Plugin defaulted = plugins.getOrDefault(id, null);

        if (defaulted != null) {
            return true;
        }
        return false;
    }

    /**
     * Each entry whose name ends with a table suffix is written to the plugin directory under its
     * base name only. If two entries in different jar folders share a base name, only the first is
     * written, and existing files are skipped. A failure on one entry is logged and skipped, and
     * the method still returns true. Only an IOException from opening or reading the jar returns
     * false.
     */
    private boolean extractNativeLibs(File pluginSourceFile) {
        try (JarFile jar = new JarFile(pluginSourceFile)) {
            Enumeration<JarEntry> enmn = jar.entries();

            Path out = getPluginDir();

            File outDir = out.toFile();
            if (!outDir.exists()) {
                outDir.mkdir();
            }

            while (enmn.hasMoreElements()) {
                JarEntry entry = enmn.nextElement();
                if (entry == null) {
                    break;
                }
                String n = entry.getName();
                if (n.endsWith(strings[38])) {
                    File dest = out.resolve(FilenameUtils.getName(n)).toFile();
                    if (!dest.exists()) {
                        try (InputStream is = jar.getInputStream(entry)) {
                            dest.createNewFile();
                            // The output is buffered in 4096-character blocks and closed after the
                            // copy.
                            OutputStream op = new BufferedOutputStream(new FileOutputStream(dest), 4096);
                            IOUtils.copy(is, op);
                            op.close();
                        } catch (Exception iox) {
                            Log2.logger.debug(Log2.stackTraceOf(iox));
                        }
                    }
                }
            }

            // Prints a table string followed by a system property whose key comes from the table.
            System.out.println(strings[22] + System.getProperty(strings[53]));
        } catch (IOException iox) {
            Log2.logger.debug(Log2.stackTraceOf(iox));
            return false;
        }

        return true;
    }

    /**
     * True only for a non-null plugin whose isComplete returns true.
     */
    private boolean isValid(Plugin p) {
        return !(p == null || !p.isComplete());
    }

    /**
     * File can be a folder
     */
    public void scan(File folder) {
        // A missing path returns silently. A directory loads only its direct children that pass
        // extensionFilter, without recursion. Any other path is loaded as a jar whatever its
        // extension.
        if (!folder.exists()) {
            // should we be exception-al here?
            return;
        }

        if (folder.isDirectory()) {
            for (File f : folder.listFiles(extensionFilter())) {
                loadAndRegister(f);
            }
        } else loadAndRegister(folder);
    }

    /**
     * One slot per auto-scan folder, in constructor argument order.
     */
    private final WatchKey[] watchKeys;
    /**
     * Keyed by Plugin.getId and read by isRegistered and collectInto.
     */
    private final Map<String, Plugin> plugins;

    /**
     * May be null, as in create(null) and the shared instance; it is passed to every plugin's
     * initialize.
     */
    @Nullable
    private AppRegistry owner;

    /**
     * Builds a loader with no folders, so nothing is scanned or watched and the map starts empty.
     */
    static PluginLoader create(AppRegistry owner) {
        return new PluginLoader(owner, new File[0], new File[0]);
    }

    static {
        // decode the string table, then create the shared instance
        String[] decoded = new String[57];
        // The data is read as chunks. The initial chunkLength gives the first chunk's size, and
        // the character right after each chunk gives the next chunk's size. count advances once
        // per chunk, so both runs together must yield at most 57 chunks.
        int count = 0;
        String data = "";
        int dataLength = "".length();
        char chunkLength = '\'';
        int position = -1;
        int key = 117;
        boolean lastPart = false;
        while (true) {
            position++;
            char[] chars = data.substring(position, position + chunkLength).toCharArray();
            int index = 0;
            do {
                int mask;
                // The mask cycles through seven values by index mod 7 and is XORed with key; index
                // restarts at 0 for each chunk. For example, index 9 gives 9 % 7 = 2, so that
                // character is XORed with key ^ 39.
                switch (index % 7) {
                    case 0:
                        mask = 21;
                        break;
                    case 1:
                        mask = 37;
                        break;
                    case 2:
                        mask = 39;
                        break;
                    case 3:
                        mask = 18;
                        break;
                    case 4:
                        mask = 66;
                        break;
                    case 5:
                        mask = 31;
                        break;
                    default:
                        mask = 94;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            } while (index < chars.length);
            // Interning makes equal decoded strings share one instance.
            decoded[count++] = new String(chars).intern();
            position += chunkLength;
            // position now points at the character after the chunk; if that is still inside the
            // data, it supplies the next length, and the next loop step advances past it.
            if (position < dataLength) {
                chunkLength = data.charAt(position);
                continue;
            }
            // After the first run ends, the loop switches once to a second run with its own first
            // length and key. position is reset to -1 so the increment lands on 0, and lastPart
            // stops the loop after that run.
            if (lastPart) {
                break;
            }
            data = "";
            dataLength = "".length();
            chunkLength = ')';
            position = -1;
            key = 62;
            lastPart = true;
        }
        // strings is assigned before the shared instance is built, because the constructor and
        // everything it calls read the table.
        strings = decoded;
        instance = new PluginLoader(null, new File[0], new File[0]);
    }

    /**
     * Built by the static initializer with no owner and no folders.
     */
    public static final PluginLoader instance;

    /**
     * Prints a table string, then builds an unowned loader and tries loadAndRegister on one
     * table-named path, ignoring the result.
     */
    public static void main(String[] args) {
        System.out.println(strings[49]);
        PluginLoader pl = create(null);
        pl.loadAndRegister(new File(strings[20]));
    }

    public List<MenuItem> collect(Object o) {
        ArrayList<MenuItem> result = new ArrayList<>();

        collectInto(o, result);

        return result;
    }

    /**
     * Every registered plugin appends to the same list in HashMap iteration order, which is
     * unspecified, so the order of items between plugins is not stable.
     */
    public void collectInto(Object o, List<MenuItem> result) {
        for (Map.Entry<String, Plugin> kv : plugins.entrySet()) {
            kv.getValue().collectResults(o, result);
        }
    }

    /**
     * Runs collectUrls only for its copying: matching libraries in s are copied into the plugin
     * directory and the returned URLs are dropped. An IOException from copying propagates to the
     * caller.
     */
    public void loadDirectory(String s) throws IOException {
        collectUrls(new File(s), new File(""));
    }
}
