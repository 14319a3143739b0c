package unnamed;

/** The keys of a feature's frame (its axes and sizes), under the name the cylinders use ({@link GeometryKey}). */
public interface FrameAttribute {

	static GeometryKey[] values() {
		return GeometryKey.values();
	}
}
