package unnamed;

import annotations.NonNull;
import annotations.Nullable;

import app.image.FileRef;
import app.image.Loaders;
import app.image.Location;


import java.awt.Dimension;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintStream;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.Objects;

import org.apache.logging.log4j.Logger;

/**
 * Exports an album as a gallery built from a template resource.
 *
 */
public class HtmlGalleryExporter
{
    private static final String[] strings;
    @NonNull
    protected final DataSource context;
    public static final Messages messages;
    public String albumName;
    public String albumSubtitle;
    public Path sourceDir = Paths.get(strings[27]);
    public Path templateDir = Paths.get(strings[28]);
    public Path assetsDir = Paths.get(strings[14]);
    public String title;
    public Path indexFile;
    public Path pageFile;
    public Path thumbFile;
    private Path imagesDir;
    private Path workingDir;

    /**
     * Instantiates a new exporter.
     *
     * @param context the context
     */
    public HtmlGalleryExporter(@NonNull DataSource context)
    {
        super();
        this.context = Objects.requireNonNull(context);
        workingDir   = context.getOutputDir().resolve(strings[17]);
        imagesDir    = workingDir.resolve(strings[2]);
        initPaths();
    }

    static
    {
        String[] decoded = new String[31];
        int count = decodeChunks("", '\u0016', 52, decoded, 0);
        decodeChunks("", '\u0003', 37, decoded, count);
        strings = decoded;
        appPath = strings[16] + PathCheck.CURRENT.getSuffix();
        cacheFileName = strings[30] + PathCheck.CURRENT.getSuffix();
        messages = new Messages(strings[22]);
    }

    /**
     * Decodes the chunks of the given data into the target array. Every chunk
     * after the first is preceded by a character holding its length.
     *
     * @param data        the encoded data
     * @param chunkLength the length of the first chunk
     * @param seed        the seed of the decoding
     * @param target      the array receiving the decoded strings
     * @param index       the first index to fill in the target
     * @return the next free index in the target
     */
    private static int decodeChunks(String data, int chunkLength, int seed, String[] target, int index)
    {
        int pos = 0;
        while (true)
        {
            char[] chars = data.substring(pos, pos + chunkLength).toCharArray();
            for (int idx = 0; idx < chars.length; idx++)
            {
                int mask;
                switch (idx % 7)
                {
                    case 0:
                        mask = 93;
                        break;
                    case 1:
                        mask = 52;
                        break;
                    case 2:
                        mask = 14;
                        break;
                    case 3:
                        mask = 92;
                        break;
                    case 4:
                        mask = 10;
                        break;
                    case 5:
                        mask = 10;
                        break;
                    default:
                        mask = 49;
                        break;
                }
                chars[idx] = (char)(chars[idx] ^ (seed ^ mask));
            }
            target[index++] = new String(chars).intern();
            pos += chunkLength;
            if (pos >= data.length())
                return index;
            chunkLength = data.charAt(pos++);
        }
    }

    private void initPaths()
    {
        title = messages.toString();
        indexFile = buildIndexPath();
        pageFile = buildDataPath();
        thumbFile = resolveAssetsDir();
        albumName = context.getAlbumName();
        albumSubtitle = context.getAlbumSubtitle();
    }

    /**
     * Export.
     *
     * @return true if the export succeeded
     */
    protected boolean export()
    {
        return doExport(false);
    }

