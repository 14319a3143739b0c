package unnamed;

import java.util.List;

/**
 * Builds the panel of an element's options as a tree of items: the group of its rows, the rows themselves and a
 * text that describes the element (see {@link PanelFactory}).
 */
public interface PanelBuilder extends PanelFactory {

	TreeItem2[] buildChildren(Bindings element);

	/** A text that tells what the element holds. */
	String describe(Bindings element);

	ItemNode buildGroup(Bindings element);

	List<TreeItem2> wrapInGroup(Bindings element);

	TreeItem2 buildRowItem(Bindings element);
}
