package unnamed;

import java.util.List;

/** Gives the popup menu entries for one thing. */
public interface MenuItemSource {
    List<MenuItem> buildItems(MenuContext context);
}
