package unnamed;

/** A leaf of a tree that holds one value (a journey node; none for a header row). */
public class TreeValue extends TreeNode {
    private final Object value;

    public TreeValue(final Object value) {
        this.value = value;
    }

    public Object getValue() {
        return value;
    }

    @Override
    public String getName() {
        if (value instanceof JourneyNode && ((JourneyNode) value).getJourney() != null) {
            return ((JourneyNode) value).getJourney().getTitle();
        }
        return value == null ? "" : value.toString();
    }
}
