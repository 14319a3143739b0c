package unnamed;

import java.awt.event.ActionEvent;
import java.util.stream.Collectors;

import javax.swing.AbstractAction;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

/** Shows a report of the entity of the main window: each of its settings and its value. */
class ReportAction extends AbstractAction {
	private static final long serialVersionUID = 1L;
	final MainFrame4 owner;
	private final Entity entity;

	ReportAction(final MainFrame4 owner, final String name, final Entity entity) {
		super(name);
		this.owner = owner;
		this.entity = entity;
	}

	@Override
	public void actionPerformed(final ActionEvent e) {
		if (entity == null) {
			return;
		}
		final String report = entity.getSettingKeys()
				.map(k -> k.getLabel() + ": " + entity.getSettingValue(k))
				.collect(Collectors.joining("\n"));
		final JTextArea text = new JTextArea(report, 20, 60);
		text.setEditable(false);
		JOptionPane.showMessageDialog(owner, new JScrollPane(text), entity.getDisplayName(),
				JOptionPane.INFORMATION_MESSAGE);
	}
}
