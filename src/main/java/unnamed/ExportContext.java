package unnamed;

import java.nio.file.Path;
import java.text.DateFormat;
import java.util.Date;

/** Whom and where an export is made for: the account and its holder, the folder it is written to, its date. */
public class ExportContext extends Camera {
	private final Path baseDir;
	private final String account;
	private final String firstName;
	private final String lastName;
	private final Date date;

	public ExportContext(final Path baseDir, final String account, final String firstName, final String lastName, final Date date) {
		this.baseDir = baseDir;
		this.account = account != null ? account : "";
		this.firstName = firstName != null ? firstName : "";
		this.lastName = lastName != null ? lastName : "";
		this.date = date != null ? date : new Date();
	}

	public Path getBaseDir() {
		return baseDir;
	}

	public String getAccount() {
		return account;
	}

	public String getFirstName() {
		return firstName;
	}

	public String getLastName() {
		return lastName;
	}

	public Date getDate() {
		return date;
	}

	public String formatDate(final DateFormat format) {
		return format.format(date);
	}

	private FileItem lastFormat;

	/** The coordinate system the last export went to, or null before any. */
	public FileItem getLastFormat() {
		return lastFormat;
	}

	public void setLastFormat(final FileItem lastFormat) {
		this.lastFormat = lastFormat;
	}

	/** A scene position in the display coordinates of the context; the projection of the view does not change it. */
	public geometry.Vector33 convert(final double x, final double y, final double z, final Projection projection) {
		return new geometry.Vector33(toLocal(x, y, z, true));
	}
}
