package unnamed;

import java.util.List;
import java.util.Map;

/**
 * How the columns of a table are shown: the editor of their cells, the properties of rows and cells, the
 * names of the columns it applies to, a title and the preferred width of those columns.
 */
public class ColumnSpec {

    private final Object editor;
    private final Map<?, ?> properties;
    private final List<String> columns;
    private final String title;
    private final int width;

    public ColumnSpec(final Object editor, final Map<?, ?> properties, final List<String> columns, final String title,
            final int width) {
        this.editor = editor;
        this.properties = properties;
        this.columns = columns;
        this.title = title;
        this.width = width;
    }

    public Object getEditor() {
        return editor;
    }

    public Map<?, ?> getProperties() {
        return properties;
    }

    public List<String> getColumns() {
        return columns;
    }

    public String getTitle() {
        return title;
    }

    public int getWidth() {
        return width;
    }

    /** Whether the spec applies to the column of that name. */
    public boolean appliesTo(final String column) {
        return columns != null && columns.contains(column);
    }

    @Override
    public String toString() {
        return title;
    }
}
