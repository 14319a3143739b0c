package unnamed;

import java.awt.BorderLayout;

import javax.swing.JLabel;
import javax.swing.JPanel;

/** The view of the model viewer shown while no model is open. */
public class DefaultView extends JPanel {

	private static final long serialVersionUID = 1L;

	public DefaultView() {
		super(new BorderLayout());
		setName("DefaultView");
	}

	/** Shows the text in the middle of the view. */
	public void setText(final String text) {
		removeAll();
		add(new JLabel(text, JLabel.CENTER), BorderLayout.CENTER);
		revalidate();
	}
}
