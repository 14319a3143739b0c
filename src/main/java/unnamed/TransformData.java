package unnamed;

/** The values a move of a selection of features carries: the start frames by key and the pivot it turns about. */
public class TransformData extends PropertyBag {

	private Object pivot;

	public Object getValue(final Object key) {
		return get(key);
	}

	public Object getPivot() {
		return pivot;
	}

	public void setPivot(final Object pivot) {
		this.pivot = pivot;
	}
}
