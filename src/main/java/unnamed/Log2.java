package unnamed;

/** The program's logger under a second name; see {@link Log}. */
public class Log2 extends Log {
}
