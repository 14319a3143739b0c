package unnamed;

/** The program's logger under another name; see {@link Log}. */
public class LogUtil extends Log {
}
