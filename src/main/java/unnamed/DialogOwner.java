package unnamed;

/** Something that keeps at most one options dialog open: the one shown now, or null. */
public class DialogOwner {

	OptionsDialog2 dialog;

	public OptionsDialog2 getDialog() {
		return dialog;
	}
}
