package unnamed;

import java.util.EventListener;

/** Listens to changes of the context (project, camera, view) of the program. */
public interface ContextListener extends EventListener {

	void contextChanged(ContextEvent event);
}
