package unnamed;

import java.util.ArrayList;
import java.util.List;

/** A group of regions shown together: the object its menus are built for and the handler of its regions. */
public class Group2 {

	/** Does the group's work on one region or on several. */
	public interface Handler {
		void handle(BaseRegion region);

		default void handleAll(final List<BaseRegion> regions) {
			for (final BaseRegion r : regions) {
				handle(r);
			}
		}
	}

	private final List<BaseRegion> regions = new ArrayList<>();
	private final Object target;
	private final Handler handler;

	public Group2(final Object target, final Handler handler) {
		this.target = target;
		this.handler = handler;
	}

	public List<BaseRegion> getRegions() {
		return regions;
	}

	public Object getTarget() {
		return target;
	}

	public Handler getHandler() {
		return handler;
	}

	/** A region of the group has changed: it is drawn anew and the pairs of regions are looked up again. */
	public void refresh(final BaseRegion region) {
		region.invalidate();
		Config2.resetDirty();
	}
}
