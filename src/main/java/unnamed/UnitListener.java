package unnamed;

import java.util.EventListener;

/** Hears the changes of the value of a measure panel. */
public interface UnitListener extends EventListener {

	void handle(UnitChangeHandler change);
}
