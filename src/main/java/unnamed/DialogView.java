package unnamed;

/** A view that follows a long task: a status text and a share done; closed when the task ends. */
public interface DialogView {

    void setStatus(String status);

    /** @param amount the share done, from 0 to 1 */
    void setProgress(double amount);

    void close();
}
