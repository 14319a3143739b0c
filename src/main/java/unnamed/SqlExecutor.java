package unnamed;

/** The SQL helper of the record stores under the name some of them call it by. */
public class SqlExecutor extends DbHelper {
}
