package unnamed;

import java.util.List;

/** Builds the context menu of an item. */
public interface MenuProvider extends ListUtils {

	@Override
	List<ActionItem> buildMenu(ClickContext context);
}
