package unnamed;

import java.io.File;

/** How the import of an item ended: its status, the file it wrote, what it read, and its log. */
public class ImportResult {

	private CheckResult status = CheckResult.NONE;
	private final ResultLog log = new ResultLog();
	private File file;
	private Object data;
	private Object info;
	private Object extra;

	public CheckResult getStatus() {
		return status;
	}

	public void setStatus(final CheckResult status) {
		this.status = status;
	}

	public ResultLog getLog() {
		return log;
	}

	/** The file the import wrote, or null. */
	public File getFile() {
		return file;
	}

	public void setFile(final File file) {
		this.file = file;
	}

	/** What the import read: its content, a description of it, and anything else it found. */
	public Object getData() {
		return data;
	}

	public void setData(final Object data) {
		this.data = data;
	}

	public Object getInfo() {
		return info;
	}

	public void setInfo(final Object info) {
		this.info = info;
	}

	public Object getExtra() {
		return extra;
	}

	public void setExtra(final Object extra) {
		this.extra = extra;
	}

	@Override
	public String toString() {
		return status + (file == null ? "" : " " + file);
	}
}
