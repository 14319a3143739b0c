package unnamed;

import java.util.EventListener;

/** Hears the scans of a {@link ScanRegistry}. */
public interface ScanListener extends EventListener {

	void onScanLoaded(ScanEvent event);

	default void onScanEvent(final ScanEvent event) {
	}

	default void onScanCleared(final ScanEvent event) {
	}
}
