package unnamed;

/** The state of one check row of an account form. */
public class CheckRowState extends Value {
}
