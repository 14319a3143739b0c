package unnamed;

import java.util.EventListener;

/** Listens to changes of the context (project, camera, view) of the program: gets the old and the new one. */
public interface ContextListener extends EventListener {

	void contextChanged(ContextEvent oldContext, ContextEvent newContext);
}
