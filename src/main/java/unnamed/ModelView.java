package unnamed;

import java.awt.BorderLayout;

import javax.swing.JLabel;
import javax.swing.JPanel;

/** The view of the models of a workspace in the model viewer. */
public class ModelView extends JPanel {

	private static final long serialVersionUID = 1L;

	public ModelView() {
		super(new BorderLayout());
		setName("ModelView");
	}

	/** Shows the text in the middle of the view. */
	public void setText(final String text) {
		removeAll();
		add(new JLabel(text, JLabel.CENTER), BorderLayout.CENTER);
		revalidate();
	}
}
