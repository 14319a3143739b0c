package unnamed;

import javax.swing.JButton;
import javax.swing.JPanel;

import net.miginfocom.swing.MigLayout;

/** The buttons of an editor dialog, as its flags ask: 1 OK, 2 cancel, 4 help (its help text as tooltip). */
class ButtonPanel extends JPanel {
	private static final long serialVersionUID = 1L;
	static final byte OK = 1;
	static final byte CANCEL = 2;
	static final byte HELP = 4;

	final Dialog2 owner;

	ButtonPanel(final Dialog2 owner, final byte flags) {
		super(new MigLayout("insets 0", "[grow][][][]"));
		this.owner = owner;
		add(new JPanel(), "growx");
		if ((flags & HELP) != 0) {
			final JButton help = new JButton(new ActionHandler(owner, "?"));
			help.setToolTipText(owner.describe());
			add(help);
		}
		if ((flags & OK) != 0) {
			owner.okButton = new JButton(Messages.get("OK"));
			owner.okButton.addActionListener(e -> owner.onSave());
			owner.getRootPane().setDefaultButton(owner.okButton);
			add(owner.okButton);
		}
		if ((flags & CANCEL) != 0) {
			owner.cancelButton = new JButton(Messages.get("Cancel"));
			owner.cancelButton.addActionListener(e -> owner.onCancel());
			add(owner.cancelButton);
		}
	}
}
