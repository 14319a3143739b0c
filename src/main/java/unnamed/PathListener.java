package unnamed;

import java.nio.file.Path;
import java.util.EventListener;

/** Checks or corrects a path that the user has entered. */
public interface PathListener extends EventListener {

    /** The path to use instead of the given one (the same path when it is fine). */
    Path filter(Path path);
}
