package unnamed;

import java.io.File;
import java.util.List;

/** A plugin the program loads from a jar: it is set up once, adds menu items and may take files of its own. */
public interface Plugin {

    /** The id the plugin is registered under: its class name. */
    default String getId() {
        return getClass().getName();
    }

    void setClassLoader(ClassLoader loader);

    /** Sets the plugin up for the program; false when it cannot work. */
    boolean initialize(AppRegistry owner, PluginLoader loader);

    /** Whether the plugin was set up and works. */
    boolean isReady();

    /** Whether the plugin takes the file. */
    boolean accepts(File file);

    /** Adds the menu items the plugin offers for the object. */
    void collectResults(Object obj, List<MenuItem> results);

    /** The first version of the program the plugin runs with. */
    Version getMinVersion();

    /** The last version of the program the plugin runs with. */
    Version getMaxVersion();

    /** Whether the plugin names the versions it runs with, and the program's version (when known) is among them. */
    default boolean isComplete() {
        final Version min = getMinVersion();
        final Version max = getMaxVersion();
        if (min == null || max == null || min.compareTo(max) > 0) {
            return false;
        }
        final Version program = Version.parse(AppInfo.getInstance().getVersion());
        return program == null || min.compareTo(program) <= 0 && program.compareTo(max) <= 0;
    }
}
