/*
 * Registers CAD import readers with the host application and loads models through them. The host
 * calls initialize, which loads the native libraries and activates the license, and only if both
 * succeed calls registerReaders. registerReaders creates each format's loader once, adds it to
 * LoadMode.GROUP, and maps one or two keys from the decoded string table to that format's reader
 * class. loadModel runs the import under a chosen context class loader and logs the outcome. The
 * static block must fill the strings table before any method reads it.
 */
package unnamed;

import cadex.Collada_Reader;
import cadex.DXF_Reader;
import cadex.FBX_Reader;
import cadex.IFC_Reader;
import cadex.Para_Reader;
import cadex.SLD_Reader;
import cadex.STEP_Reader;
import cadex.STL_Reader;
import cadex.VRML_Reader;

import geometry.GeometryUtils;

import annot.Nullable;
import annot.Localized;

import java.io.File;
import java.io.IOException;
import java.util.List;

@PluginInfo(libraryDir = "lib/CADExchange/",
        path = "Plugin_STEP/lib_64bits/CADExchange")
@Localized
public class CadExchangePlugin implements Plugin {

    /**
     * A loader field stays null until registerReaders creates it, so a non-null value marks its
     * format as already registered and blocks a second registration.
     */
    private static StepPluginLoader stepPlugin;
    private static IfcPluginLoader ifcPlugin;
    private static FbxPluginLoader fbxPlugin;
    private static DxfPluginLoader dxfPlugin;
    private static StlPluginLoader stlPlugin;
    private static VrmlPluginLoader vrmlPlugin;
    private static ColladaPluginLoader colladaPlugin;
    private static ParaPluginLoader paraPlugin;
    private static SldPluginLoader sldPlugin;

    /**
     * Set only by initialize and read by isReady; it stays false if either native setup step fails
     * or throws.
     */
    static boolean ready = false;
    /**
     * Shared by every instance because setClassLoader writes a static field; loadModel takes its
     * own class loader argument instead of reading this one.
     */
    static ClassLoader classLoader;

    /**
     * Each group holds one or two PathCheck rules, assigned in the static block after the string
     * table is built.
     */
    public static final ErrorMessage readerGroupA[];
    public static final ErrorMessage readerGroupB[];
    public static final ErrorMessage readerGroupC[];
    public static final ErrorMessage readerGroupD[];
    public static final ErrorMessage readerGroupE[];
    public static final ErrorMessage readerGroupF[];
    public static final ErrorMessage readerGroupG[];
    public static final ErrorMessage readerGroupH[];
    public static final ErrorMessage readerGroupI[];

    @Localized
    public CadExchangePlugin() {
    }

    /**
     * Returns the imported document, or null if the import throws anything, since the catch only
     * logs and obj keeps its initial null.
     */
    static Document3 loadModel(CacheSession cache, ClassLoader classLoader) {
        Document3 obj = null;
        File file = cache.getFile();
        String prefix = cache.getOptions().getName();

        // The caller's context loader is saved so that the finally block can put it back even when
        // the import fails.
        ClassLoader backup = Thread.currentThread().getContextClassLoader();
        boolean swapped = false;

        try {

            if (classLoader != null) {
                Thread.currentThread().setContextClassLoader(classLoader);
                swapped = true;
            }

            obj = ModelImporter.loadModel(cache);

            Log.logger.info(prefix + strings[6] + file);
            Log.logger.info(prefix + strings[17] + obj);
        } catch (Throwable err) {

            Log.logger.error(prefix + strings[2] + file);
            Log.logger.error(Log.formatStackTrace(err));

        } finally {
            // Restores the loader only when it was swapped, so a null classLoader leaves the
            // thread's loader untouched.
            if (swapped) {
                Thread.currentThread().setContextClassLoader(backup);
            }
        }

        return obj;
    }

    @Override
    public boolean initialize(@Nullable AppRegistry appContext, @Nullable PluginLoader loader) {

        try {

            // Because of the short-circuit &&, the license is activated only after the native
            // libraries load; if either call throws, ready keeps its earlier value.
            ready = (ModelImporter.loadNativeLibraries() && ModelImporter.activateLicense());

            Log.logger.info(strings[3]);

        } catch (Throwable err) {

            Log.logger.error(strings[21]);
            Log.logger.error(Log.formatStackTrace(err));
        }

        if (!ready) {

            Log.logger.error(strings[8]);

            return false;
        }

        // A throw during registration is logged and turned into false; otherwise the result of
        // registerReaders is returned.
        try {
            return registerReaders();
        } catch (Throwable ex) {

            Log.logger.error(strings[27]);

            return false;
        }

    }

