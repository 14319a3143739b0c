package unnamed;

import java.util.List;

import javax.swing.JComponent;

/** Builds the property panel of an entity: its entries, as a component and as text. */
public interface ItemProvider {
    JComponent createComponent(Entity entity);

    MenuEntry[] buildItems(Entity entity);

    String toText(Entity entity);

    MenuGroup buildGroup(Entity entity);

    List<MenuEntry> buildSectionList(Entity entity);

    MenuEntry buildEditRow(Entity entity);
}
