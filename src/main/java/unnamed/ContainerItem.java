package unnamed;

import java.util.List;

/** An item that holds other items; it counts as shown even when it draws nothing itself. */
public interface ContainerItem {

	List<?> getContents();
}
