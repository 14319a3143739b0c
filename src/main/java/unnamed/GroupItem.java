package unnamed;

import java.util.ArrayList;
import java.util.List;

import geometry.Vector34;

/** An item made of other items, in a context and shown in a view. */
public class GroupItem extends BranchItem {
    private final List<Object> members = new ArrayList<>();

    public GroupItem() {
        this(null, null);
    }

    public GroupItem(final AppContext context, final CacheStats view) {
        super(context, view);
    }

    public CacheStats getView() {
        return getCacheStats();
    }

    public List<Object> getMembers() {
        return members;
    }

    /** Whether the group is offered in the pickers: it is active. */
    public boolean W() {
        return isActive();
    }

    /** The parts of the group: its members. */
    public List<Object> aq() {
        return getMembers();
    }

    /** Whether the group is taken as one item: it has fewer than two members to go to one by one. */
    public boolean bP() {
        return members.size() < 2;
    }

    /** The centres of the member items in their order; with activeOnly only those of the active ones. */
    public List<Vector34> ad(final boolean activeOnly) {
        final List<Vector34> centres = new ArrayList<>();
        for (final Object m : members) {
            if (m instanceof BranchItem b && (!activeOnly || b.isActive())) {
                centres.add(b.getCenter());
            }
        }
        return centres;
    }
}
