package unnamed;

/** A view of the properties of one region. */
public interface RegionView {
	/** Shows the region; null shows none. */
	void setItem(BaseRegion region);
}
