/*
 * Relays progress reports from a Base_ProgressStatus to the owning ImportSession. Each value
 * change is scaled by 0.2 and passed to the session's progressListener, and completion is logged
 * at info level with the task name filled into a preset format.
 */
package unnamed;

import cadex.Base_ProgressStatus;

final class ProgressObserver extends Base_ProgressStatus.Observer {
    private static final String logFormat;
    static {
        char[] buf = "".toCharArray();
        int index = 0;
        do {
            int mask;
            switch(index % 7) {
                case 0:
                    mask = 32;
                    break;
                case 1:
                    mask = 71;
                    break;
                case 2:
                    mask = 21;
                    break;
                case 3:
                    mask = 76;
                    break;
                case 4:
                    mask = 71;
                    break;
                case 5:
                    mask = 70;
                    break;
                default:
                    mask = 18;
                    break;
            }
            buf[index] = (char)(buf[index] ^ (28 ^ mask));
            index++;
        } while(index < buf.length);
        String s = new String(buf).intern();
        logFormat = s;
    }

    private String taskName;

    public ProgressObserver(ImportSession owner, String taskName) {
        super();
        this.owner = owner;
        this.taskName = taskName;
    }

    public void Completed(Base_ProgressStatus status) {
        // The task name is the only argument supplied to the format.
        Log.logger.info(CollectionUtils.format(logFormat, new Object[]{this.taskName}));
    }

    final ImportSession owner;

    @Override
    public void ChangedValue(Base_ProgressStatus status) {
        float newValue = status.Value();
        // Only a fifth of the reported value is forwarded, so a value of 50 reaches the listener
        // as 10.
        float progress = newValue * 0.2f;
        this.owner.progressListener.accept(progress);
    }
}
