package unnamed;

import java.util.List;

/** The window a region viewer works for: it shows, analyses and updates the regions the viewer hands it. */
public interface RegionController {
	void lookAtItem(BaseRegion region);

	void analyzeItems(List<BaseRegion> regions);

	void refreshItem(BaseRegion region);

	void updateItem(BaseRegion region);

	/** Brings the actions that depend on the selection up to date. */
	void updateSelectionActions();
}
