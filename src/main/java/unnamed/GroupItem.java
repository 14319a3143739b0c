package unnamed;

import java.util.ArrayList;
import java.util.List;

/** An item made of other items, in a context and shown in a view. */
public class GroupItem {
    private final AppContext context;
    private final CacheStats view;
    private final List<Object> members = new ArrayList<>();

    public GroupItem() {
        this(null, null);
    }

    public GroupItem(final AppContext context, final CacheStats view) {
        this.context = context;
        this.view = view;
    }

    public AppContext getContext() {
        return context;
    }

    public CacheStats getView() {
        return view;
    }

    public List<Object> getMembers() {
        return members;
    }
}
