package unnamed;

/** A value that rows and spinners share: one sets it, the others read it. */
public class Throttle<T> {

	private volatile T value;

	public Throttle(final T value) {
		this.value = value;
	}

	public T get() {
		return value;
	}

	public void set(final T value) {
		this.value = value;
	}
}
