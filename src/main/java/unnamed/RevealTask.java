package unnamed;

import java.util.TimerTask;

import javax.swing.SwingUtilities;

/** When a message's time is up, the label shows again the text it had before. */
class RevealTask extends TimerTask {
	final StyledLabel label;
	final StyledLabel owner;

	RevealTask(final StyledLabel label, final StyledLabel owner) {
		this.label = label;
		this.owner = owner;
	}

	@Override
	public void run() {
		SwingUtilities.invokeLater(() -> label.setText(owner.lastText != null ? owner.lastText : ""));
	}
}
