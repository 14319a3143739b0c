package unnamed;

/** Loads the icons of the panels (see {@link IconLoader}). */
public class ResourceLoader extends IconLoader {

    protected ResourceLoader() {
    }
}