    /**
     * Do export.
     *
     * @param dry whether warnings and the workspace notification are skipped
     * @return true if the export succeeded
     */
    @SuppressWarnings("resource")
    protected boolean doExport(boolean dry)
    {
        DataSource.isReady();
        String refDir = context.getSourceName();
        ProgressSink status = ProgressSinkFactory.create(strings[9] + refDir);
        Path path = Paths.get(appPath);
        FileRef source = FileRef.of(Location.APP_PACKAGE, path);
        String template = Loaders.DEFAULT.load(source).readText();
        if (template == null)
        {
            Logger logger = Log.logger;
            String pathText = String.valueOf(path);
            logger.error(strings[3] + pathText);
            return false;
        }
        else
        {
            String html;
            html = processImage(status, template, this.indexFile, 0, new Dimension(0, 70));
            html = html.replace(strings[26], albumName + strings[29] + albumSubtitle);
            String dateString;
            if (!dry && (albumName.isEmpty() || albumSubtitle.isEmpty()))
            {
                status.warn(strings[8]);
            }
            dateString = context.formatDate(new SimpleDateFormat(strings[7]));
            dateString = dateString.isEmpty() ? dateString : dateString.substring(0, 1).toUpperCase() + dateString.substring(1);
            if (!dry && (title.isEmpty() || dateString.isEmpty()))
            {
                status.warn(strings[12]);
            }
            html = html.replace(strings[13], title + strings[19] + dateString);
            html = processImage(status, html, this.pageFile, 3, new Dimension(0, 70));
            html = processImage(status, html, this.thumbFile, 4, new Dimension(1200, 728));
            if (html.contains("") || html.contains(""))
            {
                status.fail(strings[6]);
                return false;
            }
            else
            {
                Path cache = workingDir.resolve(cacheFileName);
                try (var out = new PrintStream(new FileOutputStream(cache.toFile()), false, strings[5]))
                {
                    out.print(html);
                }
                catch (Exception e)
                {
                    Logger logger = Log.logger;
                    logger.error(Log.stackTrace(e));
                    String cacheText = String.valueOf(cache);
                    status.error(strings[0] + cacheText);
                    return false;
                }
                status.accept(Float.valueOf(100.0F), null);
                status.finish();
                if (!dry)
                {
                    flushCache();
                }
                return true;
            }
        }
    }

    /**
     * Refreshes the view of the current workspace, if there is one.
     */
    private void flushCache()
    {
        Workspace frame = Workspace.getInstance();
        if (frame != null)
        {
            frame.getView().refresh();
        }
    }

    /**
     * Process image.
     *
     * @param action    the action
     * @param html      the html
     * @param thumbnail the original image path
     * @param type      the type of media to process
     * @param maxSize   the max size
     * @return the html with the image placeholders replaced
     */
    public String processImage(ProgressSink action, String html, Object thumbnail, int type, @Nullable Dimension maxSize)
    {
        boolean initialized = DataSource.isInitialized();
        if (thumbnail instanceof Path)
        {
            File src = ((Path)thumbnail).toFile();
            String name = src.getName();
            Dimension size = null;
            boolean loaded = false;
            File dest;
            if (src.exists())
            {
                BufferedImage image = ImageLoader.read(src);
                if (maxSize != null) 
                    image = ImageLoader.scale(image, maxSize);
                dest = imagesDir.resolve(name).toFile();
                ImageLoader.write(image, dest);
                action.info(String.format(strings[1], src, dest.toString()));
                size = new Dimension(image.getWidth(), image.getHeight());
                loaded = initialized;
            }
            // Falls back to a placeholder size unless the image was written
            if (!loaded)
            {
                action.warn(strings[18] + src);
                size = new Dimension(70, 70);
            }
            html = html.replace(String.format(strings[15], type), name);
            if (type == 4)
            {
                html = html.replace(strings[21], Integer.toString(size.width)).replace(strings[4], Integer.toString(size.height));
            }
        }
        return(html);
    }

    /**
     * Builds the data path.
     *
     * @return the path
     */
    public Path buildDataPath()
    {
        return Path.of(strings[23], strings[25], strings[20], strings[11]);
    }

    /**
     * Builds the index path.
     *
     * @return the path
     */
    public Path buildIndexPath()
    {
        return Path.of(strings[10], strings[17], strings[2], strings[24]);
    }

    /**
     * Resolve assets dir.
     *
     * @return the path
     */
    public Path resolveAssetsDir()
    {
        return imagesDir.resolve(assetsDir);
    }

    /**
     * Gets the cache file.
     *
     * @return the cache file
     */
    public Path getCacheFile()
    {
        return workingDir.resolve(cacheFileName);
    }

    /**
     * Gets the images dir.
     *
     * @return the images dir
     */
    public Path getImagesDir()
    {
        return imagesDir;
    }

    /**
     * Location of the template resource.
     */
    public static final String appPath;
    /**
     * File name of the generated output.
     */
    public static final String cacheFileName;
}
