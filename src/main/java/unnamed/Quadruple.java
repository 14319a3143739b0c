/*
 * Holds four untyped values: the first two are fixed when built, and the last two stay null until
 * set.
 */
package unnamed;

public class Quadruple {
	private Object first = null;
	private Object second = null;
	private Object third = null;
	private Object fourth = null;

	public Quadruple(Object first, Object second) {
		this.first = first;
		this.second = second;
	}

	public Object getFirst() {
		return first;
	}

	public Object getSecond() {
		return second;
	}

	public Object getThird() {
		return third;
	}

	public Object getFourth() {
		return fourth;
	}

	/**
	 * Third and fourth may be replaced at any time; first and second have no setters.
	 */
	public void setThird(Object third) {
		this.third = third;
	}

	public void setFourth(Object fourth) {
		this.fourth = fourth;
	}

}
