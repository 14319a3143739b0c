package unnamed;

/** The program's logger under a third name; see {@link Log}. */
public class AppLog extends Log {
}
