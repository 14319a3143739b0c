package unnamed;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;

/** Where configuration and resources come from: a file on disk, else a resource of the program. */
public class ConfigSource {

    /** The URL of the file at the path when it exists, else of the resource of that name, else null. */
    public static URL fileOrResourceUrl(String path) {
        File file = new File(path);
        if (file.exists()) {
            try {
                return file.toURI().toURL();
            } catch (MalformedURLException e) {
                Log.logger.warn(e.getMessage());
            }
        }
        String name = path.replace('\\', '/');
        URL url = ConfigSource.class.getResource(name.startsWith("/") ? name : "/" + name);
        return url;
    }
}
