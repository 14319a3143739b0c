/*
 * A horizontal strip with a status label, a 0–100 progress bar and an icon button, for reporting
 * how far work has got. Progress is kept as a float in progress and shown on the bar as a
 * truncated int. The progress setters update both inside a block synchronized on the panel. Other
 * methods show or hide the parts one by one. The static helpers accept a null panel; they then do
 * nothing, or getProgressOf returns 0.
 */
package unnamed;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.SwingConstants;
import javax.swing.UIManager;

public class ProgressPanel extends JPanel implements ActionListener, PropertyChangeListener {
	private JLabel statusLabel;
	private JProgressBar progressBar;
	/**
	 * When true, finish disposes the enclosing window.
	 */
	private boolean disposeOnDone=false;
	private float progress=0;
	private JButton button;
	/**
	 * Read by isActive; within this class only start writes it, setting it to false.
	 */
	boolean active=false;

	public void setDisposeOnDone(boolean disposeOnDone) {
		this.disposeOnDone=disposeOnDone;
	}

	public JProgressBar getProgressBar() {
		return progressBar;
	}

	public JButton getButton() {
		return button;
	}

	public JLabel getLabel() {
		return statusLabel;
	}

	public boolean isActive() {
		return active;
	}

	public void setButtonAction(Action action) {
		if(button==null)
			return;
		String title=button.getText();
		String description=button.getToolTipText();
		Icon oldIcon=button.getIcon();
		button.setAction(action);
		// setAction replaces the icon, so the previous one is restored
		if(oldIcon!=null)
			button.setIcon(oldIcon);
	}

	/** A quiet panel shows neither its bar, its button nor its label. */
	public void setQuiet(boolean quiet) {
		setComponentsVisible(!quiet);
	}

	public void setComponentsVisible(boolean visible) {
		if(progressBar!=null)
			progressBar.setVisible(visible);
		if(button!=null)
			button.setVisible(visible);
		if(statusLabel!=null)
			statusLabel.setVisible(visible);
		validate();
	}

	public void update(boolean progressBarVisible, boolean buttonVisible, boolean labelVisible, String rotText, int progress) {
		this.progress=progress;
		if(progressBar!=null) {
			progressBar.setVisible(progressBarVisible);
			progressBar.setValue(progress);
		}
		if(button!=null)
			button.setVisible(buttonVisible);
		if(statusLabel!=null) {
			statusLabel.setText(rotText);
			statusLabel.setVisible(labelVisible);
		}
		validate();}

	public void setLabelText(String text) {
		statusLabel.setText(text);
	}

	/** Shows the bar as running while the length of the work is not known. */
	public void setBusy(boolean busy) {
		getProgressBar().setIndeterminate(busy);
	}

	public void setLabelVisible(boolean visible) {
		statusLabel.setVisible(visible);
	}

	public ProgressPanel() {
		this(true);
	}

