/*
 * Holds a list of Plugin2 subclass types together with a Messages handler and an optional name.
 * Each constructor funnels into configure, which stores the given references as they are.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

class ClassListHolder {

    /**
     * Stored by reference, so later changes the caller makes to the passed list show up here.
     */
    protected List<Class<? extends Plugin2>> classes;
    protected Messages handler;
    protected String name;

    ClassListHolder(List<Class<? extends Plugin2>> list, Messages handler, String name) {
        this.configure(list, handler, name);
    }
    /**
     * Wraps the single class in a new one-element ArrayList so this form shares the list-based
     * storage.
     */
    ClassListHolder(Class<? extends Plugin2> classPlugin2, Messages handler, String name) {
        List<Class<? extends Plugin2>> myList = new ArrayList<>();
				myList.add(classPlugin2);
        this.configure(myList, handler, name);
    }
    /**
     * The name is left null because none is passed.
     */
    ClassListHolder(List<Class<? extends Plugin2>> list, Messages handler) {
        this.configure(list, handler, null);
    }

		/**
		 * Overwrites all three fields at once; passing null for name clears it.
		 */
		public void configure(final List<Class<? extends Plugin2>> list, final Messages handler, final String name) {
			classes = list;
			this.handler = handler;
			this.name = name;
			return;
		}
    /**
     * @return the list
     */
    public List<Class<? extends Plugin2>> getClasses() {
        return classes;
    }
    /**
     * @param list the list to set
     */
    public void setClasses(final List<Class<? extends Plugin2>> list) {
				classes = list;
    }
    /**
     * @return the handler
     */
    public Messages getHandler() {
        return handler;
    }
    /**
     * @param handler the handler to set
     */
    public void setHandler(final Messages handler) {
        this.handler = handler;
    }
}
