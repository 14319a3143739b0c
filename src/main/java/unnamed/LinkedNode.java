package unnamed;

import java.util.List;

/** An item another one was made from and shows the sizes of. */
public interface LinkedNode {

	/** The lines that tell the sizes of the item. */
	List<String> dimensionText();
}
