package unnamed;

import java.awt.BorderLayout;

import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JScrollPane;

import org.jdesktop.swingx.JXTreeTable;

/** A dialog that shows a tree to pick from, opened over the frame. */
public class TreeDialog extends JDialog {

	private static final long serialVersionUID = 1L;

	private final JXTreeTable tree;

	public TreeDialog(final JFrame owner, final TreeModel2 model, final String title) {
		super(owner, title);
		tree = new JXTreeTable(model);
		tree.setRootVisible(false);
		tree.expandAll();
		getContentPane().add(new JScrollPane(tree), BorderLayout.CENTER);
		pack();
		setLocationRelativeTo(owner);
	}

	/** The tree table of the dialog. */
	public JXTreeTable a() {
		return tree;
	}
}