	public ProgressPanel(boolean hasButton) {
		String currentButtonText="";

		if(!hasButton) {
			currentButtonText=strings[6];
		}
		setLayout(new BoxLayout(this, BoxLayout.X_AXIS));
		statusLabel=new JLabel(strings[5], SwingConstants.RIGHT);
		this.add(statusLabel);
		// The label starts hidden, and so does the button below, so a new panel shows only the
		// bar.
		statusLabel.setVisible(false);

		progressBar=new JProgressBar(0, 100);
		this.setProgressValue(0);
		progressBar.setStringPainted(true);
		progressBar.setForeground(Palette.accent);
		// UIManager.put changes look-and-feel defaults for the whole application, so this affects
		// components created afterwards, not only this bar.
		UIManager.put(strings[4], Color.black);
		UIManager.put(strings[2], Color.black);

		progressBar.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createEtchedBorder(), BorderFactory.createEmptyBorder(0, 0, 0, 5)));
		this.add(progressBar);

		button=new JButton();
		ImageIcon icon=IconLoader.load(strings[0], strings[3], 12);
		button.setIcon(icon);
		button.setVisible(false);
		this.add(button);

		// Installed after the icon is set, so setButtonAction keeps that icon.
		setButtonAction(new ProgressAction(this, ""));
		setOpaque(true);
		this.validate();
	}

	public void finish() {
		// A null cursor makes the panel use its parent's cursor again.
		setCursor(null);
		if(disposeOnDone)
			ButtonStyler.windowOf(this).dispose();
	}

	public void addProgress(float value) {
		synchronized(this) {
			progress+=value;
			// The bar shows only the truncated whole part: adding 0.4 three times leaves progress
			// near 1.2 and the bar at 1.
			progressBar.setValue((int) progress);
		}
	}

	public void setProgress(float value) {
		synchronized(this) {
			progress=value;
			progressBar.setValue((int) progress);
		}
	}

	public void setProgressValue(int value) {
		synchronized(this) {
			progress=value;
			progressBar.setValue((int) (progress));
		}
	}

	public void setProgressRatio(long counter, long total) {
		// Percentage by double division, then truncated: 3 of 8 gives 37.5, shown as 37. A total
		// of 0 gives an infinite or NaN quotient, which the cast turns into Integer.MAX_VALUE or
		// 0.
		int realPercent=(int) (100.0*counter/total);
		synchronized(this) {
			progress=realPercent;
			progressBar.setValue((int) (progress));
		}
	}

	public float getProgress() {
		return progress;
	}

	@Override
	public void propertyChange(PropertyChangeEvent evt) {
		// Compares names by reference against an interned table entry, so the match needs an
		// interned or literal name, and the new value must be an Integer for the cast to succeed.
		if(strings[1]==evt.getPropertyName()) {
			int progress=(Integer) evt.getNewValue();
			this.setProgressValue(progress);
		}
	}

	@Override
	public void actionPerformed(ActionEvent e) {
	}

	public void setIndeterminate(boolean value) {
		progressBar.setIndeterminate(value);
	}

	@Override
	public void setVisible(boolean aFlag) {
		// Also toggles the bar, so showing the panel shows the bar even after setQuiet hid it,
		// while the label and button keep their state.
		super.setVisible(aFlag);
		progressBar.setVisible(aFlag);
		validate();
	}

	public void setVisibleParts(boolean progressVisible, boolean taskButtonVisible, boolean labelVisible) {
		// The panel is shown when any part is: (false, false, true) shows the panel with only the
		// label.
		super.setVisible(progressVisible||taskButtonVisible||labelVisible);
		if(progressBar!=null)
			progressBar.setVisible(progressVisible);
		if(button!=null)
			button.setVisible(taskButtonVisible);
		if(statusLabel!=null)
			statusLabel.setVisible(labelVisible);
		validate();
	}

	public static boolean isPanelActive(ProgressPanel panel) {
		return panel!=null&&panel.isActive();
	}

	public static void start(ProgressPanel panel, String phase, double max) {
		if(panel!=null) {
			// Shows every part with phase as the label and 0 as progress, then sets progress to
			// max truncated to int, so the bar starts at that value.
			panel.active=false;
			panel.update(true, true, true, phase, 0);
			ProgressPanel.setProgressTo(panel, max);
		}
	}

	public static void stop(ProgressPanel panel) {
		// Hides the parts but leaves the panel itself visible.
		if(panel!=null)
			panel.setComponentsVisible(false);
	}

	public static void advance(ProgressPanel panel, double step) {
		if(panel!=null)
			panel.addProgress((float) step);
	}

	public static void setProgressTo(ProgressPanel panel, double value) {
		if(panel!=null)
			panel.setProgressValue((int) value);
	}

	/** Sets the panel's progress, in the unit getProgress gives it. */
	public static void setProgress(ProgressPanel panel, double value) {
		if(panel!=null)
			panel.setProgress((float) value);
	}

	public static double getProgressOf(ProgressPanel panel) {
		// Reads the field directly, without synchronizing; a null panel reads as 0.
		return panel!=null?panel.progress:0F;
	}

	private final static String[] strings;

	// the string table is decoded from two packed blocks of length-prefixed, XOR-masked chunks
	static {
		String[] decoded=new String[7];
		int count=unpack("", 16, 20, decoded, 0);
		unpack("", 11, 20, decoded, count);
		strings=decoded;
	}

	/**
	 * Decodes the same way as OptionPanel.unpack, with this class's key and mask, returning the
	 * new count.
	 */
	private static int unpack(String packed, int length, int key, String[] out, int count) {
		int pos=0;
		while(true) {
			char[] chars=packed.substring(pos, pos+length).toCharArray();
			int index=0;
			do {
				chars[index]^=key^mask(index);
				index++;
			} while(index<chars.length);
			out[count++]=new String(chars).intern();
			pos+=length;
			if(pos>=packed.length())
				return count;
			length=packed.charAt(pos);
			pos++;
		}
	}

	/**
	 * The seven per-position values used by unpack, chosen by index modulo 7.
	 */
	private static int mask(int index) {
		switch(index%7) {
		case 0:
			return 46;
		case 1:
			return 25;
		case 2:
			return 4;
		case 3:
			return 1;
		case 4:
			return 42;
		case 5:
			return 21;
		default:
			return 39;
		}
	}
}
