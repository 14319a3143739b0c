package unnamed;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/** An item of a project that a file is made for: its id, owner and status, its origin, and named properties. */
public class Amount {
	/** The process an item comes from, by the value of its {@link FormatInfo}. */
	public static final class Validation {
		private final FormatInfo origin;

		Validation(final FormatInfo origin) {
			this.origin = origin;
		}

		public int getProcess() {
			return origin.value();
		}
	}

	private final String id;
	private final Map<String, Object> properties = new HashMap<>();
	private String owner = "";
	private String status;
	private boolean locked;
	private Date updated;
	private ExportContext exportContext;
	private FormatInfo origin = FormatInfo.NULL;

	public Amount(final String id) {
		this.id = id != null ? id : "";
	}

	public String getId() {
		return id;
	}

	public Object getValue(final String key) {
		return properties.get(key);
	}

	/** A named property as text; "" when it is not set. */
	public String getString(final String key) {
		final Object v = properties.get(key);
		return v != null ? v.toString() : "";
	}

	public void setValue(final String key, final Object value) {
		properties.put(key, value);
	}

	public boolean isLocked() {
		return locked;
	}

	public void setLocked(final boolean locked) {
		this.locked = locked;
	}

	public String getOwner() {
		return owner;
	}

	public void setOwner(final String owner) {
		this.owner = owner != null ? owner : "";
	}

	/** The exchange status text of the item (naming a {@link ResultCode} state); null when it has none. */
	public String getStatus() {
		return status;
	}

	public void setStatus(final String status) {
		this.status = status;
	}

	public Date getUpdated() {
		return updated;
	}

	/** Marks the item updated at the date; notify is the caller's wish to have its views told. */
	public void setUpdated(final Date updated, final boolean notify) {
		this.updated = updated;
	}

	public ExportContext getExportContext() {
		return exportContext;
	}

	public void setExportContext(final ExportContext exportContext) {
		this.exportContext = exportContext;
	}

	public Validation getValidation() {
		return new Validation(origin);
	}

	public void setOrigin(final FormatInfo origin) {
		this.origin = origin != null ? origin : FormatInfo.NULL;
	}
}
