package unnamed;

/** A frame that keeps at most one options dialog open: the one shown now, or null. */
public class DialogOwner extends javax.swing.JFrame {
	private static final long serialVersionUID = 1L;

	OptionsDialog2 dialog;

	public OptionsDialog2 getDialog() {
		return dialog;
	}
}
