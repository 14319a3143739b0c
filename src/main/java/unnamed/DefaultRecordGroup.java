/*
 * Answers match queries for a record group by asking the current Workspace's Finder. It returns
 * null when there is no workspace instance or the workspace has no finder.
 */
package unnamed;

import annotations.NonNull;

import java.util.Collection;
import java.util.List;

class DefaultRecordGroup
        extends RecordGroup
        implements ListUtils {
    /**
     * The cards are passed straight to RecordGroup, which sorts and indexes them.
     */
    public DefaultRecordGroup(List<Node3> items) {
        super(items);
    }

    @Override
    public Collection<ActionItem> getMatches(@NonNull ClickContext ctx) {
        Workspace workspace = Workspace.getInstance();
        Finder finder = workspace != null ? workspace.getFinder() : null;
        if (finder != null) {
            return finder.findMatches(ctx);
        }
        return null;
    }
}
