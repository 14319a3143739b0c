package unnamed;

import java.io.File;

/** How the export of a document ended: its status, the file written, an error code and text, and its log. */
public class DocumentResult {

    private CheckResult type = CheckResult.NONE;
    private final ResultLog store = new ResultLog();
    private File file;
    private int errorCode;
    private String errorText = "";
    private String details = "";

    public CheckResult getType() {
        return type;
    }

    public void setType(final CheckResult type) {
        this.type = type;
    }

    public ResultLog getStore() {
        return store;
    }

    /** The file the export wrote, or null. */
    public File getFile() {
        return file;
    }

    public void setFile(final File file) {
        this.file = file;
    }

    /** The code of the error that stopped the export, 0 for none. */
    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorText() {
        return errorText;
    }

    public String getDetails() {
        return details;
    }

    /** Notes the error that stopped the export. */
    public void setError(final int code, final String text, final String details) {
        this.type = CheckResult.ERROR;
        this.errorCode = code;
        this.errorText = text;
        this.details = details;
    }

    @Override
    public String toString() {
        return type + (file == null ? "" : " " + file) + (errorText.isEmpty() ? "" : ": " + errorText);
    }
}