    public static boolean registerReaders() {

        String[] args = GeometryUtils.getValues();

        // The same null-check pattern repeats for every format, so calling this method again
        // registers nothing twice.
        if (stepPlugin == null) {

            Log.logger.info(strings[5]);

            stepPlugin = new StepPluginLoader();
            LoadMode.GROUP.add(stepPlugin);

            // STEP, Para and SLD readers are each bound to two keys, and the other formats to one.
            ImportSession.register(strings[19], STEP_Reader.class);
            ImportSession.register(strings[30], STEP_Reader.class);

        }

        if (ifcPlugin == null) {

            Log.logger.info(strings[20]);

            ifcPlugin = new IfcPluginLoader();
            LoadMode.GROUP.add(ifcPlugin);

            ImportSession.register(strings[29], IFC_Reader.class);

        }

        if (stlPlugin == null) {

            Log.logger.info(strings[9]);

            stlPlugin = new StlPluginLoader();
            LoadMode.GROUP.add(stlPlugin);

            ImportSession.register(strings[23], STL_Reader.class);

        }

        if (vrmlPlugin == null) {

            Log.logger.info(strings[25]);

            vrmlPlugin = new VrmlPluginLoader();
            LoadMode.GROUP.add(vrmlPlugin);

            ImportSession.register(strings[16], VRML_Reader.class);

        }

        if (colladaPlugin == null) {

            Log.logger.info(strings[26]);

            colladaPlugin = new ColladaPluginLoader();
            LoadMode.GROUP.add(colladaPlugin);

            ImportSession.register(strings[4], Collada_Reader.class);

        }

        if (paraPlugin == null) {

            Log.logger.info(strings[10]);

            paraPlugin = new ParaPluginLoader();
            LoadMode.GROUP.add(paraPlugin);

            ImportSession.register(strings[28], Para_Reader.class);
            ImportSession.register(strings[24], Para_Reader.class);

        }

        if (sldPlugin == null) {

            Log.logger.info(strings[22]);

            sldPlugin = new SldPluginLoader();
            LoadMode.GROUP.add(sldPlugin);

            ImportSession.register(strings[13], SLD_Reader.class);
            ImportSession.register(strings[14], SLD_Reader.class);

        }

        if (fbxPlugin == null) {

            Log.logger.info(strings[1]);

            fbxPlugin = new FbxPluginLoader();
            LoadMode.GROUP.add(fbxPlugin);

            ImportSession.register(strings[15], FBX_Reader.class);

        }

        if (dxfPlugin == null) {

            Log.logger.info(strings[18]);

            dxfPlugin = new DxfPluginLoader();
            LoadMode.GROUP.add(dxfPlugin);

            ImportSession.register(strings[11], DXF_Reader.class);

        }

        Log.logger.info(strings[0]);

        // Each call with non-null values flips the enabled state, so two such calls bring it back
        // to where it started.
        if (args != null) {
            Environment.setEnabled(!Environment.isEnabled());
        }

        // Returns true on every path that finishes without throwing.
        return true;
    }

    @Override
    public boolean accepts(File file) {
        // Rejects every file, so this plugin never claims a file by itself.
        return false;
    }

    @Override
    public void collectResults(Object obj, List<MenuItem> results) {

    }

    @Override
    public Version getMinVersion() {
        // Together with getMaxVersion, this sets the supported host range from 0.1 to 1.4.2.0.
        return new Version(0, 1);
    }

    @Override
    public Version getMaxVersion() {
        return new Version(1, 4, 2, 0);
    }

    @Override
    public boolean isReady() {
        return ready;
    }

    public static void main(String[] args) {
        System.out.println(strings[7]);
        System.out.println(strings[12]);

        try {
            // Blocks until one byte arrives on standard input or the stream ends, keeping the two
            // messages visible.
            System.in.read();
        } catch (IOException e) {
            Log.logger.debug(Log.formatStackTrace(e));
        }

    }

    @Override
    public void setClassLoader(ClassLoader loader) {
        // This replaces the loader for all instances.
        classLoader = loader;
    }

    // Decodes the string table from two length-prefixed chunks, each with its own key.
    static {
        // Holds 31 entries, matching the indices 0 to 30 that the class reads.
        String[] strings0 = new String[31];
        int n = 0;
        String _dat = "";
        int _datl = _dat.length();
        // The first chunk length is 31 characters; every later length comes from the character
        // that directly follows the previous chunk.
        char _datc = 31;
        int _datp = -1;
        int key = 30;
        boolean lastPart = false;
        while (true) {
            _datp++;
            // Incrementing _datp first skips the length character, so the chunk starts one past
            // it.
            char[] chars = _dat.substring(_datp, _datp + _datc).toCharArray();
            int i = 0;
            do {
                // The mask cycles through seven constants by position and is combined with the
                // current key, so character 8 uses the second constant, just as character 1 does.
                chars[i] ^= (key ^ (i % 7 == 0 ? 0x6c : i % 7 == 1 ? 0x29 : i % 7 == 2 ? 0x7b : i % 7 == 3 ? 0x3b : i % 7 == 4 ? 0x1e : i % 7 == 5 ? 0x6f : 0x16));
                i++;
            } while (i < chars.length);
            strings0[n++] = new String(chars).intern();
            _datp += _datc;
            if (_datp < _datl) {
                _datc = _dat.charAt(_datp);
            } else if (!lastPart) {
                _dat = "";
                _datl = _dat.length();
                _datc = 3;
                _datp = -1;
                key = 7;
                lastPart = true;
            } else {
                break;
            }
        }
        // Assigned last, so the table is complete before any static method can read it.
        strings = strings0;
        readerGroupA = new ErrorMessage[]{PathCheck.RULE_1, PathCheck.RULE_2};
        readerGroupB = new ErrorMessage[]{PathCheck.RULE_3};
        readerGroupC = new ErrorMessage[]{PathCheck.RULE_4};
        readerGroupD = new ErrorMessage[]{PathCheck.RULE_5};
        readerGroupE = new ErrorMessage[]{PathCheck.RULE_6};
        readerGroupF = new ErrorMessage[]{PathCheck.RULE_7, PathCheck.RULE_8};
        readerGroupG = new ErrorMessage[]{PathCheck.RULE_9, PathCheck.RULE_10};
        readerGroupH = new ErrorMessage[]{PathCheck.RULE_11};
        readerGroupI = new ErrorMessage[]{PathCheck.RULE_12};
    }

    private static final String[] strings;
}
