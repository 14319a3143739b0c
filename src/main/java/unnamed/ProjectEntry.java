package unnamed;

/** An entry of the list of recent projects: an {@link InstanceEntry} under the name the project lists use. */
public class ProjectEntry extends InstanceEntry {

    public ProjectEntry(final String prefix, final AppSettings3 owner) {
        super(prefix, owner);
    }
}
