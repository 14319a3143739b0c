package unnamed;

import cadex.Base_Settings;
import cadex.LicenseManager;
import cadex.ModelData_Model;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.Consumer;

import javafx.util.Pair;

import javax.swing.SwingUtilities;

import org.apache.commons.io.FilenameUtils;

public class ModelImporter extends BaseImporter
{
    private static int state;

    @Override
    public Id getId()
    {
        throw new ModelException();
    }

    private static boolean licensed = false;

    private static final String[] STRINGS;

    static
    {
        final String[] decoded = new String[41];
        int count = 0;
        // The literals are stored XOR-masked in two blocks of length-prefixed chunks.
        String data = "";
        int dataLength = data.length();
        int chunkLength = '8';
        setState(0);
        int key = 32;
        boolean secondBlock = false;
        int pos = -1;
        while (true)
        {
            pos++;
            final char[] chars = data.substring(pos, pos + chunkLength).toCharArray();
            int index = 0;
            do
            {
                final int mask;
                switch (index % 7)
                {
                    case 0:
                        mask = 97;
                        break;
                    case 1:
                        mask = 2;
                        break;
                    case 2:
                        mask = 124;
                        break;
                    case 3:
                        mask = 103;
                        break;
                    case 4:
                        mask = 89;
                        break;
                    case 5:
                        mask = 44;
                        break;
                    default:
                        mask = 102;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            }
            while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            pos += chunkLength;
            if (pos < dataLength)
            {
                chunkLength = data.charAt(pos);
                continue;
            }
            if (secondBlock)
            {
                break;
            }
            data = "";
            dataLength = data.length();
            chunkLength = '\u0007';
            pos = -1;
            key = 9;
            secondBlock = true;
        }
        STRINGS = decoded;
    }

    public static synchronized boolean loadNativeLibraries()
    {
        final String path = System.getProperty(STRINGS[15]);
        Log.logger.debug(STRINGS[19], path);
        final AtomicBoolean result = new AtomicBoolean(false);
        try
        {
            System.loadLibrary(STRINGS[38]);
            System.loadLibrary(STRINGS[26]);
            System.loadLibrary(STRINGS[14]);
            System.loadLibrary(STRINGS[8]);
            System.loadLibrary(STRINGS[21]);
            System.loadLibrary(STRINGS[34]);
            System.loadLibrary(STRINGS[2]);
            System.loadLibrary(STRINGS[33]);
            System.loadLibrary(STRINGS[36]);
            System.loadLibrary(STRINGS[37]);
            System.loadLibrary(STRINGS[24]);
            System.loadLibrary(STRINGS[10]);
            System.loadLibrary(STRINGS[22]);
            System.loadLibrary(STRINGS[17]);
            System.loadLibrary(STRINGS[9]);
            result.set(true);
        }
        catch (final UnsatisfiedLinkError err)
        {
            if (Diagnostics.isEnabled())
            {
                final String[] allRuntimePaths = path.split("");
                for (String runtimePath : allRuntimePaths)
                {
                    final Path fullPath = Paths.get(runtimePath).resolve((OsCheck.isWindows() ? STRINGS[31] : STRINGS[23]) + PathCheck.DEFAULT_UNIT_SYSTEM.getSuffix());
                    Log.logger.error(String.format(STRINGS[39], fullPath, fullPath.toFile().exists()));
                }
                Log.logger.error(STRINGS[20] + err);
                Log.logger.error(Log.getStackTrace(err));
                Log.logger.error("");
            }
            Log.logger.error(STRINGS[27]);
            Log.logger.error(String.format(STRINGS[6], Log.getStackTrace(err)));
            Log.logger.error("");
        }
        return result.get();
    }

    public static boolean activateLicense()
    {
        final int th=getThreshold();
        if (licensed)
        {
            return true;
        }
        final String licFile = STRINGS[16];
        try
        {
            if (!LicenseManager.Activate(licFile))
            {
                if (Log.logger != null)
                {
                    Log.logger.error(STRINGS[1]);
                    if (th!=0)
                    {
                        return false;
                    }
                }
                System.err.println(STRINGS[25]);
                return false;
            }
        }
        catch (final ModelException err)
        {
            throw err;
        }
        licensed = true;
        return true;
    }

    public static Document3 loadModel(CacheSession impQR) {
        final File file = impQR.getFile();
        final String fName = file.getName();
        final long st = System.currentTimeMillis();
        if (!activateLicense()) {
            Log.logger.info(STRINGS[5]);
            return null;
        }
        final long dt = System.currentTimeMillis() - st;
        Log.logger.info(STRINGS[0] + dt);
        Log.logger.info(String.format(STRINGS[28], file));
        boolean scanForExternalRefs = true;
        boolean importTemplates = true;
        ModelData_Model topModel = new ModelData_Model();
        final ImportOptions opts = impQR.getOptions();
        CacheStats pack = null;
        if (opts != null) {
            pack = opts.getCacheStats();
        }
        final ImportSession session = new ImportSession(file.toString(), impQR, topModel, pack);
        Base_Settings.Default().SetValue(Base_Settings.Id.UseExceptions, true);
        if (!session.convert(fName, topModel, scanForExternalRefs, importTemplates, impQR)) {
            return null;
        }
        Document3 document = null;
        final boolean nonComp = !impQR.isCompressed();
        byte[] readBuffer = null;
        try (final FileInputStream is = new FileInputStream(session.getOutputFile())) {
            readBuffer = is.readAllBytes();
           final StreamReader reader = new StreamReader(new ByteArrayInputStream(readBuffer));
            final byte[] originalBytes = readBuffer;
            final ArchiveLoader loader = new ArchiveLoader(AppContext.getInstance(), opts.getCacheStats());
            final ImportOptions2 impO = new ImportOptions2();
            impO.compressed = impQR.isCompressed();
            impO.importOptions = opts;
            impO.nonCompressed = nonComp;
            loader.setSettings(impO);
            loader.load(reader);
            document = loader.getContext().get(STRINGS[11], Document3.class);
            if (document == null) {
                return null;
            }
            final boolean reducedMode = impQR.getSettings().isReducedMode();
            if (reducedMode) {
                document.visit((Consumer<Document3>) e -> {
                    if (!e.isVisible()) {
                        e.setVisible(false);
                    }
                });
            }
            if (session.hasChanges() || reducedMode) {
                final FormatInfo fmt = FormatInfo.of(opts.getFormat());
                final ItemCollection meta = ModelInfoFactory.create(file.toPath(), fmt, pack);
                meta.description = STRINGS[29];
                meta.data = readBuffer;
                meta.unit = session.getUnit();
                meta.precision = session.getPrecision();
                document.setInfo(meta);
                readBuffer = ModelSerializer.serialize(document, true, true, false, session.getUnit(), session.getPrecision());
                document.setInfo((ItemCollection) null);
            }
            final ModelWriter writer = new ModelWriter(document, file, FileChecker.MSZ, true, impQR.isCompressed(), true, impQR.isReadOnly(), false, opts, null, impQR.getOwner(), impQR.getVersion(), readBuffer, true, loader.getStats(), loader.getArchiveStats(), null);
            writer.setLinkedFiles(session.getLinkedFiles());
            writer.write();
            final ItemCollection info = document.getInfo();
            info.data = originalBytes;
            info.changed = session.hasChanges();
        }
        catch (final Exception err) {
            Log.logger.error(STRINGS[30]);
            Log.logger.error(Log.getStackTrace(err));
        }
        SwingUtilities.invokeLater(() -> {
            PathUtil.delete(session.getOutputFile());
        });
        final Pair instanceCopy = session.getTemporaryCopy();
        if (instanceCopy != null) {
            if ((Boolean) instanceCopy.getValue()) {
                PathUtil.delete(((Path) instanceCopy.getKey()).toFile());
            }
        }
        final long dif = System.currentTimeMillis() - st;
        final String extension = FilenameUtils.getExtension(file.toString());
        Log.logger.info(String.format(STRINGS[12], extension.toUpperCase(), file));
        Log.logger.info(STRINGS[18] + extension.toUpperCase() + STRINGS[3] + dif);
        return document;
    }

    public static boolean saveModel(CacheSession impQR, File dirTo) {
        final File file = impQR.getFile();
        final long st = System.currentTimeMillis();
        if (!activateLicense()) {
            Log.logger.info(STRINGS[32]);
            return false;
        }
        final long dt = System.currentTimeMillis() - st;
        Log.logger.info(STRINGS[35] + dt);
        Log.logger.info(String.format(STRINGS[4], file));
        boolean scanForExternalRefs = true;
        boolean importTemplates = true;
        ModelData_Model topModel = new ModelData_Model();
        final ImportOptions opts = impQR.getOptions();
        CacheStats stats = null;
        if (opts != null) {
            stats = opts.getCacheStats();
        }
        final ImportSession session = new ImportSession(file.toString(), impQR, topModel, stats);
        Base_Settings.Default().SetValue(Base_Settings.Id.UseExceptions, true);
        final CacheStore rez = (CacheStore) ErrorReport.create(null, STRINGS[13], -1.0F);
        Document3 document = session.convertToDocument(dirTo, topModel, scanForExternalRefs, importTemplates, impQR, rez);
        if (document == null) {
            return false;
        }
        try {
            String fileName = FilenameUtils.getBaseName(dirTo.getName());
            final Path saveDir = dirTo.getParentFile().toPath().resolve(fileName);
            final File res = saveDir.toFile();
            if (session.getLinkedFiles().size() > 0) {
                for (final Map.Entry<Path, Path> entry : session.getLinkedFiles().entrySet()) {
                    final Path actRelPath = entry.getKey();
                    Path makeDir = entry.getValue();
                    makeDir = makeDir.getParent();
                    FileCopier.copyToDirectory(actRelPath, saveDir, makeDir);
                }
            }
            if (res == null) {
                Log.logger.error(STRINGS[40]);
                return false;
            }
            ModelSerializer.save(document, res);
            FileCopier.moveArchive(dirTo, "", res, rez);
            rez.accept(1.0F, "");
        }
        catch (final IOException e) {
            Log.logger.error(STRINGS[7] + e.getMessage());
            e.printStackTrace();
        }
        return true;
    }

    public static void setState(int val) { state = val; }

    public static int getState() {
        return state;
    }

    public static int getThreshold()
    {
        return (getState()==0) ? 50 : 0;
    }
}
