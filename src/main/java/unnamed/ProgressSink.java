package unnamed;

/** Shows how far a long task is: a status text and a share done; dismissed when the task ends. */
public interface ProgressSink {

    void setStatus(String status);

    /** @param amount the share done, from 0 to 1 */
    void setProgress(double amount);

    void dismiss();
}
