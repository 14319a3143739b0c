package unnamed;

import java.net.URL;
import java.nio.file.Path;

/** An entry of a media list: a file with a name. */
public interface ListItem {

	String getName();

	Path getPath();

	URL getUrl();
}
