package unnamed;

/** Notes what the user does with accounts (see {@link ItemNote}). */
public class ActionLog extends ItemNote {
}
