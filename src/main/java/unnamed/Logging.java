package unnamed;

/** The program's log under the name some panels use: see {@link Log}. */
public class Logging extends Log {
}
