package unnamed;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.imageio.ImageIO;

/**
 * The pictures of a project: image files added under the elements they belong to, loaded in the background by the
 * store's tasks, and written out again. Its index is kept in the file {@link #indexFileName} of the pictures folder.
 */
public class PictureStore {

    public static final String indexFileName = "pictures.idx";

    /** A picture of the store: its source file, the element it belongs to and, once loaded, its image. */
    public static class Picture {
        private final PictureStore store;
        private final PendingFile.Source source;
        private final Element2 element;
        private volatile BufferedImage image;

        Picture(final PictureStore store, final PendingFile.Source source, final Element2 element) {
            this.store = store;
            this.source = source;
            this.element = element;
        }

        void load() {
            try {
                image = ImageIO.read(source.getPath().toFile());
            } catch (final IOException e) {
                Log.logger.warn("cannot read {}: {}", source.getPath(), e.getMessage());
            }
        }

        /** The file name of the picture. */
        public String getName() {
            return source.getFileName();
        }

        public PictureStore getStore() {
            return store;
        }

        public PendingFile.Source getSource() {
            return source;
        }

        public Element2 getElement() {
            return element;
        }

        /** The image, once loaded (null before, or when it could not be read). */
        public BufferedImage getImage() {
            return image;
        }
    }

    /** What the pictures are shown with. */
    public static class Options {
        private final boolean siteAreasEnabled;

        public Options(final boolean siteAreasEnabled) {
            this.siteAreasEnabled = siteAreasEnabled;
        }

        /** Whether the local areas of the sites are shown with the pictures. */
        public boolean isSiteAreasEnabled() {
            return siteAreasEnabled;
        }
    }

    private final Map<String, Picture> pictures = new ConcurrentHashMap<>();
    private final Map<String, Element2> elements = new ConcurrentHashMap<>();
    private final TaskExecutor tasks = new TaskExecutor();
    private volatile boolean loading;
    private volatile Options options;

    /** The element of that name (made when there is none). */
    public Element2 getElement(final String name) {
        return elements.computeIfAbsent(name, n -> new Element2(null, n));
    }

    /** Adds the file under the element; one of the same path is kept unless replace. Loads when loading is on. */
    public void add(final PendingFile.Source source, final Element2 element, final boolean replace,
            final CopyMode mode) {
        final String key = source.getRelativePath();
        if (!replace && pictures.containsKey(key)) {
            return;
        }
        final Picture picture = new Picture(this, source, element);
        pictures.put(key, picture);
        tasks.submit(picture);
        mode.info(key);
    }

    public boolean isIncluded(final String relativePath) {
        return pictures.containsKey(relativePath);
    }

    public boolean isLoading() {
        return loading;
    }

    /** Turns the loading of the added pictures on (it cannot be stopped once started). */
    public void setLoading(final boolean loading) {
        this.loading = loading;
        if (loading) {
            tasks.start();
        }
    }

    public TaskExecutor getTasks() {
        return tasks;
    }

    /**
     * Writes the picture to target: its file copied, or its image written in the format of target's extension. A
     * failed write is thrown unchecked, as it is called from the completion actions of the store's tasks.
     */
    public void store(final Path target, final Picture picture) {
        final String format = extensionOf(target.getFileName().toString());
        try {
            if (format.equals(extensionOf(picture.getName())) || picture.getImage() == null) {
                Files.copy(picture.getSource().getPath(), target, StandardCopyOption.REPLACE_EXISTING);
            } else if (!ImageIO.write(picture.getImage(), format, target.toFile())) {
                throw new IOException("no writer for " + format);
            }
        } catch (final IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    private static String extensionOf(final String name) {
        final int dot = name.lastIndexOf('.');
        return dot < 0 ? "" : name.substring(dot + 1).toLowerCase(Locale.ROOT);
    }

    /** What the pictures are shown with, or null when nothing is set. */
    public Options getOptions() {
        return options;
    }

    public void setOptions(final Options options) {
        this.options = options;
    }

    private volatile String site;
    private final Map<String, ImageFile> images = new ConcurrentHashMap<>();

    /** The name of the site the pictures belong to, or null while none is set. */
    public String currentSite() {
        return site;
    }

    public void setSite(final String site) {
        this.site = site;
    }

    /** The reference system the positions of the pictures are given in: the current anchor of the project. */
    public Anchor anchor() {
        return App2.get().anchor();
    }

    /** The image file of the picture of that relative path; null when the store holds none. */
    public ImageFile image(final String relativePath) {
        final Picture picture = relativePath == null ? null : pictures.get(relativePath);
        if (picture == null) {
            return null;
        }
        return images.computeIfAbsent(relativePath, k -> new ImageFile(picture.getSource().getPath(), this));
    }

    /** Starts loading the pictures added so far; done is run then. */
    public void load(final Runnable done) {
        setLoading(true);
        if (done != null) {
            done.run();
        }
    }
}
