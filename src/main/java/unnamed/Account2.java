package unnamed;

import java.util.ArrayList;
import java.util.List;

/**
 * An entry of a project that may be linked to other entries: an id, a name, the item that owns it, a type, a
 * reference, a value and named attributes. It knows the entries it links to and those that link to it.
 */
public class Account2 extends BaseItem {

	/** The type of an entry, shown by its code. */
	public enum Type {
		ENTRY, GROUP, LINK;

		public String getCode() {
			return name().substring(0, 1);
		}
	}

	private final long id;
	private final Entry2 project;
	private Item4 owner;
	private Type kind = Type.ENTRY;
	private String reference = "";
	private Object value;
	private final List<BaseItem> links = new ArrayList<>();
	private final List<Account2> referrers = new ArrayList<>();

	public Account2(final long id, final String name, final Entry2 project) {
		super(null);
		this.id = id;
		this.project = project;
		setName(name);
	}

	public long getId() {
		return id;
	}

	public Entry2 getProject() {
		return project;
	}

	public Item4 getOwner() {
		return owner;
	}

	public void setOwner(final Item4 owner) {
		this.owner = owner;
	}

	public Type getKind() {
		return kind;
	}

	public void setKind(final Type kind) {
		this.kind = kind;
	}

	public String getReference() {
		return reference;
	}

	public void setReference(final String reference) {
		this.reference = reference;
	}

	public Object getValue() {
		return value;
	}

	public void setValue(final Object value) {
		this.value = value;
	}

	public Object getAttribute(final String name) {
		return getProperties().get(name);
	}

	/** @return the attribute as text, empty when it is not set */
	public String getAttributeText(final String name) {
		final Object v = getAttribute(name);
		return v == null ? "" : v.toString();
	}

	public void setAttribute(final String name, final Object value) {
		getProperties().put(name, value);
	}

	/** The entries this one links to. */
	public List<BaseItem> getLinks() {
		return links;
	}

	public void addLink(final Account2 target) {
		if (!links.contains(target)) {
			links.add(target);
		}
	}

	/** The entries that link to this one. */
	public List<Account2> getReferrers() {
		return referrers;
	}
}
