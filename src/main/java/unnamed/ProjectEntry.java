package unnamed;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.ParserConfigurationException;

import org.xml.sax.SAXException;

/** An entry of the list of recent projects: an {@link InstanceEntry} under the name the project lists use. */
public class ProjectEntry extends InstanceEntry {

    public ProjectEntry(final String prefix, final AppSettings3 owner) {
        super(prefix, owner);
    }

    /** The entry with the values of another. */
    public ProjectEntry(final InstanceEntry e) {
        super(e.getPrefix(), e.getOwner());
        group = e.group;
        version = e.version;
        title = e.title;
        author = e.author;
        notes = e.notes;
        sourceFile = e.sourceFile;
        id = e.id;
        folderName = e.folderName;
        tag = e.tag;
        location = e.location;
        enabled = e.enabled;
        rootPath = e.rootPath;
        date = e.date;
        comment = e.comment;
    }

    /** The entries of the file (see {@link InstanceEntry#loadFromXml(File, AppSettings3)}). */
    public static List<ProjectEntry> loadAll(final File source, final AppSettings3 owner)
            throws SAXException, IOException, ParserConfigurationException {
        final List<ProjectEntry> list = new ArrayList<>();
        for (final InstanceEntry e : InstanceEntry.loadFromXml(source, owner)) {
            list.add(new ProjectEntry(e));
        }
        return list;
    }
}
