/*
 * Receives a Quadruple when one is created, changed or removed.
 */
package unnamed;

import java.util.EventListener;

public interface QuadListener extends EventListener {

	void onCreated(Quadruple pair);

	void onChanged(Quadruple pair);

	void onRemoved(Quadruple pair);

}
