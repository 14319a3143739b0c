package unnamed;

import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** A property that a module of the program adds to entities; modules register theirs here. */
public interface ModuleTarget extends Target {
    /** the registered module properties */
    List<ModuleTarget> MODULES = new CopyOnWriteArrayList<>();

    /** whether the entity shows this property, and how */
    Visibility getVisibility(Entity entity);

    static void register(final ModuleTarget target) {
        if (!MODULES.contains(target)) {
            MODULES.add(target);
        }
    }

    static Collection<ModuleTarget> all() {
        return Collections.unmodifiableList(MODULES);
    }

    /** flags of the settings; none are set */
    static int[] flags() {
        return null;
    }
}
