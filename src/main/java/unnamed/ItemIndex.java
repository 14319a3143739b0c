package unnamed;

import java.util.ArrayList;
import java.util.List;

/** An index of documents (the layers of a tree, the records of a table): its id and name, its documents, the one selected. */
public class ItemIndex {

    private final int id;
    private final String name;
    private final List<Document3> documents = new ArrayList<>();
    private Document3 selected;

    public ItemIndex(final int id, final String name) {
        this.id = id;
        this.name = name;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    /** Whether the document can be kept in an index: it is saved (has an id). */
    public static boolean isCompatible(final Document3 document) {
        return document != null && document.getId() > 0;
    }

    /** The selected document; with orFirst the first one when none is selected. */
    public Document3 getSelected(final boolean orFirst) {
        return selected != null || !orFirst || documents.isEmpty() ? selected : documents.get(0);
    }

    /** The document the index stands for: the selected one, else with orFirst the first. */
    public Document3 getDocument(final boolean orFirst) {
        return getSelected(orFirst);
    }

    /** Selects the document (null for none); with add it joins the index when it is not in it. */
    public void setSelected(final Document3 document, final boolean add) {
        if (document != null && add && !documents.contains(document)) {
            documents.add(document);
        }
        selected = document;
    }

    /** The layer made from the source: the first document of the source's type; null when none is. */
    public Document3 getLayer(final LayerSource source) {
        return source == null ? null : find(source.getType());
    }

    /** The first document of the type, null when none is of it. */
    public Document3 find(final Object type) {
        for (final Document3 d : documents) {
            if (String.valueOf(type).equals(d.getType())) {
                return d;
            }
        }
        return null;
    }
}
