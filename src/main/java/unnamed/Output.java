package unnamed;

import java.util.Date;

/** Something the program produces and shows: a document or an item of one, which can be selected and exported. */
public interface Output {
    String getName();

    boolean isSelected();

    void setSelected(boolean selected);

    /** the values it is shown with */
    ValueMap getValues();

    /** its state for the given values, to be restored later: a copy of them */
    default ValueMap createSnapshot(final ValueMap values) {
        return values == null ? new ValueMap() : new ValueMap(values);
    }

    /** what kind of output it is (for file names and reports) */
    default Object getType() {
        return getClass().getSimpleName();
    }

    /** whether the tool may act on it: yes, unless the filter refuses it */
    default boolean supports(final ToolMode tool, final ToolFilter filter) {
        return filter == null || filter.test(this);
    }

    default Date getStartDate() {
        return null;
    }

    default Date getEndDate() {
        return null;
    }
}
