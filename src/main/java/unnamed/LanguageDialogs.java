package unnamed;

import java.awt.Desktop;
import java.io.File;
import java.io.IOException;
import java.net.URI;
import java.nio.file.Path;
import java.nio.file.Paths;

/** A link to a file, a folder or a web page, which the desktop opens (in the file browser or web browser). */
public class LanguageDialogs {

    private final Object target;
    private final Class<?> type;

    /** A link to target (a path or address), of the given type (Path, File or URI). */
    public LanguageDialogs(final Object target, final Class<?> type) {
        this.target = target;
        this.type = type;
    }

    /** A link to an address (external: a web page) or to a file. */
    public static LanguageDialogs create(final String address, final boolean external) {
        return new LanguageDialogs(address, external ? URI.class : Path.class);
    }

    public Object getTarget() {
        return target;
    }

    public Class<?> getType() {
        return type;
    }

    /** Opens the link in the desktop; false when it cannot. */
    public static boolean show(final LanguageDialogs link) {
        try {
            if (link.type == URI.class) {
                Desktop.getDesktop().browse(link.target instanceof URI u ? u : URI.create(String.valueOf(link.target)));
                return true;
            }
            return open(link.target instanceof File f ? f : Paths.get(String.valueOf(link.target)).toFile());
        } catch (final IOException | RuntimeException e) {
            Log.logger.warn("cannot open {}: {}", link, e.toString());
            return false;
        }
    }

    public static boolean open(final File file) {
        try {
            Desktop.getDesktop().open(file);
            return true;
        } catch (final IOException | RuntimeException e) {
            Log.logger.warn("cannot open {}: {}", file, e.toString());
            return false;
        }
    }

    public static boolean open(final Path path) {
        return open(path.toFile());
    }

    @Override
    public String toString() {
        return String.valueOf(target);
    }
}
