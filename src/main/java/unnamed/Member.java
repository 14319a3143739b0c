package unnamed;

/** A named part of a scene element that other elements can be linked to (see {@link Section#getMembers()}). */
public class Member {
	private final String key;
	private final String name;

	public Member(final String key, final String name) {
		this.key = key;
		this.name = name;
	}

	public String getKey() {
		return key;
	}

	public String getMemberName() {
		return name;
	}

	@Override
	public String toString() {
		return name;
	}
}
